/*
 * Runs an in-process service over HTTP and drives it through two clients: the admin client that
 * VelnorelWeb.getInstance returns, and a client logged in as the member Bob, who is created during
 * setup. startService must run first. It picks a free port, starts the server, stores the admin
 * login as Property rows and sets the system properties the plugin reads, then checks that the
 * plugin's client points at the same URL. All tests share the static clients and bobUser. Each
 * test makes its own activities, whose names carry System.nanoTime, so tests can see each other's
 * data without their names colliding.
 */
package net.velnorel.tt.plugin.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import net.velnorel.VelnorelWebClient;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferActivityLog;
import net.velnorel.data.transfer.TransferActivitySelection;
import net.velnorel.data.transfer.TransferActivityUserSelection;
import net.velnorel.data.transfer.TransferTimeEntry;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.data.transfer.TransferUserCheck;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.web.server.VelnorelWebServer;
import net.velvolio.ett.plugin.PluginManager;

/**
 * The stand-in service in this JVM, used through the program's VelnorelWeb (logged in as the
 * admin) and SynchronizeHelper; a second client is the member Bob.
 */
public class TeamServiceTest {

	/**
	 * Prefix for service names passed to invokeWithoutException; the name of one service is
	 * appended to it.
	 */
	private static final String SERVICE = "net.velnorel.web.server.servlet.service.";
	/**
	 * Started in startService and stopped with no delay in stopService.
	 */
	private static HttpServer server;
	private static VelnorelWebClient admin;
	private static VelnorelWebClient bob;
	/**
	 * Bob as the service returns him after login, so the object carries the service ID used in
	 * memberships and report selections.
	 */
	private static TransferUser bobUser;
	/**
	 * Full service URL: the context followed by /service.
	 */
	private static String url;

	@BeforeClass
	public static void startService() throws IOException {
		// Binding port 0 lets the OS pick a free port; the socket is closed at once so the server
		// can bind that port itself.
		ServerSocket socket = new ServerSocket(0);
		String context = "http://localhost:" + socket.getLocalPort();
		socket.close();
		url = context + "/service";
		server = VelnorelWebServer.start(url, "admin@example.com", "secret");
		// Only the context is published here; the assert below checks that the plugin's client
		// still ends up at context + /service.
		System.setProperty("service.context", context);
		// The team login is stored as Property rows, with the password saved hashed, the same form
		// the clients below send.
		new Property("Team.UserName", "admin@example.com").save();
		new Property("Team.UserPassword", Utils.getMD5Hash("secret")).save();
		new Property("Team.UserID", 1L).save();
		PluginManager.getInstance();
		System.setProperty("Team.Online", "True");
		admin = VelnorelWeb.getInstance().getWebClient();
		assertEquals(url, admin.getServiceURL());

		TransferUser user = new TransferUser();
		user.setName("Meyer");
		user.setVorname("Bob");
		user.setEmail("bob@example.com");
		user.setPassword(Utils.getMD5Hash("bobpw"));
		// The admin creates Bob with a hashed password, so Bob's client below must log in with
		// that same hash.
		admin.saveUser(user);
		bob = new VelnorelWebClient(url, "bob@example.com", Utils.getMD5Hash("bobpw"));
		// Read back after login so bobUser has the ID the service assigned.
		bobUser = bob.getCurrentUser();
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
		// Each team login Property is saved with a null value, so the admin login does not stay
		// stored after this class.
		for (String key : new String[] { "Team.UserName", "Team.UserPassword", "Team.UserID" }) {
			new Property(key, null).save();
		}
		System.clearProperty("Team.Online");
	}

