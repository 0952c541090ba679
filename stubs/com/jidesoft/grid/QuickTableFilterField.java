// Stand-in for the JIDE component com.jidesoft.grid.QuickTableFilterField (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

/**
 * A text field that filters a table model while the user types. getDisplayTableModel() shows the
 * rows whose cell text contains the typed text, ignoring case; in a tree the ancestors of those
 * rows stay too.
 */
public class QuickTableFilterField extends JTextField {

	private static final long serialVersionUID = 1L;

	private QuickFilterTableModel displayModel;
	private boolean objectConverterManagerEnabled = true;

	public QuickTableFilterField(TableModel tableModel) {
		super(20);
		setTableModel(tableModel);
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				displayModel.setFilterText(getText());
			}

			public void removeUpdate(DocumentEvent e) {
				displayModel.setFilterText(getText());
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/** Filters this model from now on; getDisplayTableModel() gives a new display model for it. */
	public void setTableModel(TableModel tableModel) {
		displayModel = new QuickFilterTableModel(tableModel);
		displayModel.setConverterEnabled(objectConverterManagerEnabled);
		displayModel.setFilterText(getText());
	}

	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	/** Nothing to link: the table follows the display model through its model events. */
	public void setTable(JTable table) {
	}

	/** Whether cells with a converter context are matched in their converted text. */
	public void setObjectConverterManagerEnabled(boolean enabled) {
		objectConverterManagerEnabled = enabled;
		displayModel.setConverterEnabled(enabled);
	}
}
