/*
 * Drives the app's info pages as the host would, by pushing History entries and giving commands or
 * keys, and checks which screen or entry each step leads to. Commands run later on the host's
 * event thread, so every step waits for the expected screen or entry before going on. show pushes
 * an entry and returns the InfoScreen it opens.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;

@RunWith(InMidlet.class)
public class NavigationTest {
    /**
     * Pushes rather than starts the history over, so a later Done or back has an earlier entry to
     * return to.
     */
    private InfoScreen show(Object entry) throws Exception {
        InMidlet.push(entry);
        return (InfoScreen) InMidlet.waitFor(InfoScreen.class);
    }

    @Test
    public void startPageCommandsOpenTheirPages() throws Exception {
        InMidlet.show(new StartPage());
        InfoScreen start = (InfoScreen) InMidlet.waitFor(InfoScreen.class);

        // Each command opens its page. back(true) then returns to the start page, and the
        // InfoScreen is fetched again before the next command is given to it.
        InMidlet.give(start, "Register");
        InMidlet.waitFor(RegistrationForm.class);
        InMidlet.back(true);
        InMidlet.give(InMidlet.waitFor(InfoScreen.class), "Options");
        InMidlet.waitFor(ResultsCanvas.class);
        InMidlet.back(true);
        InMidlet.give(InMidlet.waitFor(InfoScreen.class), "Proceed");
        // Proceed ends on a NullCallback entry, the entry that opens the welcome page in the next
        // test.
        InMidlet.waitForEntry(NullCallback.class);
        InMidlet.back(true);
        InMidlet.give(InMidlet.waitFor(InfoScreen.class), "History");
        InMidlet.waitForEntry(HomeRequest.class);
    }

    @Test
    public void welcomePageOpensTheSearchFormOnOkOrFire() throws Exception {
        InfoScreen welcome = show(new NullCallback());
        assertTrue(InMidlet.text(welcome).indexOf("Welcome") >= 0);
        InMidlet.give(welcome, "OK");
        InMidlet.waitFor(SearchForm.class);

        welcome = show(new NullCallback());
        // The canvas maps FIRE to a key code. Pressing that key does what OK does, passing through
        // a TextHolder entry on the way to the search form.
        InMidlet.press(welcome, welcome.getKeyCode(Canvas.FIRE));
        InMidlet.waitForEntry(TextHolder.class);
        InMidlet.waitFor(SearchForm.class);
    }

    @Test
    public void aboutPageNamesVersionRegistrationAndSite() throws Exception {
        String about = InMidlet.text(show(new HomeRequest()));
        assertTrue(about, about.indexOf("version 4.0") >= 0);
        assertTrue(about, about.indexOf("Unregistered version") >= 0);
        assertTrue(about, about.indexOf("lexipocket.example") >= 0);
        assertTrue(about, about.indexOf("Copyright") >= 0);
    }

    @Test
    public void helpPageSetsItsBulletsOffset() throws Exception {
        String help = InMidlet.text(show(new Stub()));
        assertTrue(help, help.indexOf("Options lists the words") >= 0);
        // Once the help page is laid out, its painted text contains no leftover _BULLETOFFSET
        // marker.
        assertEquals(help, -1, help.indexOf("_BULLETOFFSET"));
    }

    @Test
    public void noticeGoesBackOnDoneAndToTheSearchFormOnDismiss() throws Exception {
        // The start page is shown first so that Done has an entry to go back to.
        InMidlet.show(new StartPage());
        InfoScreen notice = show(new WordItem("zyxt"));
        assertTrue(InMidlet.text(notice).indexOf("zyxt") >= 0);
        InMidlet.give(notice, Strings.doneLabel);
        InMidlet.waitForEntry(StartPage.class);

        InMidlet.give(show(new WordItem("zyxt")), Strings.proceedLabel);
        InMidlet.waitFor(SearchForm.class);
    }
}
