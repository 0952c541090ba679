package net.velvolio.ett;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds components in the program's windows and runs code on the event thread, for the GUI tests.
 */
public class SwingTestUtil {

	/** All components of the given type below root (root included), in tree order. */
	public static <T> List<T> findAll(Component root, Class<T> type) {
		List<T> retVal = new ArrayList<T>();
		if (type.isInstance(root)) {
			retVal.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				retVal.addAll(findAll(child, type));
			}
		}
		return retVal;
	}

	/** The first component of the type that matches, or an AssertionError. */
	public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
		for (T comp : findAll(root, type)) {
			if (test.test(comp)) {
				return comp;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " found");
	}

	/** The button whose text or tooltip is the given text. */
	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	/** Waits up to 10 s for a showing window of the type (a modal dialog opened with later()). */
	public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Runs on the event thread and waits for the result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T retVal = (T) result[0];
		return retVal;
	}

	/** Runs on the event thread and waits. */
	public static void edt(Runnable run) throws Exception {
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	/**
	 * Clicks into an editable combo box, types the text and presses Return, as a user does; waits
	 * up to 5 s for the field to take the focus and for its window to close.
	 */
	public static void typeAndReturn(JComboBox<?> box, String text) throws Exception {
		JTextField editor = (JTextField) box.getEditor().getEditorComponent();
		Window window = SwingUtilities.getWindowAncestor(box);
		edt(() -> editor.requestFocusInWindow());
		for (int i = 0; i < 50 && !onEdt(() -> editor.isFocusOwner()); i++) {
			Thread.sleep(100);
		}
		edt(() -> {
			editor.setText(text);
			editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		for (int i = 0; i < 50 && onEdt(() -> window.isShowing()); i++) {
			Thread.sleep(100);
		}
	}

	/** Waits up to 10 s for a shown message dialog, closes it and gives its message. */
	public static Object message() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !findAll(w, JOptionPane.class).isEmpty()) {
					Object retVal = findAll(w, JOptionPane.class).get(0).getMessage();
					edt(() -> w.dispose());
					return retVal;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown");
	}

	/** Starts on the event thread without waiting, for actions that open a modal dialog. */
	public static void later(Runnable run) {
		SwingUtilities.invokeLater(run);
	}
}
