/*
 * Lays out a two-column form for a TransferUser: labels on the left and editable fields on the
 * right, plus an admin checkbox shown only when the current web user is an admin. Fields are
 * filled from the user at creation and write back into that same object only when they lose focus,
 * so text in a field that still has focus is not yet in the model. The two password fields are
 * compared on each focus loss: a match stores a hash of the text and clears the error flag, while
 * a mismatch colors both fields red and sets the flag. Callers read that flag through isError
 * before saving.
 */
package net.velnorel.tt.plugin.team.view.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.Utils;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.util.LanguageStrings;

public class EditUserPanel extends JPanel {
	private JLabel jLabelName = null;
	private JLabel jLabelVorname = null;
	private JLabel jLabelMail = null;
	private JLabel jLabeltelefon = null;
	private JLabel jLabelLeer = null;
	private JLabel jLabelPasswort1 = null;
	private JLabel jLabelPasswort2 = null;
	private JTextField jTextFieldName = null;
	private JTextField jTextFieldVorname = null;
	private JTextField jTextFieldMail = null;
	private JTextField jTextFieldTelefon = null;
	private JPasswordField jPasswordField1 = null;
	private JPasswordField jPasswordField2 = null;
	/**
	 * The constructor replaces this initial value with the caller's user, which is then shared
	 * with the caller rather than copied.
	 */
	private TransferUser userModel = new TransferUser();
	private JLabel jLabelAdmin = null;
	private JCheckBox jCheckBoxAdmin = null;
	/**
	 * Starts false, so a form whose password fields were never touched counts as valid.
	 */
	private boolean error = false;
	
	public EditUserPanel(final TransferUser usr) {
		super();
		userModel = usr;
		initialize();
	}

