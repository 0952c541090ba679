package net.velvolio.ett.gui.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.velnorel.client.gui.model.TimeEntryModel;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

public class ProjectTreePanelTest {

	private static final String UNIQUE = "jide" + System.nanoTime();

	private static void book(String activity, long dauer) {
		ProjectOverviewPanelTest.entry(ProjectOverviewPanelTest.activity(activity, 0), new Date(), dauer, null);
	}

	/** Row names through column 99, which must reach the row object through every wrapper. */
	private static List<String> names(TableModel m) {
		List<String> retVal = new ArrayList<String>();
		for (int i = 0; i < m.getRowCount(); i++) {
			retVal.add(((TimeEntryModel) m.getValueAt(i, 99)).getName());
		}
		return retVal;
	}

	static void click(java.awt.Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void clickHeader(JTable table, int column) {
		Rectangle r = table.getTableHeader().getHeaderRect(column);
		click(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, r.x + r.width / 2, r.y + 2);
	}

	/** The report tree of real entries: first level open, filter keeps ancestors, expand, sort. */
	@Test
	public void reportTreeShowsFiltersExpandsAndSorts() {
		String dev = "dev" + UNIQUE;
		String ops = "ops" + UNIQUE;
		book(UNIQUE, 600); // the parent's own time counts too
		book(UNIQUE + "/" + dev, 1800);
		book(UNIQUE + "/" + ops, 5400);
		ProjectTreePanel panel = new ProjectTreePanel();
		TableModel m = panel.treeTable.getModel();

		int row = names(m).indexOf(UNIQUE);
		assertTrue(row > 0);
		assertFalse(names(m).contains(dev));
		assertEquals(7800, ((TimeEntryModel) m.getValueAt(row, 99)).getDauer());

		// the match sits below a collapsed row: it shows with its ancestors only
		panel.filterField.setText(ops.toUpperCase());
		assertEquals(Arrays.asList(LanguageStrings.ACTIVITIES, UNIQUE, ops), names(m));
		panel.filterField.setText("");
		assertFalse(names(m).contains(ops));

		// a click on the handle of the row expands it
		row = names(m).indexOf(UNIQUE);
		Rectangle cell = panel.treeTable.getCellRect(row, 0, false);
		click(panel.treeTable, MouseEvent.MOUSE_PRESSED, cell.x + 1 + 16 + 4, cell.y + 2);
		assertEquals(Arrays.asList(UNIQUE, dev, ops), names(m).subList(row, row + 3));

		// hours descending: siblings swap, the children stay right below their parent
		clickHeader(panel.treeTable, 2);
		clickHeader(panel.treeTable, 2);
		row = names(m).indexOf(UNIQUE);
		assertEquals(Arrays.asList(UNIQUE, ops, dev), names(m).subList(row, row + 3));
	}
}
