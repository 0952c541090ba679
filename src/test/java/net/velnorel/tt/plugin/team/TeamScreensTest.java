/*
 * Drives the team plugin's screens through Swing in team mode, against a service started in this
 * JVM on a free local port, with the program logged in as its admin. goOnline points user.home at
 * a temporary directory, stores the login as Property rows, loads the plugins and runs the online
 * check. The tests open screens through open, which rebuilds the Team pane and clicks an entry. A
 * click that opens a modal dialog goes through later, and the test then waits for the window;
 * other steps run through edt and are waited for. Results are checked on the service through admin
 * and member clients, and locally through Property and Activity.
 */
package net.velnorel.tt.plugin.team;

import static net.velvolio.ett.SwingTestUtil.button;
import static net.velvolio.ett.SwingTestUtil.find;
import static net.velvolio.ett.SwingTestUtil.findAll;
import static net.velvolio.ett.SwingTestUtil.later;
import static net.velvolio.ett.SwingTestUtil.message;
import static net.velvolio.ett.SwingTestUtil.onEdt;
import static net.velvolio.ett.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.pane.CollapsiblePane;
import com.sun.net.httpserver.HttpServer;

import net.velnorel.VelnorelWebClient;
import net.velnorel.client.api.util.CSVFileWriterWithFilter;
import net.velnorel.client.api.util.ExcelFileWriterWithFilter;
import net.velnorel.client.api.util.FileWriterWithFilter;
import net.velnorel.client.api.util.OpenDocumentSheetFileWriterWithFilter;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.data.transfer.TransferTimeEntry;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.cron.CheckOnlineJob;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.SavedDataPanel;
import net.velnorel.tt.plugin.team.view.dialog.EditActivityDialog;
import net.velnorel.tt.plugin.team.view.dialog.EditUserDialog;
import net.velnorel.tt.plugin.team.view.panel.ActivityListPanel;
import net.velnorel.tt.plugin.team.view.panel.ListeZuweisenPanel;
import net.velnorel.tt.plugin.team.view.reporting.TeamProjectTreePanel;
import net.velnorel.web.server.VelnorelWebServer;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.gui.view.ApplFrame;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.util.LanguageStrings;

/**
 * The team plugin's screens in team mode, opened from the main window's "Team" pane, against the
 * stand-in service in this JVM; the program is logged in as the service's admin.
 */
public class TeamScreensTest {

	private static final String ADMIN = "admin@example.com";
	/**
	 * Not final: userSavesOwnDataAndPassword changes the admin's password, and every later restart
	 * of the service must use the password the program then stores.
	 */
	private static String adminPassword = "secret";
	/**
	 * Serves as user.home and as the folder that saved reports are written to.
	 */
	private static File home;
	private static String url;
	private static HttpServer server;
	/**
	 * The program's own client, which the tests also use to seed and check the service as admin.
	 */
	private static VelnorelWebClient admin;

	@BeforeClass
	public static void goOnline() throws Exception {
		home = Files.createTempDirectory(new File(System.getProperty("install4j.exeDir")).toPath(), "team").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("velnorel.webstart.team", "true");
		// Port 0 lets the system choose a free port; the socket is closed again so the service can
		// bind that port.
		ServerSocket socket = new ServerSocket(0);
		url = "http://localhost:" + socket.getLocalPort();
		socket.close();
		// service.context gets the bare address, while the service and all clients use it with
		// /service appended.
		System.setProperty("service.context", url);
		url += "/service";
		server = VelnorelWebServer.start(url, ADMIN, adminPassword);
		new Property("Team.UserName", ADMIN).save();
		// Stored as an MD5 hash, the same form the test clients log in with.
		new Property("Team.UserPassword", Utils.getMD5Hash(adminPassword)).save();
		new Property("Team.UserID", 1L).save();
		// Loading the plugins starts the team plugin.
		PluginManager.getInstance();
		// TeamPlugin.initialize marks the team offline and waits for the online check
		while (!"False".equals(System.getProperty("Team.Online"))) {
			Thread.sleep(50);
		}
		// With the service running, this check brings the team online.
		new CheckOnlineJob().execute(null);
		admin = VelnorelWeb.getInstance().getWebClient();
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
	}

