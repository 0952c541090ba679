package net.velnorel.timetracker.windowtitle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.LogFactory;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Reads the desktop's windows from the X server (Xlib through JNA) over a connection of its own:
 * the titles of the top-level windows, the window that has the focus and how long the user has not
 * touched pointer or keyboard. Without an X display every list is empty and nothing is supported.
 */
public class WindowFacade {

	private X11 x11 = null;
	private X11.Display display = null;
	private X11.Window root = null;
	private X11.Atom netWmName;
	private X11.Atom netActiveWindow;
	private X11.Atom utf8String;
	private X11.XErrorHandler otherHandler = null;
	/** Windows may vanish while they are read: errors on this connection are ignored. */
	private final X11.XErrorHandler errorHandler = new X11.XErrorHandler() {

		public int apply(X11.Display d, X11.XErrorEvent e) {
			if (d.equals(display) || otherHandler == null) {
				return 0;
			}
			return otherHandler.apply(d, e);
		}
	};
	private String lastInput = null;
	private long lastInputTime = System.currentTimeMillis();

	WindowFacade() {
		try {
			x11 = X11.INSTANCE;
			display = x11.XOpenDisplay(null);
		} catch (Throwable e) {
			LogFactory.getLog(getClass()).warn("Xlib nicht verfügbar", e);
		}
		if (display == null) {
			LogFactory.getLog(getClass()).warn("Kein X-Display: Fenstertitel werden nicht gelesen");
			return;
		}
		root = x11.XDefaultRootWindow(display);
		netWmName = x11.XInternAtom(display, "_NET_WM_NAME", false);
		netActiveWindow = x11.XInternAtom(display, "_NET_ACTIVE_WINDOW", false);
		utf8String = x11.XInternAtom(display, "UTF8_STRING", false);
		otherHandler = x11.XSetErrorHandler(errorHandler);
	}

	public boolean isWindowListSupported() {
		return display != null;
	}

	public boolean isActiveWindowDetectionSupported() {
		return display != null;
	}

	public boolean isIdleDetectionSupported() {
		return display != null;
	}

	/**
	 * The titles of the visible top-level windows that have a name (a window manager's frame
	 * counts by the name of the window inside it).
	 */
	public synchronized List<WindowTitle> getWindowTitles() {
		List<WindowTitle> titles = new ArrayList<WindowTitle>();
		if (display != null) {
			for (X11.Window window : getChildren(root)) {
				String name = findName(window, 3);
				if (name != null) {
					titles.add(new WindowTitle(name, false));
				}
			}
		}
		return titles;
	}

	/**
	 * The window that has the focus: _NET_ACTIVE_WINDOW when a window manager sets it, else the
	 * top-level window that holds the input focus. Its title is found as in getWindowTitles.
	 */
	public synchronized WindowTitle getForegroundWindow() throws ForegroundNotFoundException {
		if (display != null) {
			X11.Window window = null;
			long[] active = getWindows(root, netActiveWindow);
			if (active != null && active.length > 0 && active[0] != 0) {
				window = new X11.Window(active[0]);
			} else {
				X11.WindowByReference focus = new X11.WindowByReference();
				Xlib.INSTANCE.XGetInputFocus(display, focus, new IntByReference());
				window = focus.getValue();
				// up to the child of the root window (None and PointerRoot have no parent)
				X11.Window parent = window == null || window.longValue() <= X11.PointerRoot ? null : getParent(window);
				while (parent != null && parent.longValue() != root.longValue()) {
					window = parent;
					parent = getParent(window);
				}
				if (parent == null) {
					window = null;
				}
			}
			String name = window == null ? null : findName(window, 3);
			if (name != null) {
				return new WindowTitle(name, true);
			}
		}
		throw new ForegroundNotFoundException();
	}

	/**
	 * Seconds since the pointer last moved or a button or key was last seen down, sampled at each
	 * call.
	 */
	public synchronized long getIdleSeconds() {
		long now = System.currentTimeMillis();
		if (display != null) {
			IntByReference x = new IntByReference();
			IntByReference y = new IntByReference();
			IntByReference mask = new IntByReference();
			x11.XQueryPointer(display, root, new X11.WindowByReference(), new X11.WindowByReference(), x, y,
					new IntByReference(), new IntByReference(), mask);
			byte[] keys = new byte[32];
			x11.XQueryKeymap(display, keys); // one bit per key that is down
			String input = x.getValue() + "," + y.getValue() + "," + mask.getValue() + Arrays.toString(keys);
			if (!input.equals(lastInput)) {
				lastInput = input;
				lastInputTime = now;
			}
		}
		return (now - lastInputTime) / 1000;
	}

