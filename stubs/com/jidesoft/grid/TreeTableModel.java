// Stand-in for the JIDE component com.jidesoft.grid.TreeTableModel (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.converter.ConverterContext;

/**
 * A table model over a tree of {@link ExpandableRow}s. The given rows become the children of an
 * invisible {@link RootExpandableRow}; the table rows are the rows reachable through expanded
 * parents, in depth-first order. Row r, column c is getRowAt(r).getValueAt(c) for any column.
 */
public abstract class TreeTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final RootExpandableRow root = new RootExpandableRow();
	private List<ExpandableRow> visibleRows;

	public TreeTableModel() {
	}

	public TreeTableModel(List<?> rows) {
		for (Object row : rows) {
			root.addChild((ExpandableRow) row);
		}
	}

	public RootExpandableRow getRoot() {
		return root;
	}

	public Row getRowAt(int rowIndex) {
		return visibleRows().get(rowIndex);
	}

	public int getRowCount() {
		return visibleRows().size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return getRowAt(rowIndex).getValueAt(columnIndex);
	}

	/** No converter context unless a subclass gives one. */
	public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
		return null;
	}

	/** Recomputes the visible rows after expanded states changed and tells the listeners. */
	void rowsExpansionChanged() {
		visibleRows = null;
		fireTableDataChanged();
	}

	private List<ExpandableRow> visibleRows() {
		if (visibleRows == null) {
			visibleRows = new ArrayList<ExpandableRow>();
			addVisible(root, visibleRows);
		}
		return visibleRows;
	}

	private static void addVisible(ExpandableRow parent, List<ExpandableRow> into) {
		for (Object child : parent.getChildren()) {
			ExpandableRow row = (ExpandableRow) child;
			into.add(row);
			if (row.isExpanded()) {
				addVisible(row, into);
			}
		}
	}
}