	@Test
	public void onlineCheckShowsTheTeamPaneAndSyncsOnComingOnline() throws Exception {
		// Online, the main window shows the Team pane.
		assertTrue(onEdt(() -> teamPane() != null));
		server.stop(0);
		new CheckOnlineJob().execute(null);
		// Read now but asserted only after the restart, so a failing assertion never leaves the
		// service down for the tests after it.
		boolean offlinePane = onEdt(() -> teamPane() != null);
		server = VelnorelWebServer.start(url, ADMIN, adminPassword);
		// Created while the program is offline, so it can only reach the local store through the
		// sync on coming online.
		TransferActivity open = activity(admin, "Online", true);
		new CheckOnlineJob().execute(null);
		assertFalse(offlinePane);
		assertTrue(onEdt(() -> teamPane() != null));
		assertEquals(open.getName(), Activity.findByVelnorelWebID(open.getVelnorelWebID()).getName());
	}

	@Test
	public void registeringWarnsOnAWrongPasswordAndStoresTheLogin() throws Exception {
		TransferUser eve = member("Eve").getCurrentUser();
		// With no Team.UserID, the Team pane offers registration instead of the admin screens.
		new Property("Team.UserID", null).save();
		try {
			Component panel = open("Registrieren");
			assertEquals("Benutzer oder Passwort falsch.", login(panel, eve.getEmail(), "wrong"));
			assertNull(Property.find("Team.UserID").getValue());
			// "pw" is the password member gives every new user.
			assertEquals("Anmeldung OK, bitte starten Sie den TimeTracker neu.", login(panel, eve.getEmail(), "pw"));
			assertEquals(eve.getVelnorelWebID(), Property.find("Team.UserID").getValueAsLong());
			assertEquals(eve.getEmail(), Property.find("Team.UserName").getValue());
			assertEquals(Utils.getMD5Hash("pw"), Property.find("Team.UserPassword").getValue());
			// After a successful login, the login button stays disabled.
			assertFalse(button(panel, "anmelden").isEnabled());
		} finally {
			// Restored in finally, so later tests are logged in as admin again.
			new Property("Team.UserID", 1L).save();
		}
	}

	@Test
	public void adminCreatesEditsAndDeletesATeamActivity() throws Exception {
		TransferUser bob = member("Bob").getCurrentUser();
		TransferUser me = admin.getCurrentUser();
		Component panel = open(LanguageStrings.ACTIVITIES);
		JTable table = find(panel, JTable.class, t -> true);
		String name = "Team" + System.nanoTime();
		// Sent with later because the dialog is modal: a waiting call would block until the dialog
		// closed.
		later(() -> button(panel, LanguageStrings.NEW).doClick());
		EditActivityDialog dlg = waitForWindow(EditActivityDialog.class);
		List<ListeZuweisenPanel> lists = findAll(dlg, ListeZuweisenPanel.class);
		edt(() -> {
			find(dlg, LimitedTextField.class, f -> true).setText(""); // an empty planned effort does not block saving
			button(dlg, LanguageStrings.SAVE).doClick();
		});
		// With no name, save keeps the dialog open and stays enabled.
		assertTrue("saved without a name", dlg.isShowing());
		assertTrue(button(dlg, LanguageStrings.SAVE).isEnabled());
		// In the first list pair the current user starts in getRechteListeModel and not in the
		// pair's first JList.
		assertTrue(lists.get(0).getRechteListeModel().contains(me));
		assertFalse(((DefaultListModel<?>) findAll(lists.get(0), JList.class).get(0).getModel()).contains(me));
		edt(() -> {
			find(dlg, JComboBox.class, c -> true).setSelectedItem(name);
			find(dlg, LimitedTextField.class, f -> true).setText("8");
			findAll(dlg, JCheckBox.class).get(1).setSelected(true);
			// Moves the member across in the second list pair, which the stored activity shows as
			// its members.
			findAll(lists.get(1), JList.class).get(0).setSelectedValue(bob, false);
			button(lists.get(1), ">").doClick();
			button(dlg, LanguageStrings.SAVE).doClick();
		});
		// Column 2 holds the activity name.
		int row = rowOf(table, 2, name);
		assertTrue(row >= 0);
		// Column -1 of the model yields the TransferActivity behind the row.
		TransferActivity stored = (TransferActivity) table.getModel().getValueAt(row, -1);
		assertEquals(Arrays.asList(me), stored.getAdmin());
		assertEquals(Arrays.asList(bob), stored.getMember());
		assertNotNull(Activity.findByVelnorelWebID(stored.getVelnorelWebID()));

		later(() -> {
			table.getSelectionModel().setSelectionInterval(row, row);
			button(panel, LanguageStrings.EDIT).doClick();
		});
		EditActivityDialog edit = waitForWindow(EditActivityDialog.class);
		LimitedTextField planned = find(edit, LimitedTextField.class, f -> true);
		assertEquals("8", planned.getText());
		edt(() -> {
			planned.setText("12");
			button(edit, LanguageStrings.SAVE).doClick();
		});
		// After editing, the row keeps its place, and column 3 shows the new planned effort.
		assertEquals(row, rowOf(table, 2, name));
		assertEquals("12", onEdt(() -> table.getValueAt(row, 3)));
		// Editing the planned effort leaves the member list on the service as it was.
		assertEquals(Arrays.asList(bob), admin.getActivityWithID(stored.getVelnorelWebID()).getMember());

		// The delete click runs through edt and is waited for, so it must finish without a modal
		// dialog.
		delete(panel, table, row);
		assertEquals(-1, rowOf(table, 2, name));
		// The deletion also removes the local visible Activity with that web id.
		assertFalse(Activity.findAllVisible().stream().anyMatch(a -> stored.getVelnorelWebID().equals(a.getVelnorelWebID())));
		edt(() -> { // the reload dropped the selection: edit and delete do nothing
			button(panel, LanguageStrings.EDIT).doClick();
			button(panel, LanguageStrings.DELETE).doClick();
		});
	}

