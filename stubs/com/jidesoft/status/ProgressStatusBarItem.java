// Stand-in for the JIDE component com.jidesoft.status.ProgressStatusBarItem (commercial JIDE, not served).
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A status bar item with a progress bar.
 */
public class ProgressStatusBarItem extends JPanel {

	private static final long serialVersionUID = 1L;

	public ProgressStatusBarItem() {
		super(new BorderLayout());
		add(new JProgressBar());
	}
}