	/**
	 * The name of a viewable window, or of the first named viewable window up to depth levels below.
	 */
	private String findName(X11.Window window, int depth) {
		X11.XWindowAttributes attributes = new X11.XWindowAttributes();
		if (x11.XGetWindowAttributes(display, window, attributes) == 0 || attributes.map_state != X11.IsViewable) {
			return null;
		}
		String name = getName(window);
		if (name == null && depth > 0) {
			for (X11.Window child : getChildren(window)) {
				name = findName(child, depth - 1);
				if (name != null) {
					break;
				}
			}
		}
		return name;
	}

	/**
	 * _NET_WM_NAME, else WM_NAME; null when neither is set or both are empty.
	 */
	private String getName(X11.Window window) {
		String name = getText(window, netWmName);
		if (name == null) {
			name = getText(window, X11.XA_WM_NAME);
		}
		return name;
	}

	private String getText(X11.Window window, X11.Atom property) {
		X11.AtomByReference type = new X11.AtomByReference();
		IntByReference format = new IntByReference();
		NativeLongByReference items = new NativeLongByReference();
		Pointer data = getProperty(window, property, type, format, items);
		if (data == null) {
			return null;
		}
		try {
			if (format.getValue() != 8 || items.getValue().intValue() == 0) {
				return null;
			}
			byte[] bytes = data.getByteArray(0, items.getValue().intValue());
			boolean utf8 = type.getValue() != null && type.getValue().longValue() == utf8String.longValue();
			return new String(bytes, utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		} finally {
			x11.XFree(data);
		}
	}

	/**
	 * A property holding window ids (format 32), or null when unset.
	 */
	private long[] getWindows(X11.Window window, X11.Atom property) {
		IntByReference format = new IntByReference();
		NativeLongByReference items = new NativeLongByReference();
		Pointer data = getProperty(window, property, new X11.AtomByReference(), format, items);
		if (data == null) {
			return null;
		}
		try {
			if (format.getValue() != 32) {
				return null;
			}
			long[] ids = new long[items.getValue().intValue()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = data.getNativeLong((long) i * NativeLong.SIZE).longValue();
			}
			return ids;
		} finally {
			x11.XFree(data);
		}
	}

	/**
	 * The property's data (to be freed with XFree) or null.
	 */
	private Pointer getProperty(X11.Window window, X11.Atom property, X11.AtomByReference type, IntByReference format,
			NativeLongByReference items) {
		PointerByReference data = new PointerByReference();
		if (x11.XGetWindowProperty(display, window, property, new NativeLong(0), new NativeLong(4096), false,
				new X11.Atom(X11.AnyPropertyType), type, format, items, new NativeLongByReference(), data) != X11.Success) {
			return null;
		}
		return data.getValue();
	}

	private List<X11.Window> getChildren(X11.Window window) {
		List<X11.Window> children = new ArrayList<X11.Window>();
		X11.WindowByReference parent = new X11.WindowByReference();
		PointerByReference list = new PointerByReference();
		IntByReference count = new IntByReference();
		if (x11.XQueryTree(display, window, new X11.WindowByReference(), parent, list, count) != 0 && list.getValue() != null) {
			for (int i = 0; i < count.getValue(); i++) {
				children.add(new X11.Window(list.getValue().getNativeLong((long) i * NativeLong.SIZE).longValue()));
			}
			x11.XFree(list.getValue());
		}
		return children;
	}

	private X11.Window getParent(X11.Window window) {
		X11.WindowByReference parent = new X11.WindowByReference();
		PointerByReference list = new PointerByReference();
		if (x11.XQueryTree(display, window, new X11.WindowByReference(), parent, list, new IntByReference()) == 0) {
			return null;
		}
		if (list.getValue() != null) {
			x11.XFree(list.getValue());
		}
		return parent.getValue();
	}
}
