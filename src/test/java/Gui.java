/*
 * Finds menu items, buttons, windows and components by label, title or type, and fires action
 * events at them directly, so tests can drive the AWT windows without a mouse. answer works on its
 * own thread: it polls the window list, fills in the first visible ViewmatAction it finds, and
 * presses the named button until that dialogue hides. notice and answer poll with sleeps and stop
 * after a fixed number of tries, returning null or ending the thread.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

/** Drives Viewmat windows as a user does: menu items, dialogue buttons, notices. */
class Gui {

	/** The menu item with this label, searched through the frame's menus. */
	static MenuItem item(ViewmatFrame f, String label) {
		MenuBar mb = f.getMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			MenuItem it = find(mb.getMenu(i), label);
			if (it != null) return it;
		}
		return null;
	}

	static MenuItem find(Menu m, String label) {
		for (int i = 0; i < m.getItemCount(); i++) {
			MenuItem it = m.getItem(i);
			if (it.getLabel().equals(label)) return it;
			// Submenus are searched depth first.
			if (it instanceof Menu && find((Menu) it, label) != null) return find((Menu) it, label);
		}
		return null;
	}

	static void choose(MenuItem it) {
		it.dispatchEvent(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
	}

	static void press(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && ((Button) k).getLabel().equals(label)) {
				k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
				return;
			}
			// Nested containers are searched as well, and the loop goes on after a nested match,
			// so every button with the label is pressed.
			if (k instanceof Container) press((Container) k, label);
		}
	}

	/** From another thread: once a method dialogue shows, fill it in and press
	 * its button, again until it closes. */
	static Thread answer(String button, Consumer<ViewmatAction> fill) {
		Thread t = new Thread(() -> {
			ViewmatAction pd = null;
			// About 20 seconds in all: 200 tries of 100 ms.
			for (int k = 0; k < 200; k++) {
				for (Window w : Window.getWindows())
					if (pd == null && w instanceof ViewmatAction && w.isShowing()) {
						pd = (ViewmatAction) w;
						fill.accept(pd);
					}
				sleep(100);
				// Ends once the dialogue has closed; while it still shows, its button is pressed
				// again each round.
				if (pd != null && !pd.isShowing()) return;
				if (pd != null) press(pd.pp, button);
			}
		});
		t.start();
		return t;
	}

	static ViewmatNotice notice(String text) {
		// Up to 40 tries of 50 ms, about 2 seconds, before returning null.
		for (int k = 0; k < 40; k++) {
			for (Window w : Window.getWindows())
				if (w instanceof ViewmatNotice && w.isShowing() && ((ViewmatNotice) w).Note.getText().contains(text))
					return (ViewmatNotice) w;
			sleep(50);
		}
		return null;
	}

	/** The first component of this type in c, searched through its containers. */
	static Component component(Container c, Class<?> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return k;
			Component in = (k instanceof Container) ? component((Container) k, type) : null;
			if (in != null) return in;
		}
		return null;
	}

	static Frame frame(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Frame && w.isShowing() && ((Frame) w).getTitle().equals(title)) return (Frame) w;
		return null;
	}

	static ViewmatFrame last() {
		return (ViewmatFrame) ViewmatFrame.framelist.lastElement();
	}

	static void closeAll() {
		while (!ViewmatFrame.framelist.isEmpty()) last().close();
		// Then disposes of every remaining window, dialogues and notices included.
		for (Window w : Window.getWindows()) w.dispose();
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
