/*
 * Builds and owns the system-tray icon and its popup menu through one instance created when the
 * class loads. The constructor adds the icon, may preset the selected activity from
 * DEFAULT_BOOK_ID, builds the menu and registers for config changes, which call computeNewConfig
 * to rebuild the whole menu. The menu offers opening the application, recent projects from the
 * LastProjects property, an optional auto-select toggle, visible activities nested by their
 * slash-separated names, a new-activity entry and exit. Picking an activity runs
 * ActivitySelectionAction and updates the recent list, and activating the icon opens the comment
 * frame.
 */
package net.velvolio.ett.gui;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Hotkey2Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.data.transfer.TransferActivity;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velnorel.tt.plugin.team.SynchronizeHelper;
import net.velnorel.tt.plugin.team.view.dialog.EditActivityDialog;
import net.velvolio.ett.ServiceMain;
import net.velvolio.ett.gui.action.ExitAction;
import net.velvolio.ett.gui.menu.ETTCheckableMenueItem;
import net.velvolio.ett.gui.menu.ETTMenueItem;
import net.velvolio.ett.gui.menu.ETTSubMenu;
import net.velvolio.ett.gui.menu.ETTTaskMenueItem;
import net.velvolio.ett.gui.menu.ETTTaskMenueItemLetztePrj;
import net.velvolio.ett.gui.view.ApplFrame;
import net.velvolio.ett.gui.view.CommentFrame;
import net.velvolio.ett.gui.view.EditProjektTaskDialog;
import net.velvolio.ett.gui.view.InfoFrame;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.util.ConfigChangeListener;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class TrayHandler implements ActionListener, ConfigChangeListener {

	/**
	 * Constructor for TrayHandler
	 */
	private TrayHandler() {
		tray = SystemTray.getSystemTray();
		trayIcon = new TrayIcon(trayImage, "velnorelTimeTracker");
		trayIcon.setImageAutoSize(true);
		trayIcon.setPopupMenu(menu);
		// Activating the icon sends COMMENT to actionPerformed, which opens the comment frame.
		trayIcon.setActionCommand("COMMENT");
		trayIcon.addActionListener(this);
		// A failed add is only printed; construction goes on and the menu is still built.
		try {
			tray.add(trayIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// -17 is the fallback when DEFAULT_BOOK_ID is unset. If a matching activity exists, it
		// becomes both the last selected activity, ticked by createMenu, and the current time entry id.
		final Activity modDefault = Activity.find(Property.find("DEFAULT_BOOK_ID", -17).getValueAsLong());
		if (modDefault != null) {
			new Property("LAST_SELECTED_ACTIVITY", modDefault.getId()).save();
			new Property("CURRENT_TIME_ENTRY_ID", modDefault.getId()).save();
		}
		createMenu();
		InfoFrame.getInstance(trayIcon);
		// Registered last, so config changes only rebuild a menu that already exists.
		ConfigManager.getInstance().addConfigListener(this);
	}

	private void createMenu() {
		// Every rebuild starts from an empty menu, so repeated rebuilds don't duplicate entries.
		menu.removeAll();
		menu.add(new ETTMenueItem(LanguageStrings.getText("core.OpenITT"), new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the application frame only when ConfigManager reports it closed.
				if (!ConfigManager.getInstance().isApplOpen()) {
					ApplFrame.getInstance().setVisible(true);
				}
			}
		}));
		ETTSubMenu letzteProjekte = new ETTSubMenu(LanguageStrings.getText("core.LastProjecs"));
		// LastProjects holds activity ids joined by ";", such as "4;9;12". When it is unset the
		// empty fallback yields no tokens and the submenu stays empty.
		final String lastProjects = Property.find("LastProjects", "").getValue();

		final StringTokenizer tok = new StringTokenizer(lastProjects, ";");
		final List<ETTTaskMenueItemLetztePrj> recentItems = new ArrayList<ETTTaskMenueItemLetztePrj>();
		while (tok.hasMoreTokens()) {
			final String idToken = tok.nextToken();
			final Activity mod = Activity.find(Long.parseLong(idToken));
			// Ids whose activity no longer exists are skipped.
			if (mod != null) {
				final ETTTaskMenueItemLetztePrj item = new ETTTaskMenueItemLetztePrj(mod, new ActivitySelectionAction(bemerkungFrame));
				item.addItemListener(InfoFrame.getInstance());
				recentItems.add(item);
			}
		}
		// Listed in the items' natural order, not in the stored order.
		Collections.sort(recentItems);
		final Iterator<ETTTaskMenueItemLetztePrj> it = recentItems.iterator();
		while (it.hasNext()) {
			final ETTTaskMenueItemLetztePrj item = it.next();
			letzteProjekte.add(item);
		}
		menu.add(letzteProjekte);

		if (WindowTitleFactory.getWindowFacade().isWindowListSupported()) {
			menu.addSeparator();
			// The item is kept across rebuilds, so its listener is added only once.
			if (autoSelectorMenueItem.getItemListeners().length == 0) autoSelectorMenueItem.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					// Ticking turns the auto-resolver on and unticks the manually chosen activity,
					// while unticking turns it off. Either way InfoFrame rechecks and config
					// listeners are notified.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						if (ConfigManager.getInstance().getSelectedItem() != null) {
							ConfigManager.getInstance().getSelectedItem().setState(false);
						}
						new Property("IS_AUTORESOLVER_ENABLED", Boolean.TRUE).save();
					} else {
						new Property("IS_AUTORESOLVER_ENABLED", Boolean.FALSE).save();
					}
					InfoFrame.getInstance().check();
					ConfigManager.getInstance().fireConfigChange();
				}
			});
			ConfigManager.getInstance().setAutoItem(autoSelectorMenueItem);
			// The tick is restored from the stored property on every rebuild.
			autoSelectorMenueItem.setState(Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean());
			menu.add(autoSelectorMenueItem);
			menu.addSeparator();
		}
		getTasksAsMenue();

		menu.addSeparator();

		ETTMenueItem neuActivity = new ETTMenueItem(LanguageStrings.NEUE + " " + LanguageStrings.ACTIVITY, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (PluginManager.getInstance().isTeamActive()) {
					TransferActivity ta = new TransferActivity();
					EditActivityDialog dlg = new EditActivityDialog(ta);

					// Modal, so sync runs only after the dialog closes.
					dlg.setModal(true);
					dlg.setVisible(true);

					SynchronizeHelper.sync();

				} else {
					Activity ta = new Activity();
					EditProjektTaskDialog dlg = new EditProjektTaskDialog(ta);

					dlg.setModal(true);
					dlg.setVisible(true);
				}
			}
		});
		// neue Activity wird nicht angezeigt, wenn die Verbindung nicht verfügbar
		if (PluginManager.getInstance().isTeamActive() && "True".equalsIgnoreCase(System.getProperty("Team.Online"))) {
			// With the team plugin this item appears only when the system property Team.Online is
			// "true", ignoring case. Without the plugin it always appears.
			menu.add(neuActivity);
		} else if (!PluginManager.getInstance().isTeamActive()) {
			menu.add(neuActivity);
		}

		final ETTMenueItem itemExit = new ETTMenueItem(LanguageStrings.EXIT, new ExitAction());
		menu.add(itemExit);
	}

	/**
	 * Activity names split on "/" into a submenu path whose last segment is the item. "A/B/C"
	 * gives submenu A, inside it B, holding item C. subMenus keeps the submenu for each level.
	 */
	private void getTasksAsMenue() {
		// Only visible activities, sorted so submenus are created in that order.
		List<Activity> list = Activity.findAllVisible();

		Collections.sort(list);

		for (Activity activity : list) {
			final String[] segments = activity.getName().split("/");
			final ETTSubMenu subMenus[] = new ETTSubMenu[segments.length];
			// Every segment but the last names a submenu level. An existing submenu on the same
			// path is reused, and a new one is hung under the root at level 0 or under the
			// previous level otherwise. For "X/Dev/Build", X and Dev are found or made, and Build
			// becomes the item.
			for (int i = 0; i < segments.length - 1; i++) {
				ETTSubMenu subMenu = addOnRightPosition(menu, segments[i], activity.getName());
				if (subMenu == null) {
					subMenu = new ETTSubMenu(segments[i], activity.getName());
					subMenus[i] = subMenu;
					if (i == 0)
						menu.add(subMenu);
				} else {
					subMenus[i] = subMenu;
				}

				if (i > 0)
					subMenus[i - 1].add(subMenus[i]);
			}
			// A name made only of slashes, such as "/", splits into no segments and gets no item.
			if (segments.length >= 1) {

				final ETTTaskMenueItem item = new ETTTaskMenueItem(activity, new ActivitySelectionAction(bemerkungFrame));

				item.addItemListener(InfoFrame.getInstance());

				item.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						// Keeps at most three recent ids, appending unseen ones and dropping the
						// oldest. With "4;9;12" stored, picking 7 gives "4;9;12;7", then "9;12;7".
						// A known id leaves the list and menu untouched.
						String lastProjects = Property.find("LastProjects", "").getValue();
						final StringTokenizer tok = new StringTokenizer(lastProjects, ";");

						boolean found = false;
						int size = 0;
						while (tok.hasMoreTokens()) {
							final String key = tok.nextToken();
							if (key.equalsIgnoreCase(String.valueOf(item.getTask().getId()))) {
								found = true;
							}
							size++;
						}
						if (!found) {
							if (lastProjects.length() > 0) {
								lastProjects = lastProjects + ";" + item.getTask().getId();
							} else {
								lastProjects = String.valueOf(item.getTask().getId());
							}

							if (size > 2) {
								lastProjects = lastProjects.substring(lastProjects.indexOf(";") + 1);
							}
							new Property("LastProjects", lastProjects).save();
							// Rebuilds the menu so the recent submenu shows the change.
							computeNewConfig();
						}
					}
				});

				final Long lastID = Property.find("LAST_SELECTED_ACTIVITY").getValueAsLong();
				// With the auto-resolver off, the last chosen activity is ticked and recorded
				// again, so the selection survives a rebuild.
				if (!Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean()) {
					if (activity.getId().equals(lastID)) {
						item.setState(true);
						ConfigManager.getInstance().setSelectedItem(item);
					}
				}

				if (segments.length > 1) {
					// Nested names go into the deepest submenu, names without "/" straight into
					// the root menu.
					subMenus[segments.length - 2].add(item);
				}
				if (segments.length == 1) {
					menu.add(item);
				}
				final Iterator<Hotkey2Activity> hot = Hotkey2Activity.findAll().iterator();
				while (hot.hasNext()) {
					final Hotkey2Activity hotkey = hot.next();
					if (activity.getId().equals(hotkey.getActivity().getId())) {

					}
				}
			}

		}
	}

	public void actionPerformed(ActionEvent e) {
		// Only the icon's COMMENT command is handled; the menu entries bring their own listeners.
		if (e.getActionCommand().equals("COMMENT")) {
			bemerkungFrame.setEnabled(true);
			bemerkungFrame.setVisible(true);
			bemerkungFrame.toFront();
		}
	}

	/**
	 * Any config change rebuilds the whole menu from stored data.
	 */
	public void computeNewConfig() {
		createMenu();
	}

	/**
	 * Created eagerly when the class loads, so this never returns a half-built handler.
	 */
	public static TrayHandler getInstance() {
		return instance;
	}

	public void showTrayMessage(String caption, String text, TrayIcon.MessageType messageType) {
		trayIcon.displayMessage(caption, text, messageType);
	}

	/**
	 * Shorthand that shows the message as INFO.
	 */
	public void showTrayMessage(String caption, String text) {
		trayIcon.displayMessage(caption, text, TrayIcon.MessageType.INFO);
	}

	// Private/protected Methoden
	// ###########################################################
	// ###########################################################
	/**
	 * Searches the submenu tree below root for the submenu holding the path
	 * segment key of the full activity path ganz.
	 */
	private ETTSubMenu addOnRightPosition(ETTSubMenu root, String key, String ganz) {
		// Depth-first search. A submenu matches when its label is key and its path equals ganz in
		// every segment up to key's last position. For ganz "A/B/C" and key "B", segments 0 ("A")
		// and 1 ("B") are compared. Submenus without a path are skipped along with everything
		// below them.
		for (int i = 0; i < root.getItemCount(); i++) {
			if (root.getItem(i) instanceof ETTSubMenu) {
				final ETTSubMenu item = (ETTSubMenu) root.getItem(i);
				if (item.getPath() != null) {
					if (item.getLabel().equals(key)) {
						final String[] meinPfad = ganz.split("/");
						int val = 0;
						// val becomes the last index where key occurs in the path.
						for (int in = 0; in < meinPfad.length; in++) {
							if (meinPfad[in].equals(key)) {
								val = in;
							}
						}
						boolean found = true;
						final String[] derPfad = (item.getPath()).split("/");
						// A submenu's path is the full name of the activity that created it.
						// Submenu B made for "A/B/C" matches "A/B/D", since A and B agree, but not
						// "X/B/D".
						for (int in = 0; in <= val; in++) {
							if (in >= derPfad.length || !meinPfad[in].equals(derPfad[in])) {
								found = false;
								break;
							}
						}
						if (found) {
							return item;
						}
					}
					// The search goes on below a submenu whose label matches but whose path
					// differs.
					final ETTSubMenu tmp = addOnRightPosition(item, key, ganz);
					if (tmp != null) {
						return tmp;
					}
				}
			}
		}
		return null;
	}

	// Variablen
	// ###########################################################
	// ###########################################################
	boolean abJetzt = false;
	/**
	 * Icon loaded from the classpath next to ServiceMain.
	 */
	private Image trayImage = Toolkit.getDefaultToolkit().getImage(ServiceMain.class.getResource("/lib/icons/Uhr48x48.png"));
	/**
	 * Kept across rebuilds, together with its listener and state.
	 */
	private ETTCheckableMenueItem autoSelectorMenueItem = new ETTCheckableMenueItem(LanguageStrings.AUTOSELECT);
	private transient SystemTray tray = null;
	private TrayIcon trayIcon = null;
	/**
	 * One comment frame shared by the icon and every ActivitySelectionAction.
	 */
	private CommentFrame bemerkungFrame = new CommentFrame(LanguageStrings.getText("core.CommentFrame"));
	/**
	 * Instance field initializers run before the constructor body, so menu is ready although it is
	 * declared below.
	 */
	private static final TrayHandler instance = new TrayHandler();
	
	/**
	 * Root popup that every rebuild refills and that the tray icon shows.
	 */
	private ETTSubMenu menu = new ETTSubMenu("velnorelTimeTracker");
}
