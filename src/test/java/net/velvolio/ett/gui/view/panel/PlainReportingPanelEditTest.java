/*
 * Exercises the plain reporting table on entries booked today: quick filter, header sort, editing
 * one or several entries, deleting, adding, and turning a window title into a pattern. The table
 * is kept in tab. shown reads entry ids from column 0 in view order, and select maps entries to
 * view rows through shown. open clicks a menu item and waits for its dialog. reload fetches an
 * entry again, so the assertions see stored values and not the test's objects.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.findAll;
import static net.velvolio.ett.SwingTestUtil.later;
import static net.velvolio.ett.SwingTestUtil.message;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.activity;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.data.model.WindowPattern;
import net.velvolio.ett.gui.dialog.EditPatternDialog;
import net.velvolio.ett.gui.dialog.EditTaskDialog;
import net.velvolio.ett.gui.dialog.NeuerTaskDialog;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

import com.jidesoft.grid.QuickTableFilterField;

public class PlainReportingPanelEditTest {

	/**
	 * Set once the panel is built; shown, select and open all rely on it.
	 */
	private JTable tab;

	/**
	 * Today at the given hour, with minutes, seconds and milliseconds cleared, so it compares
	 * exactly with stored start times.
	 */
	private static Date today(int hour) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** The ids of the entries in the shown rows, top to bottom. */
	private List<Long> shown() {
		List<Long> retVal = new ArrayList<Long>();
		for (int i = 0; i < tab.getRowCount(); i++) {
			// The table's own model is read with view row indexes, so the order follows the filter
			// and sort applied to it.
			retVal.add(((TimeEntry) tab.getModel().getValueAt(i, 0)).getId());
		}
		return retVal;
	}

	private void select(TimeEntry... entries) {
		tab.clearSelection();
		for (TimeEntry e : entries) {
			// An entry that is not shown gives row -1.
			int row = shown().indexOf(e.getId());
			tab.addRowSelectionInterval(row, row);
		}
	}

	/** Clicks the menu item and gives the dialog it opens. */
	private <T extends JDialog> T open(String item, Class<T> type) throws Exception {
		// Clicked with later, so the test thread is free to wait for the dialog.
		later(() -> button(tab, item).doClick());
		return waitForWindow(type);
	}

	private static TimeEntry reload(TimeEntry e) {
		// A query from the entry's start to that same start narrows the result; the id then picks
		// the entry, and null means it was not found.
		for (TimeEntry t : TimeEntry.findAllTimeEntriesBeetween(e.getStartTime(), e.getStartTime(), false)) {
			if (t.getId().equals(e.getId())) {
				return t;
			}
		}
		return null;
	}

	/** Quick filter, sort, edit the clicked row, edit two, delete, new entry, assign a title. */
	@Test
	public void analyseAndEdit() throws Exception {
		String u = "plain" + System.nanoTime();
		// A monthly interval and a date diff of 0 make the panel open on the current month, which
		// holds today's entries.
		new Property("REPORTING_INTERVALL", "MONTHLY").save();
		new Property("DATE_DIFF_PlainReportingPanel", 0).save();
		Activity a = activity(u + "a", 0);
		Activity b = activity(u + "b", 0);
		TimeEntry e1 = entry(a, today(8), 300, "T1" + u);
		TimeEntry e2 = entry(a, today(9), 100, null);
		e2.setComment("mockups");
		e2.save();
		TimeEntry e3 = entry(a, today(10), 200, null);
		PlainReportingPanel panel = onEdt(() -> new PlainReportingPanel());
		tab = find(panel, JTable.class, t -> true);
		edt(() -> {
			// Filtering on u leaves only this test's rows, since all three activity names contain
			// u.
			find(panel, QuickTableFilterField.class, f -> true).setText(u);
			// The expected order e2, e3, e1 matches the durations 100, 200 and 300 seconds,
			// ascending.
			Rectangle r = tab.getTableHeader().getHeaderRect(4);
			tab.getTableHeader().dispatchEvent(new MouseEvent(tab.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
					r.x + 5, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(List.of(e2.getId(), e3.getId(), e1.getId()), shown());
		edt(() -> tab.prepareRenderer(tab.getCellRenderer(0, 1), 0, 1)); // the date cell's class is its model's

		// the dialog edits the row that was clicked in the sorted view; an unparsable time is told
		edt(() -> tab.setRowSelectionInterval(0, 0));
		EditTaskDialog edit = open(LanguageStrings.EDIT_ENTRY, EditTaskDialog.class);
		// Index 1 is the end time; "09:1" cannot be parsed, and the message shown must contain it.
		edt(() -> findAll(edit, LimitedTextField.class).get(1).setText("09:1"));
		// Clicked with later because the message dialog blocks until it is answered.
		later(() -> button(edit, LanguageStrings.OK).doClick());
		assertTrue(String.valueOf(message()).contains("09:1"));
		edt(() -> {
			List<LimitedTextField> times = findAll(edit, LimitedTextField.class);
			// e2 starts at 09:00, so an end of 09:10:00 gives a duration of 600 seconds.
			assertEquals("09:00:00", times.get(0).getText());
			times.get(1).setText("09:10:00");
			List<JTextField> fields = findAll(edit, JTextField.class);
			assertEquals("mockups", fields.get(fields.size() - 1).getText()); // no detail, no space
			fields.get(fields.size() - 1).setText("edited");
			button(edit, LanguageStrings.OK).doClick();
		});
		assertEquals(600, reload(e2).getDauer());
		assertEquals("edited", reload(e2).getComment());

		// several entries: the activity changes, the times stay
		edt(() -> select(e1, e3));
		EditTaskDialog both = open(LanguageStrings.EDIT_ENTRY, EditTaskDialog.class);
		edt(() -> {
			// With two entries selected the start time field is disabled, so only the activity can
			// change.
			assertFalse(findAll(both, LimitedTextField.class).get(0).isEnabled());
			find(both, JComboBox.class, c -> true).setSelectedItem(b.getName());
			button(both, LanguageStrings.OK).doClick();
		});
		assertEquals(b, reload(e1).getActivity());
		assertEquals(b, reload(e3).getActivity());
		// e3 keeps its 200 seconds; only the activity changed.
		assertEquals(200, reload(e3).getDauer());

		edt(() -> {
			select(e3);
			button(tab, LanguageStrings.DELETE_ENTRY).doClick();
		});
		// The entry is hidden rather than removed, so reload still finds it and sees it as not
		// visible.
		assertFalse(reload(e3).getVisible());
		// After the edit e2 lasts 600 seconds, so ascending by duration e1 (300) comes before e2.
		assertEquals(List.of(e1.getId(), e2.getId()), shown());

		NeuerTaskDialog neu = open(LanguageStrings.NEW_ENTRY, NeuerTaskDialog.class);
		edt(() -> {
			find(neu, JComboBox.class, c -> true).setSelectedItem(a.getName());
			List<LimitedTextField> times = findAll(neu, LimitedTextField.class);
			times.get(0).setText("07:00:00");
			times.get(1).setText("06:30:00");
			// The text field with 40 columns is found by its width.
			find(neu, JTextField.class, f -> f.getColumns() == 40).setText("new" + u);
		});
		later(() -> button(neu, LanguageStrings.OK).doClick()); // an end before the start is refused
		assertEquals(LanguageStrings.getText("core.EndBeforeStart"), message());
		edt(() -> {
			findAll(neu, LimitedTextField.class).get(1).setText("07:30:00");
			button(neu, LanguageStrings.OK).doClick();
		});
		TimeEntry made = (TimeEntry) tab.getModel().getValueAt(0, 0);
		assertEquals(3, shown().size());
		assertEquals(a, made.getActivity());
		// 07:00 to 07:30 is 1800 seconds, and the start is today(7).
		assertEquals(1800, made.getDauer());
		assertEquals(today(7), made.getStartTime());

		// a window title of an entry becomes a pattern for an activity
		edt(() -> select(e1));
		EditPatternDialog pat = open(LanguageStrings.getText("core.AssignWindowTitel"), EditPatternDialog.class);
		edt(() -> {
			List<JComboBox> boxes = findAll(pat, JComboBox.class);
			// The first combo shows e1's title "T1" + u; the second takes the activity.
			assertEquals("T1" + u, boxes.get(0).getSelectedItem());
			boxes.get(1).setSelectedItem(a.getName());
			button(pat, LanguageStrings.SAVE).doClick();
		});
		boolean stored = false;
		for (WindowPattern p : WindowPattern.findAll(WindowPattern.class)) {
			// |= stays true once any stored pattern matches both the title and activity a.
			stored |= p.getPattern().equals("T1" + u) && a.equals(p.getActivity());
		}
		assertTrue(stored);
	}
}
