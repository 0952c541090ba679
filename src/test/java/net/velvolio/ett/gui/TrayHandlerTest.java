/*
 * Drives the tray menu through its AWT items, with the info window on the event thread, against
 * the local database. start writes the properties the tray reads and creates four activities under
 * a prefix unique to this run. It then starts TrayHandler, records which activity gets booked at
 * start, and afterwards sets DEFAULT_BOOK_ID to -17 for the later tests. The tests share the tray
 * singleton and the current time entry, so each one first picks the activity it needs. The helpers
 * find menu items by label and fire item events the way a user's click does.
 */
package net.velvolio.ett.gui;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.later;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.typeAndReturn;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.data.model.WindowPattern;
import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.gui.view.CommentFrame;
import net.velvolio.ett.gui.view.EditProjektTaskDialog;
import net.velvolio.ett.gui.view.InfoFrame;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tray menu's jobs, as a user picks its items, with the info window showing the result.
 */
public class TrayHandlerTest {

	/**
	 * Names such as ID/a appear in the tray as item a under the submenu labelled ID, which is how
	 * pick finds them.
	 */
	private static final String ID = "tray" + System.nanoTime();

	private static String startedWith;

	@BeforeClass
	public static void start() throws Exception {
		new DerbyWartung();
		new Property("TaskAbfrageIntervall", 3600).save();
		// Auto-selection starts off; the autoSelect test switches it on through the menu and back
		// off in its finally block.
		new Property("IS_AUTORESOLVER_ENABLED", false).save();
		new Property("IS_CommentEnabled", false).save();
		new Property("IS_AWAY_ENABLED", false).save();
		for (String name : new String[] { "/a", "/b", "/c", "/d" }) {
			Activity a = new Activity();
			a.setName(ID + name);
			a.save();
		}
		// the "start with" activity, not the last one picked, is booked at start
		new Property("DEFAULT_BOOK_ID", Activity.findByName(ID + "/c").getId()).save();
		new Property("LAST_SELECTED_ACTIVITY", Activity.findByName(ID + "/a").getId()).save();
		edt(() -> TrayHandler.getInstance());
		// InfoFrame.check is what updates the current entry, so it runs once before the start
		// booking is read.
		edt(() -> InfoFrame.getInstance().check());
		startedWith = TimeEntry.getCurrentTimeEntry().getActivity().getName();
		new Property("DEFAULT_BOOK_ID", -17).save();
	}

	@Test
	public void startBooksTheStartWithActivity() {
		assertEquals(ID + "/c", startedWith);
	}

	@Test
	public void bookByHandAndKeepTheLastThreeProjects() throws Exception {
		String nested = "z" + ID; // a top-level name that is also a submenu's inside ID
		// ID/zID/x makes a submenu zID inside ID, and zID/y makes a top-level submenu with the
		// same label; the check below must find y under the top-level one.
		for (String name : new String[] { ID + "/" + nested + "/x", nested + "/y" }) {
			Activity a = new Activity();
			a.setName(name);
			a.save();
		}
		// Cleared so only the picks below fill the last-projects list.
		new Property("LastProjects", "").save();
		pick("a");
		assertNotNull(onEdt(() -> item(menu(nested), "y")));
		TimeEntry entry = TimeEntry.getCurrentTimeEntry();
		assertEquals(ID + "/a", entry.getActivity().getName());
		assertTrue(infoText().contains(ID + "/a"));
		// More than a second passes, so the next check must extend the same entry to at least 1.
		Thread.sleep(1100);
		edt(() -> InfoFrame.getInstance().check());
		assertSame(entry, TimeEntry.getCurrentTimeEntry());
		assertTrue(entry.getDauer() >= 1);

		pick("b");
		pick("c");
		pick("d");
		assertEquals(ID + "/d", TimeEntry.getCurrentTimeEntry().getActivity().getName());
		List<String> last = new ArrayList<String>();
		Menu lastProjects = menu(LanguageStrings.getText("core.LastProjecs"));
		for (int i = 0; i < lastProjects.getItemCount(); i++) {
			last.add(lastProjects.getItem(i).getLabel());
		}
		// After picking a, b, c and d, only the three newest are kept: d is present and a is
		// dropped.
		assertEquals(3, last.size());
		assertTrue(last.toString(), !last.contains(ID + "/a") && last.contains(ID + "/d"));
	}

	@Test
	public void autoSelectBooksTheForegroundWindowAndDefaultWhenNothingMatches() throws Exception {
		Activity win = Activity.findByName(ID + "/c");
		WindowPattern pattern = new WindowPattern();
		// The group (\w+) takes the word after the prefix, so a window titled "ID-win alpha" books
		// c with the detail alpha.
		pattern.setPattern(ID + "-win (\\w+)");
		pattern.setActivity(win);
		pattern.save();
		JFrame frame = new JFrame(ID + "-win alpha");
		try {
			edt(() -> {
				frame.setBounds(100, 300, 300, 100);
				frame.setVisible(true);
			});
			// menu(null) is the root menu, where the auto-select item sits.
			CheckboxMenuItem auto = (CheckboxMenuItem) item(menu(null), LanguageStrings.AUTOSELECT);
			check(auto);
			assertTrue(Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean());
			assertEquals(1, auto.getItemListeners().length); // the menu was rebuilt, the listener stays one
			TimeEntry entry = null;
			// Polls up to 50 × 100 ms, so about 5 s, until c is booked.
			for (int i = 0; i < 50 && (entry == null || !win.equals(entry.getActivity())); i++) {
				Thread.sleep(100); // until the window has the focus
				edt(() -> InfoFrame.getInstance().check());
				entry = TimeEntry.getCurrentTimeEntry();
			}
			assertEquals(win, entry.getActivity());
			assertEquals("alpha", entry.getDetail());

			// No pattern matches this title, so the tray must fall back to default and turn the
			// info text red.
			edt(() -> frame.setTitle(ID + " unknown"));
			for (int i = 0; i < 50 && !"default".equals(entry.getActivity().getName()); i++) {
				Thread.sleep(100);
				edt(() -> InfoFrame.getInstance().check());
				entry = TimeEntry.getCurrentTimeEntry();
			}
			assertEquals("default", entry.getActivity().getName());
			assertEquals(Color.RED, find(InfoFrame.getInstance(), JTextArea.class, t -> true).getBackground());
		} finally {
			new Property("IS_AUTORESOLVER_ENABLED", false).save();
			pattern.delete();
			edt(() -> frame.dispose());
		}
	}

