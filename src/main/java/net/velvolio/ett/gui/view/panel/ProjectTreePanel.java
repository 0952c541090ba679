/*
 * Shows the hours booked per activity for a chosen date range as a tree table, with activities
 * nested by the slash-separated segments of their names. A ReportingSelectionPanel in the north
 * drives the search. findResults builds one TimeEntryModel per path in a map, links the nodes
 * under a single top node with addOnRightPosition, and wraps the result in filter and sort models
 * before handing it to the TreeTable. The quick filter field and the table share the model chain
 * that each search rebuilds. Releasing C on a selected row copies the detail lines of its leaf
 * descendants to the system clipboard.
 */
package net.velvolio.ett.gui.view.panel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.PercentConverter;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velvolio.ett.gui.ReportingSelection;
import net.velvolio.ett.gui.util.StripeSortableTreeTableModel;
import net.velvolio.ett.util.LanguageStrings;

public class ProjectTreePanel extends JPanel implements ReportingSelection {

	private static final long serialVersionUID = 8788775436680220912L;	

	private AutoFilterTableHeader _header;
	
	/**
	 * Replaced by a new instance on every findResults call; this first, empty instance only serves
	 * to construct filterField.
	 */
	TaskTreeTableModel tableModel = new TaskTreeTableModel();
	JPanel quickSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
	JPanel tablePanel = new JPanel(new BorderLayout(2, 2));
	TreeTable treeTable = new TreeTable();
	QuickTableFilterField filterField = new QuickTableFilterField(tableModel);

    public ProjectTreePanel() {
        super(new BorderLayout());
        
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ReportingSelectionPanel rep = new ReportingSelectionPanel(this);
		north.setBorder(BorderFactory.createTitledBorder(""));
		north.add(rep);
		add(north, BorderLayout.NORTH);
        
        _header = new AutoFilterTableHeader(treeTable);
        _header.setAutoFilterEnabled(false);
        _header.setTable(treeTable);
        treeTable.setTableHeader(_header);

        // Asks the table not to clear the row selection when its data changes.
        treeTable.setClearSelectionOnTableDataChanges(false);
        treeTable.addKeyListener(new KeyListener() {
			
			public void keyPressed(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			
			public void keyReleased(KeyEvent e) {
				// Only the key code is checked, so C with or without modifier keys triggers the
				// copy.
				if (e.getKeyCode() == KeyEvent.VK_C) {
			      Clipboard systemClipboard = 
			      	Toolkit.getDefaultToolkit().getSystemClipboard();

			      int row = treeTable.getSelectedRow();
			      if (row < 0) return;
			      // The row's model object is fetched by asking the table's model for column 99,
			      // an index beyond the three visible columns; the cast requires that call to
			      // return the TimeEntryModel of that row.
			      TimeEntryModel entry = (TimeEntryModel) 
			      	treeTable.getModel().getValueAt(row, 99);
			      // Each detail line is followed by the platform line separator, so lines x and y
			      // become x, separator, y, separator.
			      Vector<String> clipVec = getDetailForClipboard(entry);
			      StringBuffer clip = new StringBuffer();
			      for (Iterator<String> it = clipVec.iterator(); it.hasNext();) {
					clip.append(it.next());
					clip.append(System.getProperty("line.separator"));
			      }
			      // With no detail lines the clipboard is set to an empty string rather than
			      // keeping its previous contents.
			      if (clipVec.size() > 0) {
			    	  systemClipboard.setContents(
			    		new StringSelection(clip.toString()), null);
			      } else {
			    	  systemClipboard.setContents(
				    	    		new StringSelection(""), null);
			      }
			    }
			} //keyReleased
		}); //new KeyListener
        
        // hover Effekt
        treeTable.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {}
			// Re-creating the UI delegate on entry and exit forces the whole table to be redrawn.
			public void mouseEntered(MouseEvent e) {treeTable.updateUI();}
			public void mouseExited(MouseEvent e) {treeTable.updateUI();}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
        	
        });
        
