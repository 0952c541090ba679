/*
 * JUnit tests of the persistent model classes against one shared database. They cover seeding and
 * migrating on start, tolerant reading of properties, day ranges and soft deletion of time
 * entries, change order for syncing, hidden activities and pattern priorities. The static helpers
 * create and save rows right away. Names get the run's UNIQUE prefix, and results are narrowed to
 * one activity with of(), so rows left by other tests do not disturb the asserts.
 */
package net.velnorel.client.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

public class ModelTest {

	/**
	 * Prefixes each activity name and property key made here, so lookups by name or key hit only
	 * this run's rows.
	 */
	private static final String UNIQUE = "t" + System.nanoTime();

	private static int count(List<Activity> list, String name) {
		int retVal = 0;
		for (Activity a : list) {
			retVal += name.equals(a.getName()) ? 1 : 0;
		}
		return retVal;
	}

	private static Activity activity(String name) {
		Activity a = new Activity();
		a.setName(UNIQUE + name);
		a.save();
		return a;
	}

	/**
	 * The end is start plus dauer seconds, e.g. 100 s from 23:30 ends at 23:31:40.
	 */
	private static TimeEntry entry(Activity a, Date start, long dauer, String detail) {
		TimeEntry e = new TimeEntry();
		e.setActivity(a);
		e.setStartTime(start);
		e.setEndTime(new Date(start.getTime() + dauer * 1000));
		e.setDauer(dauer);
		e.setDetail(detail);
		e.save();
		return e;
	}

	private static Date at(int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// Clearing first zeroes seconds and millis, so two calls with equal arguments give equal
		// dates.
		cal.clear();
		cal.set(2003, Calendar.MARCH, day, hour, minute);
		return cal.getTime();
	}

	/** Only the entries of one activity, since the database is shared. */
	private static List<TimeEntry> of(Activity a, List<TimeEntry> list) {
		List<TimeEntry> retVal = new ArrayList<TimeEntry>();
		for (TimeEntry e : list) {
			if (a.equals(e.getActivity())) {
				retVal.add(e);
			}
		}
		return retVal;
	}

	/**
	 * Lists are compared as ids in order, so the asserts check the order of the results as well as
	 * which rows they hold.
	 */
	private static List<Long> ids(List<? extends PersistentObject> list) {
		List<Long> retVal = new ArrayList<Long>();
		for (PersistentObject o : list) {
			retVal.add(o.getId());
		}
		return retVal;
	}

	@Test
	public void startSeedsOnceKeepsSettingsAndMigrates() {
		new DerbyWartung();
		new Property("AWAY_TIME", "33").save();
		TimeEntry old = entry(activity("old"), at(8, 9, 0), 5, null);
		// A null visible flag, which the second start must turn into TRUE (asserted below).
		old.setVisible(null);
		old.save();
		// The second start must not seed again. It must keep the stored AWAY_TIME of 33, leave
		// exactly one absence and one default activity, and keep default out of the visible list.
		new DerbyWartung();

		assertEquals("33", Property.find("AWAY_TIME").getValue());
		assertNotNull(Property.find("TaskAbfrageIntervall").getValueAsInteger());
		assertEquals(1, count(Activity.findAll(), LanguageStrings.ABSENCE));
		assertEquals(1, count(Activity.findAll(), "default"));
		assertEquals(0, count(Activity.findAllVisible(), "default"));
		assertEquals("default", Activity.findByName("default").getName());
		assertEquals(Boolean.TRUE, TimeEntry.findAllTimeEntriesForActivity(old.getActivity()).get(0).getVisible());
		assertEquals(new Date(0), Activity.find(old.getActivity().getId()).getVelnorelWebLastCommit());
	}

	@Test
	public void propertySavesByKeyAndReadsTolerantly() {
		String k = UNIQUE + "p";
		new Property(k, 5).save();
		new Property(k, "12a").save();
		assertEquals("12a", Property.find(k).getValue());
		// "12a" does not parse, so the integer is null; with a default of 3 the find returns 3
		// instead.
		assertNull(Property.find(k).getValueAsInteger());
		assertEquals(Integer.valueOf(3), Property.find(k, 3).getValueAsInteger());
		new Property(k, "").save();
		assertEquals(Long.valueOf(456), Property.find(k, 456).getValueAsLong());
		assertFalse(Property.find(k).getValueAsBoolean());

		// CommentFrame moves a value to another key; the old row stays
		Property p = Property.find(k);
		p.setKey(k + "2");
		// The spaces are trimmed when read, giving 7.
		p.setValue(" 7 ");
		p.save();
		assertEquals(Integer.valueOf(7), Property.find(k + "2").getValueAsInteger());
		assertEquals("", Property.find(k).getValue());

		// a default is only read, never stored; null is not stored as "null"
		Property.find(k + "3", "x").save();
		assertNull(Property.find(k + "3").getValue());
		new Property(k + "4", null).save();
		assertEquals("d", Property.find(k + "4", "d").getValue());
		new Property(k + "5", true).save();
		assertTrue(Property.find(k + "5").getValueAsBoolean());
	}

