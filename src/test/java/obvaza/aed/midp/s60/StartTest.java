/*
 * Follows a first run: the licence screen, a confirmation alert on FIRE, then OK to the start
 * page. That page shows the app as unregistered, and the preferences record that the intro was
 * shown. Surefire forks one JVM per test class, so the MIDlet starts from its intro.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.Preferences;

@RunWith(InMidlet.class)
public class StartTest {
    @Test
    public void firstRunShowsTheLicenceThenTheStartPage() throws Exception {
        AboutScreen intro = (AboutScreen) InMidlet.waitFor(AboutScreen.class);
        assertTrue(InMidlet.text(intro).indexOf("WordNet 3.0 Copyright 2006") > 0);

        // FIRE on the licence raises the confirmation alert. OK is then given to the licence
        // screen itself, not to the alert.
        InMidlet.press(intro, intro.getKeyCode(Canvas.FIRE));
        Alert confirm = (Alert) InMidlet.waitFor(Alert.class);
        assertEquals(Strings.confirmText, confirm.getString());

        InMidlet.give(intro, Strings.okLabel);
        InfoScreen start = (InfoScreen) InMidlet.waitFor(InfoScreen.class);
        InMidlet.waitForEntry(StartPage.class);
        assertTrue(InMidlet.text(start).indexOf("Unregistered") >= 0);
        assertTrue(Preferences.getInstance().isIntroShown());
    }
}