	@Test
	public void aFailedSaveKeepsTheActivityDialogOpen() throws Exception {
		TransferActivity gone = activity(admin, "Gone", true);
		Component panel = open(LanguageStrings.ACTIVITIES);
		JTable table = find(panel, JTable.class, t -> true);
		int row = rowOf(table, 2, gone.getName());
		later(() -> {
			table.getSelectionModel().setSelectionInterval(row, row);
			button(panel, LanguageStrings.EDIT).doClick();
		});
		EditActivityDialog dlg = waitForWindow(EditActivityDialog.class);
		admin.deleteActivity(gone); // by another admin meanwhile
		later(() -> button(dlg, LanguageStrings.SAVE).doClick());
		// message waits for the error dialog raised by the failed save.
		assertNotNull(message());
		assertTrue(onEdt(() -> dlg.isShowing()));
		edt(() -> button(dlg, LanguageStrings.CANCEL).doClick());
	}

	@Test
	public void activitiesOpenEmptyWhileTheServiceIsDown() throws Exception {
		server.stop(0);
		try {
			// With the service down, the panel opens with no rows.
			assertEquals(0, find((ActivityListPanel) open(LanguageStrings.ACTIVITIES), JTable.class, t -> true).getRowCount());
		} finally {
			// Restarted in finally, so the tests after this one find the service running.
			server = VelnorelWebServer.start(url, ADMIN, adminPassword);
		}
	}

	@Test
	public void refreshShowsOthersActivitiesWhichOnlyTheirAdminsDelete() throws Exception {
		Component panel = open(LanguageStrings.ACTIVITIES);
		JTable table = find(panel, JTable.class, t -> true);
		// Its only admin is the member, and it is created after the panel was built, so only
		// Refresh brings it into the table and the local store.
		TransferActivity bobs = activity(member("Bob"), "Bobs", true);
		edt(() -> button(panel, LanguageStrings.getText("team.Refresh")).doClick());
		int row = rowOf(table, 2, bobs.getName());
		assertTrue(row >= 0);
		assertNotNull(Activity.findByVelnorelWebID(bobs.getVelnorelWebID()));
		delete(panel, table, row);
		// The program's admin is not this activity's admin: the delete leaves both the row and the
		// service copy in place.
		assertEquals(row, rowOf(table, 2, bobs.getName()));
		assertNotNull(admin.getActivityWithID(bobs.getVelnorelWebID()));
	}

