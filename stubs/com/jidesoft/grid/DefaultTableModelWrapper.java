// Stand-in for the JIDE component com.jidesoft.grid.DefaultTableModelWrapper (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

/**
 * Shows all rows of the wrapped model in their order; subclasses choose the rows in computeRows().
 * The row mapping is recomputed whenever the wrapped model changes, and every change is passed on
 * as a data change (or a structure change).
 */
public class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper, TableModelListener {

	private static final long serialVersionUID = 1L;

	private final TableModel model;
	private int[] rows;

	public DefaultTableModelWrapper(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
	}

	public TableModel getActualModel() {
		return model;
	}

	public int getActualRowAt(int rowIndex) {
		int[] r = rows();
		return rowIndex >= 0 && rowIndex < r.length ? r[rowIndex] : -1;
	}

	/** The wrapped rows to show, in display order. */
	protected int[] computeRows() {
		int[] all = new int[model.getRowCount()];
		for (int i = 0; i < all.length; i++) {
			all[i] = i;
		}
		return all;
	}

	/** Drops the row mapping and tells the listeners that the data changed. */
	protected void refresh() {
		rows = null;
		fireTableDataChanged();
	}

	public void tableChanged(TableModelEvent e) {
		rows = null;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	private int[] rows() {
		if (rows == null) {
			rows = computeRows();
		}
		return rows;
	}

	public int getRowCount() {
		return rows().length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return model.getColumnName(columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return model.getColumnClass(columnIndex);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(rows()[rowIndex], columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return model.isCellEditable(rows()[rowIndex], columnIndex);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		model.setValueAt(value, rows()[rowIndex], columnIndex);
	}

	/** The model at the bottom of the wrappers. */
	static TableModel actualModelOf(TableModel model) {
		while (model instanceof TableModelWrapper) {
			model = ((TableModelWrapper) model).getActualModel();
		}
		return model;
	}

	/** The row of the bottom model behind row rowIndex of model, or -1. */
	static int actualRowAt(TableModel model, int rowIndex) {
		while (model instanceof TableModelWrapper && rowIndex >= 0) {
			rowIndex = ((TableModelWrapper) model).getActualRowAt(rowIndex);
			model = ((TableModelWrapper) model).getActualModel();
		}
		return rowIndex;
	}

	/** The tree row behind row rowIndex of model, found through the wrappers, or null. */
	static Row treeRowAt(TableModel model, int rowIndex) {
		TreeTableModel tree = treeModelOf(model);
		int row = actualRowAt(model, rowIndex);
		return tree != null && row >= 0 ? tree.getRowAt(row) : null;
	}

	/** The converter context the TreeTableModel below gives the cell, or null. */
	static ConverterContext converterContextAt(TableModel model, int rowIndex, int columnIndex) {
		TreeTableModel tree = treeModelOf(model);
		int row = actualRowAt(model, rowIndex);
		return tree != null && row >= 0 ? tree.getConverterContextAt(row, columnIndex) : null;
	}

	/** The TreeTableModel at the bottom of the wrappers, or null. */
	static TreeTableModel treeModelOf(TableModel model) {
		model = actualModelOf(model);
		return model instanceof TreeTableModel ? (TreeTableModel) model : null;
	}
}
