/*
 * Base class for plugins: PluginManager builds them with the no-argument constructor, checks
 * version and platform, then runs initialize on a separate thread.
 */
package net.velvolio.ett.plugin.api;

import java.util.List;

public abstract class IttPlugin
{

  public IttPlugin()
  {

  }

  public abstract void initialize();

  public abstract int getPluginVersion();

  public abstract String getName();

  public abstract List<ITTMenueNode> getMenueEntries();

  public abstract boolean isPlatformSupported();

  public abstract String getDescription();

  @Override
  public String toString()
  {
    return getName();
  }

}
