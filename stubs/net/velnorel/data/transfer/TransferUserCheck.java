// Stand-in for TransferUserCheck of the team web service's client library (velnorelWeb): a login check and its answer.
package net.velnorel.data.transfer;

import java.io.Serializable;

/**
 * Sent with login name (e-mail) and password hash; the answer carries the status and, when it
 * is true, the user's id and login name.
 */
public class TransferUserCheck implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String user;
	private final String password;
	private boolean status;
	private Long velnorelWebID;

	public TransferUserCheck(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Long getVelnorelWebID() {
		return velnorelWebID;
	}

	public void setVelnorelWebID(Long velnorelWebID) {
		this.velnorelWebID = velnorelWebID;
	}
}
