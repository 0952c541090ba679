// Stand-in for the JIDE component com.jidesoft.grid.SortableTable (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable that sorts when a column header is clicked (ascending, descending, unsorted). As in
 * JIDE, setModel wraps the model in a sorting model and getModel() returns that wrapper, so
 * getModel().getValueAt(viewRow, col) is the row shown at viewRow. Cells get the {@link CellStyle}
 * of the first {@link StyleModel} in the model chain.
 */
public class SortableTable extends JTable {

	private static final long serialVersionUID = 1L;

	private static final String SORT_LISTENER = "SortableTable.sortListener";

	// Both flags are read while JTable's constructor calls setModel, before field initialisers
	// run, so their default value (false) must be the default behaviour.
	private boolean notSortable;
	private boolean keepSelection;
	private boolean restoringSelection;
	private Set<Object> selectedKeys = new HashSet<Object>();

	public SortableTable() {
		super();
		init();
	}

	public SortableTable(TableModel model) {
		super(model);
		init();
	}

	private void init() {
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!restoringSelection) {
					rememberSelection();
				}
			}
		});
	}

	public void setSortable(boolean sortable) {
		notSortable = !sortable;
	}

	public boolean isSortable() {
		return !notSortable;
	}

	/** With false, the selected rows stay selected when the rows are filtered, sorted or expanded. */
	public void setClearSelectionOnTableDataChanges(boolean clear) {
		keepSelection = !clear;
		rememberSelection();
	}

	/** Rows are not resizable by the user here anyway. */
	public void setRowResizable(boolean resizable) {
	}

	/** All rows have one height here. */
	public void setVariousRowHeights(boolean various) {
	}

	@Override
	public void setModel(TableModel model) {
		if (isSortable() && !(model instanceof SortableTableModel)) {
			model = createSortableModel(model);
		}
		super.setModel(model);
	}

	TableModel createSortableModel(TableModel model) {
		return new SortableTableModel(model);
	}

	@Override
	public void setTableHeader(JTableHeader header) {
		super.setTableHeader(header);
		if (header != null && header.getClientProperty(SORT_LISTENER) == null) {
			header.putClientProperty(SORT_LISTENER, Boolean.TRUE);
			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					headerClicked(e);
				}
			});
			header.setDefaultRenderer(new SortArrowRenderer(header.getDefaultRenderer()));
		}
	}

	private void headerClicked(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		int column = header.columnAtPoint(e.getPoint());
		if (!SwingUtilities.isLeftMouseButton(e) || !isSortable() || column < 0 || header.getTable() != this
				|| !(getModel() instanceof SortableTableModel)) {
			return;
		}
		((SortableTableModel) getModel()).toggleSortOrder(convertColumnIndexToModel(column));
		header.repaint();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		restoringSelection = true;
		try {
			super.tableChanged(e);
			if (keepSelection && !selectedKeys.isEmpty()) {
				for (int row = 0; row < getRowCount(); row++) {
					if (selectedKeys.contains(rowKey(row))) {
						addRowSelectionInterval(row, row);
					}
				}
			}
		} finally {
			restoringSelection = false;
		}
	}

	private void rememberSelection() {
		if (selectedKeys == null) {
			return; // still inside JTable's constructor
		}
		selectedKeys.clear();
		if (keepSelection) {
			for (int row : getSelectedRows()) {
				selectedKeys.add(rowKey(row));
			}
		}
	}

	/** What a view row shows: its tree row, or the row of the model at the bottom of the chain. */
	private Object rowKey(int row) {
		Row treeRow = DefaultTableModelWrapper.treeRowAt(getModel(), row);
		if (treeRow != null) {
			return treeRow;
		}
		return new AbstractMap.SimpleEntry<Object, Integer>(new IdentityKey(DefaultTableModelWrapper.actualModelOf(getModel())),
				DefaultTableModelWrapper.actualRowAt(getModel(), row));
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		CellStyle style = cellStyleAt(getModel(), row, convertColumnIndexToModel(column));
		if (style != null) {
			if (style.getFontStyle() >= 0) {
				Font font = c.getFont() != null ? c.getFont() : getFont();
				c.setFont(font.deriveFont(style.getFontStyle()));
			}
			if (style.getBackground() != null && !isCellSelected(row, column)) {
				c.setBackground(style.getBackground());
			}
		}
		return c;
	}

	private static CellStyle cellStyleAt(TableModel model, int row, int column) {
		while (row >= 0) {
			if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
				return ((StyleModel) model).getCellStyleAt(row, column);
			}
			if (!(model instanceof TableModelWrapper)) {
				break;
			}
			row = ((TableModelWrapper) model).getActualRowAt(row);
			model = ((TableModelWrapper) model).getActualModel();
		}
		return null;
	}

	/** Compares models by identity. */
	private static final class IdentityKey {
		private final Object object;

		IdentityKey(Object object) {
			this.object = object;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof IdentityKey && ((IdentityKey) o).object == object;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(object);
		}
	}

	/** Adds the sort direction icon to the header of the sorted column. */
	private class SortArrowRenderer implements TableCellRenderer {
		private final TableCellRenderer delegate;

		SortArrowRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel) {
				Icon icon = null;
				JTableHeader header = getTableHeader();
				boolean arrows = !(header instanceof AutoFilterTableHeader) || ((AutoFilterTableHeader) header).isShowSortArrow();
				if (arrows && getModel() instanceof SortableTableModel) {
					SortableTableModel model = (SortableTableModel) getModel();
					if (model.getSortColumn() >= 0 && model.getSortColumn() == convertColumnIndexToModel(column)) {
						icon = UIManager.getIcon(model.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
					}
				}
				((JLabel) c).setIcon(icon);
				((JLabel) c).setHorizontalTextPosition(JLabel.LEADING);
			}
			return c;
		}
	}
}
