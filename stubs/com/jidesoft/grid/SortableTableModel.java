// Stand-in for the JIDE component com.jidesoft.grid.SortableTableModel (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.TableModel;

/**
 * Shows the wrapped model's rows sorted by one column. A header click on a {@link SortableTable}
 * sorts ascending, then descending, then restores the wrapped order. Row r of this model is the
 * row shown at view position r.
 */
public class SortableTableModel extends DefaultTableModelWrapper {

	private static final long serialVersionUID = 1L;

	private int sortColumn = -1;
	private boolean ascending = true;

	public SortableTableModel(TableModel model) {
		super(model);
	}

	int getSortColumn() {
		return sortColumn;
	}

	boolean isAscending() {
		return ascending;
	}

	boolean isColumnSortable(int column) {
		return true;
	}

	/** One header click on the column: ascending, descending, unsorted. */
	void toggleSortOrder(int column) {
		if (!isColumnSortable(column)) {
			return;
		}
		if (column != sortColumn) {
			sortColumn = column;
			ascending = true;
		} else if (ascending) {
			ascending = false;
		} else {
			sortColumn = -1;
		}
		refresh();
	}

	@Override
	protected int[] computeRows() {
		int[] rows = super.computeRows();
		return sortColumn < 0 || sortColumn >= getActualModel().getColumnCount() ? rows : sortRows(rows);
	}

	/** Sorts the wrapped rows (stable) by the sort column. */
	protected int[] sortRows(int[] rows) {
		Integer[] boxed = new Integer[rows.length];
		for (int i = 0; i < rows.length; i++) {
			boxed[i] = rows[i];
		}
		Arrays.sort(boxed, rowComparator());
		for (int i = 0; i < rows.length; i++) {
			rows[i] = boxed[i];
		}
		return rows;
	}

	/** Compares wrapped rows by the sort column in the sort direction. */
	protected Comparator<Integer> rowComparator() {
		final TableModel model = getActualModel();
		return new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int c = compareValues(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
				return ascending ? c : -c;
			}
		};
	}

	private static final Collator COLLATOR = Collator.getInstance();

	/**
	 * Values of one class that are Comparable compare as such (numbers, dates), everything else by
	 * its text; empty cells come first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a.getClass() == b.getClass() && a instanceof Comparable && !(a instanceof String)) {
			return ((Comparable) a).compareTo(b);
		}
		return COLLATOR.compare(a.toString(), b.toString());
	}
}
