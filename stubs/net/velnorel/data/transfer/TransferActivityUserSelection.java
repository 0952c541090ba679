// Stand-in for TransferActivityUserSelection of the team web service's client library (velnorelWeb): a report period for one user and activity.
package net.velnorel.data.transfer;

public class TransferActivityUserSelection extends TransferActivitySelection {

	private static final long serialVersionUID = 1L;

	private final Long userID;
	private final Long activityID;

	public TransferActivityUserSelection(Integer year, Integer month, Integer week, Long userID, Long activityID) {
		super(year, month, week);
		this.userID = userID;
		this.activityID = activityID;
	}

	public Long getUserID() {
		return userID;
	}

	public Long getActivityID() {
		return activityID;
	}
}
