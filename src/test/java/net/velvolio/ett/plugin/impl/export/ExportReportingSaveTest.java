/*
 * Saves two activities and three entries on one day, opens the export plugin's first panel on that
 * day and checks its table and the files saved from it. The static helpers are also imported by
 * the special export test: activity and book save records under the per-run UNIQUE prefix, open
 * fills the two date pickers and presses search, check chooses the checked activities, and table
 * reads the header and rows as text. assertSavedAs saves through the file chooser three times and
 * reads each file back with its own reader, comparing every result with the same expected rows.
 */
package net.velvolio.ett.plugin.impl.export;

import static net.velvolio.ett.SwingTestUtil.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import net.velnorel.client.api.util.CSVFileWriterWithFilter;
import net.velnorel.client.api.util.ExcelFileWriterWithFilter;
import net.velnorel.client.api.util.OpenDocumentSheetFileWriterWithFilter;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.gui.view.panel.ReportingSelectionPanel;
import net.velvolio.ett.util.LanguageStrings;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.Test;

import com.jidesoft.combobox.CheckBoxListComboBox;
import com.jidesoft.combobox.DateComboBox;

/** The export of a range's entries, filtered by the checked activities, saved as CSV, XLS and ODS. */
public class ExportReportingSaveTest {

	/**
	 * Made unique per run by the nanosecond clock, so names from earlier runs never clash with
	 * this run's activities.
	 */
	static final String UNIQUE = "exp" + System.nanoTime();

	static Activity activity(String name) {
		Activity a = new Activity();
		a.setName(UNIQUE + name);
		a.save();
		return a;
	}

	/** A day in May 1993, far from other tests' entries. */
	static Date at(int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// clear() before set leaves seconds and milliseconds at zero, so two calls with equal
		// arguments give equal dates.
		cal.clear();
		cal.set(1993, Calendar.MAY, day, hour, minute);
		return cal.getTime();
	}

	static TimeEntry book(Activity a, Date start, long seconds, String comment) {
		TimeEntry e = new TimeEntry();
		e.setActivity(a);
		e.setStartTime(start);
		// The end is the start plus seconds times 1000 ms, and the same seconds go to setDauer;
		// 3600 from 09:00 ends at 10:00.
		e.setEndTime(new Date(start.getTime() + seconds * 1000));
		e.setDauer(seconds);
		e.setComment(comment);
		e.save();
		return e;
	}

	/** Opens the plugin's panel and searches the range as the user does with the date pickers. */
	static JPanel open(int entry, Date von, Date bis) throws Exception {
		return onEdt(() -> {
			// entry picks the menu entry by index: 0 is the panel tested here, and the special
			// panel test passes 1.
			JPanel panel = new ExportPlugin().getMenueEntries().get(entry).getActionPanel();
			List<DateComboBox> dates = findAll(panel, DateComboBox.class);
			dates.get(0).setDate(von);
			dates.get(1).setDate(bis);
			// Search is pressed in the same task that set the dates, so it searches exactly the
			// range just entered.
			find(panel, ReportingSelectionPanel.class, p -> true).getSearchButton().doClick();
			return panel;
		});
	}

	/** Checks only the activities of the given names. */
	static void check(JPanel panel, Activity... acts) throws Exception {
		onEdt(() -> {
			CheckBoxListComboBox box = find(panel, CheckBoxListComboBox.class, c -> true);
			List<Integer> sel = new ArrayList<Integer>();
			for (int i = 0; i < box.getModel().getSize(); i++) {
				// Items are matched with contains, so by the activities' equals; only the indices
				// of matching items are passed on.
				if (Arrays.asList(acts).contains(box.getModel().getElementAt(i))) {
					sel.add(i);
				}
			}
			box.setSelectedIndices(sel.stream().mapToInt(i -> i).toArray());
			return null;
		});
	}

	/** The table's header and rows as text. */
	static List<List<String>> table(JPanel panel) throws Exception {
		return onEdt(() -> {
			JTable tab = find(panel, JTable.class, t -> true);
			List<List<String>> retVal = new ArrayList<List<String>>();
			// Row -1 stands for the header, so the first list holds the column names and the rest
			// the cells; a null cell becomes an empty string.
			for (int r = -1; r < tab.getRowCount(); r++) {
				List<String> line = new ArrayList<String>();
				for (int c = 0; c < tab.getColumnCount(); c++) {
					Object v = r < 0 ? tab.getColumnName(c) : tab.getValueAt(r, c);
					line.add(v == null ? "" : v.toString());
				}
				retVal.add(line);
			}
			return retVal;
		});
	}

