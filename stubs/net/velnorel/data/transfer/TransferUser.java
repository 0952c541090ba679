// Stand-in for TransferUser of the team web service's client library (velnorelWeb): a team member.
package net.velnorel.data.transfer;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * The e-mail is the login name; the password is the MD5 hash Utils.getMD5Hash makes (null = keep
 * the stored one when saved). Equal by id; sorted by name, first name, e-mail and id.
 */
public class TransferUser implements Serializable, Comparable<TransferUser> {

	private static final long serialVersionUID = 1L;

	private static final Comparator<String> TEXT = Comparator.nullsFirst(Comparator.naturalOrder());
	private static final Comparator<TransferUser> ORDER = Comparator.comparing(TransferUser::getName, TEXT)
			.thenComparing(TransferUser::getVorname, TEXT).thenComparing(TransferUser::getEmail, TEXT)
			.thenComparing(TransferUser::getVelnorelWebID, Comparator.nullsFirst(Comparator.naturalOrder()));

	private Long velnorelWebID;
	private String name;
	private String vorname;
	private String email;
	private String telefon;
	private String password;
	private boolean isAdmin;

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

	public String getVorname() {
		return vorname;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int compareTo(TransferUser o) {
		return ORDER.compare(this, o);
	}

	@Override
	public boolean equals(Object o) {
		if (velnorelWebID == null || !(o instanceof TransferUser)) {
			return this == o;
		}
		return velnorelWebID.equals(((TransferUser) o).velnorelWebID);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(velnorelWebID);
	}

	@Override
	public String toString() {
		return vorname + " " + name;
	}
}
