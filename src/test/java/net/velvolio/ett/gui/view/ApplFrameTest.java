/*
 * Checks the main application window in one test, with steps that run in order on the ApplFrame
 * singleton. The settings pane starts collapsed and opens on a click on its title. Each navigator
 * link then puts its panel into the content viewport, and the status bar shows the version and a
 * memory item. Finally, the window bounds saved on close come back when it reopens, and closing
 * clears ConfigManager's open flag.
 */
package net.velvolio.ett.gui.view;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.findAll;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

import net.velnorel.client.data.model.Property;
import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.gui.view.panel.CoreSettingPanel;
import net.velvolio.ett.gui.view.panel.IgnoreRegPatternConfigPanel;
import net.velvolio.ett.gui.view.panel.PlainReportingPanel;
import net.velvolio.ett.gui.view.panel.ProjectConfigPanel;
import net.velvolio.ett.gui.view.panel.ProjectOverviewPanel;
import net.velvolio.ett.gui.view.panel.ProjectTreePanel;
import net.velvolio.ett.gui.view.panel.RegPatternConfigPanel;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.StatusBar;

public class ApplFrameTest {

	/** The navigator links open their panels; the settings pane opens on a click on its title. */
	@Test
	public void navigatorStatusBarAndBounds() throws Exception {
		new DerbyWartung();
		final ApplFrame f = ApplFrame.getInstance();
		String title = LanguageStrings.getText("core.WindowTitle");
		// Link text and the panel class it must show; the settings link works only after the pane
		// below is expanded.
		Object[][] links = { { LanguageStrings.ACTIVITY_GENEREL_VIEW, ProjectOverviewPanel.class },
				{ LanguageStrings.ACTIVITIES + " " + LanguageStrings.REPORTING, ProjectTreePanel.class },
				{ LanguageStrings.ANALYSE_AND_EDIT, PlainReportingPanel.class },
				{ LanguageStrings.ACTIVITIES, ProjectConfigPanel.class },
				{ title + " -> " + LanguageStrings.ACTIVITY, RegPatternConfigPanel.class },
				{ title + " " + LanguageStrings.getText("IGNORE"), IgnoreRegPatternConfigPanel.class },
				{ LanguageStrings.SETTINGS, CoreSettingPanel.class } };
		CollapsiblePane settings = find(f, CollapsiblePane.class,
				p -> !findAll(p, JLabel.class).isEmpty() && LanguageStrings.SETTINGS.equals(findAll(p, JLabel.class).get(0).getText()));
		assertTrue(settings.isCollapsed());
		JLabel head = findAll(settings, JLabel.class).get(0);
		// A single left click at (2, 2) on the title label.
		edt(() -> head.dispatchEvent(new MouseEvent(head, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertFalse(settings.isCollapsed());
		for (Object[] link : links) {
			edt(() -> button(f, (String) link[0]).doClick());
			edt(() -> {}); // the link's action is queued behind the click
			// The link text is the failure message, so a failing link can be told apart.
			assertEquals((String) link[0], link[1], f.getContent().getViewport().getView().getClass());
		}

		StatusBar bar = find(f, StatusBar.class, b -> true);
		assertTrue(ConfigManager.getInstance().getVersion() != null);
		// find throws unless a label has exactly this text, spaces included.
		find(bar, JLabel.class, l -> l.getText().equals(" Version:" + ConfigManager.getInstance().getVersion() + " "));
		find(bar, MemoryStatusBarItem.class, m -> true);

		// the bounds are stored when the window closes and restored when it opens again
		edt(() -> {
			f.setVisible(true);
			f.setExtendedState(Frame.NORMAL);
		});
		// Repeats setBounds every 100 ms for up to 5 s until the window sits at (40, 50).
		for (int i = 0; i < 50 && !onEdt(() -> f.getLocationOnScreen().equals(new Point(40, 50))); i++) {
			// the X server moves the window a little later, and may report the first place after the move
			edt(() -> f.setBounds(40, 50, 700, 500));
			Thread.sleep(100);
		}
		onEdt(() -> { // the user closes the window
			f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			// Changed after the close so the bounds on reopen can only come from the stored
			// values.
			f.setBounds(0, 0, 300, 200);
			return null;
		});
		assertEquals(Integer.valueOf(700), Property.find("core.Frame.width").getValueAsInteger());
		edt(() -> f.setVisible(true));
		// 40, 50, 700, 500 are the bounds set before closing, restored on reopen.
		assertEquals(new Rectangle(40, 50, 700, 500), f.getBounds());
		assertTrue(ConfigManager.getInstance().isApplOpen());
		edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		// Both must be false: the window is hidden and the open flag is cleared.
		assertFalse(f.isShowing() || ConfigManager.getInstance().isApplOpen());
	}
}
