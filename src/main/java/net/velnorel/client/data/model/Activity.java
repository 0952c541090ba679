/*
 * Maps rows of the activity table to Activity objects through the column list, value array and row
 * loader that PersistentObject uses to build its SQL. Every finder runs a query and returns new
 * objects, so two calls never share an instance. The customer is read lazily from customerId and
 * then cached. Ordering, equality and hashing all use name and id, and these decide where an
 * activity lands in sorted lists and hash sets.
 */
package net.velnorel.client.data.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * An activity that time is booked on. The name is a "/"-separated path. Activities are never
 * removed: delete() hides them, so their time stays in the reports.
 */
public class Activity extends PersistentObject implements Comparable<Activity> {

	private String name;
	private String category;
	/**
	 * This is the stored value. The customer field below only caches it, and setCustomer keeps the
	 * two in step.
	 */
	private Long customerId;
	private Customer customer;
	/**
	 * Stored as BIGINT; load turns an SQL NULL into 0.
	 */
	private long geplanterAufwand;
	/**
	 * This flag and reportOnline are never null, because the field default, the setters (null
	 * becomes FALSE) and load (NULL becomes false) all give a value.
	 */
	private Boolean hideFromReporting = Boolean.FALSE;
	private Boolean reportOnline = Boolean.FALSE;
	/**
	 * Unlike the two flags above, this one can be null: setIsVisible passes null through and load
	 * keeps SQL NULL. Rows with NULL are left out of findAllVisible.
	 */
	private Boolean isVisible = Boolean.TRUE;
	private Long velnorelWebID;
	private Date velnorelWebLastCommit;

	/** Null when there is no activity with this id. */
	public static Activity find(Long id) {
		// A null id returns at once, with no query.
		if (id == null) {
			return null;
		}
		return findFirst(Activity.class, "SELECT * FROM activity WHERE id = ?", id);
	}

	/** Every activity, the hidden ones included. */
	public static List<Activity> findAll() {
		return findAll(Activity.class);
	}

	/** The visible activities, by name, in a list the caller may change. */
	public static List<Activity> findAllVisible() {
		return query(Activity.class, "SELECT * FROM activity WHERE visible = TRUE ORDER BY name, id");
	}

	/** Also finds hidden activities, but prefers a visible one of that name. */
	public static Activity findByName(String name) {
		// The CASE puts visible rows first and the id breaks ties. Example: rows id 3 hidden and
		// id 7 visible, both named "A/B", give id 7. A null name matches no row under SQL "=", so
		// the result is null.
		return findFirst(Activity.class, "SELECT * FROM activity WHERE name = ? ORDER BY CASE WHEN visible = TRUE THEN 0 ELSE 1 END, id", name);
	}

	public static Activity findByVelnorelWebID(Long velnorelWebID) {
		if (velnorelWebID == null) {
			return null;
		}
		// If several rows share the web id, the lowest id wins.
		return findFirst(Activity.class, "SELECT * FROM activity WHERE velnorel_web_id = ? ORDER BY id", velnorelWebID);
	}

	/** Hides the activity; its time entries stay. */
	@Override
	public void delete() {
		// On an unsaved activity, save inserts it as a new hidden row.
		isVisible = Boolean.FALSE;
		save();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Customer getCustomer() {
		// Only the first successful lookup is cached. While no customer row exists, every call
		// queries again and gets null.
		if (customer == null && customerId != null) {
			customer = findFirst(Customer.class, "SELECT * FROM customer WHERE id = ?", customerId);
		}
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
		// An unsaved customer has no id, so customerId becomes null even though the object is
		// kept.
		customerId = customer == null ? null : customer.getId();
	}

	public long getGeplanterAufwand() {
		return geplanterAufwand;
	}

	public void setGeplanterAufwand(long geplanterAufwand) {
		this.geplanterAufwand = geplanterAufwand;
	}

	public boolean getHideFromReporting() {
		return hideFromReporting.booleanValue();
	}

	public void setHideFromReporting(Boolean hideFromReporting) {
		this.hideFromReporting = Boolean.TRUE.equals(hideFromReporting);
	}

	public void setReportOnline(Boolean reportOnline) {
		this.reportOnline = Boolean.TRUE.equals(reportOnline);
	}

	public void setIsVisible(Boolean isVisible) {
		// Null is stored as it is here.
		this.isVisible = isVisible;
	}

	public Long getVelnorelWebID() {
		return velnorelWebID;
	}

	public void setVelnorelWebID(Long velnorelWebID) {
		this.velnorelWebID = velnorelWebID;
	}

	public Date getVelnorelWebLastCommit() {
		return velnorelWebLastCommit;
	}

	public void setVelnorelWebLastCommit(Date velnorelWebLastCommit) {
		this.velnorelWebLastCommit = velnorelWebLastCommit;
	}

	@Override
	public int compareTo(Activity o) {
		// Null names compare as "". Example: "A" against "B" is negative; two "A" rows with ids 4
		// and 9 fall back to the id and are negative. If either id is null, equal names give 0.
		int retVal = (name == null ? "" : name).compareTo(o.name == null ? "" : o.name);
		if (retVal == 0 && id != null && o.id != null) {
			retVal = id.compareTo(o.id);
		}
		return retVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// An unsaved activity equals only itself.
		if (!(obj instanceof Activity) || id == null) {
			return false;
		}
		return id.equals(((Activity) obj).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: saved objects hash by id, unsaved ones by identity.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		// Gives null when the name is null.
		return name;
	}

	@Override
	protected String getTableName() {
		return "activity";
	}

	@Override
	protected String getOrderBy() {
		return "name, id";
	}

	@Override
	protected String[] getColumns() {
		// The order must match getValues position for position, because store binds the values by
		// index.
		return new String[] { "name", "category", "customer_id", "geplanter_aufwand", "hide_from_reporting", "report_online", "visible",
				"velnorel_web_id", "velnorel_web_last_commit" };
	}

	@Override
	protected Object[] getValues() {
		return new Object[] { name, category, customerId, Long.valueOf(geplanterAufwand), hideFromReporting, reportOnline, isVisible,
				velnorelWebID, velnorelWebLastCommit };
	}

	@Override
	protected void load(ResultSet rs) throws SQLException {
		name = rs.getString("name");
		category = rs.getString("category");
		customerId = getLong(rs, "customer_id");
		geplanterAufwand = rs.getLong("geplanter_aufwand");
		hideFromReporting = Boolean.valueOf(rs.getBoolean("hide_from_reporting"));
		reportOnline = Boolean.valueOf(rs.getBoolean("report_online"));
		// getBoolean keeps NULL, so findAllVisibleNull can still find these rows.
		isVisible = getBoolean(rs, "visible");
		velnorelWebID = getLong(rs, "velnorel_web_id");
		velnorelWebLastCommit = getDate(rs, "velnorel_web_last_commit");
	}
}
