package net.velnorel.client.gui.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import com.jidesoft.grid.ExpandableRow;

import net.velnorel.client.data.model.TimeEntry;

/**
 * A row of the report trees over one TimeEntry. The entry may be synthetic (root and path rows):
 * its activity may be unsaved and its start time null. A row's duration is its own entry's
 * seconds plus those of all its descendants.
 * Columns: 0 the name, 1 the share (0..1) of the top-level row's duration, 2 the hours,
 * 99 the row itself.
 */
public class TimeEntryModel extends ExpandableRow {

	private final TimeEntry entry;
	private String cat;
	private final Vector<String> clipBoadData = new Vector<String>();

	public TimeEntryModel(TimeEntry entry) {
		this.entry = entry;
	}

	public Object getValueAt(int column) {
		switch (column) {
		case 0:
			return getName();
		case 1:
			return getAnteil();
		case 2:
			return new BigDecimal(getDauer() / 3600d).setScale(2, RoundingMode.HALF_UP);
		case 99:
			return this;
		default:
			return null;
		}
	}

	/**
	 * The last segment of the tree path when cat is a "/" path ("/A/B" gives "B"), otherwise the
	 * activity name.
	 */
	public String getName() {
		if (cat != null && cat.startsWith("/")) {
			return cat.substring(cat.lastIndexOf('/') + 1);
		}
		if (entry.getActivity() == null || entry.getActivity().getName() == null) {
			return "";
		}
		return entry.getActivity().getName();
	}

	/** Seconds of this row's entry and all rows below it. */
	public long getDauer() {
		long dauer = entry.getDauer();
		for (TimeEntryModel child : getChildren()) {
			dauer += child.getDauer();
		}
		return dauer;
	}

	/** Share of this row in the duration of its top-level row, 0 when that is 0. */
	private double getAnteil() {
		TimeEntryModel top = this;
		while (top.getParent() instanceof TimeEntryModel) {
			top = (TimeEntryModel) top.getParent();
		}
		long total = top.getDauer();
		return total == 0 ? 0d : (double) getDauer() / total;
	}

	/** The share as text, e.g. "25%". */
	public String getProzent() {
		return NumberFormat.getPercentInstance().format(getAnteil());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TimeEntryModel> getChildren() {
		return (List<TimeEntryModel>) super.getChildren();
	}

	public TimeEntry getEntry() {
		return entry;
	}

	/** Start of the entry; null for synthetic rows. */
	public Date getDate() {
		return entry.getStartTime();
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	/** The detail lines copied to the clipboard. */
	public Vector<String> getClipBoadData() {
		return clipBoadData;
	}

	public void appendDetail(String detail) {
		clipBoadData.add(detail);
	}
}
