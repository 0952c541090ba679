/*
 * Reacts to picking an activity in the tray menu, on selection and deselection alike since the
 * state change is not checked. It unticks the previous item, records the new one in ConfigManager
 * with an empty comment, and stores its id as LAST_SELECTED_ACTIVITY.
 */
package net.velvolio.ett.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFrame;

import net.velnorel.client.data.model.Property;
import net.velvolio.ett.gui.menu.ETTTaskMenueItem;
import net.velvolio.ett.util.ConfigManager;

public class ActivitySelectionAction implements ItemListener {

	private JFrame bemerkungFrame = null;
	
	public ActivitySelectionAction(JFrame bemerkung) {
		bemerkungFrame = bemerkung;
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (ConfigManager.getInstance().getSelectedItem() != null) {
			ConfigManager.getInstance().getSelectedItem().setState(false);
		}
		ETTTaskMenueItem value = (ETTTaskMenueItem) e.getSource();
		ConfigManager.getInstance().setSelectedItem(value);
		ConfigManager.getInstance().setComment("");
		// A manual choice switches the auto-resolver off.
		new Property("IS_AUTORESOLVER_ENABLED", Boolean.FALSE).save();
		new Property("LAST_SELECTED_ACTIVITY", value.getTask().getId()).save();
		if (Property.find("IS_CommentEnabled").getValueAsBoolean()) {
			bemerkungFrame.setEnabled(true);
			bemerkungFrame.setVisible(true);
			bemerkungFrame.toFront();
		}
	}
	
}
