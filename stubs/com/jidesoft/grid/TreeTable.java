// Stand-in for the JIDE component com.jidesoft.grid.TreeTable (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

/**
 * A {@link SortableTable} over a {@link TreeTableModel} (directly or inside wrappers) that draws
 * column 0 as a tree: rows are indented by depth and rows with children have a handle; a click on
 * the handle or a double click in column 0 expands or collapses the row. Sorting reorders
 * siblings only ({@link SortableTreeTableModel}). Cells with a converter context in the tree
 * model are shown converted (e.g. percentages).
 */
public class TreeTable extends SortableTable {

	private static final long serialVersionUID = 1L;

	private static final int INDENT = 16;
	private static final int HANDLE = 12;

	public TreeTable() {
		super();
		setDefaultRenderer(Object.class, new TreeCellRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (!SwingUtilities.isLeftMouseButton(e) || row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
					return;
				}
				Row treeRow = DefaultTableModelWrapper.treeRowAt(getModel(), row);
				if (!(treeRow instanceof ExpandableRow)) {
					return;
				}
				Rectangle cell = getCellRect(row, column, false);
				int handleX = cell.x + 1 + ((ExpandableRow) treeRow).getLevel() * INDENT;
				boolean onHandle = e.getX() >= handleX - 2 && e.getX() <= handleX + HANDLE + 2;
				if (onHandle || e.getClickCount() == 2) {
					toggle((ExpandableRow) treeRow);
				}
			}
		});
	}

	@Override
	TableModel createSortableModel(TableModel model) {
		return new SortableTreeTableModel(model);
	}

	/** No lines are drawn between tree rows here. */
	public void setShowTreeLines(boolean showTreeLines) {
	}

	/** Expands the top-level rows, so that their children show. */
	public void expandFirstLevel() {
		TreeTableModel model = DefaultTableModelWrapper.treeModelOf(getModel());
		if (model != null) {
			for (Object row : model.getRoot().getChildren()) {
				((ExpandableRow) row).setExpanded(true);
			}
			model.rowsExpansionChanged();
		}
	}

	private void toggle(ExpandableRow row) {
		if (row.hasChildren()) {
			row.setExpanded(!row.isExpanded());
			DefaultTableModelWrapper.treeModelOf(getModel()).rowsExpansionChanged();
		}
	}

	/** Tree handle and indentation in column 0, converted text in every column. */
	private static class TreeCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			int modelColumn = table.convertColumnIndexToModel(column);
			ConverterContext context = DefaultTableModelWrapper.converterContextAt(table.getModel(), row, modelColumn);
			Object shown = context != null && value != null ? ObjectConverterManager.toString(value, value.getClass(), context) : value;
			// A background set for a cell style would otherwise stick as the unselected background.
			setBackground(null);
			super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
			setHorizontalAlignment(value instanceof Number ? JLabel.RIGHT : JLabel.LEADING);
			setIcon(null);
			Row treeRow = modelColumn == 0 ? DefaultTableModelWrapper.treeRowAt(table.getModel(), row) : null;
			if (treeRow instanceof ExpandableRow) {
				ExpandableRow expandable = (ExpandableRow) treeRow;
				setIcon(new HandleIcon(expandable.hasChildren(), expandable.isExpanded()));
				setBorder(BorderFactory.createCompoundBorder(getBorder(),
						BorderFactory.createEmptyBorder(0, expandable.getLevel() * INDENT, 0, 0)));
			}
			return this;
		}
	}

	/** A small triangle pointing right (collapsed) or down (expanded); empty for leaves. */
	private static class HandleIcon implements Icon {
		private final boolean visible;
		private final boolean expanded;

		HandleIcon(boolean visible, boolean expanded) {
			this.visible = visible;
			this.expanded = expanded;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (!visible) {
				return;
			}
			g.setColor(Color.GRAY);
			int cx = x + 2;
			int cy = y + 2;
			if (expanded) {
				g.fillPolygon(new int[] { cx, cx + 8, cx + 4 }, new int[] { cy + 2, cy + 2, cy + 7 }, 3);
			} else {
				g.fillPolygon(new int[] { cx + 2, cx + 7, cx + 2 }, new int[] { cy, cy + 4, cy + 8 }, 3);
			}
		}

		public int getIconWidth() {
			return HANDLE;
		}

		public int getIconHeight() {
			return HANDLE;
		}
	}
}
