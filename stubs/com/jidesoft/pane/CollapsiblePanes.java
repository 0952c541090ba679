// Stand-in for the JIDE component com.jidesoft.pane.CollapsiblePanes (commercial JIDE, not served).
package com.jidesoft.pane;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

import com.jidesoft.swing.JideBoxLayout;

/**
 * Stacks {@link CollapsiblePane}s top to bottom at full width (jide-oss JideBoxLayout);
 * addExpansion() adds a filler that takes the spare height.
 */
public class CollapsiblePanes extends JPanel {

	private static final long serialVersionUID = 1L;

	public CollapsiblePanes() {
		setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 4));
	}

	public void addExpansion() {
		Component filler = Box.createGlue();
		add(filler, JideBoxLayout.VARY);
	}
}