        treeTable.setShowTreeLines(false);
        treeTable.setPreferredScrollableViewportSize(new Dimension(700, 400));
        JideScrollPane scrollPane = new JideScrollPane(treeTable);
        tablePanel.add(scrollPane);
        
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(quickSearchPanel, BorderLayout.BEFORE_FIRST_LINE);
		quickSearchPanel.add(filterField);
		quickSearchPanel.setBorder(new JideTitledBorder(
				new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialSide.NORTH),
				LanguageStrings.QUICK_FILTER_FIELD, TitledBorder.LEADING, TitledBorder.ABOVE_TOP));
		panel.add(tablePanel);
        add(panel);
        
        
        // Starts one search at construction through the selection panel, which received this panel
        // as its ReportingSelection.
        rep.clickSearchButton();
    }
    
    /**
     * Tree table model over TimeEntryModel rows with three visible columns: name, percentage and
     * hours. Rows are bold when they sit directly under the model root or have children.
     */
    static class TaskTreeTableModel extends TreeTableModel implements StyleModel {
		private static final long serialVersionUID = 2653803193974992147L;

		public TaskTreeTableModel() {
			super();
		}

		public TaskTreeTableModel(List<?> rows) {
			super(rows);
		}
		
		public int getColumnCount() {
	        return 3;
	    }
		
	    /**
	     * Column 1 values are shown through the percent converter; other columns fall back to the
	     * inherited context.
	     */
	    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
	        if (columnIndex == 1) {
	            return PercentConverter.CONTEXT;
	        }
	        return super.getConverterContextAt(rowIndex, columnIndex);
	    }
	    
	    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
			return getColumnClass(columnIndex);
		}
		
		/**
		 * Rückgabe der Spalteninhalt Klasse
		 * @param columnIndex Spaltenindex
		 * @return Klasse als Inhalt der Spalte
		 */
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
	            default:
	                return Object.class;
	        }
	    }
	    
	    public String getColumnName(int column) {
	        switch (column) {
	            case 0:
	                return "";
	            case 1:
	                return "%";
	            case 2:
	                return LanguageStrings.getText("core.HoursShort");
	            
	            default:
	                return null;
	        }
	    }

	    /**
		 * Fette Schrift für Zeilen der ersten Ebene und Zeilen mit Kindern
		 */
		static CellStyle BOLD = new CellStyle();
			
		static {
			BOLD.setFontStyle(Font.BOLD);
		}
		
		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			// Rows directly below the model's root and expandable rows that have children are
			// bold; all other rows get no style.
			Row row = getRowAt(rowIndex);
			if (row.getParent() == getRoot() || 
				((row instanceof ExpandableRow) && ((ExpandableRow) row).hasChildren()))
				return BOLD;
			else
				return null;
		}
		
		public boolean isCellStyleOn() {
			return true;
		}
    }
    
	/**
	 * Rebuilds the tree for the range von to bis. Each activity with a positive duration gets a
	 * node keyed by "/" plus its name, holding the duration and its detail lines; every shorter
	 * prefix of that path gets a zero-hour node too. Example: activity "A/B/C" yields "/A/B/C"
	 * with its hours, plus "/A/B" and "/A" at 0. The sorted keys are then linked below a top node
	 * labelled with the activities text, and the table and filter field get a freshly wrapped
	 * model.
	 */
	public void findResults(Date von, Date bis) {

		Map<String, TimeEntryModel> result = new HashMap<String, TimeEntryModel>();
		List<Activity> actList = Activity.findAll();

		for (Activity activity : actList) {
		
			String path = "/" + activity.getName();		
			TimeEntry en = new TimeEntry();
			en.setActivity(activity);
			// Activities whose duration in the range is zero or less get no node of their own and
			// create no prefix nodes.
			long dauer = TimeEntry.getDauerFromActivityBeetween(von, bis, activity, true);
			
			if (dauer > 0) {

				en.setDauer(dauer);
				TimeEntryModel root = new TimeEntryModel(en);
				root.getClipBoadData().addAll(
					TimeEntry.getDetailsFromActivityBeetween(von, bis, activity));
				root.setCat(path);
				result.put(path, root);
				// Strips one segment per pass while the last slash lies past index 1: "/A/B/C"
				// gives "/A/B", then "/A", where the last slash is at 0 and the loop ends.
				while (path.lastIndexOf('/') > 1) {
					path = path.substring(0, path.lastIndexOf('/'));
					TimeEntry enA = new TimeEntry();
					enA.setActivity(activity);
					enA.setDauer(0);
					// Intermediate nodes carry zero hours and the detail lines of the activity
					// that first created them, since putIfAbsent keeps the first entry.
					TimeEntryModel rootA = new TimeEntryModel(enA);
					rootA.setCat(path);
					rootA.getClipBoadData().addAll(
						TimeEntry.getDetailsFromActivityBeetween(von, bis, activity));
					result.putIfAbsent(path, rootA); // an activity of this path keeps its own node and hours
				} // while
			} // if
		}

		TimeEntry en = new TimeEntry();
		Activity ac = new Activity();
		ac.setName(LanguageStrings.ACTIVITIES);
		ac.setCategory(LanguageStrings.ACTIVITIES);
		en.setActivity(ac);
		List<String> found = new ArrayList<String>();
		en.setDauer(0);
		// Top node of the whole tree; it carries zero hours itself.
		TimeEntryModel root = new TimeEntryModel(en);
		List<String> tmp = new ArrayList<String>();
		tmp.addAll(result.keySet());
		// Sorting puts every prefix before the paths that extend it ("/A" < "/A/B" < "/A/B/C"), so
		// within one pass a parent is linked before its children look for it.
		Collections.sort(tmp);

		Iterator<String> keys = tmp.iterator();
		while (keys.hasNext()) {

			String key = keys.next();
			TimeEntryModel mod = result.get(key);

			// A key with a single slash, such as "/A", is a top-level path and goes straight under
			// the top node. It is removed from both the map and the sorted list, so the later loop
			// only sees nested paths.
			if (key.indexOf('/') == key.lastIndexOf('/')) {
				root.addChild(mod);
				found.add(key);
				result.remove(key);
				keys.remove();
			}
		}

		// Repeats passes until every remaining path has been attached; each key is hung under the
		// deepest existing node whose path is a prefix of it.
		while (result.size() > 0) {
			keys = tmp.iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				TimeEntryModel gefunden = addOnRightPosition(root, key);

				if (gefunden != null) {
					gefunden.addChild(result.get(key));
					result.remove(key);
					keys.remove();
				}
			}

		} // while

		List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
		liste.add(root);
		// Model chain: base model, then the quick filter's display model, then
		// FilterableTreeTableModel, then StripeSortableTreeTableModel, which the table shows. The
		// filter field is pointed at the new base model before its display model is taken.
		tableModel = new TaskTreeTableModel(liste);
		filterField.setTableModel(tableModel);
		SortableTreeTableModel sortableTreeTableModel =
			new StripeSortableTreeTableModel(new FilterableTreeTableModel(
				filterField.getDisplayTableModel()));
		// Column 0 gets a different sortable option from the default used for the other columns.
		sortableTreeTableModel.setDefaultSortableOption(2);
		sortableTreeTableModel.setSortableOption(0, 1);
		treeTable.setModel(sortableTreeTableModel);
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(250);

		filterField.setTable(treeTable);	
		
		validate();
		updateUI();
		treeTable.updateUI();
		// Expands the first level once the new model is in place, so first-level paths are
		// visible.
		treeTable.expandFirstLevel();
	}

    /**
     * Returns the deepest node below root whose category path plus "/" is a prefix of key, or null
     * if none matches; it adds nothing itself. The trailing "/" keeps "/AB" from matching "/A". A
     * child whose path plus "/" equals key exactly is returned at once. Example: with /A above
     * /A/B in the tree, key "/A/B/C" descends into /A, finds /A/B as a childless prefix and
     * returns it.
     */
    private TimeEntryModel addOnRightPosition(TimeEntryModel root, String key) {

		Iterator<TimeEntryModel> children = root.getChildren().iterator();
		while (children.hasNext()) {
			TimeEntryModel child = children.next();
			if (key.equals(child.getCat() + "/")) {
				return child;
			} else if (child.hasChildren()) {
				TimeEntryModel deeper = addOnRightPosition(child, key);
				if (deeper != null)
					return deeper;
				else if (!key.endsWith("/")
						&& key.startsWith(child.getCat() + "/"))
					return child;
			} else if (!key.endsWith("/")
					&& key.startsWith(child.getCat() + "/"))
				return child;
		}
		return null;
	}

	/**
	 * No extra components are offered for this view.
	 */
	public List<JComponent> getAdditionalComponents() {
		
		return new ArrayList<JComponent>();
	}
	
    /**
     * Collects the clipboard lines of the leaves below model, or of model itself when it is a
     * leaf; nodes with children contribute only through their descendants. Duplicates are dropped
     * in first-seen order: leaves with [x, y] and [y, z] give [x, y, z].
     */
    private Vector<String> getDetailForClipboard(TimeEntryModel model) {
    	Vector<String> retVal = new Vector<String>();
    	if (model.hasChildren()) {
    		for (Iterator<TimeEntryModel> it = model.getChildren().iterator(); it.hasNext();) {
    			TimeEntryModel mod = it.next();
    			Vector<String> detail = getDetailForClipboard(mod);
    			for (Iterator<String> iter = detail.iterator(); iter.hasNext();) {
					String object = iter.next();
					if (! retVal.contains(object)) {
						retVal.add(object);
					}
				}
			}
    	} else {
    		Vector<String> detail = model.getClipBoadData();
			for (Iterator<String> iter = detail.iterator(); iter.hasNext();) {
				String object = iter.next();
				if (! retVal.contains(object)) {
					retVal.add(object);
				}
			}
    	}
    	return retVal;
    }
}
