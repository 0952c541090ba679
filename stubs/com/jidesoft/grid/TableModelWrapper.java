// Stand-in for the JIDE interface com.jidesoft.grid.TableModelWrapper (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model, filtered or reordered. Row indexes map to
 * the wrapped model's rows; columns pass through untouched, out-of-range ones too.
 */
public interface TableModelWrapper extends TableModel {

	TableModel getActualModel();

	/** The wrapped model's row shown at this row, or -1. */
	int getActualRowAt(int rowIndex);
}
