// Stand-in for the JIDE component com.jidesoft.grid.StyleModel (commercial JIDE Grids, not served).
package com.jidesoft.grid;

/**
 * A table model that gives cells a {@link CellStyle}. The tables of this package ask the first
 * StyleModel in their model chain, with that model's own row index.
 */
public interface StyleModel {

	CellStyle getCellStyleAt(int rowIndex, int columnIndex);

	boolean isCellStyleOn();
}
