package net.velvolio.ett.gui.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Clicks the given button when Escape is pressed in the component listened to.
 */
public class EscapeListener extends KeyAdapter {

	private JButton button;

	public EscapeListener(JButton button) {
		this.button = button;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			button.doClick();
		}
	}
}