	/**
	 * This method initializes jTextFieldName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new JTextField();
			// Initial text comes from the model; the same focusLost write-back pattern is used by
			// every text field below.
			jTextFieldName.setText(userModel.getName());
			jTextFieldName.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					userModel.setName(jTextFieldName.getText());
				}
			});
		}
		return jTextFieldName;
	}

	/**
	 * This method initializes jTextFieldVorname	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldVorname() {
		if(jTextFieldVorname == null) {
			jTextFieldVorname = new JTextField();
			jTextFieldVorname.setText(userModel.getVorname());
			jTextFieldVorname.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					userModel.setVorname(jTextFieldVorname.getText());
				}
			});
		}
		return jTextFieldVorname;
	}

	/**
	 * This method initializes jTextFieldMail	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldMail() {
		if(jTextFieldMail == null) {
			jTextFieldMail = new JTextField();
			// The label for this row uses the team.Username text, while the value is stored with
			// setEmail.
			jTextFieldMail.setText(userModel.getEmail());
			jTextFieldMail.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					userModel.setEmail(jTextFieldMail.getText());
				}
			});
		}
		return jTextFieldMail;
	}

	/**
	 * This method initializes jTextFieldTelefon	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldTelefon() {
		if(jTextFieldTelefon == null) {
			jTextFieldTelefon = new JTextField();
			jTextFieldTelefon.setText(userModel.getTelefon());
			jTextFieldTelefon.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					userModel.setTelefon(jTextFieldTelefon.getText());
				}
			});
		}
		return jTextFieldTelefon;
	}

	/**
	 * This method initializes jPasswordField1	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPasswordField1() {
		if(jPasswordField1 == null) {
			// Left empty even for an existing user, so the model's password changes only after a
			// focus loss on either password field.
			jPasswordField1 = new JPasswordField();
			jPasswordField1.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Compares both fields as strings; reading jPasswordField2 here works because
					// initialize creates both fields before any focus event can arrive. Two empty
					// fields count as a match, so leaving both blank after focusing one still
					// replaces the model's password with a hash of the empty text.
					if(new String(jPasswordField1.getPassword()).equals(new String(jPasswordField2.getPassword()))) {
						jPasswordField1.setBackground(Color.white);
						jPasswordField2.setBackground(Color.white);
						userModel.setPassword(Utils.getMD5Hash(new String(jPasswordField1.getPassword())));
						error = false;
					} else {
						jPasswordField1.setBackground(Color.red);
						jPasswordField2.setBackground(Color.red);
						error = true;
					}
				}
			});
		}
		return jPasswordField1;
	}

	/**
	 * This method initializes jPasswordField2	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPasswordField2() {
		if(jPasswordField2 == null) {
			jPasswordField2 = new JPasswordField();
			jPasswordField2.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Same check as on the first field, so leaving either field updates the
					// colors, the stored hash and the error flag for the pair.
					if(new String(jPasswordField1.getPassword()).equals(new String(jPasswordField2.getPassword()))) {
						jPasswordField1.setBackground(Color.white);
						jPasswordField2.setBackground(Color.white);
						userModel.setPassword(Utils.getMD5Hash(new String(jPasswordField1.getPassword())));
						error = false;
					} else {
						jPasswordField1.setBackground(Color.red);
						jPasswordField2.setBackground(Color.red);
						error = true;
					}
				}
			});
		}
		return jPasswordField2;
	}
	
	private void initialize() {
		// Constraints are built first and the components are added at the end. The rows are 0
		// name, 1 Vorname, 2 mail, 3 phone, 4 admin, 5 blank spacer, 6 password and 7 repeated
		// password, with labels in column 0 and fields in column 1.
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.gridy = 4;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.gridy = 4;
		jLabelAdmin = new JLabel();
		jLabelAdmin.setText(LanguageStrings.getText("team.Admin") + ":");
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		// Field constraints fill their cell and take all extra width through weightx 1.0, with a 1
		// pixel gap above and below; label constraints only anchor to the west.
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.gridy = 7;
		gridBagConstraints12.weightx = 1.0;
		gridBagConstraints12.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints12.gridx = 1;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.gridy = 6;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints11.gridx = 1;
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.fill = GridBagConstraints.BOTH;
		gridBagConstraints10.gridy = 3;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints10.gridx = 1;
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints9.gridx = 1;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints8.gridx = 1;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints7.gridx = 1;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.gridy = 7;
		jLabelPasswort2 = new JLabel();
		jLabelPasswort2.setText(LanguageStrings.getText("team.RepeatPassword") + ":");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.gridy = 6;
		jLabelPasswort1 = new JLabel();
		jLabelPasswort1.setText(LanguageStrings.getText("team.Password") + ": ");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 5;
		// Row 5 holds a one-space label as a spacer between the admin row and the password rows.
		jLabelLeer = new JLabel();
		jLabelLeer.setText(" ");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 3;
		jLabeltelefon = new JLabel();
		jLabeltelefon.setText(LanguageStrings.getText("team.PhoneNumer") + ":");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 2;
		jLabelMail = new JLabel();
		jLabelMail.setText(LanguageStrings.getText("team.Username") + ":");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 1;
		jLabelVorname = new JLabel();
		jLabelVorname.setText(LanguageStrings.getText("team.Firstname") + ":");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		jLabelName = new JLabel();
		jLabelName.setText(LanguageStrings.getText("team.Name") + ":");
		this.setBorder(BorderFactory.createTitledBorder(LanguageStrings.getText("team.EditUserdata")));
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(560, 240));
		this.add(jLabelName, gridBagConstraints);
		this.add(jLabelVorname, gridBagConstraints1);
		this.add(jLabelMail, gridBagConstraints2);
		this.add(jLabeltelefon, gridBagConstraints3);
		this.add(jLabelLeer, gridBagConstraints4);
		this.add(jLabelPasswort1, gridBagConstraints5);
		this.add(jLabelPasswort2, gridBagConstraints6);
		this.add(getJTextFieldName(), gridBagConstraints7);
		this.add(getJTextFieldVorname(), gridBagConstraints8);
		this.add(getJTextFieldMail(), gridBagConstraints9);
		this.add(getJTextFieldTelefon(), gridBagConstraints10);
		this.add(getJPasswordField1(), gridBagConstraints11);
		this.add(getJPasswordField2(), gridBagConstraints12);
		// The admin row is added only when the current user is an admin; if fetching the current
		// user throws IOException, the trace is printed and the row is left out, so the admin flag
		// cannot be changed from this form.
		try {
			if(VelnorelWeb.getInstance().getWebClient().getCurrentUser().getIsAdmin()) {
				this.add(jLabelAdmin, gridBagConstraints13);
				this.add(getJCheckBoxAdmin(), gridBagConstraints21);
			}
		} catch(final IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the shared user object, including edits from fields that have already lost focus.
	 */
	public TransferUser getUserModel() {
		return userModel;
	}

	
	/**
	 * This method initializes jCheckBoxAdmin	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxAdmin() {
		if(jCheckBoxAdmin == null) {
			jCheckBoxAdmin = new JCheckBox();
			// Shows the edited user's flag; a click is written back only when the checkbox loses
			// focus.
			jCheckBoxAdmin.setSelected(userModel.getIsAdmin());
			jCheckBoxAdmin.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					userModel.setIsAdmin(jCheckBoxAdmin.isSelected());
				}
			});
		}
		return jCheckBoxAdmin;
	}

	@Override
	public Dimension getMinimumSize() {
		// Fixed minimum size, larger than the size set in initialize.
		return new Dimension(800,400);
	}

	public boolean isError() {
		return error;
	}

	/**
	 * Lets a caller override the mismatch flag; the next focus loss on either password field
	 * recomputes it.
	 */
	public void setError(boolean error) {
		this.error = error;
	}
	
	

}
