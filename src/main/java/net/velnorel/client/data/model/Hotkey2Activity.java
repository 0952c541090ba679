/*
 * Binds a hotkey text to an activity id in the hotkey2activity table. The activity is not cached;
 * getActivity looks it up again on every call.
 */
package net.velnorel.client.data.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * A hotkey bound to an activity.
 */
public class Hotkey2Activity extends PersistentObject {

	private String hotkey;
	private Long activityId;

	public static List<Hotkey2Activity> findAll() {
		return findAll(Hotkey2Activity.class);
	}

	/**
	 * A null activityId returns null without a query.
	 */
	public Activity getActivity() {
		return Activity.find(activityId);
	}

	@Override
	protected String getTableName() {
		return "hotkey2activity";
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "hotkey", "activity_id" };
	}

	@Override
	protected Object[] getValues() {
		return new Object[] { hotkey, activityId };
	}

	@Override
	protected void load(ResultSet rs) throws SQLException {
		hotkey = rs.getString("hotkey");
		activityId = getLong(rs, "activity_id");
	}
}
