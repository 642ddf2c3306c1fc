/*
 * Full-screen start-up canvas that paints the product name just above the vertical centre and the
 * current stage just below it, both horizontally centred on white.
 */
package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Shown while the application starts, with the stage it has reached
public class SplashScreen extends Canvas {
    private String status = "";

    public SplashScreen() {
        setFullScreenMode(true);
    }

    public void setStatus(String stage) {
        status = stage;
        repaint();
        // serviceRepaints waits for the pending paint, so the new stage is on screen before
        // setStatus returns.
        serviceRepaints();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x3085);
        g.setFont(ScreenManager.boldFont);
        g.drawString("Concise English Dictionary", getWidth() / 2, getHeight() / 2,
                Graphics.BOTTOM | Graphics.HCENTER);
        g.setFont(ScreenManager.smallFont);
        g.drawString(status, getWidth() / 2, getHeight() / 2 + 4,
                Graphics.TOP | Graphics.HCENTER);
    }
}
