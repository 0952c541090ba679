/*
 * Drives ActivitySelectionHelper.book with fixed instants, idle seconds and window titles, and
 * checks which TimeEntry each tick lands in, both as returned and as stored. The class setup
 * writes the booking switches as Property rows. set remembers each key's first value so that
 * restore can write it back after all tests. Each test creates its own activities under a per-run
 * prefix and selects one through a task menu item handed to ConfigManager, so it only reads back
 * entries of its own activities.
 */
package net.velnorel.client.process;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.IgnoreWindowPattern;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.data.model.WindowPattern;
import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.gui.dialog.SelectAwayProjectDialog;
import net.velvolio.ett.gui.menu.ETTTaskMenueItem;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The booking rules, ticked with chosen times (in 2001, away from today's reports), idle times and
 * window titles on an engine of its own.
 */
public class ActivitySelectionHelperTest {

	/**
	 * Base instant of every tick; all times in the tests are seconds after it.
	 */
	private static final long T0 = 978307200000L;
	/**
	 * Per-run prefix for activity names and window patterns, so they match nothing stored by
	 * earlier runs.
	 */
	private static final String ID = "engine" + System.nanoTime();
	/**
	 * The value each key had before the tests first changed it, written back in restore.
	 */
	private static final Map<String, String> saved = new HashMap<String, String>();
	/**
	 * JUnit makes a new instance for each test method, so each test books through a fresh engine.
	 */
	private final ActivitySelectionHelper engine = new ActivitySelectionHelper();

	@BeforeClass
	public static void seed() {
		// Constructed first, before any Property below is read or written.
		new DerbyWartung();
		set("IS_AWAY_ENABLED", false);
		set("USE_INTERACTIVE_PATTERN_MODE", false);
		set("COUNT_STANDBY_TIME", true);
		set("TaskAbfrageIntervall", 10);
		// Starts with an empty comment, so only a test that sets one sees a comment change.
		ConfigManager.getInstance().setComment("");
	}

	@AfterClass
	public static void restore() {
		// Writes back every remembered value, null ones included, once all tests have run.
		for (Map.Entry<String, String> entry : saved.entrySet()) {
			new Property(entry.getKey(), entry.getValue()).save();
		}
	}

	@Test
	public void handBookingGrowsOneEntryUntilActivityOrCommentChange() {
		set("IS_AUTORESOLVER_ENABLED", false);
		Activity a = activity("a");
		Activity b = activity("b");
		pick(a);
		// The first tick creates the entry; the tick 10 seconds later extends it instead of
		// starting another.
		TimeEntry first = tick(0, 0, null);
		assertSame(first, tick(10, 0, null));
		assertSame(first, TimeEntry.getCurrentTimeEntry());
		assertEquals(a, first.getActivity());

		ConfigManager.getInstance().setComment("call");
		// A changed comment splits the booking: the tick at 25 starts a new entry that carries the
		// comment.
		TimeEntry commented = tick(25, 0, null);
		assertEquals(at(25), commented.getStartTime());
		assertEquals("call", commented.getComment());
		ConfigManager.getInstance().setComment("");
		ETTTaskMenueItem item = pick(b);
		assertEquals(b, tick(30, 0, null).getActivity());
		List<TimeEntry> stored = TimeEntry.findAllTimeEntriesForActivity(a);
		assertEquals(2, stored.size());
		// The first entry ran from 0 to 25 and the commented one from 25 to 30, when b took over.
		assertEquals(25 + 5, stored.get(0).getDauer() + stored.get(1).getDauer());

		// nothing checked: the "start with" activity, without one "default"
		item.setState(false);
		set("CURRENT_TIME_ENTRY_ID", a.getId());
		assertEquals(a, tick(40, 0, null).getActivity());
		set("CURRENT_TIME_ENTRY_ID", null);
		assertEquals("default", tick(50, 0, null).getActivity().getName());
	}

	@Test
	public void autoSelectByPatternOrderIgnoreAndDefault() {
		set("IS_AUTORESOLVER_ENABLED", true);
		Activity a = activity("a");
		Activity b = activity("b");
		// The first title contains ID, so both patterns match it; the asserted activity a shows
		// the earlier pattern takes precedence, and its group yields the detail "foo".
		WindowPattern first = pattern(ID + "-(\\w+)-x", a);
		WindowPattern second = pattern(ID, b);
		IgnoreWindowPattern ignore = new IgnoreWindowPattern();
		ignore.setPattern(ID + "-ignored");
		ignore.save();
		try {
			TimeEntry entry = tick(0, 0, "Editor " + ID + "-foo-x");
			assertEquals(a, entry.getActivity());
			assertEquals("foo", entry.getDetail());
			assertEquals("Editor " + ID + "-foo-x", entry.getTitel());
			// Only the plain pattern matches here; with no group, the detail is empty.
			entry = tick(10, 0, "Shell " + ID);
			assertEquals(b, entry.getActivity());
			assertEquals("", entry.getDetail());
			// A title matching an ignore pattern leaves the running entry as it is.
			assertSame(entry, tick(20, 0, "Mail " + ID + "-ignored"));
			assertEquals("default", tick(30, 0, "nothing known " + System.nanoTime()).getActivity().getName());
		} finally {
			// Deleted even when an assertion fails, so no title in a later test matches them.
			first.delete();
			second.delete();
			ignore.delete();
		}
	}

	@Test
	public void standbyGapIsBookedOnlyWithCountStandbyTime() {
		set("IS_AUTORESOLVER_ENABLED", false);
		pick(activity("s"));
		TimeEntry entry = tick(0, 0, null);
		// The last tick was one hour before now; with COUNT_STANDBY_TIME the gap is added to the
		// same entry, giving 3600 seconds.
		assertSame(entry, engine.book(at(3600), T0, 0, null));
		assertEquals(3600, entry.getDauer());

		set("COUNT_STANDBY_TIME", false);
		// Without it, the hour between T0+3600s and 7200 is dropped: a new entry starts at 7200,
		// and the old one keeps its 3600.
		TimeEntry after = engine.book(at(7200), T0 + 3600000, 0, null);
		assertNotSame(entry, after);
		assertEquals(at(7200), after.getStartTime());
		assertEquals(3600, entry.getDauer());
		set("COUNT_STANDBY_TIME", true);
	}

	@Test
	public void awayBooksAbsenceAndRebooksItOnReturn() throws Exception {
		set("IS_AUTORESOLVER_ENABLED", false);
		set("IS_AWAY_ENABLED", true);
		set("AWAY_TIME", 1);
		Activity work = activity("w");
		Activity back = activity("back");
		set("DEFAULT_AWAY_ID", back.getId());
		pick(work);
		TimeEntry working = tick(0, 0, null);
		// At second 100 there have been 70 idle seconds, which triggers absence. The absence entry
		// starts when idleness began, 100 − 70 = 30, and the work entry is cut to 30 seconds.
		TimeEntry absent = tick(100, 70, null);
		assertEquals(LanguageStrings.ABSENCE, absent.getActivity().getName());
		assertEquals(at(30), absent.getStartTime());
		assertEquals(30, working.getDauer());
		// Further idle ticks extend the same absence entry.
		assertSame(absent, tick(110, 80, null));

		// With idle back at 0, the selected work resumes. The absence, from 30 to 120 = 90
		// seconds, is rebooked under its own id to the DEFAULT_AWAY_ID activity.
		assertEquals(work, tick(120, 0, null).getActivity());
		boolean rebooked = false;
		for (TimeEntry entry : TimeEntry.findAllTimeEntriesForActivity(back)) {
			rebooked |= entry.getId().equals(absent.getId()) && entry.getDauer() == 90;
		}
		assertTrue(rebooked);

		// without DEFAULT_AWAY_ID the user is asked where he was
		set("DEFAULT_AWAY_ID", -17);
		TimeEntry away = tick(200, 70, null);
		// The return opens SelectAwayProjectDialog by itself, so the test waits for the window and
		// answers it on the event thread.
		tick(210, 0, null);
		assertTrue(ConfigManager.getInstance().isAwayDialogOpen());
		SelectAwayProjectDialog dialog = waitForWindow(SelectAwayProjectDialog.class);
		edt(() -> {
			find(dialog, JComboBox.class, b -> true).setSelectedItem(work);
			button(dialog, LanguageStrings.OK).doClick();
		});
		assertFalse(ConfigManager.getInstance().isAwayDialogOpen());
		rebooked = false;
		for (TimeEntry entry : TimeEntry.findAllTimeEntriesForActivity(work)) {
			rebooked |= entry.getId().equals(away.getId());
		}
		assertTrue(rebooked);
		set("IS_AWAY_ENABLED", false);
	}

	@Test
	public void changesSavedElsewhereToTheRunningEntryAreKept() {
		set("IS_AUTORESOLVER_ENABLED", false);
		Activity a = activity("kept");
		pick(a);
		TimeEntry running = tick(0, 0, null);
		TimeEntry stored = TimeEntry.findAllTimeEntriesForActivity(a).get(0);
		stored.setVelnorelWebID(Long.valueOf(4711)); // the team sync stores the server's id
		stored.save(false);
		// The next tick carries the stored change rather than overwriting it with its in-memory
		// entry.
		assertEquals(Long.valueOf(4711), tick(10, 0, null).getVelnorelWebID());
		stored.delete(); // analyse and edit deletes it
		// After the stored entry is deleted, the next tick starts a new entry; the deleted one is
		// still found, with visible FALSE.
		assertNotSame(running, tick(20, 0, null));
		assertEquals(Boolean.FALSE, TimeEntry.findAllTimeEntriesForActivity(a).get(0).getVisible());
	}

	private TimeEntry tick(int seconds, long idleSeconds, String title) {
		// The previous tick is taken to lie 10 seconds earlier, the TaskAbfrageIntervall set in
		// seed; for example tick(25) books at T0+25s after a tick at T0+15s.
		return engine.book(at(seconds), T0 + (seconds - 10) * 1000L, idleSeconds, title);
	}

	private static Date at(int seconds) {
		return new Date(T0 + seconds * 1000L);
	}

	private static void set(String key, Object value) {
		// Tested with containsKey rather than get, so a key whose original value was null is
		// remembered too, and a second set never replaces the original.
		if (!saved.containsKey(key)) {
			saved.put(key, Property.find(key).getValue());
		}
		new Property(key, value).save();
	}

	private static Activity activity(String name) {
		Activity activity = new Activity();
		activity.setName(ID + name);
		activity.save();
		return activity;
	}

	private static ETTTaskMenueItem pick(Activity activity) {
		// Returned so a test can uncheck it later.
		ETTTaskMenueItem item = new ETTTaskMenueItem(activity, null);
		ConfigManager.getInstance().setSelectedItem(item);
		return item;
	}

	private static WindowPattern pattern(String regex, Activity activity) {
		WindowPattern pattern = new WindowPattern();
		pattern.setPattern(regex);
		pattern.setActivity(activity);
		pattern.save();
		return pattern;
	}
}
