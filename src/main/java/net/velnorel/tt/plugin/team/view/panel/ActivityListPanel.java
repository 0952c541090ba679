/*
 * Shows the activities returned by the web client in a single-selection table and lets the user
 * create, edit, delete or refresh them through a button row and double-clicks. Every change
 * follows the same cycle: a modal EditActivityDialog or a delete call, then reload() to rebuild
 * the table model from getProjektModel(), and SynchronizeHelper.sync(). Edit and delete act only
 * when isAdmin finds the current user's VelnorelWebID among the activity's admins; the new button
 * has no such check. All row actions read the selected activity by asking the table model for
 * column -1.
 */
package net.velnorel.tt.plugin.team.view.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.SynchronizeHelper;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.dialog.EditActivityDialog;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.util.LanguageStrings;

import org.apache.commons.logging.LogFactory;

public class ActivityListPanel extends JPanel {
	private static final long serialVersionUID = 5602400095569677892L;

	/**
	 * Created at field initialization so reload() in the constructor can set its model before any
	 * listener or layout code runs.
	 */
	private JTable table = new JTable();
	
	/**
	 * Public activities count as membership for everyone; otherwise the current user must match a
	 * member by VelnorelWebID through equals. Any exception, for example from a null member list
	 * or a failing web client, is logged and yields false.
	 */
	protected static boolean isMember(TransferActivity act) {
		boolean retVal = false;
		try {
			final TransferUser usr = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
			if(! act.getPublicActivity()) {
				final Vector<TransferUser> vec = act.getMember();
				for(TransferUser transferUser:vec) {
					if(usr.getVelnorelWebID().equals(transferUser.getVelnorelWebID())) {
						retVal = true;
						break;
					}
				}
			} else {
				retVal = true;
			}
			
		} catch(final Exception e) {
			LogFactory.getLog(ActivityListPanel.class).error("", e);
		}
		return retVal;
	}
	
	/**
	 * Unlike isMember, public status is ignored: only a match in the admin list by VelnorelWebID
	 * gives true. Any exception while fetching the current user or walking the list is logged and
	 * gives false, which makes the edit and delete paths do nothing.
	 */
	protected static boolean isAdmin(TransferActivity act) {
		boolean retVal = false;
		try {
			final TransferUser usr = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
			final Vector<TransferUser> vec = act.getAdmin();
			for(TransferUser transferUser:vec) {
				if(usr.getVelnorelWebID().equals(transferUser.getVelnorelWebID())) {
					retVal = true;
					break;
				}
			}
			
		} catch(final Exception e) {
			LogFactory.getLog(ActivityListPanel.class).error("", e);
		}
		return retVal;
	}
	
	/**
	 * Replaces the whole model instead of refreshing it, so the column widths are reapplied each
	 * time: columns 0 and 1 are capped at 20 pixels and column 2 is kept at least 290 wide. The
	 * model must expose at least three columns or getColumn throws.
	 */
	private void reload() {
		table.setModel(getProjektModel());
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		table.getColumnModel().getColumn(1).setMaxWidth(20);
		table.getColumnModel().getColumn(2).setMinWidth(290);
	}
	
	public ActivityListPanel() {
		super();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(""));
		
