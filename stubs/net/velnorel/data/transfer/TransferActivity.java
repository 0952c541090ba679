// Stand-in for TransferActivity of the team web service's client library (velnorelWeb): a team activity.
package net.velnorel.data.transfer;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Planned effort in hours, total work time in seconds (all users). Equal by id.
 */
public class TransferActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long velnorelWebID;
	private String name;
	private long geplanterAufwand;
	private boolean hideFromReporting;
	private boolean publicActivity;
	private boolean reportOnline;
	private boolean visible = true;
	private Vector<TransferUser> admin = new Vector<TransferUser>();
	private Vector<TransferUser> member = new Vector<TransferUser>();
	private long totalWorkTime;

	public Long getVelnorelWebID() {
		return velnorelWebID;
	}

	public void setVelnorelWebID(Long velnorelWebID) {
		this.velnorelWebID = velnorelWebID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getGeplanterAufwand() {
		return geplanterAufwand;
	}

	public void setGeplanterAufwand(long geplanterAufwand) {
		this.geplanterAufwand = geplanterAufwand;
	}

	public boolean getHideFromReporting() {
		return hideFromReporting;
	}

	public void setHideFromReporting(boolean hideFromReporting) {
		this.hideFromReporting = hideFromReporting;
	}

	public boolean getPublicActivity() {
		return publicActivity;
	}

	public void setPublicActivity(boolean publicActivity) {
		this.publicActivity = publicActivity;
	}

	public boolean getReportOnline() {
		return reportOnline;
	}

	public void setReportOnline(boolean reportOnline) {
		this.reportOnline = reportOnline;
	}

	public boolean getVisible() {
		return visible;
	}

	public Vector<TransferUser> getAdmin() {
		return admin;
	}

	public Vector<TransferUser> getMember() {
		return member;
	}

	public long getTotalWorkTime() {
		return totalWorkTime;
	}

	public void setTotalWorkTime(long totalWorkTime) {
		this.totalWorkTime = totalWorkTime;
	}

	@Override
	public boolean equals(Object o) {
		if (velnorelWebID == null || !(o instanceof TransferActivity)) {
			return this == o;
		}
		return velnorelWebID.equals(((TransferActivity) o).velnorelWebID);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(velnorelWebID);
	}
}
