/*
 * Builds a team report as a tree table: findResults fetches the activity logs for a year, month
 * and week from the web client and makes one node per activity, holding one child per user with
 * positive time. Activity names containing "/" are nested under parent nodes, and everything hangs
 * below a single ACTIVITIES root. The tree is then handed to the TreeTable through a fresh
 * TaskTreeTableModel. Pressing C copies the selected row's clipboard lines. The save button from
 * getAdditionalComponents exports the top-level rows through the chosen file filter.
 */
package net.velnorel.tt.plugin.team.view.reporting;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.PercentConverter;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import net.velnorel.client.api.util.CSVFileWriterWithFilter;
import net.velnorel.client.api.util.ExcelFileWriterWithFilter;
import net.velnorel.client.api.util.FileWriterWithFilter;
import net.velnorel.client.api.util.OpenDocumentSheetFileWriterWithFilter;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferActivityLog;
import net.velnorel.data.transfer.TransferActivitySelection;
import net.velnorel.data.transfer.TransferActivityUserSelection;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Passes itself to TeamReportingSelectionPanel as the TeamReportingSelection that panel works
 * with.
 */
public class TeamProjectTreePanel extends JPanel implements TeamReportingSelection {	
	
	private static final long serialVersionUID = 8788775436680220912L;
	private AutoFilterTableHeader _header;
	/**
	 * Replaced by each successful findResults; the table is given a model only there.
	 */
	TaskTreeTableModel tableModel = new TaskTreeTableModel();	
	JPanel tablePanel = new JPanel( new BorderLayout( 2, 2 ) );
	
	TreeTable treeTable = new TreeTable();
	
	public TeamProjectTreePanel (){
		super( new BorderLayout() );
		
		JPanel north = new JPanel( new FlowLayout( FlowLayout.LEFT ));
	
		
		final TeamReportingSelectionPanel rep = new TeamReportingSelectionPanel(this);
		
		north.setBorder( BorderFactory.createTitledBorder("") );
		north.add( rep );
		add( north, BorderLayout.NORTH );
		
		
		// Filtering, sort arrows and sorting are off, so row indexes follow the tree order that
		// findResults built, which the copy and save handlers rely on.
		_header = new AutoFilterTableHeader(treeTable);
	    _header.setAutoFilterEnabled(false);
	    _header.setShowSortArrow(false);
	    _header.setTable(treeTable);
	    treeTable.setTableHeader(_header);
				
	    treeTable.setSortable(false);
	    treeTable.setClearSelectionOnTableDataChanges(false);
	    
	    treeTable.addKeyListener( new KeyListener(){
	    	public void keyPressed(KeyEvent e) {			
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
				// Checks only the key code, so C triggers the copy with or without a modifier
				// held.
				if ( e.getKeyCode() == KeyEvent.VK_C && treeTable.getSelectedRow() > -1 ) {
					Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					
					int row = treeTable.getSelectedRow();
					TimeEntryModel rowModel = (TimeEntryModel)treeTable.getModel().getValueAt(row, 99);
					
					Vector<String> clipVec = rowModel.getClipBoadData();
					StringBuffer clip = new StringBuffer();
					
					Iterator<String> it = clipVec.iterator();
					while ( it.hasNext() ){
						clip.append( it.next() );
						clip.append( System.getProperty("line.separator") );
					}
					
					// An empty line list puts an empty string on the clipboard, replacing whatever
					// was there.
					if ( clipVec.size() > 0 )
						systemClipboard.setContents( new StringSelection( clip.toString() ), null );				
					else 
						systemClipboard.setContents( new StringSelection("") , null );
				}					
			}				
		});
	    
	    treeTable.addMouseListener(new MouseListener(){
	    	public void mouseClicked(MouseEvent e) {
			}
			public void mouseEntered(MouseEvent e) {
				// Reinstalling the UI on enter and exit forces the table to repaint.
				treeTable.updateUI();
			}
			public void mouseExited(MouseEvent e) {
				treeTable.updateUI();
			}
			public void mousePressed(MouseEvent e) {				
			}
			public void mouseReleased(MouseEvent e) {			
			}        	
	    });
	    
	    treeTable.setShowTreeLines(false);
		treeTable.setPreferredScrollableViewportSize(new Dimension(700, 400));
		
		JideScrollPane scrollPane = new JideScrollPane(treeTable);
		tablePanel.add(scrollPane);
		
		
		
		
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(tablePanel);		
		
		add( panel );
		
		// Runs last, after the table, header and listeners exist.
		rep.clickSearchButton();
	}
	
