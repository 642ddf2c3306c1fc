/*
 * Creates a bootstrap object when the class is initialised and on each start call.
 */
package obvaza.aed.midp.s60;

public class Launcher {
    static {
        start();
    }

    public static void start() {
        new Bootstrap();
    }
}