	@Test
	public void teamReportsShowBookedHoursAndSaveThem() throws Exception {
		VelnorelWebClient bob = member("Bob");
		TransferUser user = bob.getCurrentUser();
		// Not public, and the member is its only member.
		TransferActivity act = activity(admin, "Report", false, user);
		TransferTimeEntry entry = new TransferTimeEntry();
		entry.setActivityID(act.getVelnorelWebID());
		entry.setStartTime(new Date());
		// 5400 seconds, which the report shows as 1.50 hours.
		entry.setDauer(5400L);
		entry.setVisible(true);
		bob.saveTimeEntry(entry);
		entry.setActivityID(activity(admin, act.getName() + "/", true).getVelnorelWebID()); // nested below act
		// The same entry object is saved again, this time by the admin under the nested activity.
		admin.saveTimeEntry(entry);
		String name = user.getVorname() + " " + user.getName();

		TeamProjectTreePanel byActivity = (TeamProjectTreePanel) open(LanguageStrings.ACTIVITIES + " " + LanguageStrings.REPORTING);
		// By activity, the tree runs activity, then member, and column 2 shows only the member's
		// 5400 seconds in hours.
		assertEquals("1.50", child(child(root(byActivity), act.getName()), name).getValueAt(2).toString());
		// The CSV rows start with activity, member and seconds, separated by ";".
		assertTrue(save(byActivity, new CSVFileWriterWithFilter(), "byActivity").stream().anyMatch(r -> r.startsWith(act.getName() + ";" + name + ";5400;")));

		TeamProjectTreePanel byUser = (TeamProjectTreePanel) open(LanguageStrings.ACTIVITIES + " " + LanguageStrings.REPORTING_BYUSER);
		// By user the levels swap: the member first, then the activity.
		assertEquals(5400, child(child(root(byUser), name), act.getName()).getDauer());
		String path = "/" + name + "/" + act.getName();
		// In the Excel and OpenDocument files, the first two cells both hold the path
		// "/member/activity" and the third holds the seconds.
		assertTrue(save(byUser, new ExcelFileWriterWithFilter(), "byUser").contains(path + ";" + path + ";5400"));
		assertTrue(save(byUser, new OpenDocumentSheetFileWriterWithFilter(), "byUser").contains(path + ";" + path + ";5400"));
	}

	@Test
	public void adminAddsEditsAndDeletesAUser() throws Exception {
		member("Dora");
		Component panel = open(LanguageStrings.getText("team.Users"));
		JTable table = find(panel, JTable.class, t -> true);
		String mail = "carl" + System.nanoTime() + "@example.com";
		later(() -> button(panel, LanguageStrings.NEW).doClick());
		EditUserDialog dlg = waitForWindow(EditUserDialog.class);
		// As the test uses them: surname, first name, mail, phone, password and repeated password.
		List<JTextField> fields = findAll(dlg, JTextField.class);
		edt(() -> {
			type(fields.get(0), "Carlsen");
			type(fields.get(1), "Carl");
			type(fields.get(2), mail);
			type(fields.get(4), "one");
			type(fields.get(5), "two");
		});
		// The focusLost fired by type compares the repeat field with the password and colours it
		// red on a mismatch.
		assertEquals(Color.red, fields.get(5).getBackground());
		edt(() -> button(dlg, LanguageStrings.SAVE).doClick()); // mismatched passwords save nothing
		assertTrue(dlg.isShowing());
		assertEquals(-1, rowOf(table, 2, mail));
		edt(() -> {
			type(fields.get(5), "one");
			button(dlg, LanguageStrings.SAVE).doClick();
		});
		int row = rowOf(table, 2, mail);
		assertTrue(row >= 0);
		// Logging in with the new mail and the MD5 of the password shows the user was stored on
		// the service.
		assertNotNull(new VelnorelWebClient(url, mail, Utils.getMD5Hash("one")).getCurrentUser());

		later(() -> {
			table.getSelectionModel().setSelectionInterval(row, row);
			button(panel, LanguageStrings.EDIT).doClick();
		});
		EditUserDialog edit = waitForWindow(EditUserDialog.class);
		List<JTextField> shown = findAll(edit, JTextField.class);
		// The edit dialog reopens with the stored mail in field 2.
		assertEquals(mail, shown.get(2).getText());
		edt(() -> {
			type(shown.get(3), "555");
			button(edit, LanguageStrings.SAVE).doClick();
		});
		TransferUser carl = new VelnorelWebClient(url, mail, Utils.getMD5Hash("one")).getCurrentUser();
		assertEquals("555", carl.getTelefon());

		delete(panel, table, rowOf(table, 2, mail));
		assertEquals(-1, rowOf(table, 2, mail));
		// The user is gone from the service, not only from the table.
		assertFalse(admin.getAllUser().contains(carl));
	}

