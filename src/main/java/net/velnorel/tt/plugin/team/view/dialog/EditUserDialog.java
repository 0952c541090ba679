/*
 * Shows a fixed-size dialog for editing one TransferUser. The content is an EditUserPanel built
 * around that user, with Save and Cancel buttons below it. The components are created lazily by
 * getter methods and assembled once in initialize. Save does nothing while the panel reports an
 * error. Otherwise it sends the user through the web client, fires a configuration change and
 * hides the dialog.
 */
package net.velnorel.tt.plugin.team.view.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.panel.EditUserPanel;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Dieser JDialog dient zur Bearbeitung von Team-Mitgliedern.
 *
 */
public class EditUserDialog extends JDialog {

	/**
	 * The same object is handed to the panel and later passed to saveUser, so edits made in the
	 * panel are what gets saved.
	 */
	private TransferUser user= null;	
	private JPanel jContentPane = null;
	/**
	 * Declared as EditUserPanel rather than JPanel so the save listener can call isError.
	 */
	private EditUserPanel jPanelContent = null;
	private JPanel jPanelButtons = null;

	/**
	 * Creates the dialog for the given user.
	 */
	public EditUserDialog(TransferUser user){				
		super();
		this.user = user;
		// The user must be assigned before initialize, because getJPanelContent reads it when it
		// builds the panel.
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setTitle("Benutzer bearbeiten");
		this.setContentPane(getJContentPane());
		this.setSize(new Dimension(581, 359));	
	}
	
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built only on the first call; later calls return the same panel.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());

			jContentPane.add(getJPanelContent(), BorderLayout.CENTER);
			jContentPane.add(getJPanelButtons(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanelContent
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelContent() {
		if (jPanelContent == null) {
			jPanelContent = new EditUserPanel(user);
		}
		return jPanelContent;
	}

	/**
	 * This method initializes jPanelButtons
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new JPanel();
			jPanelButtons.setLayout(new FlowLayout());
			final JButton speichern = new JButton(LanguageStrings.SAVE,new ImageIcon(getClass().getResource(
			"/lib/icons/gif/16/Save.gif")));
			speichern.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// If there is an error, nothing happens here: no message is shown and the
					// button stays enabled.
					if(!jPanelContent.isError()){
						speichern.setEnabled(false);
						VelnorelWeb.getInstance().getWebClient().saveUser(user);
						// Fired only after saveUser returns, so config listeners run after the
						// save.
						ConfigManager.getInstance().fireConfigChange();
						EditUserDialog.this.setVisible(false);
					}
				}

			});
			jPanelButtons.add(speichern);
			final JButton abbruch = new JButton(LanguageStrings.CANCEL,new ImageIcon(getClass().getResource(
			"/lib/icons/gif/16/Exit.gif")));
			abbruch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EditUserDialog.this.setVisible(false);
				}

			});
			jPanelButtons.add(abbruch);
		}
		return jPanelButtons;
	}

}
