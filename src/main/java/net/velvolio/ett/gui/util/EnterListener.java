package net.velvolio.ett.gui.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Clicks the given button when Enter is pressed in the component listened to. The click is queued
 * behind the key's own handling, so an editable combo box has taken the typed text by then.
 */
public class EnterListener extends KeyAdapter {

	private JButton button;

	public EnterListener(JButton button) {
		this.button = button;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			SwingUtilities.invokeLater(button::doClick);
		}
	}
}
