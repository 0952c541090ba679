package net.velnorel.client.gui.model;

import net.velnorel.client.data.model.TimeEntry;

/**
 * A row of the team report by user: user rows with their activities below. It shows and sums like
 * TimeEntryModel.
 */
public class TimeEntryModelByUser extends TimeEntryModel {

	public TimeEntryModelByUser(TimeEntry entry) {
		super(entry);
	}
}
