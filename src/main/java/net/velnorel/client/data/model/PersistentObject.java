/*
 * Subclasses supply a table name, columns, values and a row loader. From these the base builds
 * INSERT, UPDATE and SELECT, and maps each row to a new instance made by reflection. store inserts
 * and takes the generated key when id is null, and otherwise updates by id. Every statement is
 * bound in prepare on one lazily opened connection. Any SQLException becomes an
 * IllegalStateException that carries the SQL text.
 */
package net.velnorel.client.data.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velvolio.ett.util.ConfigManager;

/**
 * Base of the stored objects: one table per class with a generated id, plus the one shared
 * connection to the embedded Derby database in the user directory. The schema is created on
 * first use. All database access goes through the synchronized helpers here, so the timer,
 * the scheduler and the GUI may use the model at the same time.
 */
public abstract class PersistentObject {

	/**
	 * getConnection takes the third space-separated word of each entry as the table name. Tables
	 * are created only when missing; the columns of an existing table are left as they are.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE property (prop_key VARCHAR(255) NOT NULL PRIMARY KEY, prop_value VARCHAR(32672))",
		"CREATE TABLE customer (id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, customer_name VARCHAR(255))",
		"CREATE TABLE activity (id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, name VARCHAR(1000), category VARCHAR(255),"
				+ " customer_id BIGINT, geplanter_aufwand BIGINT, hide_from_reporting BOOLEAN, report_online BOOLEAN, visible BOOLEAN,"
				+ " velnorel_web_id BIGINT, velnorel_web_last_commit TIMESTAMP)",
		"CREATE TABLE time_entry (id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, activity_id BIGINT, start_time TIMESTAMP,"
				+ " end_time TIMESTAMP, dauer BIGINT, detail VARCHAR(32672), comment_text VARCHAR(32672), titel VARCHAR(32672),"
				+ " host_name VARCHAR(255), visible BOOLEAN, velnorel_web_id BIGINT, last_modified TIMESTAMP)",
		"CREATE TABLE window_pattern (id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, pattern VARCHAR(32672), activity_id BIGINT, prio INT)",
		"CREATE TABLE ignore_window_pattern (id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, pattern VARCHAR(32672))",
		"CREATE TABLE hotkey2activity (id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, hotkey VARCHAR(255), activity_id BIGINT)" };

	/**
	 * Null until the first getConnection. Once set it is reused and is never closed here.
	 */
	private static Connection connection;

	/**
	 * Null until the object is inserted or read from a row.
	 */
	protected Long id;

	public Long getId() {
		return id;
	}

	protected abstract String getTableName();

	/** The stored columns except id, in the order of getValues(). */
	protected abstract String[] getColumns();

	protected abstract Object[] getValues();

	/** Reads the columns of getColumns() from the current row. */
	protected abstract void load(ResultSet rs) throws SQLException;

	/**
	 * findAll and findAllVisibleNull put this text after ORDER BY.
	 */
	protected String getOrderBy() {
		return "id";
	}

	/** Inserts a new object (and takes its generated id) or updates the stored one. */
	public void save() {
		store();
	}

	/** Removes the row; classes that keep their history hide the object instead. */
	public void delete() {
		// An object with a null id was never stored, so nothing is deleted.
		if (id != null) {
			update("DELETE FROM " + getTableName() + " WHERE id = ?", id);
		}
	}

