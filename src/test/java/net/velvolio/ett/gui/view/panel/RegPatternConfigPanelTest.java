/*
 * Drives the pattern configuration panel through the Swing helpers on the event thread and checks,
 * after each action, both the table rows and the stored WindowPattern records. Every pattern the
 * test creates starts with the per-run prefix in u, so shown() and stored() skip records of other
 * runs and strip the prefix before comparing. The steps depend on their order: rows are saved
 * before the panel is built, a row is selected before up, down, edit or delete, and a real frame
 * must be listed by the window facade before the dialog's test button can match it.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.findAll;
import static net.velvolio.ett.SwingTestUtil.later;
import static net.velvolio.ett.SwingTestUtil.message;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.SwingTestUtil.typeAndReturn;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.activity;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.WindowPattern;
import net.velnorel.timetracker.windowtitle.WindowTitle;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velvolio.ett.gui.dialog.EditPatternDialog;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

public class RegPatternConfigPanelTest {

	/**
	 * Made unique per run by the nanosecond clock, so patterns left in the store by earlier runs
	 * never start with it and drop out of shown() and stored().
	 */
	private final String u = "pat" + System.nanoTime();
	private RegPatternConfigPanel panel;
	private JTable table;

	/** The test's patterns as the table shows them, top to bottom. */
	private List<String> shown() {
		List<String> retVal = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			// String.valueOf turns a null cell into the text null, which does not start with the
			// prefix, so such a row is skipped instead of throwing.
			String p = String.valueOf(table.getValueAt(i, 0));
			if (p.startsWith(u)) {
				retVal.add(p.substring(u.length()));
			}
		}
		return retVal;
	}

	/** The test's patterns in the stored order. */
	private List<String> stored() {
		List<String> retVal = new ArrayList<String>();
		for (WindowPattern p : WindowPattern.findAll(WindowPattern.class)) {
			if (p.getPattern().startsWith(u)) {
				retVal.add(p.getPattern().substring(u.length()));
			}
		}
		return retVal;
	}

	private void select(String pattern) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (String.valueOf(table.getValueAt(i, 0)).equals(u + pattern)) {
				// Selecting one row replaces any earlier selection; if no row matches, the
				// selection is left as it was.
				table.setRowSelectionInterval(i, i);
			}
		}
	}

	private void click(String button) throws Exception {
		click(panel, button);
	}

	/** Clicks and waits until what the click queued has run. */
	private static void click(Container in, String button) throws Exception {
		edt(() -> button(in, button).doClick());
		// The empty task is queued behind whatever the click posted, so returning from it means
		// those events have been handled before the asserts run.
		edt(() -> {});
	}

	/** Up and down swap with the neighbour and keep the moved row selected; new with test, edit, delete. */
	@Test
	public void orderNewTestEditDelete() throws Exception {
		Activity a = activity(u + "act", 0);
		for (String p : new String[] { "1", "2", "3" }) {
			WindowPattern w = new WindowPattern();
			w.setPattern(u + p);
			w.setActivity(a);
			w.save();
		}
		panel = onEdt(() -> new RegPatternConfigPanel());
		table = find(panel, JTable.class, t -> true);
		edt(() -> select("3"));
		click(LanguageStrings.UP);
		// With 3 selected, up swaps it with its upper neighbour: 1,2,3 becomes 1,3,2; the second
		// up then gives 3,1,2, checked in the store.
		assertEquals(List.of("1", "3", "2"), shown());
		click(LanguageStrings.UP);
		assertEquals(List.of("3", "1", "2"), stored());
		click(LanguageStrings.DOWN);
		assertEquals(List.of("1", "3", "2"), stored());
		// The selection followed the moved row, and column 1 of that row shows the activity's
		// name.
		assertEquals(u + "3", String.valueOf(table.getValueAt(table.getSelectedRow(), 0)));
		assertEquals(a.getName(), table.getValueAt(table.getSelectedRow(), 1));

		// the test button shows the first open window that matches, with group 1
		JFrame open = new JFrame(u + " ticket 42");
		try {
			open.setBounds(10, 10, 200, 80);
			open.setVisible(true);
			// Polls at most 50 times with 100 ms pauses, about five seconds, until the window
			// facade lists the new frame's title.
			for (int i = 0; i < 50 && !titles().contains(open.getTitle()); i++) {
				Thread.sleep(100);
			}
			// Clicked through later so this thread can go on and wait for the dialog the click
			// opens.
			later(() -> button(panel, LanguageStrings.NEW).doClick());
			EditPatternDialog dlg = waitForWindow(EditPatternDialog.class);
			List<JComboBox> boxes = findAll(dlg, JComboBox.class);
			edt(() -> {
				// The first combo box holds the pattern, the second the activity; group 1 of this
				// pattern captures 42 from the frame's title.
				boxes.get(0).setSelectedItem(u + " ticket (\\d+)");
				boxes.get(1).setSelectedItem(a.getName());
			});
			later(() -> button(dlg, LanguageStrings.TESTING).doClick());
			// The expected message is the matched title, a blank line, then the text of group 1.
			assertEquals(open.getTitle() + "\n\n42", message());
			click(dlg, LanguageStrings.SAVE);
			assertEquals(List.of("1", "3", "2", " ticket (\\d+)"), shown());
		} finally {
			open.dispose();
		}

		edt(() -> select(" ticket (\\d+)"));
		later(() -> button(panel, LanguageStrings.EDIT).doClick());
		EditPatternDialog edit = waitForWindow(EditPatternDialog.class);
		// Typing a new pattern and pressing return saves the edit, so x takes the ticket pattern's
		// place at the end of the stored order.
		typeAndReturn(findAll(edit, JComboBox.class).get(0), u + "x");
		assertEquals(List.of("1", "3", "2", "x"), stored());

		edt(() -> select("3"));
		click(LanguageStrings.DELETE);
		assertEquals(List.of("1", "2", "x"), shown());
		assertEquals(List.of("1", "2", "x"), stored());

		// the reload dropped the selection: down, edit and delete do nothing
		click(LanguageStrings.DOWN);
		click(LanguageStrings.EDIT);
		click(LanguageStrings.DELETE);
		assertEquals(List.of("1", "2", "x"), stored());
	}

	private static List<String> titles() {
		List<String> retVal = new ArrayList<String>();
		// Collects the titles the window facade reports; used only to wait until the test frame is
		// listed.
		for (WindowTitle t : WindowTitleFactory.getWindowFacade().getWindowTitles()) {
			retVal.add(t.getTitle());
		}
		return retVal;
	}
}
