// Stand-in for TransferActivityLog of the team web service's client library (velnorelWeb): an activity a user booked time on.
package net.velnorel.data.transfer;

import java.io.Serializable;

public class TransferActivityLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long activityID;
	private final Long userID;

	public TransferActivityLog(Long activityID, Long userID) {
		this.activityID = activityID;
		this.userID = userID;
	}

	public Long getActivityID() {
		return activityID;
	}

	public Long getUserID() {
		return userID;
	}
}
