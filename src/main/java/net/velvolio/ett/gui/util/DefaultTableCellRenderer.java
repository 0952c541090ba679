package net.velvolio.ett.gui.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Einheitlicher Default-Renderer fuer alle Tabellenzellen der Applikation.
 * Der Renderer zeichnet die Zellen in zwei Hintergrundfarben (abwechselnd zeilenweise)
 * und im selektierten Fall in einer weiteren Hintergrundfarbe.
 * Die Vordergrundfarbe wird dadurch beeinflusst, ob die Zelle selektiert ist.
 * Der Inhalt wird, sofern er keine Komponente ist, per toString() in einem
 * Label angezeigt.
 */
public class DefaultTableCellRenderer implements TableCellRenderer
{
  /**
   * A new label is built per call unless the value is a component; hasFocus and column are not
   * used.
   */
  public Component getTableCellRendererComponent(
    JTable table, Object value, boolean isSelected,
    boolean hasFocus, int row, int column)
  {
    Color BACKGROUND2 = new Color(243, 243, 224);
    Color BACKGROUND1 = Color.white;
    Color BACKGROUND3 = Color.blue.brighter().brighter().brighter();

    JComponent com = null;
    
    // Wenn das JComponent mitgebracht wird, wird es hier verwendet
    if (value instanceof JComponent)
    {
      // A JComponent value is returned itself, so the colors set below stay on that component.
      com = (JComponent)value;
    }
    // Beliebige Objekte werden als String sichtbar gemacht
    else if (value != null)
    {
      com = new JLabel(value.toString());
    }
    else
    {
      // null yields an empty label, so empty cells still get the row color.
      com = new JLabel();
    }

    // Rows 0, 2, 4 get BACKGROUND2 and odd rows get white; row is the view index passed by the
    // table.
    if (row % 2 == 0)
    {
      com.setBackground(BACKGROUND2);
    }
    else
    {
      com.setBackground(BACKGROUND1);
    }

    com.setForeground(Color.black);

    // Die Selektionsfarben haben Vorrang
    if (isSelected)
    {
      com.setBackground(BACKGROUND3);
      com.setForeground(Color.white);
    }

    // JLabel is not opaque by default; without this, the background color would not be painted.
    com.setOpaque(true);

    return com;
  }
}
