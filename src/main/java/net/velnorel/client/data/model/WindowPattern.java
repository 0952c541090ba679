package net.velnorel.client.data.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * A regular expression for window titles and the activity it books. findAll gives the
 * patterns by prio, lowest first; prios are kept consecutive, so moving a pattern up or down
 * swaps it with its neighbour.
 */
public class WindowPattern extends ActivityObject {

	private String pattern;
	private int prio;

	/** A new pattern goes last. */
	@Override
	public void save() {
		synchronized (PersistentObject.class) {
			if (id == null) {
				Object max = queryValue("SELECT MAX(prio) FROM window_pattern");
				prio = max == null ? 1 : ((Number) max).intValue() + 1;
			}
			store();
		}
	}

	/** Removes the pattern and numbers the others 1, 2, 3, ... again. */
	@Override
	public void delete() {
		synchronized (PersistentObject.class) {
			super.delete();
			List<WindowPattern> list = findAll(WindowPattern.class);
			for (int i = 0; i < list.size(); i++) {
				WindowPattern other = list.get(i);
				if (other.prio != i + 1) {
					other.prio = i + 1;
					other.store();
				}
			}
		}
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getPrio() {
		return prio;
	}

	public void setPrio(int prio) {
		this.prio = prio;
	}

	@Override
	public String toString() {
		return pattern;
	}

	@Override
	protected String getTableName() {
		return "window_pattern";
	}

	@Override
	protected String getOrderBy() {
		return "prio, id";
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "pattern", "activity_id", "prio" };
	}

	@Override
	protected Object[] getValues() {
		return new Object[] { pattern, getActivityIdToStore(), Integer.valueOf(prio) };
	}

	@Override
	protected void load(ResultSet rs) throws SQLException {
		pattern = rs.getString("pattern");
		activityId = getLong(rs, "activity_id");
		prio = rs.getInt("prio");
	}
}