	/**
	 * Depth-first search for the node that key belongs under. An exact match of a child's category
	 * plus "/" wins at once. Otherwise a deeper match is preferred over a child whose category
	 * plus "/" prefixes the key. For key "/Proj/Sub", the "/Proj" node's user children (category
	 * "Proj") don't match, so the "/Proj" node itself is returned. Returns null when nothing fits.
	 */
	protected TimeEntryModel addOnRightPosition(TimeEntryModel root, String key) {
		Iterator<TimeEntryModel> children = root.getChildren().iterator();
		
		while ( children.hasNext() ){
			TimeEntryModel child = children.next();
			
			if ( key.equals(child.getCat() + "/") ) 
				return child;
				
			if ( child.hasChildren() ) {
				TimeEntryModel deeper = addOnRightPosition( child, key );
				if ( deeper != null )
					return deeper;
				else if ( ! key.endsWith("/") && key.startsWith( child.getCat() + "/" ) )
					return child;
			}
			else {
				if ( ! key.endsWith("/") && key.startsWith( child.getCat() + "/" ) )
					return child;
			}
		}
		
		return null;
	}
	
	public void findResults(Integer year, Integer month, Integer week) {
		
		try {
			Map<String, TimeEntryModel> result = new HashMap<String, TimeEntryModel>();
			
			List<TransferActivityLog> activityLogs = VelnorelWeb.getInstance().getWebClient().getAllActivitiesForReporting( new TransferActivitySelection(year, month, week) );		
			
				
			List<TransferActivity> acts = new ArrayList<TransferActivity>();		
			
			// The log list repeats activities, so each one is kept once, compared with equals.
			for ( TransferActivityLog activityLog : activityLogs ){
				TransferActivity act = VelnorelWeb.getInstance().getWebClient().getActivityWithID( activityLog.getActivityID() );
				
				if ( ! acts.contains(act) )
					acts.add(act);
			}
			
			// Name order puts "Proj" before "Proj/Sub", so a real activity node is stored before
			// any placeholder for the same path could be.
			Collections.sort( acts, new Comparator<TransferActivity>(){
				public int compare(TransferActivity o1, TransferActivity o2) {
					return o1.getName().compareTo( o2.getName() );
				}				
			});
			
			for ( TransferActivity activityA : acts ){
				Activity activity = new Activity();			
				activity.setName( activityA.getName() );
				activity.setVelnorelWebID( activityA.getVelnorelWebID() );			
				
				String path = "/" + activity.getName();			
							
				TimeEntry en = new TimeEntry(); 
				en.setActivity(activity);
				en.setDauer( 0L );
				
				TimeEntryModel root = new TimeEntryModel( en );
				
				root.setCat( path );
				
				
				
				// Collects each distinct user who logged on this activity, then sorts them by
				// TransferUser's natural order.
				List<TransferUser> users = new ArrayList<TransferUser>();
				for ( TransferActivityLog activityLog : activityLogs ) {
					if ( activityLog.getActivityID().equals( activity.getVelnorelWebID() ) ) {
						TransferUser usr = VelnorelWeb.getInstance().getWebClient().getUserWithID( activityLog.getUserID() );
						
						if ( ! users.contains(usr) )
							users.add(usr);
					}					
				}
				
				Collections.sort( users );
				
				for ( TransferUser transferUser : users ){
					TimeEntry kundeEntry = new TimeEntry();
					Activity acKunde = new Activity();
					
					acKunde.setCategory(transferUser.getName());
					acKunde.setName(transferUser.getVorname() + " " + transferUser.getName() );
					kundeEntry.setActivity( acKunde );
					
					
					Long val = VelnorelWeb.getInstance().getWebClient().getDauerForSelection( new TransferActivityUserSelection( year, month, week, transferUser.getVelnorelWebID(), activity.getVelnorelWebID() ) );
					
					// Users with no positive time in the selected period get no child row.
					if ( val > 0 ) {
						kundeEntry.setDauer(val);
						
						TimeEntryModel kundeMod = new TimeEntryModel( kundeEntry );
						kundeMod.setCat( activity.getName() );
						
						root.addChild( kundeMod );
					}
				}			
							
				result.put( path, root );
				
				// Adds an empty placeholder for every missing parent path of a nested name:
				// "/Proj/Sub" adds "/Proj", then stops because the last "/" sits at index 0.
				while ( path.lastIndexOf('/') > 1 ){
					path = path.substring( 0, path.lastIndexOf('/') );
					TimeEntry enA = new TimeEntry(); 
					enA.setActivity(activity);
					enA.setDauer( 0L );
					
					TimeEntryModel rootA = new TimeEntryModel( enA );
									
					rootA.setCat( path );
																
					result.putIfAbsent( path, rootA ); // an activity of this path keeps its own node
				}		
				
							
				
			}
			
			
			TimeEntry en = new TimeEntry(); 
			Activity ac = new Activity();
			
			ac.setName( LanguageStrings.ACTIVITIES );
			ac.setCategory( LanguageStrings.ACTIVITIES );			
			
			en.setActivity(ac);
			
			List<String> found = new ArrayList<String>();
			en.setDauer( 0L );
						
			TimeEntryModel root = new TimeEntryModel( en );
			
			// Sorting the keys puts each parent path before its longer children.
			List<String> tmp = new ArrayList<String>();
			tmp.addAll( result.keySet() );
			Collections.sort( tmp );
			
			Iterator<String> keys = tmp.iterator();			
			
			// Root First
			while ( keys.hasNext() ) {
				String key = keys.next();
				TimeEntryModel mod = result.get( key );
				
				// A key whose only "/" is the leading one is top-level; it goes straight under the
				// root and leaves both the map and the key list.
				if ( key.indexOf('/') == key.lastIndexOf('/') ){
					
					root.addChild(mod);
					
					found.add( key );
					
					result.remove( key );
					keys.remove();
				}				
			}						
			
			
			// Repeats passes over the remaining keys, attaching each one whose parent is already
			// in the tree, until the map is empty.
			while ( result.size() > 0 ) {
				keys = tmp.iterator();
				
				while ( keys.hasNext() ){
					String key = keys.next();
				
					TimeEntryModel gefunden = addOnRightPosition(root, key);
					
					if ( gefunden != null ) {
						gefunden.addChild(result.get(key));
						
						result.remove(key);
						keys.remove();			
					}
				}
			}
					
			
			List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
			liste.add(root);
			
			// A new model is built each time rather than the old one being refilled; the first
			// column is then widened and the first level expanded.
			tableModel = new TaskTreeTableModel(liste);
			treeTable.setModel( tableModel );
			
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(250);
			
			validate();
			updateUI();
			treeTable.updateUI();
						
			treeTable.expandFirstLevel();	
				
			
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( this, e.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE );
		}
	}
	
