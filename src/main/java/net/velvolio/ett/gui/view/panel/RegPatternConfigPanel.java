/*
 * Lists the window-title patterns with their activities in a read-only table and lets the user
 * create, edit, delete and reorder them. Every action writes through WindowPattern or
 * EditPatternDialog and then replaces the table model with a fresh one from getPatternModel, so
 * the table shows what findAll returns after the change. Moving up or down swaps the priority
 * values of two neighbouring rows. The moved pattern is then reselected by its text, which
 * selectedPattern keeps between the two handlers.
 */
package net.velvolio.ett.gui.view.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import net.velnorel.client.data.model.WindowPattern;
import net.velvolio.ett.gui.dialog.EditPatternDialog;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.util.LanguageStrings;

public class RegPatternConfigPanel extends JPanel {

	private static final long serialVersionUID = 3691376803481180553L;

	/**
	 * Pattern text of the row last moved up or down; used to find that row again after the model
	 * is rebuilt, since rebuilding drops the selection.
	 */
	private String selectedPattern = "";
	
	public RegPatternConfigPanel() {
		
		
		this.setBorder(BorderFactory.createTitledBorder(""));
		
		
		this.setLayout(new BorderLayout());
		
		// Column 0 of the model holds the WindowPattern object itself, which the handlers read
		// back with a cast.
		final JTable table = new JTable(getPatternModel());
		
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
		
		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				
				// A double-click edits the selected pattern in a modal dialog; setVisible blocks
				// until the dialog closes, so the reload right after sees any change it made.
				if (e.getClickCount() == 2) {
					WindowPattern ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
					EditPatternDialog dlg = new EditPatternDialog(ta);
					dlg.setModal(true);
					dlg.setVisible(true);
					table.setModel(getPatternModel());
				}
			}
		});
		
		JButton hinzu = new JButton(LanguageStrings.NEW, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Add.gif")));
		hinzu.setToolTipText(LanguageStrings.BUTTON_PATTERN_NEW_TOOLTIP);
		hinzu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				EditPatternDialog dlg = new EditPatternDialog();
				dlg.setModal(true);
				dlg.setVisible(true);
				table.setModel(getPatternModel());
			}
		});
		
		
		JButton bearbeiten = new JButton(LanguageStrings.EDIT, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Edit.gif")));
		bearbeiten.setToolTipText(LanguageStrings.BUTTON_PATTERN_EDIT_TOOLTIP);
		bearbeiten.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) return;
				WindowPattern ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
				EditPatternDialog dlg = new EditPatternDialog(ta);
				dlg.setModal(true);
				dlg.setVisible(true);
				table.setModel(getPatternModel());
			}
		});
		
		
		JButton loeschen = new JButton(LanguageStrings.DELETE, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Delete.gif")));
		loeschen.setToolTipText(LanguageStrings.BUTTON_PATTERN_DEL_TOOLTIP);
		loeschen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) return;
				WindowPattern ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
				// Deletes the selected pattern at once, without asking for confirmation, then
				// reloads.
				ta.delete();
				table.setModel(getPatternModel());
			}
		});
		
		
		JButton hoch = new JButton(LanguageStrings.UP, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Up.gif")));
		hoch.setToolTipText(LanguageStrings.BUTTON_PATTERN_UP_TOOLTIP);
		hoch.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Row 0 has nothing above it, and -1 (no selection) fails this check too. The
				// selected row's prio drops by one and the row above gains one, so prios 3 and 2
				// become 2 and 3 and the rows swap places.
				if (table.getSelectedRow() > 0) {
					
					WindowPattern ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
					selectedPattern = ta.getPattern();
					ta.setPrio(ta.getPrio() - 1);
					ta.save();
					ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow() - 1, 0);
					ta.setPrio(ta.getPrio() + 1);
					ta.save();
					table.setModel(getPatternModel());
					
					// If several patterns share the same text, each match replaces the selection,
					// so the last one ends up selected.
					for (int i = 0; i < table.getModel().getRowCount(); i++) {
						WindowPattern tmp = (WindowPattern) table.getModel().getValueAt(i, 0);
						if (tmp.getPattern().equals(selectedPattern)) {
							ListSelectionModel selectionModel = table.getSelectionModel();
							selectionModel.setSelectionInterval(i, i);
						}
					}
					
				}
			}
		});
		
		
		JButton runter = new JButton(LanguageStrings.DOWN, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Down.gif")));
		runter.setToolTipText(LanguageStrings.BUTTON_PATTERN_DOWN_TOOLTIP);
		runter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Only rows 0 to rowCount-2 can move down. The reload and reselection below run
				// even when this check fails, and then reselect the pattern stored by the previous
				// move, if any.
				if (table.getSelectedRow() >= 0 && table.getSelectedRow() < table.getRowCount() - 1) {
					WindowPattern ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
					selectedPattern = ta.getPattern();
					ta.setPrio(ta.getPrio() + 1);
					ta.save();
					ta = (WindowPattern)table.getModel().getValueAt(table.getSelectedRow() + 1, 0);
					ta.setPrio(ta.getPrio() - 1);
					ta.save();
				}
				table.setModel(getPatternModel());
				
				for (int i = 0; i < table.getModel().getRowCount(); i++) {
					WindowPattern tmp = (WindowPattern) table.getModel().getValueAt(i, 0);
					if (tmp.getPattern().equals(selectedPattern)) {
						ListSelectionModel selectionModel = table.getSelectionModel();
						selectionModel.setSelectionInterval(i, i);
					}
				}
			}
		});
		
		
		JPanel buttons = new JPanel();
		buttons.setBorder(BorderFactory.createTitledBorder(""));
		
		
		buttons.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		buttons.add(hinzu);
		buttons.add(bearbeiten);
		buttons.add(loeschen);
		buttons.add(hoch);
		buttons.add(runter);
		add(buttons, BorderLayout.NORTH);

		// Single selection keeps getSelectedRow in the handlers pointing at exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		final JScrollPane pane = new JScrollPane(table);
        // DefaultTableModel reports Object for every column, so this editor and the renderer set
        // above apply to all cells.
        table.setDefaultEditor(Object.class, new ReadOnlyEditor());

        add(pane, BorderLayout.CENTER);
    }

    /**
     * Builds a new model on each call, with one row per WindowPattern in the order findAll
     * returns, holding the pattern object and its activity's name. Each pattern needs an activity,
     * since its name is read without a null check.
     */
    private DefaultTableModel getPatternModel() {
        Vector<String> col = new Vector<String>();
        col.add(LanguageStrings.getText("core.WindowTitle"));
        col.add(LanguageStrings.ACTIVITY);
        Vector<Vector<Object>> data = new Vector<Vector<Object>>(); 
        
        
        Iterator<WindowPattern> projekte = WindowPattern.findAll(WindowPattern.class).iterator();
        
        while (projekte.hasNext()) {
        	WindowPattern ta = projekte.next();
        	Vector<Object> line = new Vector<Object>();
                line.add(ta);
                line.add(ta.getActivity().getName());
                data.add(line);
        }
        return new DefaultTableModel(data, col);
    }
}
