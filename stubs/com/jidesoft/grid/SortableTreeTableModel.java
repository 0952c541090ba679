// Stand-in for the JIDE component com.jidesoft.grid.SortableTreeTableModel (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Sorts the rows of a tree model without breaking the hierarchy: only siblings are reordered and
 * every row stays right below its parent. Sortable options per column: 0 not sortable, 1 only the
 * top-level rows, any other value the siblings on every level (the default).
 */
public class SortableTreeTableModel extends SortableTableModel {

	private static final long serialVersionUID = 1L;

	private static final int SORTABLE_NONE = 0;
	private static final int SORTABLE_ROOT_LEVEL = 1;

	private int defaultSortableOption = 2;
	private final Map<Integer, Integer> sortableOptions = new HashMap<Integer, Integer>();

	public SortableTreeTableModel(TableModel model) {
		super(model);
	}

	public void setDefaultSortableOption(int option) {
		defaultSortableOption = option;
	}

	public void setSortableOption(int column, int option) {
		sortableOptions.put(column, option);
	}

	private int getSortableOption(int column) {
		Integer option = sortableOptions.get(column);
		return option != null ? option : defaultSortableOption;
	}

	@Override
	boolean isColumnSortable(int column) {
		return getSortableOption(column) != SORTABLE_NONE;
	}

	@Override
	protected int[] sortRows(int[] rows) {
		// The wrapped rows come parent first (depth-first), so each parent is known before its
		// children. Rows whose parent is not shown are the top level.
		TableModel model = getActualModel();
		Map<Row, Integer> shown = new IdentityHashMap<Row, Integer>();
		Map<Row, List<Integer>> children = new IdentityHashMap<Row, List<Integer>>();
		List<Integer> top = new ArrayList<Integer>();
		for (int r : rows) {
			Row row = treeRowAt(model, r);
			Row parent = row == null ? null : row.getParent();
			List<Integer> siblings = top;
			if (parent != null && shown.containsKey(parent)) {
				siblings = children.get(parent);
				if (siblings == null) {
					siblings = new ArrayList<Integer>();
					children.put(parent, siblings);
				}
			}
			siblings.add(r);
			if (row != null) {
				shown.put(row, r);
			}
		}
		Comparator<Integer> comparator = rowComparator();
		Collections.sort(top, comparator);
		if (getSortableOption(getSortColumn()) != SORTABLE_ROOT_LEVEL) {
			for (List<Integer> siblings : children.values()) {
				Collections.sort(siblings, comparator);
			}
		}
		List<Integer> ordered = new ArrayList<Integer>(rows.length);
		addInOrder(top, children, model, ordered);
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ordered.get(i);
		}
		return rows;
	}

	private static void addInOrder(List<Integer> siblings, Map<Row, List<Integer>> children, TableModel model,
			List<Integer> into) {
		for (int r : siblings) {
			into.add(r);
			Row row = treeRowAt(model, r);
			List<Integer> below = row == null ? null : children.get(row);
			if (below != null) {
				addInOrder(below, children, model, into);
			}
		}
	}
}