	@Test
	public void rangesAreWholeDaysInStartOrderAndDeleteHides() {
		Activity a = activity("range");
		TimeEntry late = entry(a, at(5, 23, 30), 100, "late");
		TimeEntry early = entry(a, at(5, 8, 0), 20, null);
		early.setComment("c");
		early.save();
		TimeEntry next = entry(a, at(6, 0, 10), 1000, "next");
		TimeEntry gone = entry(a, at(5, 10, 0), 3, "gone");
		entry(a, at(4, 23, 59), 7, "before");
		gone.delete();

		Date noon = at(5, 12, 0);
		// Noon to noon covers all of day 5. Early, gone and late match; before (day 4) and next
		// (day 6) do not. Results come in start order, though late was saved first.
		assertEquals(ids(Arrays.asList(early, late)), ids(of(a, TimeEntry.findAllTimeEntriesBeetweenOrderByDate(noon, noon, true))));
		assertEquals(ids(Arrays.asList(early, gone, late)), ids(of(a, TimeEntry.findAllTimeEntriesBeetweenOrderByDate(noon, noon, false))));
		assertEquals(ids(Arrays.asList(early, late, next)), ids(of(a, TimeEntry.findAllTimeEntriesBeetween(noon, at(6, 0, 0), true))));
		// 20 + 100 = 120 seconds for visible entries; with the deleted gone, 123.
		assertEquals(Long.valueOf(120), TimeEntry.getDauerFromActivityBeetween(noon, noon, a, true));
		assertEquals(Long.valueOf(123), TimeEntry.getDauerFromActivityBeetween(noon, noon, a, false));
		assertEquals(Arrays.asList("c", "late"), TimeEntry.getDetailsFromActivityBeetween(noon, noon, a));
		// In start order, index 1 is early, saved with a null detail, which reads back as "". The
		// count of 5 includes the deleted gone.
		assertEquals("", TimeEntry.findAllTimeEntriesForActivity(a).get(1).getDetail());
		assertEquals(5, TimeEntry.findAllTimeEntriesForActivity(a).size());
		// An activity with no entries sums to 0, not null.
		assertEquals(Long.valueOf(0), TimeEntry.getDauerFromActivityBeetween(noon, noon, new Activity(), true));
	}

	@Test
	public void changesAfterADateComeInOrderOfChange() throws Exception {
		Activity a = activity("sync");
		Date start = new Date(System.currentTimeMillis() - 1);
		TimeEntry first = entry(a, at(7, 9, 0), 60, "1");
		// The pauses make the modification times differ, so the order of change is well defined:
		// second, then first, saved again.
		Thread.sleep(5);
		TimeEntry second = entry(a, at(7, 8, 0), 60, "2");
		Thread.sleep(5);
		first.save();
		assertEquals(ids(Arrays.asList(second, first)), ids(TimeEntry.findAllTimeEntriesForActivityAfter(a, start)));

		// storing the web id leaves the entry unchanged; a deletion is a change
		Date mark = first.getLastModified();
		second.setVelnorelWebID(Long.valueOf(42));
		// save(false) stores the web id without a new modification time, so nothing is found after
		// mark.
		second.save(false);
		assertTrue(TimeEntry.findAllTimeEntriesForActivityAfter(a, mark).isEmpty());
		Thread.sleep(5);
		second.delete();
		// The deleted entry is still returned after mark and keeps its web id 42.
		assertEquals(ids(Arrays.asList(second)), ids(TimeEntry.findAllTimeEntriesForActivityAfter(a, mark)));
		assertEquals(Long.valueOf(42), TimeEntry.findAllTimeEntriesForActivityAfter(a, mark).get(0).getVelnorelWebID());
	}

	@Test
	public void deletedActivityIsHiddenButFound() {
		Activity a = activity("hidden");
		a.delete();
		assertFalse(Activity.findAllVisible().contains(a));
		assertTrue(Activity.findAll().contains(a));
		assertEquals(a, Activity.findByName(UNIQUE + "hidden"));
		assertEquals(a, Activity.find(a.getId()));
		assertNull(Activity.find(Long.valueOf(-17)));
		assertNull(Activity.findByVelnorelWebID(Long.valueOf(-17)));
	}

	@Test
	public void patternsKeepConsecutivePrios() {
		Activity a = activity("pattern");
		List<WindowPattern> mine = new ArrayList<WindowPattern>();
		for (int i = 0; i < 3; i++) {
			WindowPattern p = new WindowPattern();
			p.setPattern(UNIQUE + i);
			p.setActivity(a);
			p.save();
			mine.add(p);
		}
		// the up button of RegPatternConfigPanel
		mine.get(2).setPrio(mine.get(2).getPrio() - 1);
		mine.get(2).save();
		mine.get(1).setPrio(mine.get(1).getPrio() + 1);
		mine.get(1).save();
		mine.get(0).delete();

		List<WindowPattern> all = WindowPattern.findAll(WindowPattern.class);
		for (int i = 0; i < all.size(); i++) {
			assertEquals(i + 1, all.get(i).getPrio());
		}
		assertEquals(UNIQUE + 2, all.get(all.size() - 2).toString());
		assertEquals(UNIQUE + "pattern", all.get(all.size() - 1).getActivity().getName());
	}
}
