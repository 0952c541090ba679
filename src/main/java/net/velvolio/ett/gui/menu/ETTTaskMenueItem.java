package net.velvolio.ett.gui.menu;

import java.awt.event.ItemListener;

import net.velnorel.client.data.model.Activity;

/**
 * Erweiterung des {@code CheckboxMenuItem} um ein Projekte / Task (bzw. Eintrag
 * im Menue) zu repraesentieren, das (bzw. der) mit einem Haken, pro Task bzw.
 * Projekt, auf Zugehoerigkeit hin angezeigt werden kann.
 */
public class ETTTaskMenueItem extends ETTCheckableMenueItem
{
// variablen
  private Activity projectTask = null;
  
  // uid
  private static final long serialVersionUID = 7689495660229090602L;

// public Methoden
  /**
   * Konstruktor
   * @param task
   */
  public ETTTaskMenueItem(Activity task, ItemListener listener)
  {
    // task must not be null. The full name is set as the label first and replaced below.
    super(task.getName(), listener);
    
    // Nur den letzten Teil des Namens nach dem "/" anzeigen
    String label = task.getName();
    // Only the part after the last "/" is shown, e.g. "A/B/C" becomes "C". A name without "/"
    // stays whole, and one ending in "/" gives an empty label.
    if (label.indexOf("/") > -1)
    {
      label = label.substring(label.lastIndexOf("/") + 1);
    }
    setLabel(label);
    
    projectTask = task;
  }
  
  /**
   * Konstruktor
   * @param label
   * @param task
   */
  public ETTTaskMenueItem(String label, Activity task, ItemListener listener)
  {
    // The label is used as given, without the shortening done by the other constructor.
    super(label, listener);
    projectTask = task;
  }
  
// Getter
  /**
   * Liefert das Projekt, das dieses Menueitem repräsentiert
   * @return die Aktivitaet
   */
  public Activity getTask()
  {
    return projectTask;
  }
}
