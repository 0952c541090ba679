/*
 * Builds a per-day activity report for a date range as a read-only table and saves it in a format
 * picked in a file dialog. findResults takes the range from the ReportingSelectionPanel header and
 * builds the table with getPlainTableModel. That method also refills the activity combo box with
 * the activities found and selects all of them. Changing that selection, or the sum checkbox,
 * rebuilds the table with getPlainTableModelSelect, which keeps only entries of the selected
 * activities. Both builders first group time entries into a root → day → activity-run tree, then
 * flatten it into one row per day and one column per node name.
 */
package net.velvolio.ett.plugin.impl.export;

import com.jidesoft.combobox.CheckBoxListComboBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.velnorel.client.api.util.CSVFileWriterWithFilter;
import net.velnorel.client.api.util.ExcelFileWriterWithFilter;
import net.velnorel.client.api.util.FileWriterWithFilter;
import net.velnorel.client.api.util.OpenDocumentSheetFileWriterWithFilter;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velvolio.ett.gui.ReportingSelection;
import net.velvolio.ett.gui.util.CursorController;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.gui.view.panel.ReportingSelectionPanel;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Implements ReportingSelection so the header panel, built with this instance, can hand it a range
 * and take its extra controls from getAdditionalComponents.
 */
public class ExportSpezialPanel extends JPanel implements ReportingSelection {

	/**
	 * Last range passed to findResults, reused by the item listeners; both stay null until
	 * findResults has run once.
	 */
	private Date von = null;
	private Date bis = null;
	/**
	 * Holds the Activity objects found by getPlainTableModel; getTimeTasksAsTreeByDaySelect casts
	 * its elements back to Activity, so nothing else should be put into its model.
	 */
	private CheckBoxListComboBox activities = new CheckBoxListComboBox();
	/**
	 * When checked, a final row with per-column and overall sums is appended; toggling it rebuilds
	 * the table.
	 */
	private JCheckBox berechneSummen = new JCheckBox("Berechne Summen", true);
	
	private static final long serialVersionUID = 7379960242891593339L;

	/**
	 * Day key: entries, start times and end times are grouped by this yyyy-MM-dd string of the
	 * start time.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	private JTable tab = new JTable();

	/**
	 * Formats the date shown in the first column of each day row.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yy");
	/**
	 * Formats the earliest start and latest end of a day in the Start and Ende columns.
	 */
	private SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

	public ExportSpezialPanel() {
		super(new BorderLayout());

		berechneSummen.setRolloverEnabled(false);
		
		setBorder(BorderFactory.createTitledBorder(""));

		ReportingSelectionPanel head = new ReportingSelectionPanel(this);

		add(head, BorderLayout.NORTH);

		// Cells stay read-only, so the table only shows and exports the report.
		tab.setDefaultEditor(Object.class, new ReadOnlyEditor());
		tab.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		tab.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());

		JScrollPane pane = new JScrollPane(tab);
		add(pane, BorderLayout.CENTER);

		// Rebuilds from the stored range with the filtered builder; before findResults has run,
		// the combo box is empty, so this yields an empty table.
		activities
				.addItemListener(CursorController
						.createListener(new ItemListener() {
							public void itemStateChanged(ItemEvent e) {
								tab.setModel(getPlainTableModelSelect(von, bis));
							}
						}));
		
