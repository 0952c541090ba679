package net.velnorel.client.data.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A regular expression for window titles that leave the current booking as it is. findAll
 * gives them in the order they were made.
 */
public class IgnoreWindowPattern extends PersistentObject {

	private String pattern;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public String toString() {
		return pattern;
	}

	@Override
	protected String getTableName() {
		return "ignore_window_pattern";
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "pattern" };
	}

	@Override
	protected Object[] getValues() {
		return new Object[] { pattern };
	}

	@Override
	protected void load(ResultSet rs) throws SQLException {
		pattern = rs.getString("pattern");
	}
}
