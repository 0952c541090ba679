// Stand-in for the team web service (velnorelWeb) that net.velnorel.VelnorelWebClient talks to.
// A small program: it keeps users, activities and time entries in memory (lost when it stops).
// Start: java -cp <program jar> [-Dservice.context=http://localhost:8085] net.velnorel.web.server.VelnorelWebServer <admin e-mail> <admin password>
package net.velnorel.web.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferActivitySelection;
import net.velnorel.data.transfer.TransferActivityLog;
import net.velnorel.data.transfer.TransferActivityUserSelection;
import net.velnorel.data.transfer.TransferTimeEntry;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.data.transfer.TransferUserCheck;
import net.velnorel.tt.plugin.team.Utils;

/**
 * Listens on the service URL (System property "service.context" + "/service", as the program).
 * A GET answers "velnorelWeb" (the online check). A POST carries a serialized Object[] {service
 * name, e-mail, id, MD5 password hash, argument} and gets the serialized answer; 403 for wrong
 * credentials, 500 for a refused call. Requests are handled one at a time.
 */
public class VelnorelWebServer implements HttpHandler {

	private final Map<Long, TransferUser> users = new LinkedHashMap<Long, TransferUser>();
	private final Map<Long, TransferActivity> activities = new LinkedHashMap<Long, TransferActivity>();
	private final Map<Long, TransferTimeEntry> entries = new LinkedHashMap<Long, TransferTimeEntry>();
	/** Time entry id to the id of the user who booked it. */
	private final Map<Long, Long> entryOwner = new HashMap<Long, Long>();
	private long nextId = 1;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java [-Dservice.context=http://localhost:8085] " + VelnorelWebServer.class.getName() + " <admin e-mail> <admin password>");
			System.exit(1);
		}
		String serviceURL = System.getProperty("service.context", "http://localhost:8085") + "/service";
		start(serviceURL, args[0], args[1]);
		System.out.println("velnorelWeb stand-in listening on " + serviceURL + ", admin " + args[0]);
	}

	/**
	 * Starts the service at serviceURL with one admin user; stop it with stop(0).
	 */
	public static HttpServer start(String serviceURL, String adminEmail, String adminPassword) throws IOException {
		VelnorelWebServer service = new VelnorelWebServer();
		TransferUser admin = new TransferUser();
		admin.setVelnorelWebID(service.nextId++);
		admin.setVorname("Team");
		admin.setName("Admin");
		admin.setEmail(adminEmail);
		admin.setPassword(Utils.getMD5Hash(adminPassword));
		admin.setIsAdmin(true);
		service.users.put(admin.getVelnorelWebID(), admin);

		URI uri = URI.create(serviceURL);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
		server.createContext(uri.getPath(), service);
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		byte[] body;
		if ("POST".equals(exchange.getRequestMethod())) {
			try {
				Object[] call = (Object[]) new ObjectInputStream(exchange.getRequestBody()).readObject();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(answer((String) call[0], (String) call[1], (Long) call[2], (String) call[3], call[4]));
				out.close();
				body = bytes.toByteArray();
			} catch (Exception e) {
				status = e instanceof SecurityException ? HttpURLConnection.HTTP_FORBIDDEN : HttpURLConnection.HTTP_INTERNAL_ERROR;
				body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			body = "velnorelWeb".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String service, String email, Long id, String password, Object argument) {
		String name = service.substring(service.lastIndexOf('.') + 1);
		if ("UserPasswordCheck".equals(name)) {
			TransferUserCheck check = (TransferUserCheck) argument;
			TransferUser user = login(check.getUser(), null, check.getPassword());
			TransferUserCheck result = new TransferUserCheck(check.getUser(), null);
			if (user != null) {
				result.setStatus(true);
				result.setVelnorelWebID(user.getVelnorelWebID());
			}
			return result;
		}
		TransferUser caller = login(email, id, password);
		if ("GetCurrentUser".equals(name)) {
			return copy(caller, true);
		}
		if (caller == null) {
			throw new SecurityException("wrong user name or password");
		}
		switch (name) {
		case "GetAllUser":
			Vector<TransferUser> all = new Vector<TransferUser>();
			for (TransferUser user : users.values()) {
				all.add(copy(user, false));
			}
			return all;
		case "GetUserWithID":
			return copy(users.get(argument), false);
		case "SaveUser":
			return saveUser(caller, (TransferUser) argument);
		case "DeleteUser":
			if (!caller.getIsAdmin() || caller.equals(argument)) {
				throw new SecurityException("only an admin deletes users, and not himself");
			}
			users.remove(((TransferUser) argument).getVelnorelWebID());
			return Boolean.TRUE;
		case "GetAllActivitiesForUser":
		case "GetAllActivities":
		case "GetAllActivitiesForAdmin":
			Vector<TransferActivity> list = new Vector<TransferActivity>();
			for (TransferActivity activity : activities.values()) {
				if (name.equals("GetAllActivities") || (name.equals("GetAllActivitiesForUser") ? bookable(caller, activity)
						: activity.getAdmin().contains(caller))) {
					list.add(copy(activity));
				}
			}
			return list;
		case "GetActivityWithID":
			return copy(activities.get(argument));
		case "SaveActivity":
			TransferActivity activity = (TransferActivity) argument;
			if (activity.getVelnorelWebID() == null) {
				activity.setVelnorelWebID(nextId++);
			} else {
				checkAdmin(caller, activity.getVelnorelWebID());
			}
			activities.put(activity.getVelnorelWebID(), activity);
			return copy(activity);
		case "DeleteActivity":
			checkAdmin(caller, ((TransferActivity) argument).getVelnorelWebID());
			activities.remove(((TransferActivity) argument).getVelnorelWebID());
			return Boolean.TRUE;
		case "SaveTimeEntry":
			TransferTimeEntry entry = (TransferTimeEntry) argument;
			TransferActivity booked = activities.get(entry.getActivityID());
			if (booked == null || !bookable(caller, booked)) {
				throw new SecurityException("activity " + entry.getActivityID() + " is not open to " + caller.getEmail());
			}
			if (entry.getVelnorelWebID() == null || !caller.getVelnorelWebID().equals(entryOwner.get(entry.getVelnorelWebID()))) {
				entry.setVelnorelWebID(nextId++);
			}
			entries.put(entry.getVelnorelWebID(), entry);
			entryOwner.put(entry.getVelnorelWebID(), caller.getVelnorelWebID());
			return entry;
		case "GetYearsForReporting":
			TreeSet<Integer> years = new TreeSet<Integer>();
			years.add(Calendar.getInstance().get(Calendar.YEAR));
			for (TransferTimeEntry booking : entries.values()) {
				if (counts(booking)) {
					years.add(day(booking).getYear());
				}
			}
			return new Vector<Integer>(years);
		case "GetAllActivitiesForReporting":
			Set<String> pairs = new LinkedHashSet<String>();
			Vector<TransferActivityLog> logs = new Vector<TransferActivityLog>();
			for (Map.Entry<Long, TransferTimeEntry> booking : entries.entrySet()) {
				TransferTimeEntry e = booking.getValue();
				Long user = entryOwner.get(booking.getKey());
				if (counts(e) && inPeriod(e, (TransferActivitySelection) argument) && users.containsKey(user)
						&& !activities.get(e.getActivityID()).getHideFromReporting() && pairs.add(e.getActivityID() + "/" + user)) {
					logs.add(new TransferActivityLog(e.getActivityID(), user));
				}
			}
			return logs;
		case "GetDauerForSelection":
			TransferActivityUserSelection selection = (TransferActivityUserSelection) argument;
			long seconds = 0;
			for (Map.Entry<Long, TransferTimeEntry> booking : entries.entrySet()) {
				TransferTimeEntry e = booking.getValue();
				if (counts(e) && e.getActivityID().equals(selection.getActivityID())
						&& entryOwner.get(booking.getKey()).equals(selection.getUserID()) && inPeriod(e, selection)) {
					seconds += e.getDauer();
				}
			}
			return seconds;
		}
		throw new IllegalArgumentException("unknown service " + service);
	}

	/**
	 * The user with that e-mail (or, without one, that id) and password hash; null if none.
	 */
	private TransferUser login(String email, Long id, String password) {
		for (TransferUser user : users.values()) {
			boolean named = email != null ? email.equals(user.getEmail()) : user.getVelnorelWebID().equals(id);
			if (named && password != null && password.equals(user.getPassword())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * A user changes himself; admins change everybody and the admin flag. A null password keeps
	 * the stored one. The e-mail (login name) must be unique.
	 */
	private TransferUser saveUser(TransferUser caller, TransferUser user) {
		if (!caller.getIsAdmin() && !caller.equals(user)) {
			throw new SecurityException("only an admin changes other users");
		}
		for (TransferUser other : users.values()) {
			if (!other.equals(user) && user.getEmail() != null && user.getEmail().equals(other.getEmail())) {
				throw new IllegalArgumentException("e-mail " + user.getEmail() + " is taken");
			}
		}
		TransferUser stored = users.get(user.getVelnorelWebID());
		if (stored == null) {
			stored = new TransferUser();
			stored.setVelnorelWebID(nextId++);
			users.put(stored.getVelnorelWebID(), stored);
		}
		stored.setName(user.getName());
		stored.setVorname(user.getVorname());
		stored.setEmail(user.getEmail());
		stored.setTelefon(user.getTelefon());
		if (user.getPassword() != null) {
			stored.setPassword(user.getPassword());
		}
		if (caller.getIsAdmin()) {
			stored.setIsAdmin(user.getIsAdmin());
		}
		return copy(stored, stored == caller);
	}

	private void checkAdmin(TransferUser caller, Long activityId) {
		TransferActivity stored = activities.get(activityId);
		if (stored == null || !(caller.getIsAdmin() || stored.getAdmin().contains(caller))) {
			throw new SecurityException("only an admin of activity " + activityId + " changes it");
		}
	}

	private boolean bookable(TransferUser user, TransferActivity activity) {
		return activity.getPublicActivity() || activity.getMember().contains(user);
	}

	/**
	 * Visible entries of existing activities count in durations and reports.
	 */
	private boolean counts(TransferTimeEntry entry) {
		return !Boolean.FALSE.equals(entry.getVisible()) && entry.getStartTime() != null && entry.getDauer() != null
				&& activities.containsKey(entry.getActivityID());
	}

	private LocalDate day(TransferTimeEntry entry) {
		return entry.getStartTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * Week > 0: that ISO week of the year; else the month (null: the whole year).
	 */
	private boolean inPeriod(TransferTimeEntry entry, TransferActivitySelection period) {
		LocalDate day = day(entry);
		if (period.getWeek() != null && period.getWeek() > 0) {
			return day.get(IsoFields.WEEK_BASED_YEAR) == period.getYear() && day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == period.getWeek();
		}
		return day.getYear() == period.getYear() && (period.getMonth() == null || day.getMonthValue() == period.getMonth());
	}

	private TransferUser copy(TransferUser user, boolean withPassword) {
		if (user == null) {
			return null;
		}
		TransferUser copy = new TransferUser();
		copy.setVelnorelWebID(user.getVelnorelWebID());
		copy.setName(user.getName());
		copy.setVorname(user.getVorname());
		copy.setEmail(user.getEmail());
		copy.setTelefon(user.getTelefon());
		copy.setIsAdmin(user.getIsAdmin());
		if (withPassword) {
			copy.setPassword(user.getPassword());
		}
		return copy;
	}

	/**
	 * The activity with its admins and members as they are stored now, and its total booked
	 * seconds (all users).
	 */
	private TransferActivity copy(TransferActivity activity) {
		if (activity == null) {
			return null;
		}
		TransferActivity copy = new TransferActivity();
		copy.setVelnorelWebID(activity.getVelnorelWebID());
		copy.setName(activity.getName());
		copy.setGeplanterAufwand(activity.getGeplanterAufwand());
		copy.setHideFromReporting(activity.getHideFromReporting());
		copy.setPublicActivity(activity.getPublicActivity());
		copy.setReportOnline(activity.getReportOnline());
		for (TransferUser admin : activity.getAdmin()) {
			if (users.containsKey(admin.getVelnorelWebID())) {
				copy.getAdmin().add(copy(users.get(admin.getVelnorelWebID()), false));
			}
		}
		for (TransferUser member : activity.getMember()) {
			if (users.containsKey(member.getVelnorelWebID())) {
				copy.getMember().add(copy(users.get(member.getVelnorelWebID()), false));
			}
		}
		long seconds = 0;
		for (TransferTimeEntry entry : entries.values()) {
			if (counts(entry) && entry.getActivityID().equals(activity.getVelnorelWebID())) {
				seconds += entry.getDauer();
			}
		}
		copy.setTotalWorkTime(seconds);
		return copy;
	}
}
