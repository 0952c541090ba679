/*
 * Builds a Swing dialog that edits one TransferActivity in three tabs: settings (an editable name
 * combo, planned effort, hide-from-reporting and public flags), admins, and members. While it is
 * built, it loads activity names and all users through the web client. If the activity has no
 * admin yet, the current user is added first. The save listener writes the widget values back into
 * the same activity object that was passed in. It rebuilds the admin and member lists from the
 * assignment panels, sends the activity with saveActivity, and hides the dialog only when that
 * call succeeds.
 */
package net.velnorel.tt.plugin.team.view.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.panel.ListeZuweisenPanel;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.gui.util.EnterListener;
import net.velvolio.ett.gui.util.EscapeListener;
import net.velvolio.ett.gui.util.GUIUtil;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.util.LanguageStrings;

import org.apache.commons.logging.LogFactory;

public class EditActivityDialog extends JDialog  {

	/**
	 * The activity being edited, changed in place by the save listener, so the caller's object
	 * holds the new values after a successful save.
	 */
	private TransferActivity task=null;	
	private static final long serialVersionUID = 1L;
	
	public EditActivityDialog(TransferActivity taskNeu){				
		super();		
		this.setTitle(LanguageStrings.EDIT_ENTRY);
		this.task = taskNeu;
		// Seeds an empty admin list with the current user so the admins tab starts with at least
		// one entry; if that lookup throws, the list stays empty and only a stack trace is
		// printed.
		if(task.getAdmin().size()==0)
			try {
				task.getAdmin().add(VelnorelWeb.getInstance().getWebClient().getCurrentUser());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		final JButton speichern = new JButton(LanguageStrings.SAVE,new ImageIcon(getClass().getResource(
				"/lib/icons/gif/16/Save.gif")));
			
		final JButton abbruch = new JButton(LanguageStrings.CANCEL,new ImageIcon(getClass().getResource(
				"/lib/icons/gif/16/Exit.gif")));
						
		JPanel haupt = new JPanel(new BorderLayout());
		JTabbedPane tab = new JTabbedPane();
		haupt.add(tab,BorderLayout.CENTER);
		this.setContentPane(haupt);

		JPanel content = new JPanel(new BorderLayout());
		
		content.setBorder(BorderFactory.createTitledBorder(""));
		
		JPanel obenFelder = new JPanel();
		JPanel pp = new JPanel(new GridBagLayout());
		pp.add(obenFelder);
		
		content.add(pp,BorderLayout.CENTER);
		
		
		obenFelder.setLayout(new GridBagLayout());
		
		OLabel catLbl = new OLabel(LanguageStrings.ACTIVITY);
		JComboBox catFeld;
		List<TransferActivity> pr = new Vector();
		// A failed load is logged and leaves the combo without suggestions, but the dialog still
		// opens.
		try {
			pr.addAll(VelnorelWeb.getInstance().getWebClient().getAllActivitiesForAdmin());
		} catch (IOException e1) {
			LogFactory.getLog(getClass()).error("",e1);
		}
		Vector<String> liste = new Vector<String>();
		Iterator<TransferActivity> it = pr.iterator();
		// Removes duplicate names, so two activities both called "Support" give one combo entry.
		while(it.hasNext()){
			TransferActivity ta = it.next();
			if(!liste.contains(ta.getName())){
				liste.add(ta.getName());
			}			
		}
		// Natural String order is case-sensitive, so "Zeit" sorts before "arbeit".
		Collections.sort(liste);
		catFeld = new JComboBox(liste);
		// The combo is editable, so the user can type a name that is not in the list; that text
		// becomes the saved name.
		catFeld.setSelectedItem(taskNeu.getName());
		catFeld.setEditable(true);
		catFeld.getEditor().getEditorComponent().addKeyListener(new EnterListener(
				speichern));
		catFeld.getEditor().getEditorComponent().addKeyListener(new EscapeListener(
				abbruch));
		
		obenFelder.add(catLbl,GUIUtil.makegbc(1,1,1,1));
		obenFelder.add(catFeld,GUIUtil.makegbc(2,1,1,1));

		
		final OLabel aufwandLbl = new OLabel(LanguageStrings.getText("core.PlanedCosts"));
		final LimitedTextField aufwandFeld = new LimitedTextField();
		aufwandFeld.setText(Long.toString(taskNeu.getGeplanterAufwand()));
		
		
		aufwandFeld.setColumns(10);		
		aufwandFeld.setMode(LimitedTextField._DIGITS_ONLY);
		aufwandFeld.addKeyListener(new EnterListener(speichern));
		aufwandFeld.addKeyListener(new EscapeListener(abbruch));
		
		obenFelder.add(aufwandLbl,GUIUtil.makegbc(1,2,1,1));
		obenFelder.add(aufwandFeld,GUIUtil.makegbc(2,2,1,1));

		JLabel repLab = new JLabel(LanguageStrings.getText("core.HideFromReporting"));
		obenFelder.add(repLab,GUIUtil.makegbc(1,3,1,1));
		final JCheckBox repBox = new JCheckBox("",task.getHideFromReporting());
		obenFelder.add(repBox,GUIUtil.makegbc(2,3,1,1));
		
		obenFelder.add(new JLabel(LanguageStrings.getText("team.ActivityForAll")),GUIUtil.makegbc(1,4,1,1));
		final JCheckBox publicActivityBox = new JCheckBox("",task.getPublicActivity());
		obenFelder.add(publicActivityBox,GUIUtil.makegbc(2,4,1,1));
		
		final JPanel adminPanel = new JPanel(new BorderLayout());
		adminPanel.setBorder(new TitledBorder(
				LanguageStrings.getText("team.AssignActivityAdmin")));
		
		// Loads every user through a service named by class; the raw list is sorted by natural
		// ordering, so its elements must be Comparable. The same sorted list feeds both the admin
		// and member panels.
		List alleUser = (List) VelnorelWeb.getInstance().getWebClient().invokeWithoutException(
				"net.velnorel.web.server.servlet.service.GetAllUser", new Vector<String>(), new Vector());
		Collections.sort(alleUser);
		// The right-hand side starts with the activity's current admins; on save, that side's
		// model is copied back.
		final ListeZuweisenPanel adminListPanel = new ListeZuweisenPanel(alleUser,task.getAdmin());
		adminPanel.add(adminListPanel,BorderLayout.CENTER);
		
//haupt Panels		
		tab.addTab(LanguageStrings.SETTINGS, content);
		tab.addTab(LanguageStrings.getText("team.Admins"),adminPanel);
		
		final JPanel memberPanel = new JPanel(new BorderLayout());
		memberPanel.setBorder(new TitledBorder(
				LanguageStrings.getText("team.AssignActivityMember")));
		final ListeZuweisenPanel memberListPanel = new ListeZuweisenPanel(alleUser,task.getMember());
		memberPanel.add(memberListPanel,BorderLayout.CENTER);
		tab.addTab(LanguageStrings.getText("team.Members"),memberPanel);
		
		
		
		/* Buttons allgemein */
		
		JPanel buttons = new JPanel(new FlowLayout());
		speichern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disabled while saving so a second click cannot send twice; it is re-enabled on a
				// missing name or an IO error.
				speichern.setEnabled(false);

				task.setHideFromReporting(repBox.isSelected());
				task.setName((String)catFeld.getSelectedItem());
				// The lists are cleared before being refilled from the panel models below, so
				// entries that stayed assigned are not added twice.
				task.getAdmin().clear();
				task.setPublicActivity(publicActivityBox.isSelected());
				task.getMember().clear();
				task.setReportOnline(true);
				try {
					// For example, "120" becomes 120.
					task.setGeplanterAufwand(Long.parseLong(aufwandFeld.getText()));
				} catch (NumberFormatException e1) {
					// Text that does not parse, such as an empty field, keeps the previous planned effort.
				}
				// Resets the red marker left by an earlier attempt with an empty name.
				catFeld.setBackground(Color.white);
	
				// Only null or zero length is rejected; a name of only spaces passes.
				if((task.getName()!=null)&&(task.getName().length()!=0)){
					Enumeration<TransferUser> en = adminListPanel.getRechteListeModel().elements();
					while(en.hasMoreElements()){
						task.getAdmin().add(en.nextElement());
					}
					en = memberListPanel.getRechteListeModel().elements();
					while(en.hasMoreElements()){
						task.getMember().add(en.nextElement());
					}
					try {
						VelnorelWeb.getInstance().getWebClient().saveActivity(task);
					} catch (IOException e1) {
						e1.printStackTrace();
						// The dialog stays open with its values so the user can retry.
						JOptionPane.showMessageDialog(EditActivityDialog.this, e1.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
						speichern.setEnabled(true);
						return;
					}
					EditActivityDialog.this.setVisible(false);
				}else{
					catFeld.setBackground(Color.red);
					speichern.setEnabled(true);
				}
			}
		});
		buttons.add(speichern);
		abbruch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditActivityDialog.this.setVisible(false);
			}
		});
		buttons.add(abbruch);
		haupt.add(buttons,BorderLayout.SOUTH);
		// Sizes the dialog to its preferred size, then centres it: on a 1920x1080 screen a 400x300
		// dialog lands at x=760, y=390.
		this.pack();
		this.validate();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screenSize.width / 2 - this.getWidth() / 2;
		int y = screenSize.height / 2 - this.getHeight() / 2;
		this.setLocation(x, y);

	}


}