	/**
	 * Creates an activity with the admin as its admin and the given users as members, saves it,
	 * and returns the copy found again by name among all activities, so the caller gets the stored
	 * record with its service ID; throws AssertionError with the base name if none matches.
	 */
	private static TransferActivity activity(String name, boolean open, TransferUser... members) throws IOException {
		TransferActivity activity = new TransferActivity();
		// The nanoTime suffix keeps names unique, e.g. "open" becomes "open" followed by the
		// current counter digits, so tests can call this with the same base name.
		activity.setName(name + System.nanoTime());
		activity.setPublicActivity(open);
		activity.getAdmin().add(admin.getCurrentUser());
		for (TransferUser member : members) {
			activity.getMember().add(member);
		}
		admin.saveActivity(activity);
		for (TransferActivity stored : admin.getAllActivities()) {
			if (stored.getName().equals(activity.getName())) {
				return stored;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Maps activities to their service IDs in list order, so the tests compare by ID with contains
	 * rather than by object.
	 */
	private static List<Long> ids(List<TransferActivity> activities) {
		List<Long> ids = new ArrayList<Long>();
		for (TransferActivity activity : activities) {
			ids.add(activity.getVelnorelWebID());
		}
		return ids;
	}

	@Test
	public void syncFetchesTheUsersActivitiesAndUploadsAnEntryOnce() throws Exception {
		// The activities are public, private with the admin as a member, and private with only
		// Bob; one sync must fetch the first two locally and not Bob's.
		TransferActivity open = activity("open", true);
		TransferActivity mine = activity("mine", false, admin.getCurrentUser());
		TransferActivity bobs = activity("bobs", false, bobUser);
		SynchronizeHelper.sync();
		assertNotNull(Activity.findByVelnorelWebID(open.getVelnorelWebID()));
		assertNull(Activity.findByVelnorelWebID(bobs.getVelnorelWebID()));
		Activity local = Activity.findByVelnorelWebID(mine.getVelnorelWebID());

		Thread.sleep(20);
		TimeEntry entry = new TimeEntry();
		entry.setActivity(local);
		entry.setStartTime(new Date());
		entry.setEndTime(new Date());
		// 5400 is the value the service must then report as the activity's whole total work time.
		entry.setDauer(5400);
		entry.save();
		SynchronizeHelper.sync();
		assertEquals(5400, admin.getActivityWithID(mine.getVelnorelWebID()).getTotalWorkTime());

		Thread.sleep(20);
		// Reloaded from the database so the entry carries the service ID the sync stored on it.
		entry = TimeEntry.findAllTimeEntriesForActivity(local).get(0);
		assertNotNull(entry.getVelnorelWebID());
		entry.setDauer(7200);
		entry.save();
		SynchronizeHelper.sync();
		// 7200 rather than 12600 (5400 + 7200) shows the second upload updated the entry instead
		// of adding another.
		assertEquals(7200, admin.getActivityWithID(mine.getVelnorelWebID()).getTotalWorkTime());
	}

	@Test
	public void loginChecksEMailOrIdAndPasswordHash() throws Exception {
		// Throws IOException, failing the test, if the service URL cannot be opened.
		new URL(url).openStream().close();
		// A client with no ID and no password makes the call, so the password check must answer
		// without a login.
		TransferUserCheck ok = (TransferUserCheck) new VelnorelWebClient(url, (Long) null, null).invokeWithoutException(SERVICE + "UserPasswordCheck",
				new TransferUserCheck("bob@example.com", Utils.getMD5Hash("bobpw")), Boolean.FALSE);
		assertTrue(ok.getStatus());
		assertEquals(bobUser.getVelnorelWebID(), ok.getVelnorelWebID());
		assertEquals("bob@example.com", ok.getUser());
		// A wrong hash gives status false, even when a logged-in client asks.
		assertFalse(((TransferUserCheck) bob.invokeWithoutException(SERVICE + "UserPasswordCheck",
				new TransferUserCheck("bob@example.com", Utils.getMD5Hash("wrong")), Boolean.FALSE)).getStatus());
		// The ID returned by the check works as a login in place of the email.
		assertEquals("bob@example.com", new VelnorelWebClient(url, ok.getVelnorelWebID(), Utils.getMD5Hash("bobpw")).getCurrentUser().getEmail());

		VelnorelWebClient wrong = new VelnorelWebClient(url, "bob@example.com", Utils.getMD5Hash("wrong"));
		// With a failed login, user queries give null or empty results, while the activity query
		// throws.
		assertNull(wrong.getCurrentUser());
		assertTrue(wrong.getAllUser().isEmpty());
		try {
			wrong.getAllActivities();
			fail("answered without login");
		} catch (IOException expected) {
		}
	}

	@Test
	public void membersSeeTheirActivitiesAndOnlyAdminsChangeThem() throws Exception {
		TransferActivity open = activity("open", true);
		TransferActivity mine = activity("mine", false, admin.getCurrentUser());
		TransferActivity bobs = activity("bobs", false, bobUser);
		// Bob sees the public activity and his own, but not the admin's private one.
		List<Long> visible = ids(bob.getAllActivitiesForUser());
		assertTrue(visible.contains(open.getVelnorelWebID()));
		assertTrue(visible.contains(bobs.getVelnorelWebID()));
		assertFalse(visible.contains(mine.getVelnorelWebID()));
		// Bob is admin of none of them, so his admin list is empty; the admin's list includes
		// Bob's activity.
		assertTrue(bob.getAllActivitiesForAdmin().isEmpty());
		assertTrue(ids(admin.getAllActivitiesForAdmin()).contains(bobs.getVelnorelWebID()));
		try {
			bob.deleteActivity(bobs);
			fail("a member deleted an activity");
		} catch (IOException expected) {
		}

		// The result is ignored; the count of 3 below (admin, Bob, Carl) shows that Bob's call
		// removed no one.
		bob.invokeWithoutException(SERVICE + "DeleteUser", admin.getCurrentUser(), null);
		TransferUser carl = new TransferUser();
		// Unique email, so a second run against the same service cannot clash.
		carl.setEmail("carl" + System.nanoTime() + "@example.com");
		admin.saveUser(carl);
		List<TransferUser> users = admin.getAllUser();
		assertEquals(3, users.size());
		// The admin deletes the third listed user, and the count falls to 2.
		admin.invokeWithoutException(SERVICE + "DeleteUser", users.get(2), null);
		assertEquals(2, admin.getAllUser().size());
	}

	@Test
	public void reportsCountVisibleSecondsPerYearMonthAndWeek() throws Exception {
		TransferActivity bobs = activity("report", false, bobUser);
		// GregorianCalendar counts months from 0, so 2 is March; the selections below use 3 for
		// the same month.
		book(bobs, new GregorianCalendar(2023, 2, 15, 10, 0).getTime(), 3600, true);
		book(bobs, new GregorianCalendar(2023, 2, 28, 10, 0).getTime(), 1800, true);
		// Booked invisible, so these 900 seconds must appear in no sum below.
		book(bobs, new GregorianCalendar(2023, 2, 15, 12, 0).getTime(), 900, false);
		assertTrue(bob.getYearsForReporting().contains(2023));
		assertTrue(bob.getYearsForReporting().contains(new GregorianCalendar().get(GregorianCalendar.YEAR)));
		// Month 3 with week 0 sums the whole month: 3600 + 1800 = 5400; the invisible 900 are left
		// out.
		assertEquals(5400L, (long) seconds(bobs, 3, 0));
		// 15 March 2023 lies in week 11 and 28 March in week 13, so week 11 sums to 3600.
		assertEquals(3600L, (long) seconds(bobs, 3, 11));
		assertEquals(0L, (long) seconds(bobs, 4, 0));
		boolean listed = false;
		// Looks for a report row pairing Bob with this activity for March 2023.
		for (TransferActivityLog log : admin.getAllActivitiesForReporting(new TransferActivitySelection(2023, 3, 0))) {
			listed |= log.getActivityID().equals(bobs.getVelnorelWebID()) && log.getUserID().equals(bobUser.getVelnorelWebID());
		}
		assertTrue(listed);
		// The activity's total also leaves out the invisible entry: 5400.
		assertEquals(5400, admin.getActivityWithID(bobs.getVelnorelWebID()).getTotalWorkTime());
	}

	/**
	 * Saves, as Bob, an entry with only a start time, a duration and a visibility flag; the
	 * returned entry must carry a service ID.
	 */
	private static void book(TransferActivity activity, Date start, long seconds, boolean visible) throws IOException {
		TransferTimeEntry entry = new TransferTimeEntry();
		entry.setActivityID(activity.getVelnorelWebID());
		entry.setStartTime(start);
		entry.setDauer(seconds);
		entry.setVisible(visible);
		assertNotNull(bob.saveTimeEntry(entry).getVelnorelWebID());
	}

	/**
	 * Asks, as the admin, for Bob's seconds on the activity in 2023, in the given month and week.
	 */
	private static Long seconds(TransferActivity activity, int month, int week) throws IOException {
		return admin.getDauerForSelection(new TransferActivityUserSelection(2023, month, week, bobUser.getVelnorelWebID(), activity.getVelnorelWebID()));
	}
}
