// Stand-in for the JIDE component com.jidesoft.lucene.LuceneQuickTableFilterField (commercial JIDE, not served).
package com.jidesoft.lucene;

import javax.swing.table.TableModel;

import com.jidesoft.grid.QuickTableFilterField;

/**
 * The quick filter field; it matches cell text by substring like its superclass (no Lucene index).
 */
public class LuceneQuickTableFilterField extends QuickTableFilterField {

	private static final long serialVersionUID = 1L;

	public LuceneQuickTableFilterField(TableModel tableModel) {
		super(tableModel);
	}
}
