/*
 * Owns the Display, loads the shared images and fonts once as static fields, and serializes screen
 * changes. show appends a screen to a pending queue and starts a worker thread if none is alive.
 * The worker takes screens in order, refreshes the outgoing screen when it is a Refreshable, makes
 * the new one current and waits until the switch is seen. It clears its own reference once the
 * queue is empty. Alerts skip the queue and go straight to the Display. loadLogo picks logo and
 * title images by screen size.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ScreenManager {
	private Display display;

	public static Image headerImage;

	public static Image bulletImage;

	public static Image ruleImage;

	public static Image hourglassImage;

	public static Image titleImage;

	public static Image logoImage;

	public static Image downArrowImage;

	public static Image upArrowImage;

	public static Image smallHourglassImage;

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static final Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	public static final Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/**
	 * A value of -1 means no image has been loaded yet, so the first loadLogo call always loads
	 * one. Tiers run 0 to 3 for the logo and up to 4 for the title.
	 */
	private static int titleTier = -1;

	private static int logoTier = -1;

	Vector pending;

	Thread worker;

	public ScreenManager(AED aed) {
		pending = new Vector();
		display = Display.getDisplay(aed);
		// Any image failure is swallowed, so images after the failing one stay null.
		try {
			aed.showStatus("Images");
			headerImage = Image.createImage("/images/header.png");
			bulletImage = Image.createImage("/images/bullet.png");
			ruleImage = Image.createImage("/images/hr.png");
			hourglassImage = Image.createImage("/images/hourglass.png");
			downArrowImage = Image.createImage("/images/downarrow.png");
			upArrowImage = Image.createImage("/images/uparrow.png");
			smallHourglassImage = Image.createImage("/images/smallhourglass.png");
			loadLogo();
		} catch (Throwable e) {
		}
	}

	// Picks logo and title images sized for the current screen, reloading only when the size tier changes
	public Image loadLogo() {
		try {
			String prefix = "ced";
			// For example, width 240 with height 320 gives logo_l and titlelogo_xl (title tier 4);
			// width 240 with height 180 reuses the large logo as the title (tier 3); width 176
			// gives logo_m.
			if (ScreenSize.getWidth() >= 240) {
				if (logoTier != 3)
					logoImage = Image.createImage("/images/" + prefix + "logo_l.png");
				logoTier = 3;
				if (ScreenSize.getHeight() >= 200) {
					if (titleTier != 4)
						titleImage = Image.createImage("/images/" + prefix + "titlelogo_xl.png");
					titleTier = 4;
				} else {
					titleImage = logoImage;
					titleTier = 3;
				}
			} else if (ScreenSize.getWidth() >= 176) {
				if (logoTier != 2)
					logoImage = Image.createImage("/images/" + prefix + "logo_m.png");
				titleImage = logoImage;
				logoTier = 2;
				titleTier = 2;
			} else if (ScreenSize.getWidth() >= 128) {
				if (logoTier != 1)
					logoImage = Image.createImage("/images/" + prefix + "logo_s.png");
				titleImage = logoImage;
				logoTier = 1;
				titleTier = 1;
			} else {
				if (logoTier != 0)
					logoImage = Image.createImage("/images/" + prefix + "logo_xs.png");
				titleImage = logoImage;
				logoTier = 0;
				titleTier = 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return logoImage;
	}

	// Queues the displayable; a worker thread shows queued screens one after another
	public final synchronized void show(Displayable displayable) {
		if (displayable != null) {
			pending.addElement(displayable);
			// A new worker starts when none exists or the previous one has finished, and it drains
			// everything queued so far.
			if (worker == null || !worker.isAlive()) {
				worker = new Thread() {
					public final void run() {
						while (true) {
							// decide to stop under the lock show() takes, so no screen is left queued
							synchronized (ScreenManager.this) {
								if (pending.size() == 0) {
									worker = null;
									return;
								}
							}
							// The head stays in the queue until switchTo returns and is removed
							// only after that.
							Displayable displayable = (Displayable) pending.elementAt(0);
							Displayable current = display.getCurrent();
							// Only a different, non-null Refreshable screen is refreshed, and any
							// error from it is ignored.
							if (current != displayable && current != null && (current instanceof Refreshable))
								try {
									((Refreshable) current).refresh();
								} catch (Exception e) {
								}
							switchTo(displayable);
							pending.removeElementAt(0);
						}
					}

					private final void switchTo(Displayable displayable) {
						try {
							display.setCurrent(displayable);
							// Polls up to 50 times at 60 ms, about 3 seconds, for the display to
							// report the new screen, then moves on whether or not it does.
							for (int i = 0; i < 50; i++) {
								if (display.getCurrent() == displayable)
									break;
								Thread.sleep(60L);
							}

						} catch (Exception ignored) {
						}
					}

				};
				worker.start();
			}
			try {
				// This sleep runs inside the synchronized method, so other show calls and the
				// worker's empty-queue check wait until it ends.
				Thread.sleep(60L);
			} catch (InterruptedException ignored) {
			}
		}
	}

	public Displayable getCurrentDisplayable() {
		return display.getCurrent();
	}

	public final void showAlert(Alert alert) {
		// The alert is set directly, without waiting behind queued screens.
		if (alert != null)
			display.setCurrent(alert);
	}

	public final void showAlertOver(Alert alert, Displayable displayable) {
		// After the alert is dismissed, the Display shows the given displayable.
		if (alert != null)
			display.setCurrent(alert, displayable);
	}

}
