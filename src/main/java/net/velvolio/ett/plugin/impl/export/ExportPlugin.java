/*
 * Export plugin that the manager always activates: its version 1 equals PLUGIN_VERSION, it
 * supports every platform, and its initialize does nothing. It offers two menu entries, always
 * possible and without an icon. One opens the reporting export panel; the other opens the special
 * export panel.
 */
package net.velvolio.ett.plugin.impl.export;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

import net.velvolio.ett.plugin.api.ITTMenueNode;
import net.velvolio.ett.plugin.api.IttPlugin;
import net.velvolio.ett.util.LanguageStrings;

public class ExportPlugin extends IttPlugin
{

  public void initialize()
  {
  }

  public int getPluginVersion()
  {
    // Must stay equal to PLUGIN_VERSION, or the manager lists the plugin but never activates it.
    return 1;
  }

  public String getName()
  {
    return LanguageStrings.getText("core.Export");
  }

  public List<ITTMenueNode> getMenueEntries()
  {

    final List<ITTMenueNode> retVal=new ArrayList<ITTMenueNode>();

    retVal.add
      (
        new ITTMenueNode()
        {

          public boolean isPossible()
          {
            return true;
          }

          // Builds a new panel on each call, and each new panel runs its own first search while
          // being built.
          public JPanel getActionPanel()
          {
            return new ExportReportingPanel();

          }

          public Icon getIcon()
          {
            return null;
          }

          public String getLabel()
          {
            return LanguageStrings.getText("core.Export");
          }

        }
      );

    retVal.add
      (
        new ITTMenueNode()
        {

          public boolean isPossible()
          {
            return true;
          }

          public JPanel getActionPanel()
          {
            return new ExportSpezialPanel();
          }

          public Icon getIcon()
          {
            return null;
          }

          public String getLabel()
          {
            return LanguageStrings.getText("Spezial Export");
          }

        }
      );

    return retVal;
  }

  public boolean isPlatformSupported()
  {
    return true;
  }

  public String getDescription()
  {
    return "";
  }

}
