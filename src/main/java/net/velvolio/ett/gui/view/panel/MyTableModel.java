package net.velvolio.ett.gui.view.panel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Read-only model over a list of activities: name, planned hours, hours done and degree of
 * completion. Column 99 is not shown; it returns the Activity of the row.
 */
class MyTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List<Activity> liste = null;
	/** hours done per row, read once: the table asks for its cells on every paint */
	private double[] stunden;

	public MyTableModel(List<Activity> input) {
		liste = input;
		stunden = new double[input.size()];
		for (int i = 0; i < stunden.length; i++) {
			stunden[i] = TimeEntry.getDauerFromActivityBeetween(new Date(0), new Date(), input.get(i), true) / 3600.0;
		}
	}

	public int getColumnCount() {
		return 4;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0 : return LanguageStrings.ACTIVITY;
		case 1 : return LanguageStrings.PLANED;
		case 2 : return LanguageStrings.PERFORMED;
		case 3 : return LanguageStrings.DEGREE_OF_COMPLETION;
		}
		return null;
	}

	public int getRowCount() {
		return liste.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Activity activity = liste.get(rowIndex);
		switch (columnIndex) {
		case 99 : return activity;
		case 0 : return activity.getName();
		case 1 : return "" + activity.getGeplanterAufwand();
		case 2 : return "" + new BigDecimal(stunden[rowIndex]).setScale(2, BigDecimal.ROUND_HALF_UP);
		case 3 :
			// Truncated, not rounded, as in the team's activity list; 0 % when nothing is planned.
			if (activity.getGeplanterAufwand() > 0) {
				return "" + (int) (stunden[rowIndex] / activity.getGeplanterAufwand() * 100) + " %";
			}
			return "0 %";
		}
		return "";
	}
}
