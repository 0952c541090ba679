package net.velnorel.client.data.model;

/**
 * A stored object that belongs to an activity; the activity is read when first asked for.
 */
abstract class ActivityObject extends PersistentObject {

	Long activityId;
	Activity activity;

	public Activity getActivity() {
		if (activity == null && activityId != null) {
			activity = Activity.find(activityId);
		}
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		activityId = activity == null ? null : activity.getId();
	}

	/** The activity's id as it is to be stored. */
	Long getActivityIdToStore() {
		return activity != null ? activity.getId() : activityId;
	}
}
