/*
 * Builds the application's single main window: a split pane with a navigator of collapsible link
 * groups on the left, a scrollable content area on the right, and a status bar below. Each
 * navigator link, whether built in or a menu entry contributed by an active plugin, puts a newly
 * created panel into the shared content scroll pane and updates the window title. The frame is
 * created once as a static instance when the class loads, and reloadNavigator rebuilds the link
 * groups on demand. Showing and hiding the frame restore and save its bounds and extended state
 * through stored properties.
 */
package net.velvolio.ett.gui.view;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.velnorel.client.data.model.Property;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velvolio.ett.ServiceMain;
import net.velvolio.ett.gui.util.CursorController;
import net.velvolio.ett.gui.view.panel.CoreSettingPanel;
import net.velvolio.ett.gui.view.panel.IgnoreRegPatternConfigPanel;
import net.velvolio.ett.gui.view.panel.PlainReportingPanel;
import net.velvolio.ett.gui.view.panel.ProjectConfigPanel;
import net.velvolio.ett.gui.view.panel.ProjectOverviewPanel;
import net.velvolio.ett.gui.view.panel.ProjectTreePanel;
import net.velvolio.ett.gui.view.panel.RegPatternConfigPanel;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.plugin.api.ITTMenueNode;
import net.velvolio.ett.plugin.api.IttPlugin;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

import org.apache.commons.logging.LogFactory;

/**
 * Implements TreeSelectionListener so a tree of plugin menu nodes can drive the content area
 * through valueChanged.
 */
public class ApplFrame extends JFrame implements TreeSelectionListener {

	private static final long serialVersionUID = 5896383486604054348L;
	/**
	 * Shared right-hand area; every navigation action and setContent replace its viewport view, so
	 * only one panel is shown at a time.
	 */
	private JScrollPane content = new JScrollPane(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	Timer _timer = null;
	/**
	 * Eager singleton built at class load, so the constructor's settings reads and plugin queries
	 * run at that moment; getInstance hands out this object.
	 */
	private static final ApplFrame instance = new ApplFrame();

	/**
	 * Holder for the left pane; reloadNavigator replaces its single child, so the split pane keeps
	 * referring to the same container.
	 */
	private JPanel navigatorPanel;

	private ApplFrame() {
		super();
		navigatorPanel = new JPanel(new BorderLayout());
		// The suffixes are independent; with both flags set the title becomes "velnorelTimeTracker
		// Portable Team Edition", with two spaces because the base title already ends in one.
		String title = "velnorelTimeTracker ";
		if (ConfigManager.isPortableMode()) {
			title = title + " Portable";
		}
		if (ConfigManager.isWebstartTeamMode()) {
			title = title + " Team Edition";
		}

		setTitle(title);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				ServiceMain.class.getResource("/lib/icons/Uhr48x48.png")));
		this.setLayout(new BorderLayout());

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The divider starts 300 pixels from the left, which is the navigator's initial width.
		splitPane.setDividerLocation(300);
		splitPane.add(navigatorPanel);

		content.setBorder(BorderFactory.createTitledBorder(""));
		splitPane.add(content);

		add(splitPane, BorderLayout.CENTER);

		// The first panel shown depends on team mode and matches the first reporting link the
		// navigator offers in that mode.
		if (PluginManager.getInstance().isTeamActive()) {
			content.setViewportView(new ProjectTreePanel());
		} else {
			content.setViewportView(new ProjectOverviewPanel());
		}

		add(createStatusBar(), BorderLayout.PAGE_END);

