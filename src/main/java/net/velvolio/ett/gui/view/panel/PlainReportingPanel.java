/*
 * Shows the time entries between two dates in a sortable table with a text filter, and offers
 * double-click and pop-up menu actions on the selected rows. findResults asks getPlainTableModel
 * for a fresh row model, gives it to the filter field, and puts the field's display model into the
 * table. Column 0 of each row holds the TimeEntry object itself, and every action reads it back to
 * build the list it passes to EditTaskDialog or to delete it. The dialogs get the selection
 * panel's search button. After a delete, the panel clicks that button itself.
 */
package net.velvolio.ett.gui.view.panel;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.lucene.LuceneFilterableTableModel;
import com.jidesoft.lucene.LuceneQuickTableFilterField;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.gui.ReportingSelection;
import net.velvolio.ett.gui.dialog.EditPatternDialog;
import net.velvolio.ett.gui.dialog.EditTaskDialog;
import net.velvolio.ett.gui.dialog.NeuerTaskDialog;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.util.LanguageStrings;

public class PlainReportingPanel extends JPanel
implements ReportingSelection {
	
	private static final long serialVersionUID = 2062590821347497047L;

	/**
	 * Replaced in the constructor by a table over the filter field's display model, so this first
	 * instance never reaches the screen.
	 */
	private SortableTable tab = new SortableTable();

	/**
	 * Starts on an empty DefaultTableModel. findResults swaps in the real rows, and the table
	 * always shows this field's display model, so the filter text applies to whatever was loaded
	 * last.
	 */
	QuickTableFilterField filterField = new LuceneQuickTableFilterField(new DefaultTableModel());

	/**
	 * Both formatters turn the start and end times into text, so the date, start and end columns
	 * hold Strings, not Date objects.
	 */
	private SimpleDateFormat dateFormatter=new SimpleDateFormat("dd.MM.yy");
	private SimpleDateFormat timeFormatter=new SimpleDateFormat("HH:mm:ss");

	public PlainReportingPanel() {
		// Haupt Berichtpanel erzeugen
		super(new BorderLayout());
		setBorder( BorderFactory.createTitledBorder( "" ) );
		
		// Auswahlpanel inkl Suche
		final ReportingSelectionPanel head=new ReportingSelectionPanel(this);
		
		add(head, BorderLayout.NORTH);

		// Ergebnisanzeige erzeugen
		filterField.setObjectConverterManagerEnabled(true);
		// The converter manager is switched on before the field's display model is wrapped for the
		// table.
		tab = new SortableTable(new LuceneFilterableTableModel(filterField.getDisplayTableModel()));

		// Keeps the user's row selection when the filter or a reload changes the data.
		tab.setClearSelectionOnTableDataChanges(false);
		tab.setRowResizable(false);
		tab.setVariousRowHeights(true);

		AutoFilterTableHeader _header = new AutoFilterTableHeader(tab);

		// Filtering stays in the text field above the table; the header only sorts.
		_header.setAutoFilterEnabled(false);

		tab.setTableHeader(_header);

		JPanel panel=new JPanel(new BorderLayout(3,3));
		JPanel fieldPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
		fieldPanel.setBorder(BorderFactory.createCompoundBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED,PartialSide.NORTH), "Ergebnisfilter", JideTitledBorder.LEADING, JideTitledBorder.ABOVE_TOP), BorderFactory.createEmptyBorder(3,3,3,3)));
		fieldPanel.add(filterField);
				
		final JPanel tablePanel=new JPanel(new BorderLayout(3,3));
		tablePanel.add(new JScrollPane(tab));
		panel.add(fieldPanel,BorderLayout.PAGE_START);
		panel.add(tablePanel);

		tab.setDefaultEditor(Object.class, new ReadOnlyEditor());
		tab.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		tab.setDefaultRenderer( Object.class, new DefaultTableCellRenderer() );
		tab.addMouseListener( 
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						// A double-click collects the TimeEntry from column 0 of every selected
						// row. If nothing is selected, the list stays empty and no dialog opens.
						if( e.getClickCount() == 2 ) {
							List<TimeEntry> liste = new ArrayList<TimeEntry>();
							int[] ints=tab.getSelectedRows();
							for( int i=0; i < ints.length; i++ ) {
								liste.add((TimeEntry)tab.getModel().getValueAt(ints[i], 0));
							}
							if( ints.length > 0 ) {
								EditTaskDialog dlg=new EditTaskDialog(liste);
								dlg.setButtonToClick(head.getSearchButton());
								dlg.setVisible(true);
								dlg.setAlwaysOnTop(true);
							}
						}
					}
				}
		);
		add(panel, BorderLayout.CENTER);

		final JPopupMenu menu=new JPopupMenu();

		JMenuItem regExp = new JMenuItem(LanguageStrings.getText("core.AssignWindowTitel"), new ImageIcon( getClass().getResource("/lib/icons/gif/16/Edit.gif")));	
		regExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nur genau ein selektierter Eintrag
				if( tab.getSelectedRow() > -1 && tab.getSelectedRows().length == 1 ) {
					TimeEntry ta = (TimeEntry)tab.getModel().getValueAt(tab.getSelectedRow(), 0);
					// An entry whose title is null or empty gets an error message instead, because
					// the dialog is seeded with that title.
					if( ta.getTitel() != null && ta.getTitel().length() > 0 ) {
						EditPatternDialog dlg=new EditPatternDialog();
						dlg.setFoundTitel(ta.getTitel());
						dlg.setButtonToClick(head.getSearchButton());
						dlg.setVisible(true);
						dlg.setAlwaysOnTop(true);
					} else {
						JOptionPane.showMessageDialog(PlainReportingPanel.this, LanguageStrings.getText("core.ActivityAssignWithoutTitle"), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);						
					}
				} else {
					JOptionPane.showMessageDialog(PlainReportingPanel.this, LanguageStrings.SELECT_ONE, LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
				}
			}

		});
		menu.add(regExp);

		JMenuItem item=null;		

		// Creating an entry needs no selection; only the search button is handed over.
		item = new JMenuItem(LanguageStrings.NEW_ENTRY, new ImageIcon( getClass().getResource("/lib/icons/gif/16/Add.gif")));	
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NeuerTaskDialog dlg=new NeuerTaskDialog();
				dlg.setButtonToClick(head.getSearchButton());
				dlg.setVisible(true);
				dlg.setAlwaysOnTop(true);
			}

		});
		menu.add(item);
		
		// Same collection as the double-click handler: every selected row's TimeEntry goes to one
		// EditTaskDialog, and nothing happens with no selection.
		item = new JMenuItem(LanguageStrings.EDIT_ENTRY, new ImageIcon( getClass().getResource("/lib/icons/gif/16/Edit.gif")));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<TimeEntry> liste = new ArrayList<TimeEntry>();
				int[] ints=tab.getSelectedRows();
				for( int i=0; i < ints.length; i++ ) {
					liste.add((TimeEntry)tab.getModel().getValueAt(ints[i], 0));
				}
				if( ints.length > 0 ) {
					EditTaskDialog dlg=new EditTaskDialog(liste);
					dlg.setButtonToClick(head.getSearchButton());
					dlg.setVisible(true);
					dlg.setAlwaysOnTop(true);
				}
			}
		});
		menu.add(item);
		
		item = new JMenuItem(LanguageStrings.DELETE_ENTRY, new ImageIcon( getClass().getResource("/lib/icons/gif/16/Delete.gif")));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Alle selektierten Eintraege loeschen
				if( tab.getSelectedRows().length > 0 ) {
					// Deletes each selected entry in turn. The search is clicked once after the
					// loop, not once per entry.
					for( int i=0; i < tab.getSelectedRows().length; i++ ) {
						int ii=tab.getSelectedRows()[i];
						TimeEntry ta = (TimeEntry)tab.getModel().getValueAt(ii, 0);
						ta.delete();
					}
					head.clickSearchButton();
				}
			}
		});
		menu.add(item);
		// The menu is shown from both press and release because Swing reports the pop-up trigger
		// on press on some platforms and on release on others.
		tab.add(menu);
		tab.addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent event ) {
				if( event.isPopupTrigger() ) {
					menu.show( event.getComponent(), event.getX(), event.getY() );
				}
			}
			public void mouseReleased( MouseEvent event ) {
				if(event.isPopupTrigger() ) {
					menu.show(event.getComponent(), event.getX(), event.getY() );
				}
			}
		});

	}

	/**
	 * Builds seven columns. Column 0 has an empty header and carries the TimeEntry object, and the
	 * rest are display text. For example, a start at 14:05:30 gives the start column "14:05:30"
	 * and a date column of two-digit day, month and year.
	 */
	private TableModel getPlainTableModel(Date von, Date bis) {
		Vector<String> titel = new Vector<String>();
		titel.add("");
		titel.add(LanguageStrings.DATE);
		titel.add(LanguageStrings.START);
		titel.add(LanguageStrings.END);
		titel.add(LanguageStrings.getText("core.Duration"));
		titel.add(LanguageStrings.getText("core.Information"));
		titel.add(LanguageStrings.getText("core.WindowTitle"));

		Vector data=new Vector();

		List<TimeEntry> liste = TimeEntry.findAllTimeEntriesBeetween(von,bis,true);
		Iterator<TimeEntry> it = liste.iterator();
		while (it.hasNext()) {
			TimeEntry mod=it.next();

			Vector line=new Vector();
			line.add(mod);						// Objekt merken
			line.add(dateFormatter.format(mod.getStartTime()));		// Datum
			line.add(timeFormatter.format(mod.getStartTime()));		// Von
			line.add(timeFormatter.format(mod.getEndTime()));		// Bis
			line.add(mod.getDauer());
			// Detail and comment are joined directly, with no separator between them.
			line.add(mod.getDetail()+mod.getComment());
			line.add(mod.getTitel());

			data.add(line);
		}

		return new MyPlainTableModel(data, titel);
	}
	/**
	 * Declares column 0 as TimeEntry and every other column as String, and refuses editing for all
	 * cells, so rows can only be changed through the dialogs.
	 */
	private static class MyPlainTableModel extends DefaultContextSensitiveTableModel {
		public MyPlainTableModel(@SuppressWarnings("rawtypes") Vector data, @SuppressWarnings("rawtypes") Vector columnNames) {
			super(data, columnNames);
		}
		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex) {
			case 0:
				return TimeEntry.class;
			default:
				// the date and times are formatted text too, see getPlainTableModel
				return String.class;
			}
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * The filter field must get the new model before the table asks for its display model, or the
	 * table would show the previous result. This also replaces the Lucene-wrapped model set in the
	 * constructor.
	 */
	public void findResults(Date von, Date bis) {

		// Lese das richtige Tabellenmodel
		filterField.setTableModel(getPlainTableModel(von,bis));
		tab.setModel(filterField.getDisplayTableModel());

		// setModel rebuilds the table's columns, so these width limits are set again after every
		// reload.
		tab.getColumnModel().getColumn(0).setMinWidth(300);
		tab.getColumnModel().getColumn(1).setMaxWidth(100);
		tab.getColumnModel().getColumn(2).setMaxWidth(100);
		tab.getColumnModel().getColumn(3).setMaxWidth(100);

		validate();
		tab.updateUI();
	}

	/**
	 * Returns a new empty list on each call; this view adds no extra components.
	 */
	public List<JComponent> getAdditionalComponents() {
		return new ArrayList<JComponent>();
	}
}
