/*
 * Brings stored data into the shape the rest of the program reads, all from the constructor. It
 * first stores defaults for missing settings. It then makes sure the hidden absence and "default"
 * activities exist, and rewrites activities and time entries still in an older form. Each step
 * only touches records that need it.
 */
package net.velvolio.ett.data.db;

import java.util.Date;
import java.util.List;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.gui.model.IntervallEnum;
import net.velvolio.ett.util.LanguageStrings;

public class DerbyWartung {

	public DerbyWartung() {
		createDefaultValues();
		Activity tmp = Activity.findByName(LanguageStrings.ABSENCE);
		if (tmp == null) {
			tmp = new Activity();
			tmp.setName(LanguageStrings.ABSENCE);
			tmp.setIsVisible(false);
			tmp.save();
		}
		tmp = Activity.findByName("default");
		if (tmp == null) {
			tmp = new Activity();
			tmp.setName("default");
			tmp.setIsVisible(false);
			tmp.save();
		}
		List<Activity> liste = Activity.findAll();
		for (Activity activity : liste) {
			// Folds customer and category into the name: customer "X", category "Dev" and name
			// "Build" become "X/Dev/Build". The category is then set to the text "null", which
			// this test rejects, so a name is never prefixed twice.
			if (activity.getCustomer() != null && activity.getCategory() != null && !activity.getCategory().equals("null")) {
				activity.setName(activity.getCustomer().getCustomerName() + "/" + activity.getCategory() + "/"
						+ activity.getName());
				activity.setCustomer(null);
				activity.setCategory("null");
				activity.save();
			}
			if(activity.getVelnorelWebLastCommit() == null){
				// Activities without a last commit date get the epoch, new Date(0).
				activity.setVelnorelWebLastCommit(new Date(0));
				activity.save();
			}
		}

		List<TimeEntry> timeEntries = TimeEntry.findAllVisibleNull(TimeEntry.class);
		for (TimeEntry entry : timeEntries) {
			entry.setVisible(Boolean.TRUE);
			entry.save();
		}
	}

	/**
	 * A key counts as present when its value differs from the fallback "DEFAULT" handed to find.
	 */
	private boolean exist(String key) {
		Property tmp = Property.find(key, "DEFAULT");
		return !tmp.getValue().equals("DEFAULT");
	}

	/**
	 * Only missing keys are written, so values already stored stay; WORK_TIME_MINUTES 456 is 7 h
	 * 36 min.
	 */
	public void createDefaultValues() {
		if (!exist("IS_InfoDisplayEnabled")) {
			new Property("IS_InfoDisplayEnabled", Boolean.TRUE).save();
		}
		if (!exist("IS_AUTORESOLVER_ENABLED")) {
			new Property("IS_AUTORESOLVER_ENABLED", Boolean.TRUE).save();
		}
		if (!exist("IS_COMMENT_ORDER_BY_NAME")) {
			new Property("IS_COMMENT_ORDER_BY_NAME", Boolean.TRUE).save();
		}
		if (!exist("IS_CommentEnabled")) {
			new Property("IS_CommentEnabled", Boolean.FALSE).save();
		}
		if (!exist("IS_AWAY_ENABLED")) {
			new Property("IS_AWAY_ENABLED", Boolean.FALSE).save();
		}
		if (!exist("USE_INTERACTIVE_PATTERN_MODE")) {
			new Property("USE_INTERACTIVE_PATTERN_MODE", false).save();
		}
		if (!exist("COUNT_STANDBY_TIME")) {
			new Property("COUNT_STANDBY_TIME", true).save();
		}
		if (!exist("TaskAbfrageIntervall")) {
			new Property("TaskAbfrageIntervall", 10).save();
		}
		if (!exist("WORK_TIME_MINUTES")) {
			new Property("WORK_TIME_MINUTES", 456).save();
		}
		if (!exist("AWAY_TIME")) {
			new Property("AWAY_TIME", 15).save();
		}
		if (!exist("REPORTING_INTERVALL")) {
			new Property("REPORTING_INTERVALL", IntervallEnum.MONTHLY.name()).save();
		}
	}

}
