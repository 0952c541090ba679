/*
 * Discovers plugin classes once, instantiates them and starts the usable ones, behind a single
 * instance created when the class loads. In team web-start mode the class names come from
 * WebstartHelper; otherwise they come from ClassFinder with a name pattern. The names are sorted,
 * so loading order is alphabetical. A plugin whose version equals PLUGIN_VERSION and that reports
 * platform support gets initialize on its own thread and joins the active list; the others are
 * only logged.
 */
package net.velvolio.ett.plugin;

import com.jidesoft.status.ProgressStatusBarItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.velnorel.client.data.model.Property;
import net.velnorel.client.util.ClassFinder;
import net.velnorel.client.util.WebstartHelper;
import net.velvolio.ett.plugin.api.IttPlugin;
import net.velvolio.ett.util.ConfigManager;

import org.apache.commons.logging.LogFactory;

public class PluginManager
{

  private ProgressStatusBarItem progressBar=new ProgressStatusBarItem();

  private static PluginManager instance=new PluginManager();

  private List<IttPlugin> activePlugins=new ArrayList<IttPlugin>();

  private List<IttPlugin> allPlugins=new ArrayList<IttPlugin>();

  public static final int PLUGIN_VERSION=1;

  private PluginManager()
  {
    List<String> classNames;
    if(ConfigManager.isWebstartTeamMode())
    {
      classNames=WebstartHelper.getPluginClasses();
    }
    else
    {
      classNames=ClassFinder.findFileFromDisk(IttPlugin.class,"net.*plugin.*");
    }

    Collections.sort(classNames);
    Iterator<String> it=classNames.iterator();

    while(it.hasNext())
    {
      final String className=it.next();

      // Skips the base class name, which cannot be instantiated because it is abstract.
      if(!IttPlugin.class.getCanonicalName().equals(className))
      {

        try
        {
          // Needs a public no-argument constructor. Any failure here or in the checks below prints
          // the class name and stack trace and moves on to the next name.
          final IttPlugin plug=(IttPlugin) (Class.forName(className).newInstance());

          allPlugins.add(plug);
          if(plug.getPluginVersion()==PLUGIN_VERSION&&plug.isPlatformSupported())
          {

            LogFactory.getLog(getClass()).info("lade Plugin: "+plug.getName());
            Thread thread=new Thread()
            {

              @Override
              public void run()
              {
                plug.initialize();
              }
            };
            // initialize runs in the background while the plugin is listed as active at once, so
            // callers of getActivePlugins may see a plugin whose initialize has not finished.
            thread.start();
            activePlugins.add(plug);
          }
          else
          {
            LogFactory.getLog(getClass()).info("Plugin nicht aktiviert oder kompatibel: "+plug.getName());
          }

        }
        catch(Exception e)
        {
          System.out.println(className);
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Team use needs a stored Team.UserID; when one exists, the TeamPlugin.isActive property
   * decides, defaulting to true.
   */
  public boolean isTeamActive()
  {
    if(Property.find("Team.UserID").getValue()==null)
    {
      return false;
    }

    return Property.find("TeamPlugin.isActive",true).getValueAsBoolean();
  }

  public static PluginManager getInstance()
  {
    return instance;
  }

  /**
   * Returns the internal list itself, not a copy.
   */
  public List<IttPlugin> getActivePlugins()
  {
    return activePlugins;
  }

}
