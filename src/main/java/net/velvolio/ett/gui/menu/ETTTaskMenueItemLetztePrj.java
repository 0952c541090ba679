package net.velvolio.ett.gui.menu;

import java.awt.event.ItemListener;

import net.velnorel.client.data.model.Activity;

/**
 * Abgeleitete Klasse von ETTTaskMenueItem, die den vollstaendigen Namen
 * der Aktivitaet als Beschriftung verwendet.
 */
public class ETTTaskMenueItemLetztePrj extends ETTTaskMenueItem
{
// variablen
  // uid
  private static final long serialVersionUID = 7689495660229090602L;
  
  /**
   * Konstruktor
   * @param task
   */
  public ETTTaskMenueItemLetztePrj(Activity task, ItemListener listener)
  {
    // Passes the full name as the label, so the shortening to the part after the last "/" is
    // skipped.
    super(task.getName(), task, listener);
  }
}
