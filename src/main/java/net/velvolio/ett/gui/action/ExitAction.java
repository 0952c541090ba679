package net.velvolio.ett.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.velvolio.ett.gui.view.ApplFrame;
import net.velvolio.ett.util.ConfigManager;

/**
 * Exit of the tray menu: an open main window is hidden first, so it saves its bounds, then the
 * program ends.
 */
public class ExitAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		if (ConfigManager.getInstance().isApplOpen()) {
			ApplFrame.getInstance().setVisible(false);
		}
		System.exit(0);
	}
}