	@Test
	public void commentFromTheTrayIconGoesOnTheEntryAndTheLastTenAreOffered() throws Exception {
		pick("b");
		// Fires the tray icon's action with command COMMENT, which opens CommentFrame.
		edt(() -> TrayHandler.getInstance().actionPerformed(
				new ActionEvent(SystemTray.getSystemTray().getTrayIcons()[0], ActionEvent.ACTION_PERFORMED, "COMMENT")));
		CommentFrame frame = waitForWindow(CommentFrame.class);
		// Eleven comments, each of which must land on the current entry at once.
		for (int i = 1; i <= 11; i++) {
			String comment = ID + " call " + i;
			edt(() -> {
				frame.setFieldText(comment);
				button(frame, LanguageStrings.OK).doClick();
			});
			assertEquals(comment, TimeEntry.getCurrentTimeEntry().getComment());
		}
		assertTrue(infoText().contains(ID + " call 11"));
		// Shown again only to read the combo box's offered comments.
		edt(() -> frame.setVisible(true));
		JComboBox<?> box = find(frame, JComboBox.class, b -> true);
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < box.getItemCount(); i++) {
			offered.add(box.getItemAt(i));
		}
		edt(() -> frame.setVisible(false));
		for (int i = 1; i <= 11; i++) { // the oldest is dropped
			// i > 1 is the expected presence: false for call 1 and true for calls 2 to 11, so ten
			// are kept.
			assertEquals(offered.toString(), i > 1, offered.contains(ID + " call " + i));
		}
	}

	@Test
	public void newActivityFromTheTrayMenuAppearsInIt() throws Exception {
		MenuItem neu = item(menu(null), LanguageStrings.NEUE + " " + LanguageStrings.ACTIVITY);
		// Started with later because the dialog is modal and would block the event thread.
		later(() -> neu.getActionListeners()[0].actionPerformed(new ActionEvent(neu, ActionEvent.ACTION_PERFORMED, "")));
		EditProjektTaskDialog dialog = waitForWindow(EditProjektTaskDialog.class);
		typeAndReturn(find(dialog, JComboBox.class, b -> b.isEditable()), ID + "/new");
		assertNotNull(Activity.findByName(ID + "/new"));
		// The new item shows under the ID submenu without a restart.
		assertNotNull(onEdt(() -> item(menu(ID), "new")));
	}

	@Test
	public void infoWindowTellsWhenTodaysWorkTimeIsDone() throws Exception {
		String notice = LanguageStrings.getText("core.WorktimeDone");
		// Kept so finally can save the previous value back.
		Property before = Property.find("WORK_TIME_MINUTES");
		try {
			// 100000 minutes is far above any day's sum, so no notice may show.
			new Property("WORK_TIME_MINUTES", 100000).save();
			pick("a");
			assertTrue(!infoText().contains(notice));
			TimeEntry today = new TimeEntry();
			today.setActivity(Activity.findByName(ID + "/b"));
			today.setStartTime(new Date(System.currentTimeMillis() - 120000));
			today.setEndTime(new Date());
			today.setDauer(120);
			today.save();
			// The day's seconds divided by 60, minus 1: e.g. 300 s gives 300 / 60 - 1 = 4 minutes,
			// below the 5 worked, so check must show the notice.
			new Property("WORK_TIME_MINUTES", TimeEntry.getDayWorktimeSum() / 60 - 1).save();
			edt(() -> InfoFrame.getInstance().check());
			assertTrue(infoText().contains(notice));
		} finally {
			before.save();
		}
	}

	/** Checks the activity's item in the tray menu as a user does. */
	private static void pick(String name) throws Exception {
		check((CheckboxMenuItem) onEdt(() -> item(menu(ID), name)));
	}

	/**
	 * setState alone notifies no item listener, so the SELECTED event is dispatched by hand.
	 */
	private static void check(CheckboxMenuItem item) throws Exception {
		edt(() -> {
			item.setState(true);
			item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	/**
	 * The info window's first text area, read at the time of the call.
	 */
	private static String infoText() {
		return find(InfoFrame.getInstance(), JTextArea.class, t -> true).getText();
	}

	/** The tray menu (label null) or its submenu of that label. */
	private static Menu menu(String label) {
		Menu root = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
		return label == null ? root : (Menu) item(root, label);
	}

	/**
	 * Searches one menu level for the first exact label and throws AssertionError with the label
	 * when none matches.
	 */
	private static MenuItem item(Menu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (label.equals(menu.getItem(i).getLabel())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError(label);
	}
}