	/** Reads the stored row again, so what was saved elsewhere meanwhile is kept; false when the row is gone. */
	public boolean reload() {
		// An explicit class lock is needed because this is an instance method and prepare is not
		// synchronized. It is the same lock that the static synchronized helpers hold. A null id
		// binds NULL, and "id = NULL" matches no row, so the method returns false.
		synchronized (PersistentObject.class) {
			try (PreparedStatement ps = prepare("SELECT * FROM " + getTableName() + " WHERE id = ?", false, id); ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return false;
				}
				load(rs);
				return true;
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	final void store() {
		String[] cols = getColumns();
		StringBuilder sql = new StringBuilder();
		// Example: columns {"pattern"} give "INSERT INTO ignore_window_pattern (pattern) VALUES
		// (?)".
		if (id == null) {
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < cols.length; i++) {
				sql.append(i == 0 ? "" : ", ").append(cols[i]);
				marks.append(i == 0 ? "?" : ", ?");
			}
			// Setting id here makes the next save take the UPDATE branch.
			id = insert("INSERT INTO " + getTableName() + " (" + sql + ") VALUES (" + marks + ")", getValues());
		} else {
			for (int i = 0; i < cols.length; i++) {
				sql.append(i == 0 ? "" : ", ").append(cols[i]).append(" = ?");
			}
			Object[] values = getValues();
			// The id goes last to match the trailing "WHERE id = ?". With two columns, params is
			// [v1, v2, id].
			Object[] params = new Object[values.length + 1];
			System.arraycopy(values, 0, params, 0, values.length);
			params[values.length] = id;
			update("UPDATE " + getTableName() + " SET " + sql + " WHERE id = ?", params);
		}
	}

	public static <T extends PersistentObject> List<T> findAll(Class<T> clazz) {
		// This instance is made only to read the table name and the ordering.
		T proto = create(clazz);
		return query(clazz, "SELECT * FROM " + proto.getTableName() + " ORDER BY " + proto.getOrderBy());
	}

	/**
	 * Meant for tables that have a visible column; on any other table the query fails.
	 */
	public static <T extends PersistentObject> List<T> findAllVisibleNull(Class<T> clazz) {
		T proto = create(clazz);
		return query(clazz, "SELECT * FROM " + proto.getTableName() + " WHERE visible IS NULL ORDER BY " + proto.getOrderBy());
	}

	static <T extends PersistentObject> T findFirst(Class<T> clazz, String sql, Object... params) {
		// All matching rows are read and only the first is kept, so the caller's ORDER BY decides
		// which one is returned.
		List<T> list = query(clazz, sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T> T create(Class<T> clazz) {
		try {
			// Each subclass needs a no-argument constructor that reflection can reach.
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + clazz.getName(), e);
		}
	}

	static synchronized <T extends PersistentObject> List<T> query(Class<T> clazz, String sql, Object... params) {
		List<T> retVal = new ArrayList<T>();
		try (PreparedStatement ps = prepare(sql, false, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				T obj = create(clazz);
				// The id is set here, so a subclass load never reads it.
				obj.id = Long.valueOf(rs.getLong("id"));
				obj.load(rs);
				retVal.add(obj);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
		return retVal;
	}

	/** First column of the first row, or null. */
	static synchronized Object queryValue(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, false, params); ResultSet rs = ps.executeQuery()) {
			// Aggregates such as SUM give NULL over zero rows, so callers must map null to their
			// own default.
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	static synchronized int update(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, false, params)) {
			// Returns the number of affected rows. Property.save inserts when this is 0.
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	private static synchronized Long insert(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, true, params)) {
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// Expects the insert to produce exactly one generated key.
				rs.next();
				return Long.valueOf(rs.getLong(1));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	private static PreparedStatement prepare(String sql, boolean keys, Object... params) throws SQLException {
		PreparedStatement ps = keys ? getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			if (p == null) {
				// setNull needs an SQL type, so the type is taken from the parameter metadata.
				ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
			} else if (p instanceof Date) {
				// Any java.util.Date is bound as a Timestamp with the same milliseconds.
				ps.setTimestamp(i + 1, new Timestamp(((Date) p).getTime()));
			} else {
				ps.setObject(i + 1, p);
			}
		}
		return ps;
	}

	/** Dates come back as plain java.util.Date, so equals works between stored and new values. */
	static Date getDate(ResultSet rs, String column) throws SQLException {
		Timestamp ts = rs.getTimestamp(column);
		// Example: a Timestamp at millisecond 1000 becomes new Date(1000).
		return ts == null ? null : new Date(ts.getTime());
	}

	static Long getLong(ResultSet rs, String column) throws SQLException {
		long value = rs.getLong(column);
		// getLong gives 0 for NULL, so wasNull, which must come right after it, tells a real 0
		// from NULL.
		return rs.wasNull() ? null : Long.valueOf(value);
	}

	static Boolean getBoolean(ResultSet rs, String column) throws SQLException {
		boolean value = rs.getBoolean(column);
		// Same pattern: false and NULL are told apart by wasNull.
		return rs.wasNull() ? null : Boolean.valueOf(value);
	}

	private static synchronized Connection getConnection() throws SQLException {
		if (connection == null) {
			// create=true tells Derby to create the database if it does not exist yet.
			Connection con = DriverManager.getConnection("jdbc:derby:" + ConfigManager.getUserDir() + "db;create=true");
			for (String create : SCHEMA) {
				// Example: "CREATE TABLE time_entry (...)" gives "TIME_ENTRY". The name is
				// uppercased because Derby stores unquoted names in upper case and getTables
				// matches the name exactly.
				String table = create.split(" ")[2].toUpperCase();
				try (ResultSet rs = con.getMetaData().getTables(null, null, table, null)) {
					if (!rs.next()) {
						try (Statement st = con.createStatement()) {
							st.executeUpdate(create);
						}
					}
				}
			}
			// The field is assigned only after every table check has passed, so if one throws, the
			// next call opens the connection again.
			connection = con;
		}
		return connection;
	}
}
