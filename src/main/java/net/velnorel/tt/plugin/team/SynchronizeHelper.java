/*
 * Syncs local activities and time entries with the remote web client, only while the team plugin
 * is active and Team.Online is true. It first creates or updates local activities from the remote
 * list, then deletes local visible activities missing from that list. Last, it uploads each
 * activity's time entries found after its last-commit date and moves that date forward per entry.
 * Any exception ends the run and shows a tray message.
 */
package net.velnorel.tt.plugin.team;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferTimeEntry;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.gui.TrayHandler;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.util.ConfigManager;

import org.apache.log4j.Logger;

public class SynchronizeHelper {

	/**
	 * Synchronized on the class, so concurrent calls run one after another.
	 */
	public synchronized static void sync() {
		if (PluginManager.getInstance().isTeamActive()) {
			try {
				if ("True".equalsIgnoreCase(System.getProperty("Team.Online"))) { //$NON-NLS-1$ //$NON-NLS-2$
					TransferUser currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
					// With no current user the sync is skipped, but the end message is still
					// logged.
					if (currentUser != null) {
						Logger.getLogger(SynchronizeHelper.class).info("Online Abgleich mit velnorelWeb"); //$NON-NLS-1$
						currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
						List<TransferActivity> liste = VelnorelWeb.getInstance().getWebClient().getAllActivitiesForUser();
						Iterator<TransferActivity> it = liste.iterator();
						while (it.hasNext()) {
							TransferActivity transferAct = it.next();
							// prüfen ob schon in Datenbank vorhanden
							Activity dbAct = Activity.findByVelnorelWebID(transferAct.getVelnorelWebID());
							// Only new activities get the remote ID, the report flag and a
							// last-commit date of now; the fields below are refreshed for new and
							// existing activities alike.
							if (dbAct == null) {
								// Neu anlegen
								dbAct = new Activity();
								dbAct.setVelnorelWebID(transferAct.getVelnorelWebID());
								dbAct.setReportOnline(transferAct.getReportOnline());
								dbAct.setVelnorelWebLastCommit(new Date());
								Logger.getLogger(SynchronizeHelper.class).info("Aktivit\u00c3\u00a4t angelegt: " + transferAct.getName()); //$NON-NLS-1$
							}
							// Updaten
							dbAct.setGeplanterAufwand(transferAct.getGeplanterAufwand());
							dbAct.setHideFromReporting(transferAct.getHideFromReporting());
							dbAct.setName(transferAct.getName());
							dbAct.setIsVisible(transferAct.getVisible());
							dbAct.save();
						}

						// Jetzt die Sichtbarkeit anpassen (für Activitäten die
						// noch
						// nicht in der Datenbank waren ist das ein NO_OP
						List<Activity> meineListe = Activity.findAllVisible();
						Iterator<Activity> activityIt = meineListe.iterator();
						while (activityIt.hasNext()) {
							Activity actTmp = activityIt.next();
							boolean found = false;
							Iterator<TransferActivity> innerIt = liste.iterator();
							while (innerIt.hasNext()) {
								TransferActivity candidate = innerIt.next();
								// Matching is by remote ID in a linear scan; a null remote ID on a
								// fetched activity throws here and ends the run through the catch
								// below.
								if (candidate.getVelnorelWebID().equals(actTmp.getVelnorelWebID())) {
									found = true;
									break;
								}
							}
							if (!found) {
								// Removes only activities that are visible locally and absent from
								// the list fetched above.
								actTmp.delete();
								Logger.getLogger(SynchronizeHelper.class).info("Aktivit\u00c3\u00a4t deaktiviert: " + actTmp.toString()); //$NON-NLS-1$
							}
						}

						// alle einträge auslesen
						liste = VelnorelWeb.getInstance().getWebClient().getAllActivitiesForUser();
						it = liste.iterator();
						while (it.hasNext()) {
							TransferActivity transferAct = it.next();
							// Aktivität aus der Datenbank holen
							Activity dbAct = Activity.findByVelnorelWebID(transferAct.getVelnorelWebID());
							List<TimeEntry> timeEntry = TimeEntry.findAllTimeEntriesForActivityAfter(dbAct, dbAct.getVelnorelWebLastCommit());
							if (timeEntry.size() > 0)
								Logger.getLogger(SynchronizeHelper.class).info("Anzahl Eintr\u00c3\u00a4ge: " + dbAct.toString() + "---" + timeEntry.size()); //$NON-NLS-1$ //$NON-NLS-2$
							Iterator<TimeEntry> it2 = timeEntry.iterator();
							while (it2.hasNext()) {
								TimeEntry timeEntry2 = it2.next();
								TransferTimeEntry entry = new TransferTimeEntry();
								entry.setActivityID(dbAct.getVelnorelWebID());
								entry.setHostName(timeEntry2.getHostName());
								entry.setComment(timeEntry2.getComment());
								entry.setDauer(timeEntry2.getDauer());
								entry.setDetail(timeEntry2.getDetail());
								entry.setEndTime(timeEntry2.getEndTime());
								entry.setVelnorelWebID(timeEntry2.getVelnorelWebID());
								entry.setLastModified(timeEntry2.getLastModified());
								entry.setStartTime(timeEntry2.getStartTime());
								entry.setVisible(timeEntry2.getVisible());
								entry = VelnorelWeb.getInstance().getWebClient().saveTimeEntry(entry);
								// The last-commit date moves to each uploaded entry's lastModified
								// and is saved right away, so if a later upload throws, the
								// entries already sent stay committed.
								dbAct.setVelnorelWebLastCommit(timeEntry2.getLastModified());
								// The returned remote ID is stored locally, so a later upload of
								// the same entry sends that ID.
								timeEntry2.setVelnorelWebID(entry.getVelnorelWebID());
								timeEntry2.save(false);
								dbAct.save();
							}
						}
						// Listeners are notified only after a pass with no exception.
						ConfigManager.getInstance().fireConfigChange();
					}
					Logger.getLogger(SynchronizeHelper.class).info("Online Abgleich mit velnorelWeb beendet"); //$NON-NLS-1$
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrayHandler.getInstance().showTrayMessage("Online Abgleich mit velnorelWeb", "Online Abgleich mit velnorelWeb fehlerhaft beendet"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
