package net.velvolio.ett.gui.menu;

import java.awt.MenuItem;
import java.awt.event.ActionListener;

/**
 * Erweiterung des {@code MenuItem} (Menueeintrag mit Actionlistener).
 * Befuellt das MenuItem mit dem uebergebenen Listener.
 */
public class ETTMenueItem extends MenuItem
{
  // uid
  private static final long serialVersionUID = -971582824966791283L;

// private Methoden
  /**
   * Fuegt dem Bauteil den Listener hinzu
   * @param listener
   */
  private void addListener(ActionListener listener)
  {
    this.addActionListener(listener);
  }

// public Methoden
  /**
	 * Konstruktor
	 *
	 */
	public ETTMenueItem(String label, ActionListener listener)
	{
	  super(label);
	  this.addListener(listener);
	}

	/**
	 * Konstruktor
	 *
	 */
	public ETTMenueItem(String label, String extra, ActionListener listener)
	{
	  // The extra argument is ignored, so this builds the same item as the two-argument
	  // constructor.
	  super(label);
	  this.addListener(listener);
	}
}
