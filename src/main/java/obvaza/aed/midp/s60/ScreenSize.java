/*
 * Holds the canvas size last reported by InfoScreen.sizeChanged for static queries. Both values
 * are 0 until the first report.
 */
package obvaza.aed.midp.s60;

public class ScreenSize {
    private static int width = 0;
    private static int height = 0;

    public static final void setSize(final int w, final int h) {
        ScreenSize.width = w;
        ScreenSize.height = h;
    }

    public static final int getWidth() {
        return ScreenSize.width;
    }

    public static final int getHeight() {
        return ScreenSize.height;
    }

    /**
     * True for square sizes and the initial 0×0 state, as height >= width.
     */
    public static final boolean isPortrait() {
        if (ScreenSize.height >= ScreenSize.width)
            return true;

        return false;
    }
}
