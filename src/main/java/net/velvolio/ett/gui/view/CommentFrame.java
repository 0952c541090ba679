/*
 * Window that asks for a free-text comment in an editable combo box whose drop-down offers up to
 * ten recent comments stored as properties Comment.0 to Comment.9. Each time the window is shown,
 * the list is reloaded and ConfigManager's current comment is preselected. Confirming through the
 * OK button, or by finishing an edit in the combo, stores the text in ConfigManager, records it in
 * the history, asks InfoFrame to check and hides the window. InfoFrame is also registered as an
 * action listener on both the combo and the button.
 */
package net.velvolio.ett.gui.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Property;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class CommentFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Editable, so the user can type new text as well as pick a previous entry; getSelectedItem
	 * then returns the typed string.
	 */
	JComboBox field = new JComboBox();
	OLabel label = new OLabel(LanguageStrings.ENTER_COMMENT);

	/**
	 * Starting size used only for centering; setVisible later packs the window to its preferred
	 * size.
	 */
	final static int INIT_WIDTH = 320;
	final static int INIT_HEIGHT = 100;

	public CommentFrame(String title) {
		super(title);
		field.setEditable(true);

		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centered on screen: on a 1920 by 1080 screen, x = (1920 - 320) / 2 = 800 and y = (1080 -
		// 100) / 2 = 490.
		int xPos = (dimScreen.width - INIT_WIDTH) / 2;
		int yPos = (dimScreen.height - INIT_HEIGHT) / 2;

		this.setBounds(xPos, yPos, INIT_WIDTH, INIT_HEIGHT);

		this.getContentPane().setLayout(new BorderLayout());

		this.setFocusable(false);
		this.setEnabled(true);

		this.getContentPane().add(label, BorderLayout.NORTH);

		field.setFocusable(true);
		final JButton btn = new JButton(LanguageStrings.OK,
				new ImageIcon(getClass().getResource("/lib/icons/gif/16/Check.gif")));
		field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// confirming an edit in the combo box triggers the OK button
				if ("comboBoxEdited".equals(e.getActionCommand())) {
					btn.doClick();
				}
			}
		});

		field.addActionListener(InfoFrame.getInstance());

		this.getContentPane().add(field, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout());

		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// After an edit, the selected item is the typed text, so free text becomes the new
				// comment.
				ConfigManager.getInstance().setComment((String) field.getSelectedItem());

				saveLetzteBemerkung(ConfigManager.getInstance().getComment());
				InfoFrame.getInstance().check();
				setVisible(false);
			}
		});
		btn.addActionListener(InfoFrame.getInstance());
		btn.transferFocus();
		buttons.add(btn);

		this.getContentPane().add(buttons, BorderLayout.SOUTH);

		field.requestFocus(true);
		field.setEnabled(true);

		field.setFocusable(true);
		field.requestFocusInWindow();

	}

	public void setFieldText(String text) {
		field.setSelectedItem(text);
	}

	public void setLabelText(String text) {
		this.label.setText(text);
	}

	public String getFieldText() {
		return (String) field.getSelectedItem();
	}

	public void requestFieldFocus() {
		field.requestFocus(true);
	}

	/**
	 * The history is reloaded before every show so that comments saved since the last show appear;
	 * the leading empty entry lets the user start with no text.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			field.setModel(new DefaultComboBoxModel(getLetzteBemerkungen()));
			field.setSelectedItem(ConfigManager.getInstance().getComment());
			validate();
			pack();
		}
		super.setVisible(b);
	}

	/**
	 * Null or empty comments are not recorded. Slots are scanned from 0: a match before the first
	 * free slot ends the method, otherwise the comment goes into the first slot whose value is
	 * null. The shift below runs only when all ten slots hold other comments.
	 */
	private void saveLetzteBemerkung(String comment) {
		if (comment == null || comment.length() <= 0) {
			return;
		}

		// Stays true only if the loop passes all ten slots without finding a match or a free slot.
		boolean full = true;
		for (int i = 0; i < 10; i++) {
			Property val = null;
			String tmp = Property.find("Comment." + i).getValue();
			if (tmp != null) {
				if (tmp.equals(comment)) {
					return;
				}
			} else {
				full = false;

				val = Property.find("Comment." + i);
				val.setValue(comment);
				val.save();
				break;
			}
		}

		if (full) {
			// shift all stored comments one slot down, dropping the oldest in slot 0, and put the
			// new one at slot 9
			Property val = null;
			// Keys are moved from the bottom up so each target key is moved away before the next
			// higher entry takes it over.
			val = Property.find("Comment.1");
			val.setKey("Comment.0");
			val.save();

			val = Property.find("Comment.2");
			val.setKey("Comment.1");
			val.save();

			val = Property.find("Comment.3");
			val.setKey("Comment.2");
			val.save();

			val = Property.find("Comment.4");
			val.setKey("Comment.3");
			val.save();

			val = Property.find("Comment.5");
			val.setKey("Comment.4");
			val.save();

			val = Property.find("Comment.6");
			val.setKey("Comment.5");
			val.save();

			val = Property.find("Comment.7");
			val.setKey("Comment.6");
			val.save();

			val = Property.find("Comment.8");
			val.setKey("Comment.7");
			val.save();

			val = Property.find("Comment.9");
			val.setKey("Comment.8");
			val.save();

			val = Property.find("Comment.9");
			val.setValue(comment);
			val.save();
		}
	}

	/**
	 * Collects the non-null slots in order 0 to 9, sorts them alphabetically when
	 * IS_COMMENT_ORDER_BY_NAME is set (the default is true), then puts an empty entry first.
	 * Example: slots 0 and 1 holding "b" and "a" give "", "a", "b" with sorting on and "", "b",
	 * "a" with it off.
	 */
	private Vector<String> getLetzteBemerkungen() {
		Vector<String> retVal = new Vector<String>();

		String tmp = Property.find("Comment.0").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.1").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.2").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.3").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.4").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.5").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.6").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.7").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.8").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		tmp = Property.find("Comment.9").getValue();
		if (tmp != null) {
			retVal.add(tmp);
		}

		if (Property.find("IS_COMMENT_ORDER_BY_NAME", true).getValueAsBoolean()) {
			Collections.sort(retVal);
		}

		retVal.add(0, "");

		return retVal;
	}
}
