/*
 * A JLabel subclass with no behaviour of its own: each of its three constructors hands an icon, a
 * text or nothing to JLabel.
 */
package net.velvolio.ett.gui.components;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class OLabel extends JLabel{

	private static final long serialVersionUID = 2262341203783295411L;

	public OLabel(ImageIcon icon) {
		super(icon);
	}

	public OLabel(String text) {
		super(text);
	}

	public OLabel() {
	}

}
