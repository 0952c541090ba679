/*
 * A login form with a username field, a password field and one button, laid out with
 * GridBagLayout. The button sends the username and an MD5 hash of the password to a service named
 * UserPasswordCheck. On success it disables the form, asks the user to restart, and stores the
 * returned user ID, the user name and the password hash as properties. On failure it shows a
 * warning and leaves the form open for another try.
 */
package net.velnorel.tt.plugin.team.view.newcustomer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.velnorel.client.data.model.Property;
import net.velnorel.data.transfer.TransferUserCheck;
import net.velnorel.tt.plugin.team.Utils;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.gui.view.ApplFrame;

/**
 * Dieses Panel sind die Anmeldedaten eines Benutzers
 */
public class AnmeldenPanel extends JPanel {

	private JButton jButton = null;
	private JLabel jLabelUser = null;
	private JTextField fieldUserName = null;
	private JLabel jLabelPasswort = null;
	private JPasswordField password = null;
	private JButton jButton1 = null;
	private JPanel buttons = null;

	public AnmeldenPanel(JPanel content) {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Rows 4 and 5 hold the two input lines and row 11 holds the button panel; empty rows and
		// columns have no size in GridBagLayout, so the gaps in numbering add no space.
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 2;
		gridBagConstraints17.gridy = 11;
		this.setBorder(new TitledBorder("Anmeldeinformationen eingeben"));
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridy = 5;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.gridx = 2;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.gridy = 5;
		jLabelPasswort = new JLabel();
		jLabelPasswort.setText("Passwort: ");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridy = 4;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.gridwidth = 1;
		// Widens the username field by 100 pixels beyond its preferred width; the password field
		// shares column 2 and fills it, so both end up the same width.
		gridBagConstraints3.ipadx = 100;
		gridBagConstraints3.gridx = 2;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 4;
		jLabelUser = new JLabel();
		jLabelUser.setText("Benutzername: ");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.gridy = 6;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(443, 234));
		this.add(jLabelUser, gridBagConstraints2);
		this.add(getFieldUserName(), gridBagConstraints3);
		this.add(jLabelPasswort, gridBagConstraints4);
		this.add(getPassword(), gridBagConstraints5);
		this.add(getButtons(), gridBagConstraints17);
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("anmelden");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The password is sent only as its MD5 hash; the reply's getStatus decides
					// between the success and failure branches.
					TransferUserCheck ok=(TransferUserCheck) VelnorelWeb.getInstance().getWebClient().
						invokeWithoutException("net.velnorel.web.server.servlet.service.UserPasswordCheck", new TransferUserCheck(getFieldUserName().getText(),Utils.getMD5Hash(new String(getPassword().getPassword()))), Boolean.FALSE);
					if(ok.getStatus()){
						JOptionPane.showMessageDialog(ApplFrame.getInstance(),
								"Anmeldung OK, bitte starten Sie den TimeTracker neu.","erfolgreiche Anmeldung",
								JOptionPane.INFORMATION_MESSAGE);
						// Disabling the inputs keeps their text, so the password read again below
						// still holds what was checked.
						getJButton().setEnabled(false);
						getFieldUserName().setEnabled(false);
						getPassword().setEnabled(false);
						// The user ID and user name come from the server reply, not from the typed
						// text.
						Property userIdProp= new Property("Team.UserID",ok.getVelnorelWebID());
						userIdProp.save();
						Property userNameProp= new Property("Team.UserName",ok.getUser());
						userNameProp.save();
						// The stored password is the MD5 hash, matching what was sent for the
						// check.
						Property passwordProp= new Property("Team.UserPassword",Utils.getMD5Hash(new String(getPassword().getPassword())));
						passwordProp.save();
					}else{
						// The fields stay enabled so the user can correct them and retry.
						JOptionPane.showMessageDialog(ApplFrame.getInstance(),
								"Benutzer oder Passwort falsch.",
								"Fehlerhafte Anmeldung",
								JOptionPane.WARNING_MESSAGE);						
					}
				}

			});
		}
		return jButton;
	}

	/**
	 * This method initializes fieldUserName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFieldUserName() {
		// Each getter creates its component once, so the listener reads the same field that is
		// shown in the layout.
		if (fieldUserName == null) {
			fieldUserName = new JTextField();
		}
		return fieldUserName;
	}

	/**
	 * This method initializes password	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getPassword() {
		if (password == null) {
			password = new JPasswordField();
		}
		return password;
	}

	/**
	 * This method initializes buttons	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtons() {
		if (buttons == null) {
			buttons = new JPanel();
			buttons.setLayout(new FlowLayout());
			buttons.add(getJButton(), null);
		}
		return buttons;
	}

}
