/*
 * Holds shared helpers that save an activity and a time entry, and a test that the overview table
 * lists visible activities with planned hours, hours done and completion. rows filters a table
 * model by a name prefix and returns each matching row as its cells in column order.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;

import org.junit.Test;

public class ProjectOverviewPanelTest {

	/**
	 * geplant is stored as the planned effort; the activity is saved before it is returned.
	 */
	static Activity activity(String name, long geplant) {
		Activity a = new Activity();
		a.setName(name);
		a.setGeplanterAufwand(geplant);
		a.save();
		return a;
	}

	/**
	 * dauer is in seconds: the end is start plus dauer × 1000 ms, and the same value is stored as
	 * the duration.
	 */
	static TimeEntry entry(Activity a, Date start, long dauer, String titel) {
		TimeEntry e = new TimeEntry();
		e.setActivity(a);
		e.setStartTime(start);
		e.setEndTime(new Date(start.getTime() + dauer * 1000));
		e.setDauer(dauer);
		e.setTitel(titel);
		e.save();
		return e;
	}

	/** The rows whose column 0 starts with the prefix, each as its shown cells. */
	static List<List<Object>> rows(TableModel m, String prefix) {
		List<List<Object>> retVal = new ArrayList<List<Object>>();
		for (int i = 0; i < m.getRowCount(); i++) {
			if (String.valueOf(m.getValueAt(i, 0)).startsWith(prefix)) {
				List<Object> row = new ArrayList<Object>();
				for (int c = 0; c < m.getColumnCount(); c++) {
					row.add(m.getValueAt(i, c));
				}
				retVal.add(row);
			}
		}
		return retVal;
	}

	/** Visible activities with planned hours, hours done (hidden entries left out) and completion. */
	@Test
	public void showsPlannedDoneAndCompletion() {
		String u = "ov" + System.nanoTime();
		Activity a = activity(u + "a", 4);
		// One hour is booked; 3600 s against 4 planned hours gives 1.00 done and 25 %.
		entry(a, new Date(System.currentTimeMillis() - 7200000), 3600, null);
		// This deleted half hour must not count toward the hours done.
		entry(a, new Date(System.currentTimeMillis() - 3600000), 1800, null).delete();
		activity(u + "b", 0);
		// A deleted activity is left out of the table.
		activity(u + "c", 2).delete();
		JTable table = find(new ProjectOverviewPanel(), JTable.class, t -> true);
		assertEquals(Arrays.asList(Arrays.asList(u + "a", "4", "1.00", "25 %"), Arrays.asList(u + "b", "0", "0.00", "0 %")),
				rows(table.getModel(), u));
	}
}
