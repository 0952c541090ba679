/*
 * Checkbox menu item that can be built from a label, an optional item listener and an initial
 * check state, and that orders itself against other such items by label.
 */
package net.velvolio.ett.gui.menu;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemListener;

/**
 * Erweiterung des {@code CheckboxMenuItem}, um das {@code Comparable}-Interface
 * zu ermoeglichen, bzw. bereitzustellen.
 */
public class ETTCheckableMenueItem extends CheckboxMenuItem implements Comparable
{
  // uid
  private static final long serialVersionUID = 7689495660229090602L;

// public Methoden
  
  /**
   * Konstruktor
   *
   */
  public ETTCheckableMenueItem(String label, ItemListener listener)
  {
    super(label);
    this.addItemListener(listener);
  }

  /**
   * Konstruktor
   *
   */
  public ETTCheckableMenueItem(String label)
  {
    super(label);
  }
  
	/**
	 * Konstruktor
	 *
	 */
  public ETTCheckableMenueItem(String label, String extra, ItemListener listener)
  {
    super(label);
    this.addItemListener(listener);
  }
  
	/**
	 * Konstruktor
	 *
	 */
  public ETTCheckableMenueItem(String label, String extra,
      boolean checked, ItemListener listener)
  {
    super(label);
    this.addItemListener(listener);
    this.setState(checked);
  }
  
	/**
	 * Konstruktor
	 *
	 */
  public ETTCheckableMenueItem(String label, boolean checked, ItemListener listener)
  {
    super(label);
    this.addItemListener(listener);
    this.setState(checked);
  }
  
  public int compareTo(Object o)
  {
    // Any object that is not an ETTCheckableMenueItem throws ClassCastException here. A null
    // argument casts without error and is caught by the check below.
    ETTCheckableMenueItem other = (ETTCheckableMenueItem)o;
    // If the argument or either label is null, the items count as equal (0), so sorting never
    // compares a null label.
    if (o != null && getLabel() != null && other.getLabel() != null)
    {
      // Plain String order, case-sensitive. For example, "Alpha" against "Beta" gives a negative
      // value, so Alpha sorts first.
      return getLabel().compareTo(other.getLabel());
    }
    else
      return 0;
  }
}
