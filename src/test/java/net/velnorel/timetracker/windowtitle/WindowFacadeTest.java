package net.velnorel.timetracker.windowtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The facade against real X windows on the test display: Java frames are windows of another X
 * connection than the facade's own.
 */
public class WindowFacadeTest {

	private final WindowFacade facade = WindowTitleFactory.getWindowFacade();

	@Test
	public void listsWindowsAndFindsTheFocusedOne() throws Exception {
		String one = "engine-one-" + System.nanoTime();
		String two = "engine-two-" + System.nanoTime();
		final JFrame first = new JFrame(one);
		JFrame second = new JFrame(two);
		try {
			assertTrue(facade.isWindowListSupported() && facade.isActiveWindowDetectionSupported());
			first.setBounds(10, 100, 200, 100);
			first.setVisible(true);
			assertEquals(one, waitForForeground(one));
			second.setBounds(300, 100, 200, 100);
			second.setVisible(true);
			assertEquals(two, waitForForeground(two));
			List<String> titles = new ArrayList<String>();
			for (WindowTitle title : facade.getWindowTitles()) {
				titles.add(title.getTitle());
			}
			assertTrue(titles.toString(), titles.contains(one) && titles.contains(two));

			// Java puts the input focus on a child of the frame: the top-level title is found
			SwingUtilities.invokeAndWait(new Runnable() {

				public void run() {
					first.toFront();
					first.requestFocus();
				}
			});
			assertEquals(one, waitForForeground(one));
		} finally {
			first.dispose();
			second.dispose();
		}
	}

	@Test
	public void idleTimeGrowsUntilThePointerMoves() throws Exception {
		assertTrue(facade.isIdleDetectionSupported());
		facade.getIdleSeconds();
		long idle = 0;
		// others may use the display meanwhile: a few tries
		for (int i = 0; i < 5 && idle < 1; i++) {
			Thread.sleep(1100);
			idle = facade.getIdleSeconds();
		}
		assertTrue(idle >= 1);
		Point pointer = MouseInfo.getPointerInfo().getLocation();
		new Robot().mouseMove(pointer.x > 10 ? pointer.x - 1 : pointer.x + 1, pointer.y);
		assertEquals(0, facade.getIdleSeconds());
	}

	private String waitForForeground(String expected) throws Exception {
		String found = null;
		for (int i = 0; i < 50 && !expected.equals(found); i++) {
			Thread.sleep(100);
			try {
				found = facade.getForegroundWindow().getTitle();
			} catch (ForegroundNotFoundException e) {
				found = null;
			}
		}
		return found;
	}
}