	/**
	 * Three columns: the tree label, a percentage column shown through PercentConverter, and
	 * hours. Group rows are drawn in bold.
	 */
	static class TaskTreeTableModel extends TreeTableModel implements StyleModel {
		private static final long serialVersionUID = 2653803193974992147L;
		public TaskTreeTableModel() {
		
		}
		
		public TaskTreeTableModel(List<?> rows) {
			super(rows);		
		}
		
		@Override
		public int getColumnCount() {
			return 3;
		}
		
		@Override
		public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
			if (columnIndex == 1)
				return PercentConverter.CONTEXT;
			return super.getConverterContextAt(rowIndex, columnIndex);
		}
		
		public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
			return getColumnClass(columnIndex);
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;			
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			case 6:
				return String.class;
			}
			return Object.class;
		}
		
		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "";
			case 1:
				return "%";
			case 2:
				return LanguageStrings.getText("core.HoursShort");
			}
		
			return null;
		}
		
		/**
		 * One shared style instance is returned for every bold cell.
		 */
		static CellStyle BOLD = new CellStyle();
		
		static {
			BOLD.setFontStyle(Font.BOLD);		
		}
		
		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			
			Row row = getRowAt(rowIndex);		
			// Rows directly under the root, or with children of their own, count as group rows;
			// null leaves the default style.
			if (row.getParent() == getRoot() || (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren())) {
				return BOLD;
			}
			
			return null;
		}
		
		public boolean isCellStyleOn() {
			return true;
		}
	}
	
	@Override
	public List<JComponent> getAdditionalComponents() {
		List<JComponent> retVal = new ArrayList<JComponent>();
		
		JButton speichern = new JButton( LanguageStrings.SAVE, new ImageIcon( this.getClass().getResource("/lib/icons/gif/16/Save.gif"))) ;
		speichern.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				 JFileChooser chooser = new JFileChooser();
				 chooser.addChoosableFileFilter( new CSVFileWriterWithFilter() );
				 chooser.addChoosableFileFilter( new ExcelFileWriterWithFilter() );
				 chooser.addChoosableFileFilter( new OpenDocumentSheetFileWriterWithFilter() );
				 
				 
				 int returnVal = chooser.showSaveDialog(TeamProjectTreePanel.this );
				 
				 // Only filters that are FileWriterWithFilter can write, so with the chooser's
				 // accept-all filter nothing is saved.
				 if(returnVal == JFileChooser.APPROVE_OPTION) {
			          File file = chooser.getSelectedFile();
			          FileFilter ff = chooser.getFileFilter();
			          
			          TableModel mod = treeTable.getModel();
			          
			          for ( int i = 0; i < mod.getRowCount(); i++ ){
			        	  TimeEntryModel rowModel = (TimeEntryModel)mod.getValueAt(i, 99);
			        	  
			        	  // Only parentless rows or rows directly under the tree root are
			        	  // exported, and each carries its subtree with it.
			        	  if ( rowModel.getParent() == null || rowModel.getParent() instanceof RootExpandableRow ) {
			        		  if ( ff instanceof FileWriterWithFilter)
			        			  ((FileWriterWithFilter)ff).saveTeamTableModel(rowModel, file);			        		  
			        	  }
			          }
			          
				 }
				
			}			
		});
		
		retVal.add( speichern );
		
		return retVal;
	}
}