	/** Saves with the save button: picks the writer's filter in the file chooser, types the name, approves. */
	static File save(JPanel panel, Class<? extends FileFilter> writer, String ext) throws Exception {
		// Each save gets a fresh temporary folder and a name without extension; the returned File
		// assumes the writer appends ext.
		File file = new File(Files.createTempDirectory("export").toFile(), "saved");
		// later lets this thread go on to find the chooser's dialog while the click waits for it.
		later(() -> button(panel, LanguageStrings.SAVE).doClick());
		JFileChooser chooser = find(waitForWindow(JDialog.class), JFileChooser.class, c -> true);
		onEdt(() -> {
			for (FileFilter f : chooser.getChoosableFileFilters()) {
				// The chosen filter decides the file format; if several filters are instances of
				// writer, the last one stays set.
				if (writer.isInstance(f)) {
					chooser.setFileFilter(f);
				}
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// One more empty task, so what the approval queued has run before the caller reads the
		// file.
		onEdt(() -> null);
		return new File(file.getPath() + ext);
	}

	/** Saves in each format and reads every file back as rows of text. */
	static void assertSavedAs(List<List<String>> expected, JPanel panel) throws Exception {
		File csv = save(panel, CSVFileWriterWithFilter.class, ".csv");
		List<List<String>> rows = new ArrayList<List<String>>();
		for (String line : Files.readAllLines(csv.toPath())) {
			// The limit -1 keeps trailing empty cells; each line ends with a separator, so its
			// last cell must be empty and is dropped.
			List<String> cells = new ArrayList<String>(Arrays.asList(line.split(";", -1)));
			assertEquals("", cells.remove(cells.size() - 1));
			rows.add(cells);
		}
		assertEquals(expected, rows);

		jxl.Sheet xls = jxl.Workbook.getWorkbook(save(panel, ExcelFileWriterWithFilter.class, ".xls")).getSheet(0);
		rows.clear();
		for (int r = 0; r < xls.getRows(); r++) {
			List<String> cells = new ArrayList<String>();
			for (int c = 0; c < xls.getColumns(); c++) {
				// jxl's getCell takes the column first, then the row.
				cells.add(xls.getCell(c, r).getContents());
			}
			rows.add(cells);
		}
		assertEquals(expected, rows);

		Sheet ods = SpreadSheet.createFromFile(save(panel, OpenDocumentSheetFileWriterWithFilter.class, ".ods")).getSheet(0);
		rows.clear();
		for (int r = 0; r < ods.getRowCount(); r++) {
			List<String> cells = new ArrayList<String>();
			for (int c = 0; c < ods.getColumnCount(); c++) {
				// getImmutableCellAt also takes the column first; getTextValue gives the cell as
				// shown text.
				cells.add(ods.getImmutableCellAt(c, r).getTextValue());
			}
			rows.add(cells);
		}
		assertEquals(expected, rows);
	}

	/** Unchecking an activity drops its entries; headers, rows and all three saved files keep the same six columns, in the model's order. */
	@Test
	public void checkedActivitiesSavedAsCsvXlsAndOds() throws Exception {
		Activity a = activity("A");
		Activity b = activity("B");
		TimeEntry first = book(a, at(17, 9, 0), 3600, "ca");
		// The detail is set after the first save; the Information column shows it before the
		// comment, giving dca.
		first.setDetail("d");
		first.save();
		book(b, at(17, 10, 0), 600, "");
		book(a, at(17, 11, 0), 1800, "");
		// The same day as start and end covers that whole day: the header plus three rows make 4.
		JPanel panel = open(0, at(17, 0, 0), at(17, 0, 0));
		assertEquals(4, table(panel).size());

		check(panel, a);
		List<List<String>> expected = Arrays.asList(
				Arrays.asList(LanguageStrings.ACTIVITY, LanguageStrings.DATE, LanguageStrings.START, LanguageStrings.END,
						LanguageStrings.getText("core.Duration") + " sec.", LanguageStrings.getText("core.Information")),
				Arrays.asList(UNIQUE + "A", "17.05.93", "09:00:00", "10:00:00", "3600", "dca"),
				Arrays.asList(UNIQUE + "A", "17.05.93", "11:00:00", "11:30:00", "1800", ""));
		assertEquals(expected, table(panel));
		assertSavedAs(expected, panel);
		// a column moved in the view: the files keep headers over their own values
		onEdt(() -> {
			// moveColumn changes only the view's column order, so the expected rows stay those of
			// the model's order.
			find(panel, JTable.class, t -> true).moveColumn(0, 1);
			return null;
		});
		assertSavedAs(expected, panel);
	}
}
