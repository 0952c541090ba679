package net.velvolio.ett.gui.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Shared layout helper for the dialogs.
 */
public class GUIUtil {

	/**
	 * Same constraints as the private makegbc copies in the panels: anchor WEST, fill BOTH,
	 * insets 1.
	 */
	public static GridBagConstraints makegbc(final int x, final int y, final int width, final int height) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.insets = new Insets(1, 1, 1, 1);
		return gbc;
	}
}
