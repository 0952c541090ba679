package net.velnorel.timetracker.windowtitle;

/**
 * Thrown when no window has the focus (or the desktop cannot be asked).
 */
public class ForegroundNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ForegroundNotFoundException() {
		super("Kein Fenster im Vordergrund");
	}
}
