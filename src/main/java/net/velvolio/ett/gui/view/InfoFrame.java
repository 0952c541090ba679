/*
 * Always-on-top window at the top right of the screen, showing the current activity and its
 * comment, for keeping track of what is being timed. A single instance is built when the class
 * loads; its Swing timer calls check, first after 2 seconds and then every TaskAbfrageIntervall
 * seconds. check turns the window on or off from a property, refreshes the text from the current
 * time entry, and restores the window's size. Moving the mouse over the text collapses the window
 * to zero height and detaches the mouse listener. The next check that runs more than a second
 * later brings the window back and reattaches the listener. Selecting a menu item stores that
 * activity and runs check at once.
 */
package net.velvolio.ett.gui.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velnorel.client.process.ActivitySelectionHelper;
import net.velvolio.ett.gui.menu.ETTTaskMenueItem;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

import org.apache.commons.logging.LogFactory;

/**
 * Infobereich um die aktuelle Aktivität im Auge zu behalten
 * 
 *
 */

public class InfoFrame extends JWindow implements MouseMotionListener, ActionListener, ItemListener {

    private static final long    serialVersionUID = 1L;
    /**
     * Built eagerly, so loading the class shows the window and starts the timer.
     */
    private static final InfoFrame instance   = new InfoFrame();
    /**
     * Time in milliseconds when the mouse last collapsed the window; check waits more than 1000 ms
     * after it before restoring.
     */
    private long              lastMouseEvent   = 0;
    /**
     * Shared by the single instance and set through getInstance(TrayIcon); it stays null until
     * that overload is called.
     */
    private static TrayIcon          icon      = null;

    private JTextArea         infoLabel        = new JTextArea();
    private Font              infoFont         = new Font("Arial", Font.PLAIN, 12);
    /**
     * The listener is this window, so each tick runs actionPerformed and from there check.
     */
    private Timer             timer            = new Timer(5000, this);

    private InfoFrame() {

	infoLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	createInfo();

	timer.setInitialDelay(2000);
	timer.setCoalesce(true);

	int y = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().y;
	int x = Toolkit.getDefaultToolkit().getScreenSize().width;
	// Starts at the right screen edge with zero size, so nothing shows until check gives the
	// window the text's size.
	setBounds(x, y, 0, 0);
	setVisible(true);

	timer.start();
    }



    private void createInfo() {
	getContentPane().setLayout(new GridBagLayout());
	setAlwaysOnTop(true);
	setBackground(Color.GREEN);
	infoLabel.setBackground(Color.GREEN);
	infoLabel.setForeground(Color.BLACK);
	infoLabel.setFont(infoFont);
	infoLabel.setOpaque(true);

	infoLabel.setEditable(false);
	infoLabel.addMouseMotionListener(this);
	getContentPane().add(infoLabel);
    }



    public void setInfoText(String text, String bemerkung) {
	StringBuffer tmp = new StringBuffer(LanguageStrings.ACTIVITY + " : " + text);
	if (bemerkung != null && bemerkung.length() > 0) {
	    tmp.append("\n" + LanguageStrings.COMMENT + ": " + bemerkung);
	}

	// The daily target is compared with the day's work-time sum divided by 60; only when that
	// quotient is larger is the done note added.
	long soll = Property.find("WORK_TIME_MINUTES", 456).getValueAsLong();

	if (soll > 0) {
	    // Tagesarbeit
	    long ist = TimeEntry.getDayWorktimeSum() / 60;

	    if (ist > soll) {
		tmp.append("\n" + LanguageStrings.getText("core.WorktimeDone"));
	    }
	}

	infoLabel.setText(tmp.toString());
	// Any "default" in the built text, including inside the activity name or comment, switches to
	// white on red; all other text is black on green.
	if (tmp.toString().indexOf("default") > -1) {
	    setBackground(Color.RED);
	    infoLabel.setBackground(Color.RED);
	    infoLabel.setForeground(Color.WHITE);
	}
	else {
	    setBackground(Color.GREEN);
	    infoLabel.setBackground(Color.GREEN);
	    infoLabel.setForeground(Color.BLACK);
	}

	  // The tray icon's tooltip gets the text only while the info window is disabled, so the text
	  // is still available there.
	  if (icon != null && !Property.find("IS_InfoDisplayEnabled").getValueAsBoolean()) {
	     icon.setToolTip(tmp.toString());
	  }
    }

