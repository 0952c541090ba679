package net.velvolio.ett.gui.menu;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.Iterator;
import java.util.Vector;

/**
 * Erweiterung des {@code PopupMenu}, um das {@code Comparable}-Interface
 * zu ermoeglichen, bzw. bereitzustellen. Haelt zusaetzlich eine Pfadangabe
 * fuer das Submenue.<br>
 */
public class ETTSubMenu extends PopupMenu implements Comparable
{
  /**
   * Pfadangabe fuer das Submenue
   */
  String path = null;
 
  // uid
  private static final long serialVersionUID = -3858725987254810717L;

// public Methoden
  
  /**
   * Konstruktor
   *
   */
  public ETTSubMenu(String name)
  {
    super(name);
    // The action command is set to the name, so action events from this menu carry its name.
    super.setActionCommand(name);
  }
  
  /**
   * Konstruktor
   *
   */
  public ETTSubMenu(String name, String path)
  {
    super(name);
    this.path = path;
    super.setActionCommand(name);
  }
  
  /**
   * Konstruktor
   *
   */
  public ETTSubMenu(String name, Vector<MenuItem> items)
  {
    super(name);
    super.setActionCommand(name);
    // Items are added in the Vector's order; a null Vector throws NullPointerException.
    Iterator<MenuItem> it = items.iterator();
    while (it.hasNext())
    {
      MenuItem item = it.next();
      this.add(item);
    }
  }
  
  /**
   * Orders by label only; path plays no part. A null argument or a null label throws
   * NullPointerException, and another type throws ClassCastException.
   */
  public int compareTo(Object o)
  {
    return getLabel().compareTo(((ETTSubMenu)o).getLabel());
  }

// Getter
  public String getPath()
  {
    return path;
  }

// Setter
  public void setPath(String path)
  {
    this.path = path;
  }
}
