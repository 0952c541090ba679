/*
 * Wraps an EditUserPanel for the given user with a save button below it and, after a save, swaps
 * the whole content for a SavedDataPanel. The same TransferUser object is held here and handed to
 * EditUserPanel, whose focus listeners write edits into it, so saveUser sends those edits without
 * anything being copied back. Saving is skipped while EditUserPanel reports a password mismatch.
 */
package net.velnorel.tt.plugin.team.view.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Property;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.SavedDataPanel;
import net.velvolio.ett.util.LanguageStrings;

public class EditCurrentUserPanel extends JPanel {

	private TransferUser user = null;  
	private JPanel jContentPane = null;
	private JPanel jPanelContent = null;
	private JPanel jPanelButtons = null;
	
	public EditCurrentUserPanel(final TransferUser user) {
		super();
		this.user = user;
		initialize();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Fixed preferred size, independent of the size set on the content pane.
		return new Dimension(600, 300);
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getJContentPane(),BorderLayout.CENTER);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setSize(800, 300);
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
			JButton speichern = new JButton(LanguageStrings.SAVE,new ImageIcon(getClass().getResource("/lib/icons/gif/16/Save.gif")));
			speichern.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A mismatch flagged by EditUserPanel blocks the save; the cast holds because
					// getJPanelContent only ever creates an EditUserPanel.
					if (((EditUserPanel) jPanelContent).isError()) {
						return;
					}
					VelnorelWeb.getInstance().getWebClient().saveUser(user);
					// Stores the user's password value, which EditUserPanel sets from
					// Utils.getMD5Hash of the typed text, as a local property under
					// Team.UserPassword; if no matching pair was entered, the value is whatever
					// the user object already held.
					final Property pr = new Property("Team.UserPassword", user.getPassword()); 
					pr.save();
	
					// The form and button are removed in place and replaced by the confirmation
					// panel; both the content pane and this panel are revalidated and repainted so
					// the change shows at once.
					jContentPane.removeAll();
					jContentPane.add(new SavedDataPanel(jContentPane));
					jContentPane.validate();
					jContentPane.updateUI();
					validate();
					updateUI();					
				}
			});
			jPanelButtons.add(speichern);
		}
		return jPanelButtons;
	}

}
