// Stand-in for the JIDE component com.jidesoft.status.MemoryStatusBarItem (commercial JIDE, not served).
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JProgressBar;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows the used and the total heap ("12M/64M"), refreshed every second while shown; a click runs
 * the garbage collector.
 */
public class MemoryStatusBarItem extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JProgressBar bar = new JProgressBar();

	public MemoryStatusBarItem() {
		super(new BorderLayout());
		bar.setStringPainted(true);
		bar.setToolTipText("Click to run the garbage collector");
		bar.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				System.gc();
				update();
			}
		});
		add(bar);
		setPreferredSize(new Dimension(100, bar.getPreferredSize().height));
		update();
		final Timer timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update();
			}
		});
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (isShowing()) {
					timer.start();
				} else {
					timer.stop();
				}
			}
		});
	}

	private void update() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory() / (1024 * 1024);
		long used = total - runtime.freeMemory() / (1024 * 1024);
		bar.setMaximum((int) total);
		bar.setValue((int) used);
		bar.setString(used + "M/" + total + "M");
	}
}
