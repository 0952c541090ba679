/*
 * Drives each settings control of a CoreSettingPanel on the event thread and checks that the
 * matching Property value follows it: seven check boxes, three limited text fields, the reporting
 * interval, two default activity boxes and the language box. Controls are found by their label
 * text or by their first combo item. Each section compares the control with the stored value,
 * changes it, checks the store and then selects the old value again. The locale read at the start
 * is saved back at the end.
 */
package net.velvolio.ett.gui.view.panel;

import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.findAll;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.edt;
import static net.velvolio.ett.gui.view.panel.ProjectConfigPanelTest.type;
import static net.velvolio.ett.gui.view.panel.ProjectOverviewPanelTest.activity;
import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.gui.model.IntervallEnum;
import net.velvolio.ett.data.db.DerbyWartung;
import net.velvolio.ett.gui.ReportingSelection;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.util.LanguageStrings;

import org.junit.Test;

public class CoreSettingPanelTest {

	private static String value(String key) {
		return Property.find(key).getValue();
	}

	/**
	 * Finds the first combo whose item 0 equals first; equals is called on first, so it must not
	 * be null.
	 */
	private static JComboBox<?> box(CoreSettingPanel panel, Object first) {
		return find(panel, JComboBox.class, c -> first.equals(c.getItemAt(0)));
	}

	/**
	 * The selection is made on the event dispatch thread, where the combo's listeners that save
	 * the property run.
	 */
	private static void pick(JComboBox<?> box, Object item) throws Exception {
		edt(() -> box.setSelectedItem(item));
	}

	/** Each control shows its stored setting and saves every change; the original values are put back. */
	@Test
	public void everyControlSavesItsProperty() throws Exception {
		// Created first, before any activity or property is read or saved.
		new DerbyWartung();
		// The nanoTime suffix keeps the name apart from rows left by other runs; this activity is
		// later picked in the default activity boxes.
		Activity a = activity("core" + System.nanoTime(), 0);
		// Read before the panel is built, so it can be compared with the shown language and
		// written back at the end.
		String locale = Property.find("core.Locale", Locale.getDefault().getLanguage()).getValue();
		CoreSettingPanel panel = onEdt(() -> new CoreSettingPanel());

		// Pairs of check box label and the property key that box saves.
		String[][] checks = { { LanguageStrings.ORDER_COMMENT_BY_TEXT, "IS_COMMENT_ORDER_BY_NAME" },
				{ LanguageStrings.INFO_DISPLAY, "IS_InfoDisplayEnabled" }, { LanguageStrings.COUNT_STANDBY, "COUNT_STANDBY_TIME" },
				{ LanguageStrings.COMMENT, "IS_CommentEnabled" }, { LanguageStrings.USE_IDLE_CHECK, "IS_AWAY_ENABLED" },
				{ LanguageStrings.USE_AUTO_RESOLVER, "IS_AUTORESOLVER_ENABLED" },
				{ LanguageStrings.USE_INTERACTIVE_PATTERN_MODE, "USE_INTERACTIVE_PATTERN_MODE" } };
		for (String[] check : checks) {
			JCheckBox c = find(panel, JCheckBox.class, x -> check[0].equals(x.getText()));
			// Before any click, the box's state must equal the stored string "true" or "false".
			assertEquals(check[1], value(check[1]), String.valueOf(c.isSelected()));
			// Two clicks toggle the box away and back, so both directions are checked and each key
			// ends with its original value.
			for (int i = 0; i < 2; i++) {
				edt(() -> c.doClick());
				assertEquals(check[1], String.valueOf(c.isSelected()), value(check[1]));
			}
		}

		// The keys follow the order in which findAll returns the panel's LimitedTextFields;
		// reordering the fields in the panel breaks this mapping.
		String[] keys = { "TaskAbfrageIntervall", "WORK_TIME_MINUTES", "AWAY_TIME" };
		List<LimitedTextField> fields = findAll(panel, LimitedTextField.class);
		for (int i = 0; i < keys.length; i++) {
			LimitedTextField f = fields.get(i);
			String old = f.getText();
			assertEquals(keys[i], value(keys[i]), old);
			// type also fires keyReleased, which the field needs before it saves its text.
			edt(() -> type(f, "33"));
			assertEquals(keys[i], "33", value(keys[i]));
			// Restores the old text through the same path, so the old value is saved again.
			type(f, old);
		}

		// the next reporting view searches a week
		JComboBox<?> intervall = box(panel, IntervallEnum.DAILY);
		// This is the combo whose first item is DAILY.
		Object oldIntervall = intervall.getSelectedItem();
		pick(intervall, IntervallEnum.WEEKLY);
		assertEquals("WEEKLY", value("REPORTING_INTERVALL"));
		// Filled by findResults, which the panel built below is expected to call while it is
		// constructed.
		Date[] range = new Date[2];
		edt(() -> new ReportingSelectionPanel(new ReportingSelection() {
			public void findResults(Date start, Date end) {
				range[0] = start;
				range[1] = end;
			}

			public List<JComponent> getAdditionalComponents() {
				return List.of();
			}
		}));
		// 86400000 ms is one day, so the span is measured in days; a weekly range from its first
		// to its last day rounds to 6.
		assertEquals(6, Math.round((range[1].getTime() - range[0].getTime()) / 86400000d));
		pick(intervall, oldIntervall);

		// The first item of each default activity box and the property key that box saves.
		Object[][] activities = { { LanguageStrings.getText("core.LastEntry"), "DEFAULT_BOOK_ID" },
				{ LanguageStrings.getText("core.NoAutomatic"), "DEFAULT_AWAY_ID" } };
		for (Object[] act : activities) {
			JComboBox<?> b = box(panel, act[0]);
			pick(b, a.getName());
			assertEquals(String.valueOf(a.getId()), value((String) act[1]));
			pick(b, act[0]);
			// Picking the first item stores -17 instead of an activity id.
			assertEquals("-17", value((String) act[1]));
		}

		// The language combo is the one whose first item is the German display name in the default
		// locale.
		JComboBox<?> lang = box(panel, Locale.GERMAN.getDisplayLanguage());
		String[][] langs = { { Locale.GERMAN.getDisplayLanguage(), "de" }, { Locale.ENGLISH.getDisplayLanguage(), "en" } };
		// Index 0 or 1 selects a row of langs, so 1 - shown is the other language; the test
		// switches to it and then back.
		int shown = lang.getSelectedIndex();
		assertEquals(locale, langs[shown][1]);
		pick(lang, langs[1 - shown][0]);
		assertEquals(langs[1 - shown][1], value("core.Locale"));
		pick(lang, langs[shown][0]);
		assertEquals(langs[shown][1], value("core.Locale"));
		// Writes the locale read at the start back into the store.
		new Property("core.Locale", locale).save();
	}
}
