// Stand-in for the client library of the team web service (velnorelWeb). Every call goes to the
// service URL as an HTTP POST carrying a serialized Object[] {service name, e-mail, id, MD5 password
// hash, argument}; the answer is the serialized result. Server side: net.velnorel.web.server.VelnorelWebServer.
package net.velnorel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferActivityLog;
import net.velnorel.data.transfer.TransferActivitySelection;
import net.velnorel.data.transfer.TransferActivityUserSelection;
import net.velnorel.data.transfer.TransferTimeEntry;
import net.velnorel.data.transfer.TransferUser;

/**
 * The constructors contact nothing. Calls with wrong credentials fail (IOException), except
 * getCurrentUser, which answers null, and UserPasswordCheck, which needs none.
 */
@SuppressWarnings("unchecked")
public class VelnorelWebClient {

	public static final String SERVICE = "net.velnorel.web.server.servlet.service.";

	private final String serviceURL;
	private String userName;
	private final Long userId;
	private String password;
	/** The current user is asked for on every table paint, so it is fetched once. */
	private TransferUser currentUser = null;

	public VelnorelWebClient(String serviceURL, String userName, String password) {
		this(serviceURL, userName, null, password);
	}

	public VelnorelWebClient(String serviceURL, Long userId, String password) {
		this(serviceURL, null, userId, password);
	}

	private VelnorelWebClient(String serviceURL, String userName, Long userId, String password) {
		this.serviceURL = serviceURL;
		this.userName = userName;
		this.userId = userId;
		this.password = password;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	/**
	 * The user the credentials belong to, with his password hash; null for wrong credentials.
	 */
	public TransferUser getCurrentUser() throws IOException {
		if (currentUser == null) {
			currentUser = (TransferUser) call(SERVICE + "GetCurrentUser", null);
		}
		return currentUser;
	}

	public List<TransferUser> getAllUser() {
		return (List<TransferUser>) invokeWithoutException(SERVICE + "GetAllUser", null, new Vector<TransferUser>());
	}

	public TransferUser getUserWithID(Long id) throws IOException {
		return (TransferUser) call(SERVICE + "GetUserWithID", id);
	}

	/**
	 * Creates (id null) or updates a user; a null password keeps the stored one. Saving oneself
	 * makes this client use the new e-mail and password from then on.
	 */
	public void saveUser(TransferUser user) {
		TransferUser saved = (TransferUser) invokeWithoutException(SERVICE + "SaveUser", user, null);
		if (saved != null && saved.equals(currentUser)) {
			password = saved.getPassword();
			if (userName != null) {
				userName = saved.getEmail();
			}
			currentUser = null;
		}
	}

	public List<TransferActivity> getAllActivitiesForUser() throws IOException {
		return (List<TransferActivity>) call(SERVICE + "GetAllActivitiesForUser", null);
	}

	public List<TransferActivity> getAllActivities() throws IOException {
		return (List<TransferActivity>) call(SERVICE + "GetAllActivities", null);
	}

	public List<TransferActivity> getAllActivitiesForAdmin() throws IOException {
		return (List<TransferActivity>) call(SERVICE + "GetAllActivitiesForAdmin", null);
	}

	public TransferActivity getActivityWithID(Long id) throws IOException {
		return (TransferActivity) call(SERVICE + "GetActivityWithID", id);
	}

	public void saveActivity(TransferActivity activity) throws IOException {
		call(SERVICE + "SaveActivity", activity);
	}

	public void deleteActivity(TransferActivity activity) throws IOException {
		call(SERVICE + "DeleteActivity", activity);
	}

	/**
	 * Stores the entry under the current user: new with id null, else it replaces the one with
	 * that id. Returns it with its id.
	 */
	public TransferTimeEntry saveTimeEntry(TransferTimeEntry entry) throws IOException {
		return (TransferTimeEntry) call(SERVICE + "SaveTimeEntry", entry);
	}

	public List<TransferActivityLog> getAllActivitiesForReporting(TransferActivitySelection selection) throws IOException {
		return (List<TransferActivityLog>) call(SERVICE + "GetAllActivitiesForReporting", selection);
	}

	/**
	 * Seconds the user booked on the activity in the period, 0 if none.
	 */
	public Long getDauerForSelection(TransferActivityUserSelection selection) throws IOException {
		return (Long) call(SERVICE + "GetDauerForSelection", selection);
	}

	public Vector<Integer> getYearsForReporting() throws IOException {
		return (Vector<Integer>) call(SERVICE + "GetYearsForReporting", null);
	}

	/**
	 * Calls the named service; any failure gives defaultValue.
	 */
	public Object invokeWithoutException(String service, Object argument, Object defaultValue) {
		try {
			return call(service, argument);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private Object call(String service, Object argument) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(serviceURL).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
			out.writeObject(new Object[] { service, userName, userId, password, argument });
		}
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			InputStream error = con.getErrorStream();
			throw new IOException(service + ": HTTP " + con.getResponseCode() + (error == null ? "" : " " + new String(error.readAllBytes(), StandardCharsets.UTF_8)));
		}
		try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
