/*
 * One plugin menu entry: availability, panel to open, icon and label.
 */
package net.velvolio.ett.plugin.api;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface ITTMenueNode
{

  public boolean isPossible();

  public JPanel getActionPanel();

  public Icon getIcon();

  public String getLabel();

}
