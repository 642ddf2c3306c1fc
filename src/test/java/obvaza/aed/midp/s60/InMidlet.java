package obvaza.aed.midp.s60;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a test class inside the app as MicroEmulator runs it: the emulator starts
 * the MIDlet once per JVM (surefire forks one JVM per test class), and each test
 * method runs on an instance loaded by the MIDlet's class loader, so it sees the
 * app's statics, its Display and its resources.
 */
public class InMidlet extends BlockJUnit4ClassRunner {
    private static ClassLoader loader;

    public InMidlet(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    static synchronized ClassLoader loader() throws Exception {
        if (loader == null) {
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
        return loader().loadClass(getTestClass().getName()).newInstance();
    }

    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                try {
                    test.getClass().getMethod(method.getName()).invoke(test);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }

    /** Waits until the display shows a screen of the given class, and returns it. */
    public static Displayable waitFor(Class<?> screen) throws InterruptedException {
        Display display = Display.getDisplay(AED.getInstance());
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
