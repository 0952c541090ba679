// Stand-in for the JIDE component com.jidesoft.status.StatusBar (commercial JIDE, not served).
package com.jidesoft.status;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.jidesoft.swing.JideBoxLayout;

/**
 * A row of status items laid out left to right by jide-oss JideBoxLayout: items added with
 * "vary" share the spare width, "flexible" ones may shrink, the others keep their size.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	public StatusBar() {
		setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
		setBorder(UIManager.getBorder("StatusBar.border") != null ? UIManager.getBorder("StatusBar.border")
				: BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
}
