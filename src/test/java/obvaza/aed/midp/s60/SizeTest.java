package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;

@RunWith(InMidlet.class)
public class SizeTest {
    // a screen shown in landscape drops its status bar, in portrait it shows it again
    private void turn(RichTextCanvas screen) throws Exception {
        screen.sizeChanged(320, 240);
        InMidlet.text(screen);
        assertEquals(screen.getHeight(), screen.getContentHeight());
        screen.sizeChanged(240, 320);
        InMidlet.text(screen);
        assertTrue(screen.getContentHeight() < screen.getHeight());
    }

    @Test
    public void everyScreenLaysItselfOutAgainForANewSize() throws Exception {
        turn((AboutScreen) InMidlet.waitFor(AboutScreen.class));

        History.show(new StartPage());
        InfoScreen start = (InfoScreen) InMidlet.waitFor(InfoScreen.class);
        turn(start);
        assertEquals(240, ScreenSize.getWidth());
        assertEquals(200, ScreenManager.titleImage.getWidth());

        History.push(new OptionsPage());
        turn((ResultsCanvas) InMidlet.waitFor(ResultsCanvas.class));

        new Lookup(AED.getInstance().getSearchEngine()).lookup("abode");
        InMidlet.waitForEntry(EntryRef.class);
        turn((WordBrowser) InMidlet.waitFor(WordBrowser.class));
    }
}
