/*
 * Dialog for editing an Activity's name, planned effort and hide-from-reporting flag. The name
 * combo box and the effort field write into the Activity as the user selects or types, so the
 * object changes before Save is pressed; the checkbox is copied only on Save. Save rejects an
 * empty name by marking the combo box red, otherwise persists the Activity, hides the dialog and
 * fires a config change. Cancel only hides the dialog, so edits already written into the Activity
 * object stay in memory unsaved.
 */
package net.velvolio.ett.gui.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Activity;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.gui.util.EnterListener;
import net.velvolio.ett.gui.util.GUIUtil;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Fenster um Ticket/Task-Daten anzupassen.
 * 
 *
 */

public class EditProjektTaskDialog extends JDialog {

	/**
	 * The Activity being edited. Listeners below write into it directly, and Save persists it.
	 */
	private Activity task = null;

	private static final long serialVersionUID = 1L;

	public EditProjektTaskDialog(Activity taskNeu) {

		super();

		task = taskNeu;

		// Created first so the Enter listeners on both input fields can be given this button
		// before it is added to the panel.
		final JButton speichern = new JButton(LanguageStrings.SAVE, new ImageIcon(getClass().getResource("/lib/icons/gif/16/Save.gif")));

		this.setLayout(new BorderLayout());

		JPanel pan = new JPanel();
		pan.setLayout(new GridBagLayout());
		pan.setBorder(BorderFactory.createTitledBorder(""));

		// Auswahl der Aufgabenkategorie
		OLabel catLbl = new OLabel(LanguageStrings.ACTIVITY);
		// The choices are the names of all stored activities, so the user can pick an existing
		// name or type a new one.
		List<Activity> activities = Activity.findAll(Activity.class);
		Vector<String> liste = new Vector<String>();
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity ta = it.next();
			// Skips a name already in the list, so several activities sharing a name give one
			// entry.
			if (!liste.contains(ta.getName()))
				liste.add(ta.getName());
		}

		Collections.sort(liste);
		final JComboBox catFeld = new JComboBox(liste);
		// Preselects the edited activity's current name; because the box is editable, a name not
		// in the list is still shown.
		catFeld.setSelectedItem(taskNeu.getName());

		catFeld.setEditable(true);
		catFeld.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Fires for both deselection and selection; each time, the current selection is
				// copied into the activity.
				task.setName((String) catFeld.getSelectedItem());
			}
		});

		catFeld.getEditor().getEditorComponent().addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Keeps the activity's name in step with the combo box after each key release, not
				// only on a selection change.
				task.setName((String) catFeld.getSelectedItem());
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});
		catFeld.getEditor().getEditorComponent().addKeyListener(new EnterListener(speichern));

		pan.add(catLbl, GUIUtil.makegbc(1, 1, 1, 1));
		pan.add(catFeld, GUIUtil.makegbc(2, 1, 1, 1));


		// geplanten Aufwand anpassen
		OLabel aufwandLbl = new OLabel(LanguageStrings.getText("core.PlanedCosts"));

		final LimitedTextField aufwandFeld = new LimitedTextField();
		// Shows the current planned effort as a plain whole number.
		aufwandFeld.setText(Long.toString(taskNeu.getGeplanterAufwand()));
		aufwandFeld.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				try {
					// If the text does not parse, for example an emptied field, the exception is
					// swallowed and the activity keeps its last parsed value.
					task.setGeplanterAufwand(Long.parseLong(aufwandFeld.getText()));
				} catch (Exception ex) {
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});
		aufwandFeld.setColumns(10);
		// Restricts input to digits, so a non-empty field parses as a non-negative long unless it
		// is too large.
		aufwandFeld.setMode(LimitedTextField._DIGITS_ONLY);
		aufwandFeld.addKeyListener(new EnterListener(speichern));

		pan.add(aufwandLbl, GUIUtil.makegbc(1, 2, 1, 1));
		pan.add(aufwandFeld, GUIUtil.makegbc(2, 2, 1, 1));

		// Checkbox für Reporting
		JLabel repLab = new JLabel("");
		pan.add(repLab, GUIUtil.makegbc(1, 3, 1, 1));
		// Starts from the activity's stored flag; the box is read back only when Save is pressed.
		final JCheckBox repBox = new JCheckBox(LanguageStrings.getText("core.HideFromReporting"), task.getHideFromReporting());
		pan.add(repBox, GUIUtil.makegbc(2, 3, 1, 1));

		// Buttons
		JPanel buttons = new JPanel(new FlowLayout());

		speichern.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null or empty name keeps the dialog open and highlights the combo box instead
				// of saving.
				if (task.getName() == null || task.getName().length() == 0) {
					catFeld.setBackground(Color.red);
					return;
				} else {
					task.setHideFromReporting(repBox.isSelected());
					task.save();
					setVisible(false);
					// Runs after save, so listeners react to the stored state.
					ConfigManager.getInstance().fireConfigChange();
				}
			}
		});
		buttons.add(speichern);

		// Abbrechen
		JButton abbruch = new JButton(LanguageStrings.CANCEL, new ImageIcon(getClass().getResource("/lib/icons/gif/16/Exit.gif")));
		abbruch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttons.add(abbruch);

		add(pan, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		// pack() must run first, because the centring below uses the packed width and height.
		pack();
		this.validate();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on screen, e.g. screen width 1920 and dialog width 400 give x = 960 -
		// 200 = 760.
		int x = (screenSize.width / 2) - (this.getWidth() / 2);
		int y = (screenSize.height / 2) - (this.getHeight() / 2);
		setLocation(x, y);
	}
}
