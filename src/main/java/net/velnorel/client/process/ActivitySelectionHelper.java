package net.velnorel.client.process;

import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.IgnoreWindowPattern;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.data.model.WindowPattern;
import net.velnorel.timetracker.windowtitle.ForegroundNotFoundException;
import net.velnorel.timetracker.windowtitle.WindowFacade;
import net.velnorel.timetracker.windowtitle.WindowTitle;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velvolio.ett.gui.dialog.EditPatternDialog;
import net.velvolio.ett.gui.dialog.SelectAwayProjectDialog;
import net.velvolio.ett.gui.menu.ETTTaskMenueItem;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

import org.apache.commons.logging.LogFactory;

/**
 * The tracking engine. Each tick decides which activity is worked on (away, by window title or by
 * hand) and books the time up to now into the current time entry, or closes it and opens a new one
 * when activity, comment or detail change.
 */
public class ActivitySelectionHelper {

	private static final ActivitySelectionHelper instance = new ActivitySelectionHelper();

	private TimeEntry current = null;
	/** true while the time goes to the absence activity */
	private boolean away = false;
	/** the last unknown title the pattern dialog was opened for */
	private String askedTitle = null;
	private String hostName = "";

	ActivitySelectionHelper() {
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			LogFactory.getLog(getClass()).warn("Rechnername unbekannt", e);
		}
	}

	public static ActivitySelectionHelper getInstance() {
		return instance;
	}

	/**
	 * Returns the window title when the pattern finds a match in it, null otherwise.
	 */
	public WindowTitle getProjectViaregExp(Pattern pattern, WindowTitle title) {
		if (pattern.matcher(title.getTitle()).find()) {
			return title;
		}
		return null;
	}

	/**
	 * One tick: asks the desktop for the foreground window and the idle time, then books.
	 */
	public synchronized TimeEntry getProjectTask() {
		WindowFacade facade = WindowTitleFactory.getWindowFacade();
		String title = null;
		if (Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean()) {
			try {
				title = facade.getForegroundWindow().getTitle();
			} catch (ForegroundNotFoundException e) {
				LogFactory.getLog(getClass()).debug("Kein Fenster im Vordergrund");
			}
		}
		long idle = facade.isIdleDetectionSupported() ? facade.getIdleSeconds() : 0;
		return book(new Date(), Property.find("LastInfoActionPerformed").getValueAsLong(), idle, title);
	}

	/**
	 * Books up to now.
	 * 
	 * @param lastTick
	 *            millis of the previous tick, or null
	 * @param idleSeconds
	 *            how long the user has not touched pointer or keyboard
	 * @param title
	 *            the foreground window's title, or null when there is none or auto select is off
	 */
	synchronized TimeEntry book(Date now, Long lastTick, long idleSeconds, String title) {
		if (current != null && (!current.reload() || !Boolean.TRUE.equals(current.getVisible()))) {
			// deleted meanwhile (analyse and edit); edits and the team sync's web id are kept by the reload
			current = null;
		}
		Integer interval = Property.find("TaskAbfrageIntervall", 5).getValueAsInteger();
		long gap = Math.max(60, 3 * (interval == null ? 5 : interval)) * 1000L;
		if (current != null && lastTick != null && now.getTime() - lastTick > gap
				&& !Property.find("COUNT_STANDBY_TIME").getValueAsBoolean()) {
			// the machine slept: the entry ends with the last tick, booking goes on from now
			current = null;
		}

		Date from = now;
		Activity activity = null;
		String comment = ConfigManager.getInstance().getComment();
		String detail = "";
		Integer awayMinutes = Property.find("AWAY_TIME", 15).getValueAsInteger();
		if (Property.find("IS_AWAY_ENABLED").getValueAsBoolean() && awayMinutes != null && idleSeconds >= awayMinutes * 60L) {
			activity = Activity.findByName(LanguageStrings.ABSENCE);
			comment = "";
			title = null;
			if (!away && current != null) {
				// the absence began when the user was last seen
				from = new Date(Math.max(now.getTime() - idleSeconds * 1000, current.getStartTime().getTime()));
			}
			away = true;
		} else {
			if (away) {
				away = false;
				comeBack(now);
			}
			boolean auto = Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean();
			if (!auto) {
				ETTTaskMenueItem item = ConfigManager.getInstance().getSelectedItem();
				Long id = Property.find("CURRENT_TIME_ENTRY_ID").getValueAsLong();
				if (item != null && item.getState()) {
					activity = item.getTask();
				} else if (id != null) {
					// nothing checked: the "start with" activity
					activity = Activity.find(id);
				}
			} else if (title == null || isIgnored(title)) {
				// the booking stays as it is
				if (current != null) {
					activity = current.getActivity();
					comment = current.getComment();
					detail = current.getDetail();
				}
			} else {
				for (WindowPattern pattern : WindowPattern.findAll(WindowPattern.class)) {
					Matcher matcher = Pattern.compile(pattern.getPattern()).matcher(title);
					if (matcher.find()) {
						activity = pattern.getActivity();
						if (matcher.groupCount() > 0 && matcher.group(1) != null) {
							detail = matcher.group(1);
						}
						break;
					}
				}
				if (activity == null) {
					askForPattern(title);
				}
			}
			if (activity == null) {
				activity = Activity.findByName("default");
			}
		}
		if (comment == null) {
			comment = "";
		}

		if (current != null && sameActivity(current.getActivity(), activity) && current.getComment().equals(comment)
				&& current.getDetail().equals(detail)) {
			end(current, now);
		} else {
			if (current != null) {
				end(current, from);
			}
			current = new TimeEntry();
			current.setActivity(activity);
			current.setStartTime(from);
			current.setComment(comment);
			current.setDetail(detail);
			current.setTitel(title);
			current.setHostName(hostName);
			end(current, now);
		}
		TimeEntry.setCurrentTimeEntry(current);
		return current;
	}

	private void end(TimeEntry entry, Date end) {
		entry.setEndTime(end);
		entry.setDauer((end.getTime() - entry.getStartTime().getTime()) / 1000);
		entry.save();
	}

	private boolean sameActivity(Activity a, Activity b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.getId() != null && a.getId().equals(b.getId());
	}

	private boolean isIgnored(String title) {
		List<IgnoreWindowPattern> patterns = IgnoreWindowPattern.findAll(IgnoreWindowPattern.class);
		for (IgnoreWindowPattern pattern : patterns) {
			if (Pattern.compile(pattern.getPattern()).matcher(title).find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The user is back: the absence entry ends now, and the absence entries go to DEFAULT_AWAY_ID
	 * or to the activity the user picks in the away dialog.
	 */
	private void comeBack(Date now) {
		if (current != null) {
			end(current, now);
			current = null;
		}
		Long id = Property.find("DEFAULT_AWAY_ID").getValueAsLong();
		Activity target = id == null ? null : Activity.find(id);
		if (target != null) {
			for (TimeEntry entry : TimeEntry.findAllTimeEntriesForActivity(Activity.findByName(LanguageStrings.ABSENCE))) {
				entry.setActivity(target);
				entry.save();
			}
		} else if (!ConfigManager.getInstance().isAwayDialogOpen()) {
			ConfigManager.getInstance().setAwayDialogOpen(true);
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					new SelectAwayProjectDialog().setVisible(true);
				}
			});
		}
	}

	/**
	 * Interactive mode: the pattern dialog for an unknown title, one at a time and once per title.
	 */
	private void askForPattern(final String title) {
		if (Property.find("USE_INTERACTIVE_PATTERN_MODE").getValueAsBoolean() && !ConfigManager.getInstance().isEditPatternDialogOpen()
				&& !title.equals(askedTitle)) {
			askedTitle = title;
			ConfigManager.getInstance().setEditPatternDialogOpen(true);
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					EditPatternDialog dialog = new EditPatternDialog();
					dialog.setFoundTitel(title);
					dialog.setVisible(true);
				}
			});
		}
	}
}