	@Test
	public void userSavesOwnDataAndPassword() throws Exception {
		Component panel = open(LanguageStrings.getText("team.Userdata"));
		edt(() -> {
			type(findAll(panel, JTextField.class).get(4), "secret2");
			// With only the new password typed, save stores nothing.
			button(panel, LanguageStrings.SAVE).doClick(); // the repeat field is empty: nothing is saved
		});
		// No SavedDataPanel appears while nothing has been saved.
		assertTrue(findAll(panel, SavedDataPanel.class).isEmpty());
		edt(() -> {
			List<JTextField> fields = findAll(panel, JTextField.class);
			type(fields.get(3), "0815");
			type(fields.get(4), "secret2");
			type(fields.get(5), "secret2");
			button(panel, LanguageStrings.SAVE).doClick();
		});
		// Updated at once, so any later restart of the service uses the admin's new password.
		adminPassword = "secret2";
		assertEquals(Utils.getMD5Hash("secret2"), Property.find("Team.UserPassword").getValue());
		// The service took the new phone number and accepts the new password.
		assertEquals("0815", new VelnorelWebClient(url, ADMIN, Utils.getMD5Hash("secret2")).getCurrentUser().getTelefon());
		assertFalse(findAll(panel, SavedDataPanel.class).isEmpty());
		// The shared admin client still reaches the service after the password change.
		assertNotNull(admin.getAllActivities());
	}

	private static CollapsiblePane teamPane() {
		for (CollapsiblePane pane : findAll(ApplFrame.getInstance(), CollapsiblePane.class)) {
			// The pane is recognised by the text of its first label; teamPane returns null when no
			// such pane is shown, as while offline.
			if ("Team".equals(findAll(pane, JLabel.class).get(0).getText())) {
				return pane;
			}
		}
		return null;
	}

	/** Clicks the entry in a freshly built Team pane and returns the panel shown. */
	private static Component open(String label) throws Exception {
		edt(() -> {
			// Rebuilt before each click, so the pane reflects the current online state and login
			// properties.
			ApplFrame.getInstance().reloadNavigator();
			button(teamPane(), label).doClick();
		});
		// The screen the click put into the main window's content area.
		return onEdt(() -> ApplFrame.getInstance().getContent().getViewport().getView());
	}

