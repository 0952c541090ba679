package net.velvolio.ett.gui.util;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

import net.velvolio.ett.gui.view.ApplFrame;

/**
 * Uebernimmt das An- und Abschalten der SanduhrCursors.
 *
 */
public class CursorController 
{
  // Cursors
  public static final Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
  public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  public static final int delay = 500;
  
  /**
   * Privater Konstruktor -> wird nicht benutzt
   */
  private CursorController()
  {
    super();
  }

  /**
   * Nimmt ein bestehendes ActionListener (als Parameter "mainActionListener")
   * und umhuellt es, sodass vor dessen Ausfuehrung der Sanduhr-Cursor gesetzt
   * und danach wieder zurueckgesetzt wird.
   *
   * @param mainActionListener    Das ActionListener das fuer die eigentliche
   *                              Funktion verantwortlich ist.
   *
   * @return Das neue ActionListener (;hier: die eigentliche
   *         Funktion des Bauteils + die Cursorwechselfunktion).
   */
  public static ActionListener createListener(final ActionListener mainActionListener)
  {
    // The returned listener does not call the wrapped one directly; it queues three runnables on
    // the event dispatch thread.
    ActionListener actionListener = new ActionListener()
    {
      public void actionPerformed(final ActionEvent ae)
      {

        Thread th = new Thread()
        {
          public void run()
          {
            // ApplFrame.getInstance() must return a frame by the time this runs. The visible glass
            // pane shows the wait cursor over the root pane.
            ApplFrame.getInstance().getRootPane().getGlassPane().setCursor(busyCursor);
            ApplFrame.getInstance().getRootPane().getGlassPane().setVisible(true);
          }
        };
        // The Thread objects are only used as Runnables and are never started. invokeLater runs
        // them in queue order: busy cursor, then the wrapped listener, then the reset.
        SwingUtilities.invokeLater(th);

        th = new Thread()
        {
          public void run()
          {
            // This runs after the original event handling has returned. Work that the wrapped
            // listener itself queues with invokeLater runs after the cursor has been reset.
            mainActionListener.actionPerformed(ae);
          }
        };
        SwingUtilities.invokeLater(th);

        th = new Thread()
        {
          public void run()
          {
            ApplFrame.getInstance().getRootPane().getGlassPane().setCursor(defaultCursor);
            ApplFrame.getInstance().getRootPane().getGlassPane().setVisible(false);
          }
        };
        SwingUtilities.invokeLater(th);

      }
    };

    return actionListener;
  }
  
  /**
   * Nimmt ein bestehendes ItemListener (als Parameter) und umhuellt es,
   * sodass vor dessen Ausfuehrung der Sanduhr-Cursor gesetzt und danach
   * wieder zurueckgesetzt wird.
   *
   * @param mainItemListener      Das ItemListener das fuer die eigentliche
   *                              Funktion verantwortlich ist.
   *
   * @return Das neue ItemListener (;hier: die eigentliche
   *         Funktion des Bauteils + die Cursorwechselfunktion).
   */
  public static ItemListener createListener(final ItemListener mainItemListener)
  {
    ItemListener itemListener = new ItemListener()
    {
      // Same three-step queue as the ActionListener variant, here for item events.
      public void itemStateChanged(final ItemEvent ae)
      {

        Thread th = new Thread()
        {
          public void run()
          {
            ApplFrame.getInstance().getRootPane().getGlassPane().setCursor(busyCursor);
            ApplFrame.getInstance().getRootPane().getGlassPane().setVisible(true);
          }
        };
        SwingUtilities.invokeLater(th);

        th = new Thread()
        {
          public void run()
          {
            mainItemListener.itemStateChanged(ae);
          }
        };
        SwingUtilities.invokeLater(th);

        th = new Thread()
        {
          public void run()
          {
            ApplFrame.getInstance().getRootPane().getGlassPane().setCursor(defaultCursor);
            ApplFrame.getInstance().getRootPane().getGlassPane().setVisible(false);
          }
        };
        SwingUtilities.invokeLater(th);

      }
    };

    
    return itemListener;
  }
}
