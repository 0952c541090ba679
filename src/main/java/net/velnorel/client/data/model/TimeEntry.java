package net.velnorel.client.data.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A span of time booked on an activity; the duration is in seconds. delete() only hides the
 * entry, so the next team sync still sends the change. The *Beetween finders take whole days:
 * from midnight of the first date to the end of the second.
 */
public class TimeEntry extends ActivityObject {

	private static TimeEntry currentTimeEntry;

	private Date startTime;
	private Date endTime;
	private long dauer;
	private String detail = "";
	private String comment = "";
	private String titel;
	private String hostName;
	private Boolean visible = Boolean.TRUE;
	private Long velnorelWebID;
	private Date lastModified;

	/** The entry the tracking engine is extending now, or null. */
	public static TimeEntry getCurrentTimeEntry() {
		return currentTimeEntry;
	}

	public static void setCurrentTimeEntry(TimeEntry entry) {
		currentTimeEntry = entry;
	}

	/** The visible entry that started last; an empty entry without activity when there is none. */
	public static TimeEntry getLastTimeEntry() {
		List<TimeEntry> list = find("SELECT * FROM time_entry WHERE visible = TRUE ORDER BY start_time DESC, id DESC FETCH FIRST 1 ROWS ONLY");
		return list.isEmpty() ? new TimeEntry() : list.get(0);
	}

	/** Seconds booked on visible entries that started today. */
	public static long getDayWorktimeSum() {
		Date now = new Date();
		return sum("SELECT SUM(dauer) FROM time_entry WHERE visible = TRUE AND start_time >= ? AND start_time < ?", dayStart(now, 0),
				dayStart(now, 1));
	}

	/** Seconds booked on the activity in the range; onlyVisible drops hidden entries. */
	public static Long getDauerFromActivityBeetween(Date von, Date bis, Activity activity, boolean onlyVisible) {
		if (activity == null || activity.getId() == null) {
			return Long.valueOf(0);
		}
		return Long.valueOf(sum("SELECT SUM(dauer) FROM time_entry WHERE activity_id = ? AND start_time >= ? AND start_time < ?"
				+ (onlyVisible ? " AND visible = TRUE" : ""), activity.getId(), dayStart(von, 0), dayStart(bis, 1)));
	}

	/** The non-empty details and comments of the activity's visible entries in the range, in start order. */
	public static List<String> getDetailsFromActivityBeetween(Date von, Date bis, Activity activity) {
		List<String> retVal = new ArrayList<String>();
		if (activity == null || activity.getId() == null) {
			return retVal;
		}
		List<TimeEntry> list = find("SELECT * FROM time_entry WHERE activity_id = ? AND start_time >= ? AND start_time < ?"
				+ " AND visible = TRUE ORDER BY start_time, id", activity.getId(), dayStart(von, 0), dayStart(bis, 1));
		for (TimeEntry entry : list) {
			if (entry.getDetail().length() > 0) {
				retVal.add(entry.getDetail());
			}
			if (entry.getComment().length() > 0) {
				retVal.add(entry.getComment());
			}
		}
		return retVal;
	}

	public static List<TimeEntry> findAllTimeEntriesBeetween(Date von, Date bis, boolean onlyVisible) {
		return findAllTimeEntriesBeetweenOrderByDate(von, bis, onlyVisible);
	}

	/** The entries that started in the range, in start order. */
	public static List<TimeEntry> findAllTimeEntriesBeetweenOrderByDate(Date von, Date bis, boolean onlyVisible) {
		return find("SELECT * FROM time_entry WHERE start_time >= ? AND start_time < ?" + (onlyVisible ? " AND visible = TRUE" : "")
				+ " ORDER BY start_time, id", dayStart(von, 0), dayStart(bis, 1));
	}

	public static List<TimeEntry> findAllTimeEntriesForActivity(Activity activity) {
		if (activity == null || activity.getId() == null) {
			return new ArrayList<TimeEntry>();
		}
		return find("SELECT * FROM time_entry WHERE activity_id = ? ORDER BY start_time, id", activity.getId());
	}

	/** The activity's entries changed after the date, hidden ones included, in the order of their change. */
	public static List<TimeEntry> findAllTimeEntriesForActivityAfter(Activity activity, Date after) {
		if (activity == null || activity.getId() == null) {
			return new ArrayList<TimeEntry>();
		}
		return find("SELECT * FROM time_entry WHERE activity_id = ? AND last_modified > ? ORDER BY last_modified, id", activity.getId(),
				after == null ? new Date(0) : after);
	}

	/** Runs the query and gives every entry its activity, loading each activity once. */
	private static List<TimeEntry> find(String sql, Object... params) {
		List<TimeEntry> retVal = query(TimeEntry.class, sql, params);
		Map<Long, Activity> activities = new HashMap<Long, Activity>();
		for (TimeEntry entry : retVal) {
			if (entry.activityId != null) {
				if (!activities.containsKey(entry.activityId)) {
					activities.put(entry.activityId, Activity.find(entry.activityId));
				}
				entry.activity = activities.get(entry.activityId);
			}
		}
		return retVal;
	}

	private static long sum(String sql, Object... params) {
		Object retVal = queryValue(sql, params);
		return retVal == null ? 0 : ((Number) retVal).longValue();
	}

	/** Midnight of the given date plus the given number of days. */
	private static Date dayStart(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** Saves and stamps lastModified, so the change is sent with the next sync. */
	@Override
	public void save() {
		save(true);
	}

	public void save(boolean touch) {
		if (touch) {
			lastModified = new Date();
		}
		store();
	}

	/** Hides the entry: reports drop it and the next sync sends the change. */
	@Override
	public void delete() {
		visible = Boolean.FALSE;
		save();
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public long getDauer() {
		return dauer;
	}

	public void setDauer(long dauer) {
		this.dauer = dauer;
	}

	public String getDetail() {
		return detail == null ? "" : detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getComment() {
		return comment == null ? "" : comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** The window title the time was booked for; may be null. */
	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Long getVelnorelWebID() {
		return velnorelWebID;
	}

	public void setVelnorelWebID(Long velnorelWebID) {
		this.velnorelWebID = velnorelWebID;
	}

	public Date getLastModified() {
		return lastModified;
	}

	@Override
	public String toString() {
		return getActivity() == null ? "" : getActivity().getName();
	}

	@Override
	protected String getTableName() {
		return "time_entry";
	}

	@Override
	protected String getOrderBy() {
		return "start_time, id";
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "activity_id", "start_time", "end_time", "dauer", "detail", "comment_text", "titel", "host_name", "visible",
				"velnorel_web_id", "last_modified" };
	}

	@Override
	protected Object[] getValues() {
		return new Object[] { getActivityIdToStore(), startTime, endTime, Long.valueOf(dauer), detail, comment, titel, hostName, visible, velnorelWebID,
				lastModified };
	}

	@Override
	protected void load(ResultSet rs) throws SQLException {
		activity = null;
		activityId = getLong(rs, "activity_id");
		startTime = getDate(rs, "start_time");
		endTime = getDate(rs, "end_time");
		dauer = rs.getLong("dauer");
		detail = rs.getString("detail");
		comment = rs.getString("comment_text");
		titel = rs.getString("titel");
		hostName = rs.getString("host_name");
		visible = getBoolean(rs, "visible");
		velnorelWebID = getLong(rs, "velnorel_web_id");
		lastModified = getDate(rs, "last_modified");
	}
}
