// Stand-in for the JIDE component com.jidesoft.grid.DefaultContextSensitiveTableModel (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel; the converter and editor contexts of the JIDE class are not used here.
 */
public class DefaultContextSensitiveTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DefaultContextSensitiveTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}
}
