package net.velnorel.timetracker.windowtitle;

/**
 * The title of one window on the desktop.
 */
public class WindowTitle {

	private String title;
	/** true for the window that has the focus */
	private boolean active;

	public WindowTitle(String title, boolean active) {
		this.title = title;
		this.active = active;
	}

	public String getTitle() {
		return title;
	}
}
