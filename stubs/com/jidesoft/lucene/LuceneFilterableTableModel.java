// Stand-in for the JIDE component com.jidesoft.lucene.LuceneFilterableTableModel (commercial JIDE, not served).
package com.jidesoft.lucene;

import javax.swing.table.TableModel;

import com.jidesoft.grid.DefaultTableModelWrapper;

/**
 * Passes the rows of the wrapped (already filtered) model on, with its change events.
 */
public class LuceneFilterableTableModel extends DefaultTableModelWrapper {

	private static final long serialVersionUID = 1L;

	public LuceneFilterableTableModel(TableModel model) {
		super(model);
	}
}