		// Fills the left pane for the first time, using the same public method that later rebuilds
		// it.
		reloadNavigator();
	}

	/**
	 * Discards the current link groups and builds a fresh set through getNavigator, so plugin
	 * entries and mode-dependent links reflect the state at call time; revalidate then lays out
	 * the new child.
	 */
	public void reloadNavigator() {
		navigatorPanel.removeAll();
		navigatorPanel.add(getNavigator(), BorderLayout.CENTER);
		navigatorPanel.revalidate();
		navigatorPanel.updateUI();
	}

	/**
	 * Assembles the groups in this order: reporting links, one collapsed group per active plugin
	 * that has menu entries, and a collapsed settings group. The local variable link is reassigned
	 * for each button; the listeners never read it, they capture their own final data.
	 */
	private JScrollPane getNavigator() {
		JButton link;

		final CollapsiblePanes retVal = new CollapsiblePanes();

		retVal.setBorder(BorderFactory.createEmptyBorder());

		// ---------------- Reporting bzw. tracking
		final CollapsiblePane pane = new CollapsiblePane(
				LanguageStrings.REPORTING);

		pane.setEnabled(true);
		final JPanel labelPanel = new JPanel();
		labelPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		labelPanel.setOpaque(false);
		// Two rows hold the reporting and analysis links in team mode; outside team mode the grid
		// is widened to three rows when the overview link is added.
		labelPanel.setLayout(new GridLayout(2, 1, 1, 0));

		link = createHyperlinkButton(LanguageStrings.ACTIVITY_GENEREL_VIEW,
				null);

		// The overview link is added only outside team mode; in team mode the button created above
		// is never placed in the panel.
		if (!PluginManager.getInstance().isTeamActive()) {
			labelPanel.setLayout(new GridLayout(3, 1, 1, 0));
			link.addActionListener(CursorController
					.createListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							content.setViewportView(new ProjectOverviewPanel());
							content.revalidate();
							content.updateUI();
							// Every navigation link sets the title to the application name, a dash
							// and the link's label.
							setTitle("velnorelTimeTracker - "
									+ LanguageStrings.ACTIVITY_GENEREL_VIEW);
						}
					}));
			labelPanel.add(link);
		}

		link = createHyperlinkButton(LanguageStrings.ACTIVITIES + " "
				+ LanguageStrings.REPORTING, null);
		link.addActionListener(CursorController
				.createListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						ApplFrame.this.content
								.setViewportView(new ProjectTreePanel());
						ApplFrame.this.content.revalidate();
						ApplFrame.this.content.updateUI();
						ApplFrame.this.setTitle("velnorelTimeTracker - "
								+ LanguageStrings.REPORTING);
					}
				}));
		labelPanel.add(link);

		link = createHyperlinkButton(LanguageStrings.ANALYSE_AND_EDIT, null);
		link.addActionListener(CursorController
				.createListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						content.setViewportView(new PlainReportingPanel());
						content.revalidate();
						content.updateUI();
						setTitle("velnorelTimeTracker - "
								+ LanguageStrings.ANALYSE_AND_EDIT);
					}
				}));
		labelPanel.add(link);
		pane.setContentPane(JideSwingUtilities.createTopPanel(labelPanel));
		retVal.add(pane);

		// ---------------- Plugin menue

		List<IttPlugin> plugins = PluginManager.getInstance()
				.getActivePlugins();
		// Plugins without menu entries get no group; each entry of the others becomes one link,
		// and the grid gets exactly as many rows as there are entries.
		Iterator<IttPlugin> it = plugins.iterator();
		while (it.hasNext()) {
			IttPlugin plug = it.next();

			if (plug.getMenueEntries().size() > 0) {
				final CollapsiblePane plugPan = new CollapsiblePane(
						plug.getName());
				// Collapsing can throw a checked exception; it is logged and the group is still
				// added.
				try {
					plugPan.setCollapsed(true);
				} catch (Exception e) {
					LogFactory.getLog(getClass()).error("", e);
				}

				plugPan.setEnabled(true);
				JPanel plugLab = new JPanel();
				plugLab.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
				plugLab.setOpaque(false);
				plugLab.setLayout(new GridLayout(plug.getMenueEntries().size(),
						1, 1, 0));
				for (int i = 0; i < plug.getMenueEntries().size(); i++) {
					final ITTMenueNode node = plug.getMenueEntries().get(i);

					link = createHyperlinkButton(node.getLabel(), node.getIcon());

					link.addActionListener(CursorController
							.createListener(new ActionListener() {

								public void actionPerformed(ActionEvent e) {
									// isPossible is checked on each click; if it is false, the
									// content stays unchanged and a generic warning dialog is
									// queued on the Swing event thread instead.
									if (node.isPossible()) {
										content.setViewportView(node
												.getActionPanel());
										content.revalidate();
										content.updateUI();
										setTitle("velnorelTimeTracker - "
												+ node.getLabel());
									} else {
										Thread th = new Thread() {

											public void run() {
												JOptionPane.showMessageDialog(
														new JPanel(),
														"Es ist ein Fehler aufgetreten.",
														"Ein Fehler ist aufgetreten",
														JOptionPane.WARNING_MESSAGE);
											}
										};
										SwingUtilities.invokeLater(th);
									}

								}
							}));
					plugLab.add(link);
				}
				plugPan.setContentPane(JideSwingUtilities
						.createTopPanel(plugLab));

				retVal.add(plugPan);
			}

		}

		// --------------- Setting
		final CollapsiblePane pane3 = new CollapsiblePane(
				LanguageStrings.SETTINGS);

		pane3.setEnabled(true);

		// The same collapse as for plugin groups, but a failure here is ignored without logging.
		try {
			pane3.setCollapsed(true);
		} catch (Exception e) {
		}

		JPanel labelPanel3 = new JPanel();
		labelPanel3.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		labelPanel3.setOpaque(false);
		// Six rows is only a provisional layout; it is replaced below once the actual number of
		// links is known.
		labelPanel3.setLayout(new GridLayout(6, 1, 1, 0));

		// Activity configuration is offered only outside team mode.
		if (!PluginManager.getInstance().isTeamActive()) {
			link = createHyperlinkButton(LanguageStrings.ACTIVITIES, null);

			link.addActionListener(CursorController
					.createListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							content.setViewportView(new ProjectConfigPanel());
							setTitle("velnorelTimeTracker - "
									+ LanguageStrings.ACTIVITIES);
							content.revalidate();
							content.updateUI();
						}
					}));
			labelPanel3.add(link);
		}

		// The two window-title pattern links appear only when the window facade reports that it
		// can list windows.
		if (WindowTitleFactory.getWindowFacade().isWindowListSupported()) {
			link = createHyperlinkButton(LanguageStrings
					.getText("core.WindowTitle")
					+ " -> "
					+ LanguageStrings.ACTIVITY, null);

			link.addActionListener(CursorController
					.createListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							content.setViewportView(new RegPatternConfigPanel());
							content.revalidate();
							content.updateUI();
							setTitle("velnorelTimeTracker - "
									+ LanguageStrings
											.getText("core.WindowTitle"));
						}
					}));
			labelPanel3.add(link);

			link = createHyperlinkButton(LanguageStrings
					.getText("core.WindowTitle")
					+ " "
					+ LanguageStrings.getText("IGNORE"), null);

			link.addActionListener(CursorController
					.createListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							content.setViewportView(new IgnoreRegPatternConfigPanel());
							content.revalidate();
							content.updateUI();
							setTitle("velnorelTimeTracker - "
									+ LanguageStrings
											.getText("core.WindowTitle"));
						}
					}));
			labelPanel3.add(link);
		}

		link = createHyperlinkButton(LanguageStrings.SETTINGS, null);

		link.addActionListener(CursorController
				.createListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						content.setViewportView(new CoreSettingPanel());
						content.revalidate();
						content.updateUI();
						setTitle("velnorelTimeTracker - "
								+ LanguageStrings.SETTINGS);
					}
				}));
		labelPanel3.add(link);

		// The row count becomes the real number of links, from one (team mode, no window list) to
		// four (no team mode, window list supported), so no empty grid cells remain.
		labelPanel3.setLayout(new GridLayout(labelPanel3.getComponentCount(),
				1, 1, 0));
		pane3.setContentPane(JideSwingUtilities.createTopPanel(labelPanel3));
		retVal.add(pane3);

		retVal.addExpansion();
		JScrollPane panel = new JScrollPane(retVal);
		panel.setAutoscrolls(true);
		panel.setBorder(BorderFactory.createTitledBorder("Navigation"));
		panel.validate();
		return panel;
	}

	/**
	 * The selected node's user object must be an ITTMenueNode. The viewport is cleared first, so a
	 * node without an action panel leaves it empty. With no selection, only the relayout and
	 * repaint below run.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		JTree tree = (JTree) e.getSource();
		TreePath path = tree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			ITTMenueNode node = (ITTMenueNode) treeNode.getUserObject();
			content.getViewport().removeAll();

			if (node.getActionPanel() != null) {
				setContent(node.getActionPanel());
			}
		}
		this.validate();
		this.validateTree();
		repaint();
		content.updateUI();
	}

	/**
	 * Showing restores the stored state, position and size, falling back to normal state, position
	 * 10,10 and 1124 by 710 when nothing is stored; hiding records them first. In both cases,
	 * ConfigManager's open flag mirrors the requested visibility.
	 */
	@Override
	public void setVisible(boolean b) {

		ConfigManager.getInstance().setApplOpen(b);
		if (b) {
			int state = Property.find("core.FrameState", Frame.NORMAL).getValueAsInteger();
			int x = Property.find("core.Frame.x", 10)
					.getValueAsInteger();
			int y = Property.find("core.Frame.y", 10)
					.getValueAsInteger();
			int width = Property.find("core.Frame.width", 1124)
					.getValueAsInteger();
			int height = Property.find("core.Frame.height", 710)
					.getValueAsInteger();

			setSize(width, height);

			setLocation(x, y);

			setExtendedState(state);

			// Pinning the frame on top while it is shown brings it in front of other windows; it
			// is unpinned right after so it does not stay on top.
			setAlwaysOnTop(true);
			super.setVisible(b);
			setAlwaysOnTop(false);
		} else {
			// getLocationOnScreen only works while the frame is showing, which is why all values
			// are read before super.setVisible(false).
			int x = getLocationOnScreen().x;
			int y = getLocationOnScreen().y;
			int width = getWidth();
			int height = getHeight();
			int state = getExtendedState();
			// A minimized frame is stored without the minimized bit, so it shows again restored.
			new Property("core.FrameState", state & ~Frame.ICONIFIED).save();

			// While maximized or minimized, the stored position and size are kept as they were, so
			// leaving the maximized state later returns to the last normal bounds.
			if (state != Frame.MAXIMIZED_BOTH && (state & Frame.ICONIFIED) == 0) {

				new Property("core.Frame.x", x).save();
				new Property("core.Frame.y", y).save();
				new Property("core.Frame.width", width).save();
				new Property("core.Frame.height", height).save();
			}
			super.setVisible(b);
		}
	}

	/**
	 * From left to right: a label that takes the variable width, a link that opens the project
	 * site in the default browser, the version label, and JIDE's memory indicator.
	 */
	private StatusBar createStatusBar() {
		StatusBar statusBar = new StatusBar();

		JLabel pathlabel = new JLabel();

		statusBar.add(pathlabel, "vary");
		JButton btn = createHyperlinkButton(
				" velnorelTimeTracker (http://project.example/) ",
				null);
		btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// If the desktop cannot browse, a click does nothing; URI or browse errors are
					// logged and not shown to the user.
					if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(
								new URI("http://project.example/"));
					}
				} catch (Exception ex) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, "",
							ex);
				}
			}
		});
		statusBar.add(btn);
		statusBar.add(new JLabel(" Version:"
				+ ConfigManager.getInstance().getVersion() + " "));

		MemoryStatusBarItem gc = new MemoryStatusBarItem();

		statusBar.add(gc, "flexible");

		return statusBar;
	}

	/**
	 * Shared factory for navigator and status bar links: a transparent, left-aligned JIDE
	 * hyperlink-style button with a hand cursor; the icon may be null for text-only links.
	 */
	static JButton createHyperlinkButton(String name, Icon icon) {
		JideButton button = new JideButton(name, icon);
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setOpaque(false);
		button.setHorizontalAlignment(JideButton.LEADING);
		button.setRequestFocusEnabled(true);
		button.setFocusable(true);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return button;
	}

	public static ApplFrame getInstance() {
		return instance;
	}

	/**
	 * Entry point for other classes to swap the content panel, with the same revalidate and
	 * updateUI steps the navigator listeners use.
	 */
	public void setContent(JComponent contentNeu) {
		content.setViewportView(contentNeu);
		content.revalidate();
		content.updateUI();
	}

	/**
	 * Exposes the scroll pane itself, so callers can also change its view without going through
	 * setContent.
	 */
	public JScrollPane getContent() {
		return content;
	}

}
