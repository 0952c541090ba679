// Stand-in for the JIDE component com.jidesoft.grid.ExpandableRow (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree row with children, kept in the order they were added, and an expanded state. Rows start
 * collapsed.
 */
public abstract class ExpandableRow implements Row {

	private ExpandableRow parent;
	private final List<ExpandableRow> children = new ArrayList<ExpandableRow>();
	private boolean expanded;

	public ExpandableRow getParent() {
		return parent;
	}

	/** Appends the child at the end and makes this row its parent. */
	public Row addChild(ExpandableRow child) {
		child.parent = this;
		children.add(child);
		return child;
	}

	public List<?> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public int getChildrenCount() {
		return children.size();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Depth below the model root: 0 for a top-level row. */
	int getLevel() {
		int level = 0;
		for (ExpandableRow p = parent; p != null && !(p instanceof RootExpandableRow); p = p.parent) {
			level++;
		}
		return level;
	}
}
