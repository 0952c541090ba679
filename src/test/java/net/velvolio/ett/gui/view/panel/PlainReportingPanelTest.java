package net.velvolio.ett.gui.view.panel;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import javax.swing.table.TableModel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;

import org.junit.Test;

import com.jidesoft.grid.SortableTable;

public class PlainReportingPanelTest {

	private static final String UNIQUE = "jide" + System.nanoTime();

	private static void book(String activity, long dauer) {
		Activity a = new Activity();
		a.setName(activity);
		a.save();
		TimeEntry e = new TimeEntry();
		e.setActivity(a);
		e.setStartTime(new Date());
		e.setEndTime(new Date(e.getStartTime().getTime() + dauer * 1000));
		e.setDauer(dauer);
		e.save();
	}

	public static <T> T find(Container c, Class<T> cls) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k)) {
				return cls.cast(k);
			}
			if (k instanceof Container && find((Container) k, cls) != null) {
				return find((Container) k, cls);
			}
		}
		return null;
	}

	private static long dauerAt(SortableTable tab, int viewRow) {
		return ((TimeEntry) tab.getModel().getValueAt(viewRow, 0)).getDauer();
	}

	/** After filtering and sorting, a view row still gives the entry it shows. */
	@Test
	public void sortedFilteredRowGivesItsOwnEntry() {
		book(UNIQUE + "a", 300);
		book(UNIQUE + "b", 100);
		book(UNIQUE + "c", 200);
		PlainReportingPanel panel = new PlainReportingPanel();
		SortableTable tab = find(panel, SortableTable.class);
		TableModel m = tab.getModel();

		panel.filterField.setText(UNIQUE.toUpperCase());
		assertEquals(3, m.getRowCount());

		ProjectTreePanelTest.clickHeader(tab, 4);
		assertEquals(100, dauerAt(tab, 0));
		assertEquals(300, dauerAt(tab, 2));

		// the selection follows its entry when the order changes
		tab.setRowSelectionInterval(0, 0);
		ProjectTreePanelTest.clickHeader(tab, 4);
		assertEquals(300, dauerAt(tab, 0));
		assertEquals(2, tab.getSelectedRow());
		assertEquals(100, dauerAt(tab, tab.getSelectedRow()));

		panel.filterField.setText(UNIQUE + "c");
		assertEquals(1, m.getRowCount());
		assertEquals(200, dauerAt(tab, 0));
	}
}
