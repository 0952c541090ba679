/*
 * Shows the visible activities in a read-only, single-selection table whose columns cannot be
 * dragged into a new order. The model is built once in the constructor from
 * Activity.findAllVisible and is not reloaded afterwards.
 */
package net.velvolio.ett.gui.view.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import net.velnorel.client.data.model.Activity;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;

public class ProjectOverviewPanel extends JPanel {

	private static final long serialVersionUID = 1009753908595861220L;
	
	 public ProjectOverviewPanel() {		   
		 setLayout( new BorderLayout() );

		 setBorder( BorderFactory.createTitledBorder( "" ) );

		 JTable table = new JTable( getProjektModel() );

		 table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		 table.getTableHeader().setReorderingAllowed( false );
		 table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

		 final JScrollPane pane = new JScrollPane( table );
		 table.setDefaultEditor(Object.class, new ReadOnlyEditor());

		 table.setDefaultRenderer( Object.class, new DefaultTableCellRenderer() );

		 // These widths are only starting ratios, because AUTO_RESIZE_ALL_COLUMNS stretches every
		 // column to fill the panel. The model must have at least four columns, or getColumn
		 // throws.
		 table.getColumnModel().getColumn(0).setPreferredWidth( 150 );
		 table.getColumnModel().getColumn(1).setPreferredWidth( 50 );
		 table.getColumnModel().getColumn(2).setPreferredWidth( 50 );
		 table.getColumnModel().getColumn(3).setPreferredWidth( 80 );

		 add( pane, BorderLayout.CENTER );

		 final JPanel bottom = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		 bottom.setBorder( BorderFactory.createTitledBorder( "" ) );

		 add( bottom, BorderLayout.NORTH );

		 validate();
	 }

	 private TableModel getProjektModel() {
		 return new MyTableModel(Activity.findAllVisible());
	 }
}
