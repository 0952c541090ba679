// Stand-in for TransferTimeEntry of the team web service's client library (velnorelWeb): a booked time entry.
package net.velnorel.data.transfer;

import java.io.Serializable;
import java.util.Date;

/**
 * Dauer in seconds. The owner is the user who sends it; a null id means new.
 */
public class TransferTimeEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long velnorelWebID;
	private Long activityID;
	private String hostName;
	private String comment;
	private String detail;
	private Long dauer;
	private Date startTime;
	private Date endTime;
	private Date lastModified;
	private Boolean visible;

	public Long getVelnorelWebID() {
		return velnorelWebID;
	}

	public void setVelnorelWebID(Long velnorelWebID) {
		this.velnorelWebID = velnorelWebID;
	}

	public Long getActivityID() {
		return activityID;
	}

	public void setActivityID(Long activityID) {
		this.activityID = activityID;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Long getDauer() {
		return dauer;
	}

	public void setDauer(Long dauer) {
		this.dauer = dauer;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
