// Part of the stand-in for the JIDE component com.jidesoft.grid.QuickTableFilterField (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

/**
 * The display model of a {@link QuickTableFilterField}: the rows of which some cell text contains
 * the filter text, ignoring case. Over a tree the ancestors of those rows stay as well; while a
 * filter is set the whole tree is expanded so that matches below collapsed rows show, and the
 * earlier expanded state comes back when the filter is cleared.
 */
class QuickFilterTableModel extends DefaultTableModelWrapper {

	private static final long serialVersionUID = 1L;

	private String filterText = "";
	private boolean converterEnabled = true;
	private Set<ExpandableRow> expandedBeforeFilter;

	QuickFilterTableModel(TableModel model) {
		super(model);
	}

	void setConverterEnabled(boolean enabled) {
		converterEnabled = enabled;
	}

	void setFilterText(String text) {
		String newText = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		if (newText.equals(filterText)) {
			return;
		}
		boolean wasFiltering = filterText.length() > 0;
		filterText = newText;
		TreeTableModel tree = treeModelOf(getActualModel());
		if (tree != null && wasFiltering != newText.length() > 0) {
			if (wasFiltering) {
				restoreExpanded(tree.getRoot());
			} else {
				expandedBeforeFilter = Collections.newSetFromMap(new IdentityHashMap<ExpandableRow, Boolean>());
				expandAll(tree.getRoot());
			}
			tree.rowsExpansionChanged();
		} else {
			refresh();
		}
	}

	private void expandAll(ExpandableRow parent) {
		for (Object child : parent.getChildren()) {
			ExpandableRow row = (ExpandableRow) child;
			if (row.isExpanded()) {
				expandedBeforeFilter.add(row);
			}
			row.setExpanded(row.hasChildren());
			expandAll(row);
		}
	}

	private void restoreExpanded(ExpandableRow parent) {
		for (Object child : parent.getChildren()) {
			ExpandableRow row = (ExpandableRow) child;
			row.setExpanded(expandedBeforeFilter.contains(row));
			restoreExpanded(row);
		}
	}

	@Override
	protected int[] computeRows() {
		int[] all = super.computeRows();
		if (filterText.length() == 0) {
			return all;
		}
		TableModel model = getActualModel();
		boolean tree = treeModelOf(model) != null;
		Set<Row> kept = Collections.newSetFromMap(new IdentityHashMap<Row, Boolean>());
		List<Integer> rows = new ArrayList<Integer>();
		for (int r : all) {
			if (matches(model, r)) {
				if (!tree) {
					rows.add(r);
				}
				for (Row row = treeRowAt(model, r); row != null && !(row instanceof RootExpandableRow); row = row.getParent()) {
					kept.add(row);
				}
			}
		}
		if (tree) {
			for (int r : all) {
				if (kept.contains(treeRowAt(model, r))) {
					rows.add(r);
				}
			}
		}
		int[] result = new int[rows.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = rows.get(i);
		}
		return result;
	}

	private boolean matches(TableModel model, int rowIndex) {
		for (int c = 0; c < model.getColumnCount(); c++) {
			Object value = model.getValueAt(rowIndex, c);
			if (value == null) {
				continue;
			}
			ConverterContext context = converterEnabled ? converterContextAt(model, rowIndex, c) : null;
			String text = context != null ? ObjectConverterManager.toString(value, value.getClass(), context) : value.toString();
			if (text != null && text.toLowerCase(Locale.ROOT).contains(filterText)) {
				return true;
			}
		}
		return false;
	}
}
