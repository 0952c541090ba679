package net.velvolio.ett.gui.util;

import java.awt.Color;

import javax.swing.table.TableModel;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapper;

/**
 * Sortable tree model that stripes its rows: every other row gets a light background. The font
 * style of the first style model below (e.g. bold rows) is kept.
 */
public class StripeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel {

	private static final long serialVersionUID = 1L;

	private static final Color STRIPE = new Color(243, 243, 224);

	public StripeSortableTreeTableModel(TableModel model) {
		super(model);
	}

	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		CellStyle style = new CellStyle();
		if (rowIndex % 2 == 0) {
			style.setBackground(STRIPE);
		}
		TableModel model = getActualModel();
		int row = getActualRowAt(rowIndex);
		while (row >= 0) {
			if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
				CellStyle inner = ((StyleModel) model).getCellStyleAt(row, columnIndex);
				if (inner != null) {
					style.setFontStyle(inner.getFontStyle());
				}
				break;
			}
			if (!(model instanceof TableModelWrapper)) {
				break;
			}
			row = ((TableModelWrapper) model).getActualRowAt(row);
			model = ((TableModelWrapper) model).getActualModel();
		}
		return style;
	}

	public boolean isCellStyleOn() {
		return true;
	}
}
