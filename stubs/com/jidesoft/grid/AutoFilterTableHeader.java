// Stand-in for the JIDE component com.jidesoft.grid.AutoFilterTableHeader (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table header; on a {@link SortableTable} a click sorts and the sorted column shows an arrow
 * unless setShowSortArrow(false). The per-column filter drop-downs of the JIDE header are not
 * provided (the screens switch them off).
 */
public class AutoFilterTableHeader extends JTableHeader {

	private static final long serialVersionUID = 1L;

	private boolean showSortArrow = true;

	public AutoFilterTableHeader(JTable table) {
		super(table.getColumnModel());
		setTable(table);
	}

	/** Only false is supported: no filter drop-downs. */
	public void setAutoFilterEnabled(boolean enabled) {
	}

	public void setShowSortArrow(boolean showSortArrow) {
		this.showSortArrow = showSortArrow;
		repaint();
	}

	boolean isShowSortArrow() {
		return showSortArrow;
	}
}
