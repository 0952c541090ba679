package net.velnorel.timetracker.windowtitle;

/**
 * Hands out the one window facade of the program.
 */
public class WindowTitleFactory {

	private static WindowFacade facade = null;

	public static synchronized WindowFacade getWindowFacade() {
		if (facade == null) {
			facade = new WindowFacade();
		}
		return facade;
	}
}
