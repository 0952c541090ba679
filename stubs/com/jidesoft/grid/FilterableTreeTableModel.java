// Stand-in for the JIDE component com.jidesoft.grid.FilterableTreeTableModel (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Passes the rows of the wrapped tree model on. The filtering itself (matches plus their
 * ancestors) happens in the display model of the {@link QuickTableFilterField} it wraps.
 */
public class FilterableTreeTableModel extends DefaultTableModelWrapper {

	private static final long serialVersionUID = 1L;

	public FilterableTreeTableModel(TableModel model) {
		super(model);
	}
}
