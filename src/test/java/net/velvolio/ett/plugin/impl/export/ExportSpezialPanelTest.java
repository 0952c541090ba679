package net.velvolio.ett.plugin.impl.export;

import static net.velvolio.ett.SwingTestUtil.*;
import static net.velvolio.ett.plugin.impl.export.ExportReportingSaveTest.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Activity;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

/** One row per day, one column of hours per activity, totals row, filter, saved as CSV, XLS and ODS. */
public class ExportSpezialPanelTest {

	/**
	 * Hours per activity and day, rounded up to two places, with the totals row; then without totals and
	 * with one activity unchecked. Every comment of a day shows; a day ends when its last entry ends,
	 * even after midnight.
	 */
	@Test
	public void hoursPerDayAndActivitySaved() throws Exception {
		Activity a = activity("SA");
		Activity b = activity("SB");
		book(a, at(18, 9, 0), 5400, "c1");
		book(b, at(18, 10, 30), 1200, "cb");
		book(a, at(18, 11, 0), 1800, "c2");
		book(b, at(19, 23, 50), 720, "");
		JPanel panel = open(1, at(18, 0, 0), at(19, 0, 0));

		List<List<String>> expected = Arrays.asList(
				Arrays.asList(LanguageStrings.DATE, "Start", "Ende", UNIQUE + "SA", UNIQUE + "SB", "Summe", "Kommentar"),
				Arrays.asList("18.05.93", "09:00", "11:30", "2.00", "0.34", "2.34", "c1 c2 cb "),
				Arrays.asList("19.05.93", "23:50", "00:02", "0", "0.20", "0.20", ""),
				Arrays.asList("Summe", "", "", "2.00", "0.54", "2.54", ""));
		assertEquals(expected, table(panel));
		assertSavedAs(expected, panel);

		onEdt(() -> {
			find(panel, JCheckBox.class, c -> true).doClick();
			return null;
		});
		check(panel, b);
		expected = Arrays.asList(
				Arrays.asList(LanguageStrings.DATE, "Start", "Ende", UNIQUE + "SB", "Summe", "Kommentar"),
				Arrays.asList("18.05.93", "10:30", "10:50", "0.34", "0.34", "cb "),
				Arrays.asList("19.05.93", "23:50", "00:02", "0.20", "0.20", ""));
		assertEquals(expected, table(panel));
		assertSavedAs(expected, panel);
	}

	/** An entry deleted in "analyse and edit" is hidden: it must not count in the day's hours. */
	@Test
	public void deletedEntryNotCounted() throws Exception {
		Activity a = activity("DA");
		book(a, at(20, 9, 0), 3600, "");
		book(a, at(20, 10, 0), 1800, "").delete();
		JPanel panel = open(1, at(20, 0, 0), at(20, 0, 0));
		assertEquals(Arrays.asList("20.05.93", "09:00", "10:00", "1.00", "1.00", ""), table(panel).get(1));
		// the filtered table (rebuilt by the totals check box) neither
		onEdt(() -> {
			find(panel, JCheckBox.class, c -> true).doClick();
			return null;
		});
		assertEquals(Arrays.asList("20.05.93", "09:00", "10:00", "1.00", "1.00", ""), table(panel).get(1));
	}
}
