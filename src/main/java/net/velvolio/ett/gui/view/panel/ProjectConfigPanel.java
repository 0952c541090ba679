/*
 * Lists the visible activities in a table and lets the user create, edit or delete them with
 * buttons, or edit one by double-clicking it. Each action reads the selected row's Activity from
 * the model's column 99, opens a modal EditProjektTaskDialog or deletes it, and then rebuilds the
 * whole table model from Activity.findAllVisible. That way the table always shows what is stored
 * after the change.
 */
package net.velvolio.ett.gui.view.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import net.velnorel.client.data.model.Activity;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.gui.view.EditProjektTaskDialog;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class ProjectConfigPanel extends JPanel {

	private static final long serialVersionUID = 5602400095569677892L;

	public ProjectConfigPanel() {
		setLayout( new BorderLayout() );

		setBorder( BorderFactory.createTitledBorder( "" ) );

		// Final so the listeners below can reach it and swap its model after each change.
		final JTable table = new JTable( getProjektModel() );
		
		table.addMouseListener( 
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if( e.getClickCount() == 2 ) {
							// Suche den Task
							if (table.getSelectedRow() < 0) return;
							Activity ta = (Activity)table.getModel().getValueAt(table.getSelectedRow(), 99);		// Verstecktes Objekt lesen
							EditProjektTaskDialog dlg=new EditProjektTaskDialog(ta);
							// Because the dialog is modal, setVisible blocks until it closes. Only
							// then is the model rebuilt, so the reload sees the saved changes.
							dlg.setModal(true);
							dlg.setVisible(true);
							
							// Modell neu setzen
							table.setModel(getProjektModel());
						}
					}
				}
		);
		
		JButton hinzu = new JButton(LanguageStrings.NEW, new ImageIcon( getClass().getResource("/lib/icons/gif/16/Add.gif")) );
		hinzu.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_NEW_TOOLTIP);
		hinzu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new, empty Activity goes through the same dialog as an edit, and the list is
				// reloaded afterwards.
				Activity ta=new Activity();
				
				EditProjektTaskDialog dlg=new EditProjektTaskDialog(ta);
				dlg.setModal(true);
				dlg.setVisible(true);
				
				// Modell neu setzen
				table.setModel(getProjektModel());
			}
		});

		JButton bearbeiten = new JButton(LanguageStrings.EDIT, new ImageIcon( getClass().getResource("/lib/icons/gif/16/Edit.gif")) );
		bearbeiten.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_EDIT_TOOLTIP);
		bearbeiten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Suche den Task
				if (table.getSelectedRow() < 0) return;
				Activity ta = (Activity)table.getModel().getValueAt(table.getSelectedRow(), 99);		// Verstecktes Objekt lesen
				EditProjektTaskDialog dlg=new EditProjektTaskDialog(ta);
				dlg.setModal(true);
				dlg.setVisible(true);
				
				// Modell neu setzen
				table.setModel(getProjektModel());
			}
		});


		JButton loeschen = new JButton(LanguageStrings.DELETE, new ImageIcon( getClass().getResource("/lib/icons/gif/16/Delete.gif")) );
		loeschen.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_DEL_TOOLTIP);
		loeschen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) return;
				Activity ta = (Activity)table.getModel().getValueAt(table.getSelectedRow(), 99);		// Verstecktes Objekt lesen
				// The activity is deleted at once, with no confirmation, and then the list is
				// reloaded and the config listeners (the tray menu) are told.
				ta.delete();
				
				// Modell neu setzen
				table.setModel(getProjektModel());
				ConfigManager.getInstance().fireConfigChange();
			}
		});


		final JPanel buttons = new JPanel();
		buttons.setBorder( BorderFactory.createTitledBorder( "" ) );
		buttons.setLayout( new FlowLayout(FlowLayout.LEFT) );
		buttons.add( hinzu );
		buttons.add( bearbeiten );
		buttons.add( loeschen );

		add( buttons, BorderLayout.NORTH );

		// Single selection, so every button and the double-click act on exactly one Activity.
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.setDefaultRenderer( Object.class, new DefaultTableCellRenderer() );
		final JScrollPane pane = new JScrollPane( table );
		table.setDefaultEditor(Object.class, new ReadOnlyEditor());
		add( pane, BorderLayout.CENTER );
		
	}

	/**
	 * Builds a new model on each call rather than updating the old one, so rows reflect the
	 * current visible activities.
	 */
	private TableModel getProjektModel() {
		return new MyConfigTableModel(Activity.findAllVisible());
	}
}
