// Stand-in for TransferActivitySelection of the team web service's client library (velnorelWeb): a report period.
package net.velnorel.data.transfer;

import java.io.Serializable;

/**
 * A year; within it a month (1..12, null = whole year), or a calendar week (ISO, > 0) that
 * overrides the month.
 */
public class TransferActivitySelection implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer year;
	private final Integer month;
	private final Integer week;

	public TransferActivitySelection(Integer year, Integer month, Integer week) {
		this.year = year;
		this.month = month;
		this.week = week;
	}

	public Integer getYear() {
		return year;
	}

	public Integer getMonth() {
		return month;
	}

	public Integer getWeek() {
		return week;
	}
}
