package obvaza.aed.midp.s60;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import obvaza.search.midp.History;

/**
 * Runs a test class inside the app as MicroEmulator runs it: the emulator starts
 * the MIDlet once per JVM (surefire forks one JVM per test class), and each test
 * method runs on an instance loaded by the MIDlet's class loader, so it sees the
 * app's statics, its Display and its resources.
 */
public class InMidlet extends BlockJUnit4ClassRunner {
    /**
     * One loader for the JVM: the emulator starts the MIDlet at most once, and every test instance
     * and helper here shares that MIDlet's statics.
     */
    private static ClassLoader loader;

    public InMidlet(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Synchronized so only one caller starts the emulator. If the start throws or no MIDlet comes
     * up, the loader stays null and the next call tries again.
     */
    static synchronized ClassLoader loader() throws Exception {
        if (loader == null) {
            // The app class path also lists the test classes, so the MIDlet's loader can load the
            // test class itself.
            Headless.main(new String[] { "--appclasspath",
                    "target/classes" + File.pathSeparator + "target/test-classes",
                    "obvaza.aed.midp.s60.AED" });
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet == null)
                throw new IllegalStateException("the MIDlet did not start");
            loader = midlet.getClass().getClassLoader();
        }
        return loader;
    }

    protected Object createTest() throws Exception {
        // This instance's class comes from the MIDlet's loader, not the runner's, so it differs
        // from getTestClass() and the runner's own reflective call would not accept it.
        return loader().loadClass(getTestClass().getName()).newInstance();
    }

    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                try {
                    // Looked up by name on the loaded class for the same reason. It is called with
                    // no arguments. The cause is unwrapped so an assertion failure is reported as
                    // itself.
                    test.getClass().getMethod(method.getName()).invoke(test);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }

    /** Returns the command with the given label that the screen shows, or null. */
    public static Command command(Displayable screen, String label) throws Exception {
        // The shown commands are reached by reflection. A command with a null label would fail the
        // equals call.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector shown = (Vector) commands.invoke(screen);
        for (int i = 0; i < shown.size(); i++)
            if (((Command) shown.elementAt(i)).getLabel().equals(label))
                return (Command) shown.elementAt(i);
        return null;
    }

    /** Runs the action on the host's event thread, where it delivers commands and keys. */
    public static void onHost(final Runnable action) throws Exception {
        // The slot stays null until the action has run. It then holds either the "done" marker or
        // what the action threw.
        final Object[] done = new Object[1];
        Display.getDisplay(AED.getInstance()).callSerially(new Runnable() {
            public void run() {
                Object result = "done";
                try {
                    action.run();
                } catch (Throwable failure) {
                    result = failure;
                }
                synchronized (done) {
                    done[0] = result;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            // The loop covers spurious wakeups. There is no time limit, so an action that is never
            // run blocks the test.
            while (done[0] == null)
                done.wait();
        }
        // Runnable.run can only throw unchecked throwables, so these two cases rethrow what it
        // throws on the host thread.
        if (done[0] instanceof Error)
            throw (Error) done[0];
        if (done[0] instanceof RuntimeException)
            throw (RuntimeException) done[0];
    }

    /** Opens the entry on the host's event thread, as a command does. */
    public static void push(final Object entry) throws Exception {
        onHost(new Runnable() {
            public void run() {
                History.push(entry);
            }
        });
    }

    /** Starts the history over with the entry, on the host's event thread. */
    public static void show(final Object entry) throws Exception {
        onHost(new Runnable() {
            public void run() {
                History.show(entry);
            }
        });
    }

    /** Goes back or, with false, forward, on the host's event thread. */
    public static void back(final boolean back) throws Exception {
        onHost(new Runnable() {
            public void run() {
                if (back)
                    History.back();
                else
                    History.forward();
            }
        });
    }

    /** Gives the screen the command with the given label that it shows, as the host does. */
    public static void give(final Displayable screen, String label) throws Exception {
        // Looked up on the test thread before queueing, so a missing command fails at once rather
        // than on the host thread.
        final Command command = command(screen, label);
        if (command == null)
            throw new AssertionError(screen + " shows no command " + label);
        onHost(new Runnable() {
            public void run() {
                ((CommandListener) screen).commandAction(command, screen);
            }
        });
    }

    /** Presses a key on the canvas, as the host does. */
    public static void press(final RichTextCanvas canvas, final int keyCode) throws Exception {
        onHost(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
            }
        });
    }

    /** Follows the first link of the canvas whose target starts with the given text. */
    public static void follow(final RichTextCanvas canvas, String href) throws Exception {
        // Paints first so that items is laid out for the current size.
        text(canvas);
        for (int page = 0; page < canvas.items.length; page++) {
            // A page that is still null is skipped.
            for (int i = 0; canvas.items[page] != null && i < canvas.items[page].length; i++) {
                final StyleSpec link = canvas.items[page][i];
                if (link.href.startsWith(href)) {
                    onHost(new Runnable() {
                        public void run() {
                            canvas.fireItemSelected(link);
                        }
                    });
                    return;
                }
            }
        }
        throw new AssertionError("no link " + href + " in " + text(canvas));
    }

    /** Returns the words a canvas shows once it is painted. */
    public static String text(RichTextCanvas canvas) throws Exception {
        canvas.repaint();
        canvas.serviceRepaints();
        Field field = RichTextCanvas.class.getDeclaredField("texts");
        field.setAccessible(true);
        String[][] pages = (String[][]) field.get(canvas);
        StringBuffer text = new StringBuffer();
        for (int i = 0; pages != null && i < pages.length; i++)
            for (int j = 0; pages[i] != null && j < pages[i].length; j++)
                text.append(pages[i][j]).append(' ');
        return text.toString();
    }

    /** Waits until the history's current entry is of the given class, and returns it. */
    public static Object waitForEntry(Class<?> entry) throws InterruptedException {
        // At most 100 tries of 50 ms, about 5 seconds, then the check below fails.
        for (int i = 0; i < 100 && !entry.isInstance(History.current()); i++)
            Thread.sleep(50);
        if (!entry.isInstance(History.current()))
            throw new AssertionError("expected " + entry.getName() + " but the history shows "
                    + History.current());
        return History.current();
    }

    /** Waits until the display shows a screen of the given class, and returns it. */
    public static Displayable waitFor(Class<?> screen) throws InterruptedException {
        Display display = Display.getDisplay(AED.getInstance());
        // Same limit: 100 tries of 50 ms.
        for (int i = 0; i < 100; i++) {
            Displayable current = display.getCurrent();
            if (screen.isInstance(current))
                return current;
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + screen.getName() + " but the display shows "
                + display.getCurrent());
    }
}
