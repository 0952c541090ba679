/*
 * Builds a small TimeEntryModel tree by hand and checks how each row derives its columns. A row's
 * duration is its own plus its subtree's, and column 1 is that duration as a share of the
 * top-level row. Column 2 gives it in hours, and column 0 takes the name from cat.
 */
package net.velnorel.client.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;

import org.junit.Test;

public class TimeEntryModelTest {

	/**
	 * Wraps an Activity-backed TimeEntry of the given seconds in a row, with cat set afterwards.
	 */
	private static TimeEntryModel row(String activity, String cat, long dauer) {
		Activity a = new Activity();
		a.setName(activity);
		TimeEntry e = new TimeEntry();
		e.setActivity(a);
		e.setDauer(dauer);
		TimeEntryModel retVal = new TimeEntryModel(e);
		retVal.setCat(cat);
		return retVal;
	}

	/** Durations add up the subtree; shares are of the top-level row; names follow cat. */
	@Test
	public void rowSumsItsSubtreeAndSharesTheTopLevelTotal() {
		TimeEntryModel root = row("ALL", null, 0);
		TimeEntryModel a = row("A", "/A", 1200);
		TimeEntryModel b = row("A/B", "/A/B", 600);
		TimeEntryModel user = row("Anna Meyer", "A", 1800);
		root.addChild(a);
		a.addChild(b);
		root.addChild(user);

		// The root sums 0 + 1200 + 600 + 1800 = 3600; row a alone sums 1200 + 600 = 1800, which is
		// 0.5 of 3600 and 0.50 hours.
		assertEquals(3600, root.getDauer());
		assertEquals(1800, a.getDauer());
		assertEquals(1.0, (Double) root.getValueAt(1), 1e-9);
		assertEquals(0.5, (Double) a.getValueAt(1), 1e-9);
		assertEquals(1 / 6d, (Double) b.getValueAt(1), 1e-9);
		assertEquals(new BigDecimal("0.50"), a.getValueAt(2));

		assertEquals("ALL", root.getValueAt(0));
		assertEquals("B", b.getValueAt(0));
		assertEquals("Anna Meyer", user.getName());
		assertSame(b, b.getValueAt(99));
		assertSame(b, a.getChildren().get(0));

		// an empty total gives a share of 0, not NaN
		assertEquals(0.0, (Double) row("Z", "/Z", 0).getValueAt(1), 0);
	}
}