		berechneSummen
				.addItemListener(CursorController
						.createListener(new ItemListener() {
							public void itemStateChanged(ItemEvent e) {
								tab.setModel(getPlainTableModelSelect(von, bis));
							}
						}));
		
		
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<JComponent> getAdditionalComponents() {
		// Returned in this order: activity filter, sum checkbox, save button.
		List<JComponent> retVal = new ArrayList<JComponent>();

		
		retVal.add(activities);

		JButton speichern = new JButton(LanguageStrings.SAVE, new ImageIcon(getClass().getResource("/lib/icons/gif/16/Save.gif")));

		speichern.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// The start folder of the dialog is remembered in the property "chooser.home",
				// which defaults to the user's home folder.
				Property pr = Property.find("chooser.home",
						System.getProperty("user.home"));

				chooser.setSelectedFile(new File(pr.getValue()));
				 chooser.addChoosableFileFilter(new CSVFileWriterWithFilter());
				 chooser.addChoosableFileFilter(new ExcelFileWriterWithFilter());
				 chooser.addChoosableFileFilter(new OpenDocumentSheetFileWriterWithFilter());
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				int returnVal = chooser.showSaveDialog(ExportSpezialPanel.this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					{

						File dir = file;
						// An existing file is reduced to its parent folder before being stored as
						// the next start folder.
						if (file.isFile()) {
							dir = dir.getParentFile();
						}
						pr.setValue(dir.getAbsolutePath());
						pr.save();

						// The file format comes from the filter chosen in the dialog. Filters that
						// are not a FileWriterWithFilter, such as the accept-all filter, write
						// nothing, but the folder is still saved.
						FileFilter ff = chooser.getFileFilter();
						
						// Save Table to File
						if (ff instanceof FileWriterWithFilter) {
							((FileWriterWithFilter) ff).saveTableModel(tab, file);
						}

					}
				}
			}
		});

		
		retVal.add(berechneSummen);
		retVal.add(speichern);
		

		return retVal;
	}

	/**
	 * Same flattening as getPlainTableModel, but fed by the activity-filtered tree, and it leaves
	 * the combo box untouched so the user's selection survives the rebuild.
	 */
	@SuppressWarnings("unchecked")
	private TableModel getPlainTableModelSelect(Date von, Date bis) {

		List<TimeEntryModel> tree = getTimeTasksAsTreeByDaySelect(von, bis);
		// Tage
		if (!tree.get(0).hasChildren()) {
			return new DefaultTableModel();
		}

		Map<String, Date> startTimes = new HashMap<String, Date>();
		Map<String, Date> endTimes = new HashMap<String, Date>();

		Iterator<TimeEntryModel> it = tree.get(0).getChildren().iterator();

		Vector<Map<String, TimeEntryModel>> lines = new Vector<Map<String, TimeEntryModel>>();
		while (it.hasNext()) {
			TimeEntryModel tag = it.next();
			// One map per day row, keyed by node name; the day node itself goes in under its own
			// name.
			Map<String, TimeEntryModel> table = new Hashtable<String, TimeEntryModel>();
			table.put(tag.getName(), tag);

			collectStartAndEndTimes(startTimes, endTimes, tag);

			if (tag.hasChildren()) {
				Iterator<TimeEntryModel> childIt = tag.getChildren().iterator();
				while (childIt.hasNext()) {
					TimeEntryModel child = childIt.next();
					// an activity worked on in several runs keeps the comments of its earlier runs
					TimeEntryModel earlier = table.put(child.getName(), child);
					// put returned a node of the same name from an earlier run that day. Only the
					// latest node stays in the map, so the earlier comments are put in front of
					// its own.
					if (earlier != null) {
						child.getClipBoadData().addAll(0, earlier.getClipBoadData());
					}
				}
			}
			lines.add(table);
		}

		Iterator<Map<String, TimeEntryModel>> linesIt = lines.iterator();
		// Collects every distinct node name over all days; these become the activity columns.
		Vector<String> over = new Vector<String>();

		while (linesIt.hasNext()) {
			Map<String, TimeEntryModel> map = linesIt.next();

			Iterator<String> keyIt = map.keySet().iterator();
			while (keyIt.hasNext()) {
				String name = keyIt.next();
				if (!over.contains(name)) {
					over.add(name);
				}
			}
		}

		// Names are sorted before the fixed columns are inserted, giving Date, Start, Ende, sorted
		// names, Summe, Kommentar.
		Collections.sort(over);
		over.add(0, LanguageStrings.DATE);
		over.add(1, "Start");
		over.add(2, "Ende");
		over.add("Summe");
		over.add("Kommentar");

		linesIt = lines.iterator();
	
		
		Vector<Vector<String>> allLines = new Vector<Vector<String>>();

		Map<String, BigDecimal> sums = new HashMap<String, BigDecimal>();
		
		BigDecimal totalSum = BigDecimal.ZERO;
		
		while (linesIt.hasNext()) {
			Vector<String> line = new Vector<String>();
			Date start = null;
			StringBuffer comment = new StringBuffer();
			BigDecimal summe = BigDecimal.ZERO;
			
			Map<String, TimeEntryModel> map = linesIt.next();
			
			Activity act = null;
			boolean datumdrin = false;
			Iterator<String> tmpIT = over.iterator();
			while (tmpIT.hasNext()) {
				String key = tmpIT.next();
				// Fixed columns are skipped here; their cells are added after the loop at fixed
				// positions.
				if (key.equals("Kommentar") || key.equals("Start") || key.equals("Ende") || key.equals("Summe")
						|| key.equals(LanguageStrings.DATE)) {
					
				} else {
					
					TimeEntryModel mo = map.get(key);
					if (mo == null) {
						// A day without a node of this name gets "0" in that column.
						line.add("0");
					} else {
						act = mo.getEntry().getActivity();

						
						// Comments are gathered in column order, i.e. by sorted name, not by time,
						// each followed by a space.
						for (String object : mo.getClipBoadData()) {
							comment.append(object);
							comment.append(" ");
						}
						

						start = mo.getEntry().getStartTime();
					
						
						// The duration is asked for the node's activity with the node's start time
						// as both bounds.
						Long dauer = TimeEntry.getDauerFromActivityBeetween(
								start, start, act, true);
						// The value is divided by 3600 to two decimals, rounding up, so 5400
						// becomes 1.50 and 100 becomes 0.03 (0.0277… rounded up).
						BigDecimal dauerBD = BigDecimal.valueOf(dauer).divide(BigDecimal.valueOf(3600), 2, BigDecimal.ROUND_CEILING);
						
						
						
						// Running per-column totals for the optional sum row.
						if (sums.containsKey(key)) {
							BigDecimal sum = sums.get(key);
							sums.put(key, sum.add(dauerBD));
						} else {
							sums.put(key, dauerBD);
						}

						
						line.add(dauerBD.toString());
						summe = summe.add(dauerBD);
						// The date goes to the front once, on the first matching node. Every day
						// map contains at least its day node, whose name is a column, so each row
						// gets a date and start is never null after the loop.
						if (!datumdrin) {
							line.add(0, formatter.format(mo.getDate()));
							datumdrin = true;
						}

					}
				}
			}
			line.add(summe.toString());
			// Start and end are looked up by the day of the last node read; all nodes in one map
			// share that day, so any of them gives the same key.
			line.add(1, timeFormatter.format(startTimes.get(dateFormatter.format(start))));
			line.add(2, timeFormatter.format(endTimes.get(dateFormatter.format(start))));
			// The day total joins the grand total shown in the sum row's Summe cell.
			totalSum = totalSum.add(summe);
			
			summe = BigDecimal.ZERO;
			act = null;
			datumdrin = false;
			line.add(comment.toString());
			allLines.add(line);
		}
		
		// Sum row: every activity column gets its total, or 0 if no day had it.
		if (berechneSummen.isSelected()) {
			Vector<String> line = new Vector<String>();
			Iterator<String> overIt = over.iterator();
			while (overIt.hasNext()) {
				String key = overIt.next();
				if (key.equals("Kommentar") || key.equals("Start") || key.equals("Ende") || key.equals("Summe")
						|| key.equals(LanguageStrings.DATE)) {
					
				} else {
					
					BigDecimal value = BigDecimal.ZERO;
					if (sums.containsKey(key)) {
						value = sums.get(key);
					}
					line.add(value.toString());

				}
			}
			line.add(totalSum.toString());
			// Label and empty Start/Ende cells are inserted in front. No Kommentar cell is added,
			// so this row is one cell short of the header.
			line.add(0, "Summe");
			line.add(1, "");
			line.add(2, "");
			allLines.add(line);
		}
		
		
		// DefaultTableModel pads rows shorter than the header with null cells, which covers the
		// sum row's missing comment.
		return new DefaultTableModel(allLines, over);

	}

	@Override
	public void findResults(Date von, Date bis) {

		this.von = von;
		this.bis = bis;

		// The unfiltered builder is used here because it also refills the activity filter and
		// selects every activity, so a new range starts unfiltered.
		tab.setModel(getPlainTableModel(von, bis));

		validate();
		// updateUI makes the table refresh its look after the model swap.
		tab.updateUI();

	}

	/**
	 * Builds the same root → day → activity-run tree as getTimeTasksAsTreeByDay, but skips entries
	 * whose activity is not selected in the combo box. Unlike that method, it sets no category on
	 * the root activity.
	 */
	@SuppressWarnings("unchecked")
	public List<TimeEntryModel> getTimeTasksAsTreeByDaySelect(Date start, Date end) {
		List<TimeEntryModel> retVal = new ArrayList<TimeEntryModel>();

		// Entries come ordered by date, which the grouping of consecutive runs below relies on.
		List<TimeEntry> input = TimeEntry.findAllTimeEntriesBeetweenOrderByDate(start, end, true);

		Map<String,TimeEntryModel> tage = new Hashtable<String,TimeEntryModel>();
		TimeEntry en = new TimeEntry();

		Activity ac = new Activity();
		ac.setName(LanguageStrings.ACTIVITIES);
		en.setActivity(ac);
		en.setDauer(0L);

		TimeEntryModel root = new TimeEntryModel(en);

		retVal.add(root);
		Object letztesProject = "-9";
		TimeEntryModel tagModel = null;
		TimeEntryModel prjModel = null;

		Iterator<TimeEntry> it = input.iterator();
		while (it.hasNext()) {
			TimeEntry tmp = it.next();
			
			boolean add = false;
			// The selection is read again for every entry; an entry is kept when its activity id
			// equals the id of any selected activity.
			int[] sel = activities.getSelectedIndices();
			for (int i = 0; i < sel.length; i++) {
				Activity selected = (Activity)activities.getModel().getElementAt(sel[i]);
				if (selected.getId().equals(tmp.getActivity().getId())) {
					add = true;
					break;
				}
			}
			
			
			if (add) {
			
			// The first kept entry of a day becomes the day node itself, with its comment as
			// detail.
			tagModel = tage.get(dateFormatter.format(tmp.getStartTime()));
			if (tagModel == null) {
				tagModel = new TimeEntryModel(tmp);
				if (tmp.getComment() != null && tmp.getComment().length() > 0) {
					tagModel.appendDetail(tmp.getComment());
				}
				root.addChild(tagModel);

				// Reset so the next entry of this day always opens a new run node, even if it has
				// the same activity as the day node.
				letztesProject = "-9";

				tage.put(dateFormatter.format(tmp.getStartTime()), tagModel);

			} else {

				// Consecutive entries with the same activity id form one run node; a different id
				// opens a new run, so an activity that comes back later that day gets a second
				// node with the same name.
				if (!letztesProject.equals(tmp.getActivity().getId())) {
					prjModel = new TimeEntryModel(tmp);
					if (tmp.getComment() != null && tmp.getComment().length() > 0) {
						prjModel.appendDetail(tmp.getComment());
					}
					letztesProject = tmp.getActivity().getId();
					tagModel.addChild(prjModel);
				} else {
					// Later entries of the same run become children of the run node, and their
					// comments are added to its details.
					prjModel.addChild(new TimeEntryModel(tmp));
					if (tmp.getComment() != null && tmp.getComment().length() > 0) {
						prjModel.appendDetail(tmp.getComment());
					}
				}
			}
			}
		}

		return retVal;
	}
	
	/**
	 * Unfiltered builder used by findResults. After building the rows, it replaces the combo box's
	 * activities with the ones found and selects them all.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private TableModel getPlainTableModel(Date von, Date bis) {

		Vector<Activity> acts = new Vector<Activity>();
		List<TimeEntryModel> tree = getTimeTasksAsTreeByDay(von, bis);
		// Tage
		if (!tree.get(0).hasChildren()) {
			return new DefaultTableModel();
		}

		Map<String, Date> startTimes = new HashMap<String, Date>();
		Map<String, Date> endTimes = new HashMap<String, Date>();

		Iterator<TimeEntryModel> it = tree.get(0).getChildren().iterator();

		Vector<Map<String, TimeEntryModel>> lines = new Vector<Map<String, TimeEntryModel>>();
		while (it.hasNext()) {
			TimeEntryModel tag = it.next();
			Map<String, TimeEntryModel> table = new Hashtable<String, TimeEntryModel>();
			table.put(tag.getName(), tag);

			collectStartAndEndTimes(startTimes, endTimes, tag);

			if (tag.hasChildren()) {
				Iterator<TimeEntryModel> childIt = tag.getChildren().iterator();
				while (childIt.hasNext()) {
					TimeEntryModel child = childIt.next();
					// an activity worked on in several runs keeps the comments of its earlier runs
					TimeEntryModel earlier = table.put(child.getName(), child);
					if (earlier != null) {
						child.getClipBoadData().addAll(0, earlier.getClipBoadData());
					}
				}
			}
			lines.add(table);
		}

		Iterator<Map<String, TimeEntryModel>> linesIt = lines.iterator();
		Vector<String> over = new Vector<String>();

		while (linesIt.hasNext()) {
			Map<String, TimeEntryModel> map = linesIt.next();

			Iterator<String> keyIt = map.keySet().iterator();
			while (keyIt.hasNext()) {
				String name = keyIt.next();
				if (!over.contains(name)) {
					over.add(name);
				}
			}
		}

		Collections.sort(over);
		over.add(0, LanguageStrings.DATE);
		over.add(1, "Start");
		over.add(2, "Ende");
		over.add("Summe");
		over.add("Kommentar");

		linesIt = lines.iterator();
	
		
		Vector<Vector<String>> allLines = new Vector<Vector<String>>();

		Map<String, BigDecimal> sums = new HashMap<String, BigDecimal>();
		
		BigDecimal totalSum = BigDecimal.ZERO;
		
		while (linesIt.hasNext()) {
			Vector<String> line = new Vector<String>();
			Date start = null;
			StringBuffer comment = new StringBuffer();
			BigDecimal summe = BigDecimal.ZERO;
			
			Map<String, TimeEntryModel> map = linesIt.next();
			
			Activity act = null;
			boolean datumdrin = false;
			Iterator<String> tmpIT = over.iterator();
			while (tmpIT.hasNext()) {
				String key = tmpIT.next();
				if (key.equals("Kommentar") || key.equals("Start") || key.equals("Ende") || key.equals("Summe")
						|| key.equals(LanguageStrings.DATE)) {
					
				} else {
					
					TimeEntryModel mo = map.get(key);
					if (mo == null) {
						line.add("0");
					} else {
						// Collects the distinct activities of the nodes that reach a row, as
						// judged by contains, for the filter combo box.
						if (!acts.contains(mo.getEntry().getActivity())) {
							acts.add(mo.getEntry().getActivity());
						}
						act = mo.getEntry().getActivity();

						
						for (String object : mo.getClipBoadData()) {
							comment.append(object);
							comment.append(" ");
						}
						

						start = mo.getEntry().getStartTime();
					
						
						Long dauer = TimeEntry.getDauerFromActivityBeetween(
								start, start, act, true);
						BigDecimal dauerBD = BigDecimal.valueOf(dauer).divide(BigDecimal.valueOf(3600), 2, BigDecimal.ROUND_CEILING);
						
						
						
						if (sums.containsKey(key)) {
							BigDecimal sum = sums.get(key);
							sums.put(key, sum.add(dauerBD));
						} else {
							sums.put(key, dauerBD);
						}

						
						line.add(dauerBD.toString());
						summe = summe.add(dauerBD);
						if (!datumdrin) {
							line.add(0, formatter.format(mo.getDate()));
							datumdrin = true;
						}

					}
				}
			}
			line.add(summe.toString());
			line.add(1, timeFormatter.format(startTimes.get(dateFormatter.format(start))));
			line.add(2, timeFormatter.format(endTimes.get(dateFormatter.format(start))));
			totalSum = totalSum.add(summe);
			
			summe = BigDecimal.ZERO;
			act = null;
			datumdrin = false;
			line.add(comment.toString());
			allLines.add(line);
		}
		
		if (berechneSummen.isSelected()) {
			Vector<String> line = new Vector<String>();
			Iterator<String> overIt = over.iterator();
			while (overIt.hasNext()) {
				String key = overIt.next();
				if (key.equals("Kommentar") || key.equals("Start") || key.equals("Ende") || key.equals("Summe")
						|| key.equals(LanguageStrings.DATE)) {
					
				} else {
					
					BigDecimal value = BigDecimal.ZERO;
					if (sums.containsKey(key)) {
						value = sums.get(key);
					}
					line.add(value.toString());

				}
			}
			line.add(totalSum.toString());
			line.add(0, "Summe");
			line.add(1, "");
			line.add(2, "");
			allLines.add(line);
		}
		
		Collections.sort(acts);
		// The combo box is refilled with the sorted activities, then every index is selected, e.g.
		// three activities give indices 0, 1 and 2.
		activities.setModel(new DefaultComboBoxModel(acts));
		
		int[] alle = new int[acts.size()];
		for (int i = 0; i < acts.size(); i++) {
			alle[i] = i;
		}
		
		activities.setSelectedIndices(alle);
		
		return new DefaultTableModel(allLines, over);

	}

	/**
	 * Walks a day node and all its descendants, keeping the earliest start and the latest end per
	 * day key. Both maps are shared across all days of one build.
	 */
	private void collectStartAndEndTimes(Map<String, Date> startTimes, Map<String, Date> endTimes, TimeEntryModel tem) {

		Date start = tem.getEntry().getStartTime();
		Date end = tem.getEntry().getEndTime();

		Date actualStart = startTimes.get(dateFormatter.format(start));
		// The first entry seen for a day sets its start.
		if (actualStart == null) {
			// first entry of this day
			startTimes.put(dateFormatter.format(start), start);
		} else {
			if (start.before(actualStart)) {
				// exchange start with given
				startTimes.put(dateFormatter.format(start), start);

			}
		}

		// Ends are keyed by the start's day, as the rows are, so an entry running past midnight
		// gives its own day's latest end.
		Date actualEnd = endTimes.get(dateFormatter.format(start));
		if (actualEnd == null) {
			// first entry of this day
			endTimes.put(dateFormatter.format(start), end);
		} else {
			if (end.after(actualEnd)) {
				// exchange end with given
				endTimes.put(dateFormatter.format(start), end);

			}
		}

		// Recursion covers run nodes and their child entries, so times from every entry of the day
		// are counted.
		if (tem.getChildrenCount() > 0) {
			Iterator<TimeEntryModel> it = tem.getChildren().iterator();
			while (it.hasNext()) {
				TimeEntryModel m = it.next();
				
				collectStartAndEndTimes(startTimes, endTimes, m);
			}

		}

	}
	
	/**
	 * Groups every entry of the range into root → day → activity-run nodes. The first entry of a
	 * day is the day node, and later entries become run nodes or children of the current run.
	 */
	public List<TimeEntryModel> getTimeTasksAsTreeByDay(Date start, Date end) {
		List<TimeEntryModel> retVal = new ArrayList<TimeEntryModel>();

		List<TimeEntry> input = TimeEntry.findAllTimeEntriesBeetweenOrderByDate(start, end, true);

		Map<String,TimeEntryModel> tage = new Hashtable<String,TimeEntryModel>();
		TimeEntry en = new TimeEntry();

		Activity ac = new Activity();
		ac.setName(LanguageStrings.ACTIVITIES);
		// The root's activity gets the ACTIVITIES label as both its name and its category.
		ac.setCategory(LanguageStrings.ACTIVITIES);
		en.setActivity(ac);
		en.setDauer(0L);

		TimeEntryModel root = new TimeEntryModel(en);

		retVal.add(root);
		// Marker meaning that no run is open yet; compared with equals against activity ids.
		Object letztesProject = "-9";
		TimeEntryModel tagModel = null;
		TimeEntryModel prjModel = null;

		Iterator<TimeEntry> it = input.iterator();
		while (it.hasNext()) {
			TimeEntry tmp = it.next();
			tagModel = tage.get(dateFormatter.format(tmp.getStartTime()));
			if (tagModel == null) {
				tagModel = new TimeEntryModel(tmp);
				if (tmp.getComment() != null && tmp.getComment().length() > 0) {
					tagModel.appendDetail(tmp.getComment());
				}
				root.addChild(tagModel);

				letztesProject = "-9";

				tage.put(dateFormatter.format(tmp.getStartTime()), tagModel);

			} else {

				if (!letztesProject.equals(tmp.getActivity().getId())) {
					prjModel = new TimeEntryModel(tmp);
					if (tmp.getComment() != null && tmp.getComment().length() > 0) {
						prjModel.appendDetail(tmp.getComment());
					}
					letztesProject = tmp.getActivity().getId();
					tagModel.addChild(prjModel);
				} else {
					// Joins the current run because its activity id matches the previous entry's.
					prjModel.addChild(new TimeEntryModel(tmp));
					if (tmp.getComment() != null && tmp.getComment().length() > 0) {
						prjModel.appendDetail(tmp.getComment());
					}
				}
			}
		}

		return retVal;
	}

	

}
