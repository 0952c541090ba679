package net.velnorel.timetracker.windowtitle;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;

/**
 * The Xlib call that jna-platform's X11 does not bind.
 */
interface Xlib extends Library {

	Xlib INSTANCE = Native.load("X11", Xlib.class);

	int XGetInputFocus(X11.Display display, X11.WindowByReference focus, IntByReference revertTo);
}
