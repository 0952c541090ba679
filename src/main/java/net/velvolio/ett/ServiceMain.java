/*
 * Starts the desktop time tracker. main prepares the user directory, logging, the Derby home, the
 * JIDE look and feel and the default locale, then hands over to startup. startup registers a
 * shutdown hook that logs the exit, creates DerbyWartung, logs every system property, and then
 * calls the team sync, plugin manager, tray handler and scheduler in that order. The static
 * initializer creates the user directory before main runs.
 */
package net.velvolio.ett;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;

import net.velnorel.client.data.model.Property;
import net.velnorel.client.scheduler.VelnorelScheduler;
import net.velnorel.client.util.IOUtil;
import net.velnorel.tt.plugin.team.SynchronizeHelper;
import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.gui.TrayHandler;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.util.ConfigManager;

import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

/**
 * Service Main
 */
public class ServiceMain {
	private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

	static {
		new File(ConfigManager.getUserDir()).mkdirs();
	}

	public static void main(String[] args) {
		System.setProperty("java.net.preferIPv4Stack", "true");

		String userDir = ConfigManager.getUserDir();
		// Ist das neue Benutzerverzeichnis leer, wird das alte versteckte Verzeichnis ("." + Name) übernommen
		if (userDir.endsWith(System.getProperty("file.separator"))) {
			userDir = userDir.substring(0, userDir.length() - 1);
			System.out.println(userDir);
			String newDir = userDir.substring(userDir.lastIndexOf(System.getProperty("file.separator")) + 1);
			String basePath = userDir.substring(0, userDir.lastIndexOf(System.getProperty("file.separator"))) + System.getProperty("file.separator");
			String oldDir = "." + newDir;
			System.out.println(oldDir);
			File oldTest = new File(basePath + oldDir);
			File newTest = new File(basePath + newDir);
			// newTest is the user directory itself, which the static initializer created; the copy
			// runs only when that directory has no entries and the old directory exists.
			System.out.println(newTest.list().length);
			if (newTest.list().length == 0 && oldTest.exists()) {
				System.out.println("umkopieren");
				IOUtil.copyDir(oldTest.getAbsolutePath(), newTest.getAbsolutePath());
			}
		}
		// Team mode picks a separate log4j configuration; logging is set up here so the messages
		// below go through it.
		if (ConfigManager.isWebstartTeamMode()) {
			PropertyConfigurator.configure(ServiceMain.class.getResource("/log4jTeam.properties"));
		} else {
			PropertyConfigurator.configure(ServiceMain.class.getResource("/log4j.properties"));
		}

		LogFactory.getLog(ServiceMain.class).info("User Home: " + ConfigManager.getUserDir());
		// Derby uses derby.system.home as its system directory, so databases opened later are kept
		// in the user directory.
		System.setProperty("derby.system.home", ConfigManager.getUserDir());

		// The JIDE licence is registered before the JIDE look-and-feel factory is used below.
		Lm.verifyLicense("Example Licensee", "ExampleProduct", "YOUR_JIDE_LICENSE_KEY");

		// Windows gets the Office 2007 style and every other system the Xerto style.
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") > -1) {
			LookAndFeelFactory.setDefaultStyle(LookAndFeelFactory.OFFICE2007_STYLE);
		} else {
			LookAndFeelFactory.setDefaultStyle(LookAndFeelFactory.XERTO_STYLE);
		}

		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		// The locale comes from the stored core.Locale property, with the current default language
		// passed as the second argument.
		Locale.setDefault(new Locale(Property.find("core.Locale", Locale.getDefault().getLanguage()).getValue()));

		new ServiceMain().startup();
	}

	public void startup() {
		// The hook runs at JVM shutdown and only writes the exit log entry.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				LogFactory.getLog(getClass()).info("Anwendung wird beendet");
			}
		});
		new DerbyWartung();

		LogFactory.getLog(getClass()).info("starte TimeTracker");
		// Logs every system property once at start, as key=value.
		Enumeration<?> en = System.getProperties().keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = System.getProperty(key);
			LogFactory.getLog(getClass()).info("StringProperty: " + key + "=" + value);
		}
		SynchronizeHelper.sync();
		PluginManager.getInstance();
		TrayHandler.getInstance();
		VelnorelScheduler.init();
	}
}
