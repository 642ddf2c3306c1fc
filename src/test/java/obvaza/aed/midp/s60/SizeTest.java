/*
 * Checks that screens lay themselves out again after a size change, and that a word too wide for
 * the line is cut before an ellipsis. resize calls sizeChanged on the host's event thread, then
 * paints through InMidlet.text so the new layout exists before anything is checked. turn goes to
 * landscape and back to portrait and checks the content height each time.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;

@RunWith(InMidlet.class)
public class SizeTest {
    // a screen shown in landscape drops its status bar, in portrait it shows it again
    private void turn(final RichTextCanvas screen) throws Exception {
        resize(screen, 320, 240);
        // In landscape, 320 by 240, the content takes the whole height. Back in portrait, 240 by
        // 320, it is shorter than the screen.
        assertEquals(screen.getHeight(), screen.getContentHeight());
        resize(screen, 240, 320);
        assertTrue(screen.getContentHeight() < screen.getHeight());
    }

    private void resize(final RichTextCanvas screen, final int width, final int height) throws Exception {
        InMidlet.onHost(new Runnable() {
            public void run() {
                screen.sizeChanged(width, height);
            }
        });
        InMidlet.text(screen);
    }

    @Test
    public void everyScreenLaysItselfOutAgainForANewSize() throws Exception {
        // The licence screen is the one showing when the MIDlet has just started.
        turn((AboutScreen) InMidlet.waitFor(AboutScreen.class));

        InMidlet.show(new StartPage());
        InfoScreen start = (InfoScreen) InMidlet.waitFor(InfoScreen.class);
        turn(start);
        // turn ends in portrait, so the recorded width is 240 and the title image is 200 wide.
        assertEquals(240, ScreenSize.getWidth());
        assertEquals(200, ScreenManager.titleImage.getWidth());

        InMidlet.push(new OptionsPage());
        turn((ResultsCanvas) InMidlet.waitFor(ResultsCanvas.class));

        // Uses the app's own engine, so the look-up opens a WordBrowser to turn.
        new Lookup(AED.getInstance().getSearchEngine()).lookup("abode");
        InMidlet.waitForEntry(EntryRef.class);
        turn((WordBrowser) InMidlet.waitFor(WordBrowser.class));
    }

    @Test
    public void aWordWiderThanTheRoomLeftIsCutToWhatFitsBeforeAnEllipsis() throws Exception {
        InMidlet.show(new StartPage());
        final InfoScreen screen = (InfoScreen) InMidlet.waitFor(InfoScreen.class);
        final int width = screen.getContentWidth();
        final String word = "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm";
        // the long word, then a non-breaking word and a non-breaking link 3 pixels from the right edge
        InMidlet.onHost(new Runnable() {
            public void run() {
                screen.setText("<f3> <c1> <br> " + word + " <br> <hs> " + (width - 3) + " <nb> abandonment </nb>"
                        + " <br> <c2> <hs> " + (width - 3) + " <nb> <a href\"x\"> desertion </a> </nb> <me>");
            }
        });
        String shown = InMidlet.text(screen);
        Font font = ScreenManager.defaultFont;
        String cut = shown.substring(0, shown.indexOf("..."));
        // cut is the longest prefix of the word that still fits with "..." after it: cut plus
        // "..." fits in the width, but one more "m" plus "..." does not.
        assertTrue(word.startsWith(cut) && font.stringWidth(cut + "...") <= width);
        assertTrue(font.stringWidth(cut + "m...") > width);
        // The two non-breaking items, placed 3 pixels from the right edge, leave no room for a
        // letter, so each is painted as an ellipsis.
        assertEquals(cut + "... ... x ... ", shown);
    }
}
