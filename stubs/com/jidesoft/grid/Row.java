// Stand-in for the JIDE component com.jidesoft.grid.Row (commercial JIDE Grids, not served).
package com.jidesoft.grid;

/**
 * One row of a {@link TreeTableModel}: it gives the value of each column and knows its parent.
 */
public interface Row {

	/** The value of the column; columns the model does not show pass through unchecked. */
	Object getValueAt(int columnIndex);

	/** The parent row, the model's {@link RootExpandableRow} at the top level, or null. */
	ExpandableRow getParent();
}
