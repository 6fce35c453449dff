package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The MIDlet started headless, as the tests drive it: one a JVM. */
final class Phone {

	static Display display;
	static Displayable pressedOn;

	static synchronized void start() throws Exception {
		// The MIDlet starts once per JVM, and both test classes share it and its display.
		if (display == null) {
			Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
					"com.zesium.blogclient.BlogClientMIDlet"});
			display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		}
	}

	/** waits for a screen of the type, other than the one last acted on, to be shown */
	static <T> T waitFor(Class<T> type) throws Exception {
		// This waits at most 200 × 50 ms = 10 s. On timeout, cast throws if the screen has the
		// wrong type; otherwise the screen last acted on is returned.
		for (int i = 0; i < 200 && (!type.isInstance(display.getCurrent()) || display.getCurrent() == pressedOn); i++) Thread.sleep(50);
		return type.cast(display.getCurrent());
	}

	/** chooses the row of the list shown */
	static void select(String row) throws Exception {
		List list = (List) display.getCurrent();
		for (int i = 0; i < list.size(); i++) {
			// With no break, the last matching row wins. With no match, the selection stays and
			// SELECT still fires.
			if (list.getString(i).equals(row)) list.setSelectedIndex(i, true);
		}
		act(List.SELECT_COMMAND, list);
	}

	static void act(Command command, Displayable screen) {
		// This is set before the command runs, so waitFor ignores this screen from now on.
		pressedOn = screen;
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen);
	}

	/** presses the command with the label (BACK has none) on the screen shown */
	static void press(String label) throws Exception {
		Displayable screen = display.getCurrent();
		// getCommands is declared on Displayable and needs setAccessible to be called.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector<?>) commands.invoke(screen)) {
			if (((Command) command).getLabel().equals(label)) {
				act((Command) command, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen.getTitle());
	}
}
