package net.velvolio.ett.gui.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Clicks the given button when Enter is pressed in the component listened to.
 */
public class EnterListener extends KeyAdapter {

	private JButton button;

	public EnterListener(JButton button) {
		this.button = button;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			button.doClick();
		}
	}
}
