/*
 * Checks the ignore-pattern panel through its New, Edit and Delete buttons, and after each step
 * compares the table rows with the stored IgnoreWindowPattern rows. Every pattern starts with the
 * prefix u, so rows from other runs are skipped. open clicks a panel button and waits for the
 * dialog window. save enters the text and clicks Save on the event thread.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.later;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import net.velnorel.client.data.model.IgnoreWindowPattern;
import net.velvolio.ett.gui.dialog.IgnoreEditPatternDialog;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

public class IgnoreRegPatternConfigPanelTest {

	/**
	 * The nanoTime suffix makes the prefix unique for each test instance; it is stripped from
	 * patterns before they are compared.
	 */
	private final String u = "ign" + System.nanoTime();

	/** The test's patterns in the table and, after a "|", in the database. */
	private List<String> patterns(JTable table) {
		List<String> retVal = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			String p = String.valueOf(table.getValueAt(i, 0));
			if (p.startsWith(u)) {
				retVal.add(p.substring(u.length()));
			}
		}
		// Separates the table rows from the stored rows, so a single list compares both.
		retVal.add("|");
		for (IgnoreWindowPattern p : IgnoreWindowPattern.findAll(IgnoreWindowPattern.class)) {
			if (p.getPattern().startsWith(u)) {
				retVal.add(p.getPattern().substring(u.length()));
			}
		}
		return retVal;
	}

	private IgnoreEditPatternDialog open(IgnoreRegPatternConfigPanel panel, String button) throws Exception {
		// Clicked through later, so the test thread is not held while the dialog is open and can
		// wait for its window.
		later(() -> button(panel, button).doClick());
		return waitForWindow(IgnoreEditPatternDialog.class);
	}

	private void save(IgnoreEditPatternDialog dlg, String pattern) throws Exception {
		edt(() -> {
			// c -> true takes the first combo found in the dialog, which holds the pattern text.
			find(dlg, JComboBox.class, c -> true).setSelectedItem(u + pattern);
			button(dlg, LanguageStrings.SAVE).doClick();
		});
		// An empty task on the event thread returns only after the events queued by the save have
		// run, such as the table reload.
		edt(() -> {});
	}

	/** New (a broken expression is refused), edit, delete. */
	@Test
	public void newEditDelete() throws Exception {
		IgnoreRegPatternConfigPanel panel = onEdt(() -> new IgnoreRegPatternConfigPanel());
		JTable table = find(panel, JTable.class, t -> true);
		IgnoreEditPatternDialog dlg = open(panel, LanguageStrings.NEW);
		// "(" is not a valid regular expression, so the save is refused, the dialog stays showing
		// and the same dialog is used again.
		save(dlg, "(");
		assertTrue(dlg.isShowing());
		save(dlg, " Mail.*");
		assertEquals(List.of(" Mail.*", "|", " Mail.*"), patterns(table));

		// rowOf gives -1 when no row shows the pattern.
		edt(() -> table.setRowSelectionInterval(ProjectConfigPanelTest.rowOf(table, u + " Mail.*"), ProjectConfigPanelTest.rowOf(table, u + " Mail.*")));
		IgnoreEditPatternDialog edit = open(panel, LanguageStrings.EDIT);
		assertEquals(u + " Mail.*", find(edit, JComboBox.class, c -> true).getSelectedItem());
		save(edit, " Chat");
		assertEquals(List.of(" Chat", "|", " Chat"), patterns(table));

		edt(() -> {
			table.setRowSelectionInterval(ProjectConfigPanelTest.rowOf(table, u + " Chat"), ProjectConfigPanelTest.rowOf(table, u + " Chat"));
			button(panel, LanguageStrings.DELETE).doClick();
		});
		// Only the separator is left, so the pattern is gone from both the table and the database.
		assertEquals(List.of("|"), patterns(table));
	}
}