		// The model is built before the listeners are added; they call reload() again after each
		// change.
		reload();
			
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double-click on a selected row acts; single clicks just change the
				// selection.
				if(e.getClickCount() == 2 && table.getSelectedRow() > -1) {
					// Column -1 is not a visible column; the cast requires the model to return the
					// row's TransferActivity for it.
					TransferActivity ta = (TransferActivity)table.getModel().getValueAt(table.getSelectedRow(), -1);
					if(isAdmin(ta)) {
						try {
							// The row's object is replaced by a fresh copy fetched by ID before
							// editing; if the fetch throws IOException the trace is printed and
							// the row's own object is edited instead.
							ta = VelnorelWeb.getInstance().getWebClient().getActivityWithID(ta.getVelnorelWebID());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						EditActivityDialog dlg = new EditActivityDialog(ta);
						// Modal, so setVisible blocks until the dialog closes, and the reload and
						// sync below run after the edit is finished.
						dlg.setModal(true);
						dlg.setVisible(true);
						
						reload();
						SynchronizeHelper.sync();
						
					}
				}
			}
		});

		// Neu/Bearbeiten/Löschen
		JButton hinzu = new JButton(LanguageStrings.NEW, new ImageIcon(getClass().getResource("/lib/icons/gif/16/Add.gif")));
		hinzu.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_NEW_TOOLTIP);
		hinzu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No admin check here: any user can open the dialog with an empty
				// TransferActivity.
				TransferActivity ta = new TransferActivity(); 
				EditActivityDialog dlg = new EditActivityDialog(ta);
				dlg.setModal(true);
				dlg.setVisible(true);
				
				// Sync runs before reload here, the reverse of the order in the edit and delete
				// paths.
				SynchronizeHelper.sync();
				
				reload();
			}
		});

		
		JButton bearbeiten = new JButton(LanguageStrings.EDIT, new ImageIcon(getClass().getResource("/lib/icons/gif/16/Edit.gif")));
		bearbeiten.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_EDIT_TOOLTIP);
		bearbeiten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a selection getSelectedRow returns -1 and the button does nothing.
				if(table.getSelectedRow() < 0) {
					return;
				}
				TransferActivity ta = (TransferActivity)table.getModel().getValueAt(table.getSelectedRow(), -1);
				// Same flow as the double-click handler; for a non-admin nothing happens.
				if(isAdmin(ta)) {
					try {
						ta = VelnorelWeb.getInstance().getWebClient().getActivityWithID(ta.getVelnorelWebID());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					EditActivityDialog dlg = new EditActivityDialog(ta);
					dlg.setModal(true);
					dlg.setVisible(true);
					
					reload();
					SynchronizeHelper.sync();
				}
			}
		});

		JButton loeschen = new JButton(LanguageStrings.DELETE,new ImageIcon(getClass().getResource("/lib/icons/gif/16/Delete.gif")));
		loeschen.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_DEL_TOOLTIP);
		loeschen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(table.getSelectedRow() < 0) {
					return;
				}
				final TransferActivity ta = (TransferActivity)table.getModel().getValueAt(table.getSelectedRow(), -1);
				if(isAdmin(ta)) {
					try {
						// A failing delete is reported in an error dialog, yet the table is still
						// reloaded and synced afterwards.
						VelnorelWeb.getInstance().getWebClient().deleteActivity(ta);
					} catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(ActivityListPanel.this, e1.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
					}
					
					reload();
					SynchronizeHelper.sync();
				}
			}
		});
		
		JButton refresh = new JButton(LanguageStrings.getText("team.Refresh"),new ImageIcon(getClass().getResource("/lib/icons/gif/16/Refresh.gif")));
		refresh.setToolTipText(LanguageStrings.getText("team.RefreshTooltip"));
		refresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SynchronizeHelper.sync();
				reload();
			}
		});
		
		JPanel buttons = new JPanel();
		buttons.setBorder(BorderFactory.createTitledBorder(""));
		buttons.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttons.add(hinzu);
		buttons.add(bearbeiten);
		buttons.add(loeschen);
		buttons.add(refresh);
		add(buttons,BorderLayout.NORTH);
		
		// Single selection keeps getSelectedRow pointing at the one row that every action reads.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
		JScrollPane pane = new JScrollPane(table);
		table.setDefaultEditor(Object.class, new ReadOnlyEditor());
		add(pane,BorderLayout.CENTER);
	}
	
	private TableModel getProjektModel() {
		try {
			// Any exception while fetching activities yields a model over an empty Vector, so the
			// panel still builds and shows no rows.
			return new MyConfigTableModel(VelnorelWeb.getInstance().getWebClient().getAllActivities());
		} catch(final Exception e) {
			return new MyConfigTableModel(new Vector<TransferActivity>());
		}
	}
	
}
