/*
 * Starts a second JVM running this class's main with the same class path, install4j.exeDir and
 * derby.system.home, so the exit ends that process and not the test runner. main starts the
 * program, moves the application window to x 123 and fires the tray's exit item. The test then
 * expects exit value 0 within 90 seconds and a stored core.Frame.x of 123, which it reads in this
 * JVM.
 */
package net.velvolio.ett.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import net.velnorel.client.data.model.Property;
import net.velvolio.ett.ServiceMain;
import net.velvolio.ett.ServiceMainTest;
import net.velvolio.ett.SwingTestUtil;
import net.velvolio.ett.gui.view.ApplFrame;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

/**
 * Exit from the tray menu, in a program of its own (main below) on the same data folder.
 */
public class ExitActionTest {

	@Test
	public void exitEndsTheProgramAndKeepsTheWindowBounds() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dinstall4j.exeDir=" + System.getProperty("install4j.exeDir"),
				"-Dderby.system.home=" + System.getProperty("derby.system.home"), ExitActionTest.class.getName()).inheritIO().start();
		// waitFor returns false when 90 s pass without an exit.
		assertTrue(program.waitFor(90, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
		assertEquals("123", Property.find("core.Frame.x").getValue());
	}

	public static void main(String[] args) throws Exception {
		ServiceMain.main(args);
		SwingTestUtil.onEdt(() -> {
			ApplFrame.getInstance().setVisible(true);
			ApplFrame.getInstance().setLocation(123, 45);
			return null;
		});
		// Polls up to 50 × 100 ms for the window to reach x 123 before exit is fired.
		for (int i = 0; i < 50 && SwingTestUtil.onEdt(() -> ApplFrame.getInstance().getLocationOnScreen().x != 123); i++) {
			Thread.sleep(100); // the X server moves the window a little later
		}
		final MenuItem exit = ServiceMainTest.item(LanguageStrings.EXIT);
		SwingTestUtil.onEdt(() -> {
			// Fires the exit item's first listener on the event thread.
			exit.getActionListeners()[0].actionPerformed(new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, ""));
			return null;
		});
		// Reached only if exit did not end the process; value 3 then fails the check for 0.
		System.exit(3);
	}
}
