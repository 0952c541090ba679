/*
 * Holds application-wide state in one eagerly created instance reached through getInstance. That
 * state covers the selected task menu item, which dialogs are open, the free-text comment, and
 * version data read from the classpath at construction. Static helpers read JVM system properties
 * to decide the launch mode and derive the per-user data directory from it. getUserDir creates
 * that directory and publishes it as itt.user.dir. Components register ConfigChangeListener
 * callbacks, and fireConfigChange calls them in registration order.
 */
package net.velvolio.ett.util;

import java.io.File;
import java.net.Proxy;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import net.velnorel.client.data.model.Property;
import net.velvolio.ett.gui.menu.ETTCheckableMenueItem;
import net.velvolio.ett.gui.menu.ETTTaskMenueItem;

import org.apache.commons.logging.LogFactory;

public final class ConfigManager
{
	/**
	 * Vector allows duplicates, so a listener added twice is notified twice, and
	 * removeConfigListener drops only one copy.
	 */
	private Vector<ConfigChangeListener> listener = new Vector<ConfigChangeListener>();
	private ETTCheckableMenueItem autoItem = null;
	private boolean isAwayDialogOpen = false;
	private boolean isEditPatternDialogOpen = false;
	private Properties versionProps = new Properties();
	private boolean isApplOpen = false;
	private Proxy proxy = null;
	private boolean useProxy = false;
	private ETTTaskMenueItem selectedItem = null;
	/**
	 * This is the default until getUserDir runs; each call overwrites it by launch mode and keeps
	 * the old value only when no mode matches.
	 */
	private static String userDir = System.getProperty("user.home") + System.getProperty("file.separator") + "itt" + System.getProperty("file.separator");
	private String comment = "";
	private static ConfigManager instance = new ConfigManager();

	private ConfigManager()
	{
		try
		{
			// A missing resource makes getResourceAsStream return null and load throw; the catch
			// then leaves versionProps empty, so getVersion returns null.
			versionProps.load(ConfigManager.class.getResourceAsStream("/version.properties"));
		}
		catch (Exception ex)
		{
			LogFactory.getLog(getClass()).error("Configmanager konnte nich initialisiert werden.", ex);
		}
	}

	public static ConfigManager getInstance()
	{
		return instance;
	}

	public static String getUserDir()
	{
		// Team mode is tested first, so it wins when both webstart properties are true. Portable
		// mode comes last because isPortableMode excludes team mode but not plain webstart.
		if (isWebstartTeamMode())
		{
			userDir = System.getProperty("user.home") + System.getProperty("file.separator") + "ittTeam" + System.getProperty("file.separator");

		}
		else if (isWebstartMode())
		{
			userDir = System.getProperty("user.home") + System.getProperty("file.separator") + "itt" + System.getProperty("file.separator");

		}
		else if (isPortableMode())
		{
			// Without the installer's launcher the working directory stands in for its folder.
			userDir = System.getProperty("install4j.exeDir", System.getProperty("user.dir")) + System.getProperty("file.separator") + "itt" + System.getProperty("file.separator");
		}
		new File(userDir).mkdirs();
		System.setProperty("itt.user.dir", userDir);
		return userDir;
	}

	public String getComment()
	{
		return comment;
	}

	public int getAnzahlAnwendungsStarts()
	{
		return Property.find("core.starts", 0).getValueAsInteger();
	}

	public ETTTaskMenueItem getSelectedItem()
	{
		return selectedItem;
	}

	public void setSelectedItem(ETTTaskMenueItem selectedItemNeu)
	{
		// The previous item is unticked before the field is replaced, so passing the same item
		// again unticks it and then reticks it, leaving it selected.
		if (selectedItem != null)
		{
			selectedItem.setState(false);
		}
		selectedItem = selectedItemNeu;
		// The argument must not be null, because setState and getTask are called on it.
		selectedItem.setState(true);
		new Property("SelectedProjektID", selectedItemNeu.getTask().getId()).save();
	}

	public void setComment(String commentNeu)
	{
		comment = commentNeu;

	}

	//Listener
	public void addConfigListener(ConfigChangeListener newListener)
	{
		listener.add(newListener);
	}

	public void fireConfigChange()
	{
		// Listeners run synchronously on the calling thread, in the order they were added.
		Enumeration<ConfigChangeListener> en = listener.elements();
		while (en.hasMoreElements())
		{
			ConfigChangeListener value = en.nextElement();
			value.computeNewConfig();
		}
	}

	public void removeConfigListener(ConfigChangeListener oldListener)
	{
		listener.remove(oldListener);
	}

	public boolean isAwayDialogOpen()
	{
		return isAwayDialogOpen;
	}

	public void setAwayDialogOpen(boolean isAwayDialogOpenNeu)
	{
		isAwayDialogOpen = isAwayDialogOpenNeu;
	}

	public ETTCheckableMenueItem getAutoItem()
	{
		return autoItem;
	}

	public void setAutoItem(ETTCheckableMenueItem autoItem)
	{
		this.autoItem = autoItem;
	}

	public boolean isApplOpen()
	{
		return isApplOpen;
	}

	public void setApplOpen(boolean isApplOpen)
	{
		this.isApplOpen = isApplOpen;
	}

	public boolean isEditPatternDialogOpen()
	{
		return isEditPatternDialogOpen;
	}

	public void setEditPatternDialogOpen(boolean isEditPatternDialogOpen)
	{
		this.isEditPatternDialogOpen = isEditPatternDialogOpen;
	}

	public static boolean isWebstartTeamMode()
	{
		return System.getProperty("velnorel.webstart.team", "false").equalsIgnoreCase("true");
	}

	public static boolean isWebstartMode()
	{
		return System.getProperty("velnorel.webstart", "false").equalsIgnoreCase("true");
	}

	public static boolean isPortableMode()
	{
		if (isWebstartTeamMode())
		{
			return false;
		}
		if (System.getProperty("os.name").toLowerCase().startsWith("mac"))
		{
			return false;
		}
		// Portable mode is reported only when none of the three uninstaller checks finds a file;
		// any hit marks an installed copy.
		File tmp = new File(System.getProperty("install4j.exeDir") + "/uninstall.exe");

		System.out.println(tmp + "  " + tmp.exists());
		if (tmp.exists())
		{
			return false;
		}
		tmp = new File(System.getProperty("user.dir") + "/uninstall.exe");
		LogFactory.getLog(ConfigManager.class).debug(tmp + "  " + tmp.exists());
		if (tmp.exists())
		{
			return false;
		}
		tmp = new File(System.getProperty("user.dir") + "/uninstall");

		System.out.println(tmp + "  " + tmp.exists());
		if (tmp.exists())
		{
			return false;
		}

		return true;
	}

	public String getVersion()
	{
		String number = versionProps.getProperty("app.version");
		LogFactory.getLog(getClass()).debug("Version: " + number);
		return number;
	}
}
