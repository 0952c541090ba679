package net.velvolio.ett.plugin.impl.export;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.gui.view.panel.PlainReportingPanelTest;

import org.junit.Test;

import com.jidesoft.combobox.CheckBoxListComboBox;

public class ExportReportingPanelTest {

	private static final String UNIQUE = "jide" + System.nanoTime();

	private static void book(String activity, int count) {
		Activity a = new Activity();
		a.setName(activity);
		a.save();
		for (int i = 0; i < count; i++) {
			TimeEntry e = new TimeEntry();
			e.setActivity(a);
			e.setStartTime(new Date());
			e.setEndTime(new Date(e.getStartTime().getTime() + 60000));
			e.setDauer(60);
			e.save();
		}
	}

	/** Checking one activity in the drop-down leaves only its entries in the table. */
	@Test
	public void checkedActivitiesFilterTheTable() {
		book(UNIQUE + "a", 2);
		book(UNIQUE + "b", 1);
		ExportReportingPanel panel = new ExportReportingPanel();
		CheckBoxListComboBox box = PlainReportingPanelTest.find(panel, CheckBoxListComboBox.class);
		JTable tab = PlainReportingPanelTest.find(panel, JTable.class);

		int index = -1;
		for (int i = 0; i < box.getModel().getSize(); i++) {
			if ((UNIQUE + "a").equals(((Activity) box.getModel().getElementAt(i)).getName())) {
				index = i;
			}
		}
		assertEquals(box.getModel().getSize(), box.getSelectedIndices().length);
		box.setSelectedIndices(new int[] { index });

		TableModel m = tab.getModel();
		assertEquals(2, m.getRowCount());
		for (int i = 0; i < m.getRowCount(); i++) {
			assertEquals(UNIQUE + "a", m.getValueAt(i, 0));
		}
	}
}
