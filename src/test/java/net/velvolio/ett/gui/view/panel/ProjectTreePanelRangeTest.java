/*
 * Books entries last month and today under activities that share the top path /u. It then checks
 * which children the project tree shows for the current month, after Back, after Forward and after
 * Today, and what C copies. top finds the row for /u through column 99, which gives the
 * TimeEntryModel, and children lists that row's children as name=seconds. navigate runs inside a
 * try, so the date diff property is reset to 0 even when an assertion fails.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.activity;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.entry;
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.table.TableModel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.gui.model.IntervallEnum;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

import com.jidesoft.grid.TreeTable;

public class ProjectTreePanelRangeTest {

	/**
	 * Unique per instance; the activity names u/a, u/b and u/a/x form the path /u in the tree.
	 */
	private final String u = "tree" + System.nanoTime();
	private ProjectTreePanel panel;

	/**
	 * Goes back monthsBack months from now; a day of 0 or less keeps today's day of the month, and
	 * seconds are left as they are now.
	 */
	private static Date at(int monthsBack, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -monthsBack);
		if (day > 0) {
			cal.set(Calendar.DAY_OF_MONTH, day);
		}
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		return cal.getTime();
	}

	private static void book(Activity a, Date start, long dauer, String detail, String comment) {
		TimeEntry e = entry(a, start, dauer, null);
		e.setDetail(detail);
		e.setComment(comment);
		e.save();
	}

	/** The row of the test's top-level activity path. */
	private TimeEntryModel top() {
		TableModel m = find(panel, TreeTable.class, t -> true).getModel();
		for (int i = 0; i < m.getRowCount(); i++) {
			// Column 99 is read to get the row object, not a shown cell.
			TimeEntryModel row = (TimeEntryModel) m.getValueAt(i, 99);
			if (("/" + u).equals(row.getCat())) {
				return row;
			}
		}
		return null;
	}

	private List<String> children() {
		List<String> retVal = new ArrayList<String>();
		for (TimeEntryModel c : top().getChildren()) {
			retVal.add(c.getName() + "=" + c.getDauer());
		}
		return retVal;
	}

	/** C on the selected row puts the details of the entries below it on the clipboard. */
	private String copy() throws Exception {
		TreeTable t = find(panel, TreeTable.class, x -> true);
		for (int i = 0; i < t.getRowCount(); i++) {
			// == matches the very row object that top returns.
			if (t.getModel().getValueAt(i, 99) == top()) {
				t.setRowSelectionInterval(i, i);
			}
		}
		for (KeyListener l : t.getKeyListeners()) { // as the focused table gets it
			l.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c'));
		}
		// Reads the system clipboard as text.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	private void click(AbstractButton b) throws Exception {
		edt(() -> b.doClick());
	}

	/** The month of today, back a month, forward, today (whole days); C copies the details once. */
	@Test
	public void rangeNavigationAndCopy() throws Exception {
		new Property("REPORTING_INTERVALL", IntervallEnum.MONTHLY.name()).save();
		new Property("DATE_DIFF_ProjectTreePanel", 0).save();
		Activity a = activity(u + "/a", 0);
		Activity b = activity(u + "/b", 0);
		// Two hours on a plus half an hour on its child x, all on the 15th of last month: 3600 +
		// 3600 + 1800 = 9000 seconds under a.
		book(a, at(1, 15, 10, 0), 3600, "", "");
		book(a, at(1, 15, 10, 30), 3600, "", "");
		book(activity(u + "/a/x", 0), at(1, 15, 11, 0), 1800, "", "");
		// At 00:01 and 23:59 today: 600 + 1200 = 1800 seconds for b, both inside the current
		// month.
		book(b, at(0, 0, 0, 1), 600, "", "c-b");
		// Only this entry has a detail, "c-b", so copy gives that single line; the other entry's
		// comment "c-b" is not copied.
		book(b, at(0, 0, 23, 59), 1200, "c-b", "");
		try {
			navigate();
		} finally { // the next opening starts at today again
			new Property("DATE_DIFF_ProjectTreePanel", 0).save();
		}
	}

	private void navigate() throws Exception {
		panel = onEdt(() -> new ProjectTreePanel());
		String nl = System.getProperty("line.separator");
		assertEquals(Arrays.asList("b=1800"), children());
		// Column 2 holds hours: 1800 seconds are 0.50.
		assertEquals(new BigDecimal("0.50"), top().getValueAt(2));
		assertEquals("c-b" + nl, copy());

		// Back shows last month, where only a has entries.
		click(button(panel, IntervallEnum.MONTHLY + " " + LanguageStrings.BACK));
		// a's own hours and those of its sub-activity x
		assertEquals(Arrays.asList("a=9000"), children());
		click(button(panel, IntervallEnum.MONTHLY + " " + LanguageStrings.FORWARD));
		assertEquals(Arrays.asList("b=1800"), children());

		// Today returns to the month of today.
		click(button(panel, LanguageStrings.getText("core.Today")));
		assertEquals(Arrays.asList("b=1800"), children());
	}
}