    public void mouseDragged(MouseEvent e) {
	setInvisible();
    }



    public void mouseMoved(MouseEvent e) {
	setInvisible();
    }



    /**
     * Keeps the width but sets the height to 0, hiding the text. Removing the listener makes
     * lastMouseEvent hold the first move, so further moves cannot delay restoring.
     */
    synchronized private void setInvisible() {
	infoLabel.removeMouseMotionListener(this);
	lastMouseEvent = System.currentTimeMillis();
	int y = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().y;
	int x = Toolkit.getDefaultToolkit().getScreenSize().width - infoLabel.getPreferredSize().width;
	setBounds(x, y, infoLabel.getPreferredSize().width, 0);
    }



    public void actionPerformed(ActionEvent e) {

	check();
    }



    public void check() {

	// Info-box ein/ausschalten
	if (Property.find("IS_InfoDisplayEnabled").getValueAsBoolean()) {
	    setVisible(true);
	}
	else {
	    setVisible(false);
	}

	LogFactory.getLog(getClass()).debug("Tasks abfragen");

	// Autocheck aussetzen, wenn der Autoresolver deaktiviert ist
	if (!Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean() && ConfigManager.getInstance().getAutoItem() != null) {
	    ConfigManager.getInstance().getAutoItem().setState(false);
	}

	// Intervall der Prüfung aktualisieren
	timer.setDelay(Property.find("TaskAbfrageIntervall", 5).getValueAsInteger() * 1000);

	// Timetrack-Daten
	ActivitySelectionHelper.getInstance().getProjectTask();
	TimeEntry currEntry = TimeEntry.getCurrentTimeEntry();

	if (currEntry != null) {
	    // Es gibt einen anlaufenden oder laufenden Zeiteintrag
	    Activity ta = currEntry.getActivity();
	    if (ta != null) {
		String comment = currEntry.getComment();
		String detail = currEntry.getDetail();
		// A non-empty detail is shown in place of the entry's comment.
		if (detail.length() > 0) {
		    comment = detail;
		}
		setInfoText(ta.getName(), comment);
	    }
	}

	// Frame wieder herstellen
	if ((System.currentTimeMillis() - lastMouseEvent) > 1000 && infoLabel.getText().length() > 0) {
	    int y = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().y;
	    int x = Toolkit.getDefaultToolkit().getScreenSize().width - infoLabel.getPreferredSize().width;
	    setBounds(x, y, infoLabel.getPreferredSize().width, infoLabel.getPreferredSize().height);
	    MouseMotionListener[] tt = infoLabel.getMouseMotionListeners();
	    boolean found = false;
	    // Checks whether this window is already registered, so a restore never adds the listener
	    // twice.
	    for (int i = 0 ; i < tt.length ; i++) {
		if (this.equals(tt[i])) {
		    found = true;
		}
	    }
	    if (!found) {
		infoLabel.addMouseMotionListener(this);
	    }
	}

	// Saves the time of every check as a property.
	new Property("LastInfoActionPerformed", System.currentTimeMillis()).save();
    }



    public static InfoFrame getInstance(TrayIcon iconNeu) {
	icon = iconNeu;
	return instance;
    }    
    
    
    public static InfoFrame getInstance() {
	return instance;
    }



    public void itemStateChanged(ItemEvent e) {
	ConfigManager.getInstance().setComment("");
	// The event source must be an ETTTaskMenueItem; its activity's id is saved as the last
	// selection, after the stored comment is cleared.
	new Property("LAST_SELECTED_ACTIVITY", ((ETTTaskMenueItem) e.getSource()).getTask().getId()).save();
	// Refreshes the display at once instead of waiting for the next timer tick.
	check();
    }
}
