/*
 * Builds a per-user report tree from the team web service and adds a save button that exports it.
 * findResults collects the distinct activities booked in the chosen period. It then asks the
 * service, for every user, how long that user spent on each activity, and turns each non-zero
 * duration into a slash-separated path node under one shared root. Intermediate path nodes are
 * filled in with zero durations, and nodes are attached in sorted key order so that parents are
 * placed before children. The finished tree replaces the inherited table model, and the save
 * button later reads its top-level rows back from that model.
 */
package net.velnorel.tt.plugin.team.view.reporting;

import com.jidesoft.grid.RootExpandableRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import net.velnorel.client.api.util.CSVFileWriterWithFilter;
import net.velnorel.client.api.util.ExcelFileWriterWithFilter;
import net.velnorel.client.api.util.FileWriterWithFilter;
import net.velnorel.client.api.util.OpenDocumentSheetFileWriterWithFilter;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velnorel.client.gui.model.TimeEntryModelByUser;
import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferActivityLog;
import net.velnorel.data.transfer.TransferActivitySelection;
import net.velnorel.data.transfer.TransferActivityUserSelection;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.util.LanguageStrings;

public class TeamProjectTreePanelByUser extends TeamProjectTreePanel {
	private static final long serialVersionUID = 8788775436680220912L;

	public TeamProjectTreePanelByUser() {
		super();
	}

