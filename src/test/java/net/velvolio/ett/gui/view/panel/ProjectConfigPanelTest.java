/*
 * Walks the activity configuration panel through creating, editing and deleting an activity, and
 * after each step checks the table, the database and the tray menu. Other panel tests share its
 * helpers: type sets text and fires keyReleased, open clicks a panel button and waits for the
 * EditProjektTaskDialog, close clicks a dialog button and then drains the event queue, and rowOf
 * finds a row by its column 0 text. The tray handler is created before the panel, so inTrayMenu
 * has a tray icon to read.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.later;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.velnorel.client.data.model.Activity;
import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.gui.TrayHandler;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.gui.view.EditProjektTaskDialog;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

public class ProjectConfigPanelTest {

	/** Sets the text and lets the field's key listeners see the last key released. */
	static void type(JTextField field, String text) {
		field.setText(text);
		for (KeyListener l : field.getKeyListeners()) {
			// The listeners are called directly on the caller's thread, not through the event
			// queue.
			l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
		}
	}

	/** Clicks the panel's button (a modal dialog may open) and gives the dialog. */
	static EditProjektTaskDialog open(ProjectConfigPanel panel, String text) throws Exception {
		later(() -> button(panel, text).doClick());
		return waitForWindow(EditProjektTaskDialog.class);
	}

	/** Clicks the dialog's button and waits until the panel has reloaded its table. */
	static void close(EditProjektTaskDialog dlg, String text) throws Exception {
		edt(() -> button(dlg, text).doClick());
		edt(() -> {});
	}

	@Test
	public void newEditDelete() throws Exception {
		String u = "cfg" + System.nanoTime();
		// Created before the panel reads activities from the database.
		new DerbyWartung();
		// Gives the system tray an icon, which inTrayMenu reads as icon 0.
		edt(() -> TrayHandler.getInstance());
		ProjectConfigPanel panel = onEdt(() -> new ProjectConfigPanel());
		JTable table = find(panel, JTable.class, t -> true);

		// an empty name is refused: the dialog stays open
		EditProjektTaskDialog dlg = open(panel, LanguageStrings.NEW);
		close(dlg, LanguageStrings.SAVE);
		assertTrue(dlg.isShowing());
		edt(() -> {
			find(dlg, JComboBox.class, c -> true).setSelectedItem(u);
			// type is used and not setText alone, so the field's key listener picks up the planned
			// value 12.
			type(find(dlg, LimitedTextField.class, f -> true), "12");
		});
		close(dlg, LanguageStrings.SAVE);
		assertFalse(dlg.isShowing());
		// A new activity shows its name, the planned value 12, 0.00 hours done and 0 % completion.
		assertEquals(List.of(List.of(u, "12", "0.00", "0 %")), rows(table.getModel(), u));
		// Saving adds the activity's name to the tray's popup menu.
		assertTrue(inTrayMenu(u));

		edt(() -> table.setRowSelectionInterval(rowOf(table, u), rowOf(table, u)));
		EditProjektTaskDialog edit = open(panel, LanguageStrings.EDIT);
		edt(() -> {
			assertEquals(u, find(edit, JComboBox.class, c -> true).getSelectedItem());
			type(find(edit, LimitedTextField.class, f -> true), "20");
		});
		close(edit, LanguageStrings.SAVE);
		// The edit reaches both the stored activity and the reloaded table row.
		assertEquals(20, Activity.findByName(u).getGeplanterAufwand());
		assertEquals("20", rows(table.getModel(), u).get(0).get(1));

		edt(() -> {
			table.setRowSelectionInterval(rowOf(table, u), rowOf(table, u));
			button(panel, LanguageStrings.DELETE).doClick();
		});
		assertTrue(rows(table.getModel(), u).isEmpty());
		// Deleting also removes the tray menu item.
		assertFalse(inTrayMenu(u));
		edt(() -> { // the reload dropped the selection: edit and delete do nothing
			button(panel, LanguageStrings.DELETE).doClick();
			button(panel, LanguageStrings.EDIT).doClick();
		});
		Activity gone = Activity.findByName(u); // hidden, its time stays
		// Passes only if the activity still exists by name and is not among the visible ones.
		assertFalse(Activity.findAllVisible().contains(gone) || gone == null);
	}

	private static boolean inTrayMenu(String label) {
		// Reads the first tray icon, so an icon must already be installed.
		PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (label.equals(menu.getItem(i).getLabel())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the string value of column 0 exactly; returns -1 when no row matches.
	 */
	static int rowOf(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (name.equals(String.valueOf(table.getValueAt(i, 0)))) {
				return i;
			}
		}
		return -1;
	}
}
