/*
 * Starts the whole tray program through ServiceMain.main and checks what start-up leaves behind:
 * one tray icon, a visible info window, the default and absence activities, the task polling
 * property, an active ExportPlugin and a started Quartz scheduler. Two smaller tests cover plugin
 * lookup through a relative class path and IOUtil.copyFile. The static item helper finds a tray
 * menu entry by label and is shared with ExitActionTest.
 */
package net.velvolio.ett;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.util.ClassFinder;
import net.velnorel.client.util.IOUtil;
import net.velvolio.ett.gui.view.InfoFrame;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.plugin.api.IttPlugin;
import net.velvolio.ett.plugin.impl.export.ExportPlugin;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Start of the tray program as ServiceMain runs it.
 */
public class ServiceMainTest {

	@Test
	public void startCreatesDatabaseTrayIconInfoWindowPluginsAndScheduler() throws Exception {
		ServiceMain.main(new String[0]);

		// Exactly one icon, since item reads the first one.
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
		assertTrue(InfoFrame.getInstance().isVisible());
		assertNotNull(Activity.findByName("default"));
		assertNotNull(Activity.findByName(LanguageStrings.ABSENCE));
		// The default activity exists but is not among the visible ones.
		assertFalse(Activity.findAllVisible().contains(Activity.findByName("default")));
		assertNotNull(Property.find("TaskAbfrageIntervall").getValue());
		boolean export = false;
		// Any active plugin that is an ExportPlugin is enough.
		for (Object plugin : PluginManager.getInstance().getActivePlugins()) {
			export |= plugin instanceof ExportPlugin;
		}
		assertTrue(export);
		// StdSchedulerFactory returns the default scheduler already created, so this sees the one
		// that start-up started.
		assertTrue(new StdSchedulerFactory().getScheduler().isStarted());
		assertEquals(LanguageStrings.EXIT, item(LanguageStrings.EXIT).getLabel());
	}

	@Test
	public void pluginsAreFoundInARelativeClassPathFolder() {
		// The relative path is restored in finally, so later tests in the same JVM keep the real
		// class path.
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", "target/classes");
		try {
			assertTrue(ClassFinder.findFileFromDisk(IttPlugin.class, "net.*plugin.*").contains(ExportPlugin.class.getName()));
		} finally {
			System.setProperty("java.class.path", classPath);
		}
	}

	@Test
	public void copyFileCopiesAStreamToItsEnd() throws Exception {
		File target = new File(System.getProperty("install4j.exeDir"), "copy.txt");
		// Two chained streams: copyFile must read to the end of the second to give abcde, not abc.
		IOUtil.copyFile(new SequenceInputStream(new ByteArrayInputStream("abc".getBytes()), new ByteArrayInputStream("de".getBytes())), target);
		assertEquals("abcde", new String(Files.readAllBytes(target.toPath())));
	}

	/**
	 * Searches only the top level of the first tray icon's popup menu and returns the first item
	 * with exactly this label; otherwise it throws AssertionError carrying the label.
	 */
	public static MenuItem item(String label) {
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		PopupMenu menu = icon.getPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (label.equals(menu.getItem(i).getLabel())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError(label);
	}
}