	@Override
	public void findResults(Integer year, Integer month, Integer week) {
		try {
			List<TransferActivityLog> activityLogs = VelnorelWeb.getInstance().getWebClient()
				.getAllActivitiesForReporting(new TransferActivitySelection(year, month, week));
			// Holds the distinct activities over all log entries, compared with contains, so
			// several logs for one activity give a single entry; each log still costs one
			// getActivityWithID call.
			List<TransferActivity> acts = new ArrayList<TransferActivity>();
			List<TimeEntryModelByUser> liste = new ArrayList<TimeEntryModelByUser>();
			for (TransferActivityLog activityLog : activityLogs) {
				TransferActivity act = VelnorelWeb.getInstance().getWebClient()
					.getActivityWithID(activityLog.getActivityID());
				if (!acts.contains(act)) {
					acts.add(act);
				}
			}

			// Sorting by name fixes the order in which each user's durations are queried; the
			// display order comes from the key sort further down.
			Collections.sort(acts, new Comparator<TransferActivity>() {
				@Override
				public int compare(TransferActivity o1, TransferActivity o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			List<TransferUser> users = VelnorelWeb.getInstance().getWebClient().getAllUser();
			Collections.sort(users);
			// A single top node labelled with LanguageStrings.ACTIVITIES and zero duration; every
			// user subtree hangs below it.
			TimeEntry rootEntry = new TimeEntry();
			Activity ac = new Activity();
			ac.setName(LanguageStrings.ACTIVITIES);
			ac.setCategory(LanguageStrings.ACTIVITIES);
			rootEntry.setActivity(ac);
			rootEntry.setDauer(0L);
			TimeEntryModelByUser root = new TimeEntryModelByUser(rootEntry);
			for (TransferUser user : users) {
				Map<String, TimeEntryModel> result = new HashMap<String, TimeEntryModel>();
				List<String> tmpListe = new ArrayList<String>();
				List<String> found = new ArrayList<String>();
				TimeEntry kundeEntry = new TimeEntry();
				Activity acKunde = new Activity();
				acKunde.setCategory(user.getName());
				// The leading slash makes each user path a one-slash key such as "/Jo Doe", which
				// the loop at the end treats as a top-level entry.
				acKunde.setName("/" + user.getVorname() + " " + user.getName());
				kundeEntry.setActivity(acKunde);
				TimeEntryModelByUser rootUser = new TimeEntryModelByUser(kundeEntry);
				rootUser.setCat(acKunde.getName());
				for (TransferActivity activity : acts) {

					Long val = VelnorelWeb.getInstance().getWebClient().getDauerForSelection(new TransferActivityUserSelection(year, month, week,
							user.getVelnorelWebID(), activity.getVelnorelWebID()));

					// Only positive durations create nodes, so a user with no time on any activity
					// leaves result empty and gets no subtree at all.
					if (val > 0) {
						Activity act = new Activity();
						act.setVelnorelWebID(activity.getVelnorelWebID());
						// An activity name that contains slashes yields a deeper path: "/Jo Doe" +
						// "/" + "Dev/Ops" gives "/Jo Doe/Dev/Ops".
						String name = acKunde.getName() + "/" + activity.getName();
						act.setName(name);
						String path = name;
						TimeEntry en = new TimeEntry();
						en.setActivity(act);
						en.setDauer(val);
						TimeEntryModelByUser mod = new TimeEntryModelByUser(en);
						mod.setCat(path);
						result.put(path, mod);
						// Adds a zero-duration node for every ancestor path. For "/Anna
						// Meyer/Dev/Ops" this adds "/Anna Meyer/Dev" and "/Anna Meyer"; it
						// stops when the only slash left is at index 0. A node already in the
						// map for that path (an activity or an earlier placeholder) stays.
						while (path.lastIndexOf('/') > 1) {
							path = path.substring(0, path.lastIndexOf('/'));
							TimeEntry enA = new TimeEntry();
							enA.setActivity(act);
							enA.setDauer(0L);
							TimeEntryModelByUser rootA = new TimeEntryModelByUser(enA);
							rootA.setCat(path);
							result.putIfAbsent(path, rootA);
						}
					}
				}
				if (result.size() > 0) {
					tmpListe.addAll(result.keySet());
					// Lexicographic order puts a path before its extensions ("/Jo Doe" before "/Jo
					// Doe/Dev"), so parents are normally placed earlier in each pass.
					Collections.sort(tmpListe);
					Iterator<String> keys = tmpListe.iterator();
					while (keys.hasNext()) {
						String key = keys.next();
						TimeEntryModel mod = result.get(key);
						// Keys always start with a slash, so equal first and last slash positions
						// mean exactly one slash: the user node, which goes straight under root.
						if (key.indexOf('/') == key.lastIndexOf('/')) {
							root.addChild(mod);
							found.add(key);
							result.remove(key);
							// Removing through the iterator keeps tmpListe in step with result
							// without a ConcurrentModificationException, so the later passes see
							// only keys that are still unplaced.
							keys.remove();
						}
					}
					// Repeats passes until the map is empty: each key for which addOnRightPosition
					// returns a node is attached to that node and dropped, and keys with no match
					// wait for a later pass.
					while (result.size() > 0) {
						keys = tmpListe.iterator();
						while (keys.hasNext()) {
							String key = keys.next();
							TimeEntryModel gefunden = addOnRightPosition(root, key);
							if (gefunden != null) {
								gefunden.addChild(result.get(key));
								result.remove(key);
								keys.remove();
							}
						}
					}
				}
				result.clear();
				found.clear();
				tmpListe.clear();
			}
			liste.add(root);

			// The model is swapped only after the whole tree is built, so an exception above
			// leaves the previous table on screen and shows just the error dialog.
			tableModel = new TeamProjectTreePanel.TaskTreeTableModel(liste);
			treeTable.setModel(tableModel);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(250);
			validate();
			updateUI();
			treeTable.updateUI();
			// Opens the root so the user nodes are visible at once.
			treeTable.expandFirstLevel();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public List<JComponent> getAdditionalComponents() {
		List<JComponent> retVal = new ArrayList<JComponent>();
		JButton speichern = new JButton(LanguageStrings.SAVE, new ImageIcon(getClass().getResource("/lib/icons/gif/16/Save.gif")));
		speichern.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Offers CSV, Excel and OpenDocument writers; each one serves both as a chooser
				// filter and as the writer that saves the file.
				JFileChooser chooser = new JFileChooser();
				chooser.addChoosableFileFilter(new CSVFileWriterWithFilter());
				chooser.addChoosableFileFilter(new ExcelFileWriterWithFilter());
				chooser.addChoosableFileFilter(new OpenDocumentSheetFileWriterWithFilter());
				int returnVal = chooser.showSaveDialog(TeamProjectTreePanelByUser.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					FileFilter ff = chooser.getFileFilter();
					TableModel mod = treeTable.getModel();
					for (int i = 0; i < mod.getRowCount(); i++) {
						TimeEntryModel rowModel = (TimeEntryModel) mod.getValueAt(i, 99);
						// Only top-level rows (no parent, or a RootExpandableRow parent) are
						// passed, each with its whole subtree; if the chosen filter is not a
						// FileWriterWithFilter, such as the chooser's accept-all filter, nothing
						// is written.
						if ((rowModel.getParent() == null || rowModel.getParent() instanceof RootExpandableRow) && ff instanceof FileWriterWithFilter) {
							((FileWriterWithFilter) ff).saveTeamTableModelByUser(rowModel, file);
						}
					}
				}
			}
		});
		retVal.add(speichern);
		return retVal;
	}
}
