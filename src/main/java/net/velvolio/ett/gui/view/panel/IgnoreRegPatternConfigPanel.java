/*
 * Shows every ignored window pattern in a one-column, single-selection table and lets the user
 * add, edit or delete patterns. Each row holds the IgnoreWindowPattern object itself, which the
 * double-click handler and the edit and delete buttons read back from column 0. After each change,
 * the old model is not updated; instead the table gets a new model built by getPatternModel from a
 * fresh findAll. The view therefore shows what findAll returns after that change.
 */
package net.velvolio.ett.gui.view.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.velnorel.client.data.model.IgnoreWindowPattern;
import net.velvolio.ett.gui.dialog.IgnoreEditPatternDialog;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Panel fuer die Pflege der zu ignorierenden Fenstermuster
 */
public class IgnoreRegPatternConfigPanel extends JPanel   {
	
    private static final long serialVersionUID = 3691376803481180553L;
    private String selectedPattern = "";

	/** 
	 * Konstruktor, baut die Oberflaeche auf
	 */
    public IgnoreRegPatternConfigPanel() {
        super();    
        setBorder(BorderFactory.createTitledBorder(""));
    	this.setLayout(new BorderLayout());
    	final JTable table = new javax.swing.JTable(this.getPatternModel());
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
    	
		table.addMouseListener(new java.awt.event.MouseAdapter(){

			public void mouseClicked(MouseEvent e) {
				// A double click on a selected row opens the same dialog as the edit button.
				if(e.getClickCount()==2 && table.getSelectedRow() >= 0){
					
					IgnoreWindowPattern ta = (IgnoreWindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
					IgnoreEditPatternDialog dlg = new IgnoreEditPatternDialog(ta);
					// The dialog is modal, so setVisible blocks until it closes and the table is
					// reloaded only after the edit is done.
					dlg.setModal(true);
					dlg.setVisible(true);
					table.setModel(getPatternModel());
				}
			}
		});
        
    	final javax.swing.JButton hinzu = new javax.swing.JButton(LanguageStrings.NEW,new javax.swing.ImageIcon(getClass().getResource("/lib/icons/gif/16/Add.gif")));
        hinzu.setToolTipText(LanguageStrings.BUTTON_PATTERN_NEW_TOOLTIP);
        hinzu.addActionListener(new java.awt.event.ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The no-argument dialog is used for a new pattern, and the reload afterwards
				// picks up whatever the dialog stored.
				IgnoreEditPatternDialog dlg = new IgnoreEditPatternDialog();
				dlg.setModal(true);
				dlg.setVisible(true);
				table.setModel(getPatternModel());
			}
        });
    	final javax.swing.JButton bearbeiten = new javax.swing.JButton(LanguageStrings.EDIT,new javax.swing.ImageIcon(getClass().getResource("/lib/icons/gif/16/Edit.gif")));
    	bearbeiten.setToolTipText(LanguageStrings.BUTTON_PATTERN_EDIT_TOOLTIP);
    	bearbeiten.addActionListener(
				new java.awt.event.ActionListener(){

					public void actionPerformed(ActionEvent e) {
						// With no row selected, getSelectedRow returns -1 and the click is
						// ignored.
						if(table.getSelectedRow() < 0){
							return;
						}
						IgnoreWindowPattern ta = (IgnoreWindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
						IgnoreEditPatternDialog dlg = new IgnoreEditPatternDialog(ta);
						dlg.setModal(true);
						dlg.setVisible(true);
						table.setModel(getPatternModel());
					}
				}
			);
        
    	final javax.swing.JButton loeschen = new javax.swing.JButton(LanguageStrings.DELETE,new javax.swing.ImageIcon(getClass().getResource("/lib/icons/gif/16/Delete.gif")));
        loeschen.setToolTipText(LanguageStrings.BUTTON_PATTERN_DEL_TOOLTIP);
        loeschen.addActionListener(
				new java.awt.event.ActionListener(){

					public void actionPerformed(ActionEvent e) {
						if(table.getSelectedRow() < 0){
							return;
						}
						IgnoreWindowPattern ta = (IgnoreWindowPattern)table.getModel().getValueAt(table.getSelectedRow(), 0);
						// The pattern is deleted at once, without confirmation, and the model is
						// then rebuilt so the row disappears.
						ta.delete();
						table.setModel(getPatternModel());
					}
				}
			);

    	JPanel buttons = new JPanel();
    	buttons.setBorder(BorderFactory.createTitledBorder(""));
    	buttons.setLayout(new FlowLayout(FlowLayout.LEFT));
    	buttons.add(hinzu);
    	buttons.add(bearbeiten);
    	buttons.add(loeschen);
    	this.add(buttons,BorderLayout.NORTH);
		// Single selection means getSelectedRow names exactly the row that the edit and delete
		// buttons act on.
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);	    	
    	javax.swing.JScrollPane pane = new javax.swing.JScrollPane(table);
    	table.setDefaultEditor(Object.class, new ReadOnlyEditor());
    	this.add(pane,BorderLayout.CENTER);
    }	   
    /**
     * Es wird ein Tabellenmodell mit allen zu ignorierenden Fenstermustern erzeugt.
     * <br><br>
     * @return  Modell fuer die Muster
     */
	private  javax.swing.table.DefaultTableModel  getPatternModel() {
        	
    	// Each call builds a new DefaultTableModel, and an empty findAll gives a table with only
    	// the header.
    	Vector<String>col=  new Vector<String>();
    	col.add(LanguageStrings.getText("core.WindowTitle"));
    	Vector<Vector<Object>> data=  new Vector<Vector<Object>>();
    	Iterator<IgnoreWindowPattern>projekte =  IgnoreWindowPattern.findAll(IgnoreWindowPattern.class).iterator();
    	while(projekte.hasNext()){
    		IgnoreWindowPattern ta = projekte.next();
    		Vector<Object> line =  new Vector<Object>();
    		// The pattern object itself is stored rather than a string, so the handlers can cast
    		// the cell back to IgnoreWindowPattern.
    		line.add(ta);
    		data.add(line);
    	}				
    	return new javax.swing.table.DefaultTableModel(data,col);
	}

}
