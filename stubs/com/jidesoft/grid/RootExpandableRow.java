// Stand-in for the JIDE component com.jidesoft.grid.RootExpandableRow (commercial JIDE Grids, not served).
package com.jidesoft.grid;

/**
 * The invisible root of a {@link TreeTableModel}; the model's top-level rows are its children.
 */
public class RootExpandableRow extends ExpandableRow {

	public Object getValueAt(int columnIndex) {
		return null;
	}

	@Override
	public boolean isExpanded() {
		return true;
	}
}