	private static void edt(Runnable run) throws Exception {
		// Runs on the event thread and waits for it, unlike later, which only queues the work.
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	private static void delete(Component panel, JTable table, int row) throws Exception {
		edt(() -> {
			table.getSelectionModel().setSelectionInterval(row, row);
			button(panel, LanguageStrings.DELETE).doClick();
		});
	}

	/** Types into a field and commits it, as leaving the field does. */
	private static void type(JTextComponent field, String text) {
		field.setText(text);
		// Fires focusLost on every listener, so the field's commit and checks run without any real
		// focus change.
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	private static int rowOf(JTable table, int column, Object value) throws Exception {
		return onEdt(() -> {
			// Read on the event thread; returns the first row whose cell in the column equals
			// value, or -1 if none does.
			for (int i = 0; i < table.getRowCount(); i++) {
				if (value.equals(table.getValueAt(i, column))) {
					return i;
				}
			}
			return -1;
		});
	}

	private static VelnorelWebClient member(String vorname) throws IOException {
		TransferUser user = new TransferUser();
		// The nanoTime suffix makes the first name, and the mail derived from it, unique per call,
		// so tests can create members repeatedly.
		user.setVorname(vorname + System.nanoTime());
		user.setName("Meyer");
		user.setEmail(user.getVorname() + "@example.com");
		user.setPassword(Utils.getMD5Hash("pw"));
		admin.saveUser(user);
		// The returned client is logged in as the new member.
		return new VelnorelWebClient(url, user.getEmail(), Utils.getMD5Hash("pw"));
	}

	private static TransferActivity activity(VelnorelWebClient client, String name, boolean open, TransferUser... members) throws IOException {
		TransferActivity activity = new TransferActivity();
		// The nanoTime suffix keeps names unique across tests and restarts.
		activity.setName(name + System.nanoTime());
		activity.setPublicActivity(open);
		activity.getAdmin().add(client.getCurrentUser());
		activity.getMember().addAll(Arrays.asList(members));
		client.saveActivity(activity);
		// The object just saved has no server id, so the stored copy is looked up again by its
		// unique name; if no copy is found, an AssertionError names the activity.
		for (TransferActivity stored : client.getAllActivities()) {
			if (stored.getName().equals(activity.getName())) {
				return stored;
			}
		}
		throw new AssertionError(name);
	}

	/** The login panel's message after "anmelden". */
	private static Object login(Component panel, String user, String password) throws Exception {
		List<JTextField> fields = findAll(panel, JTextField.class);
		edt(() -> {
			fields.get(0).setText(user);
			fields.get(1).setText(password);
		});
		// Sent with later, since the answer comes as a modal JOptionPane dialog.
		later(() -> button(panel, "anmelden").doClick());
		JDialog dlg = waitForWindow(JDialog.class);
		Object message = onEdt(() -> find(dlg, JOptionPane.class, p -> true).getMessage());
		edt(() -> dlg.dispose());
		// An empty call waits until the event thread has handled the events queued by the dispose.
		edt(() -> {
		});
		return message;
	}

	private static TimeEntryModel root(TeamProjectTreePanel panel) throws Exception {
		// Row 0 is the top-level row, and column 99 yields its TimeEntryModel itself, as
		// TimeEntryModelTest shows for rows.
		return onEdt(() -> (TimeEntryModel) find(panel, TreeTable.class, t -> true).getModel().getValueAt(0, 99));
	}

	private static TimeEntryModel child(TimeEntryModel row, String name) {
		for (TimeEntryModel child : row.getChildren()) {
			if (name.equals(child.getValueAt(0))) {
				return child;
			}
		}
		throw new AssertionError(name + " not below " + row.getValueAt(0));
	}

	/** Saves the report through the file chooser as the writer's type; the file's rows, cells joined by ";". */
	private static List<String> save(TeamProjectTreePanel panel, FileWriterWithFilter writer, String name) throws Exception {
		// The file expected on disk: the chooser is given the name without extension, and the file
		// checked is the name plus the writer's extension.
		File file = new File(home, name + writer.getExtension());
		later(() -> button(panel, LanguageStrings.SAVE).doClick());
		Window dlg = waitForWindow(JDialog.class);
		edt(() -> {
			JFileChooser chooser = find(dlg, JFileChooser.class, c -> true);
			for (FileFilter filter : chooser.getChoosableFileFilters()) {
				// Matched by exact class, so the filter of the given writer's type is the one
				// selected.
				if (filter.getClass() == writer.getClass()) {
					chooser.setFileFilter(filter);
				}
			}
			chooser.setSelectedFile(new File(home, name));
			chooser.approveSelection();
		});
		// Polls for up to 10 seconds (100 × 100 ms) until the writer has created the file.
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		// An empty call waits for the event thread to finish what the save left queued.
		edt(() -> {
		});
		List<String> rows = new ArrayList<String>();
		if (writer instanceof CSVFileWriterWithFilter) {
			rows.addAll(Files.readAllLines(file.toPath()));
		} else if (writer instanceof ExcelFileWriterWithFilter) {
			// jxl reads the first three cells of each row of the first sheet.
			jxl.Sheet sheet = jxl.Workbook.getWorkbook(file).getSheet(0);
			for (int r = 0; r < sheet.getRows(); r++) {
				rows.add(sheet.getCell(0, r).getContents() + ";" + sheet.getCell(1, r).getContents() + ";" + sheet.getCell(2, r).getContents());
			}
		} else {
			// Any other writer is read as an OpenDocument spreadsheet through jOpenDocument.
			Sheet sheet = SpreadSheet.createFromFile(file).getSheet(0);
			for (int r = 0; r < sheet.getRowCount(); r++) {
				rows.add(sheet.getValueAt(0, r) + ";" + sheet.getValueAt(1, r) + ";" + sheet.getValueAt(2, r));
			}
		}
		return rows;
	}
}
