// Stand-in for the JIDE component com.jidesoft.grid.CellStyle (commercial JIDE Grids, not served).
package com.jidesoft.grid;

import java.awt.Color;

/**
 * How a cell is drawn: a font style (java.awt.Font.BOLD ...) and a background, each optional.
 */
public class CellStyle {

	private int fontStyle = -1;
	private Color background;

	/** -1 when the style leaves the font as it is. */
	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}
}
