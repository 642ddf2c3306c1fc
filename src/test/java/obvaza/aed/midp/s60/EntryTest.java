/*
 * Drives the entry page for "act" under the InMidlet runner: each test opens it through act(),
 * then follows links by href or presses keys, polling History or the entry's marks until the
 * screens catch up. The tests cover a relation row that loads in place and closes again, links to
 * a related word, a synonym and all related words, number-key paging, and back and forward with
 * the arrow keys.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;
import obvaza.search.midp.WordSearcher;
import obvaza.wordnet.Synset;
import obvaza.wordnet.midp.DictionaryException;

@RunWith(InMidlet.class)
public class EntryTest {
    /**
     * href of the first sense's hyponym row; one click opens the row, the next closes it.
     */
    private static final String HYPONYMS_OF_FIRST_SENSE = "_POS_3";

    /**
     * open, reading and gate form a latch with the substituted getSynset: it sets reading and
     * notifies, then waits on gate while open is false, so the test can look at the page after the
     * loader reached its first read and before that read returns.
     */
    private boolean open = true;
    private boolean reading;
    private final Object gate = new Object();
    private WordBrowser browser;

    // shows the entry of "act", its first sense a noun with two hyponyms
    private EntryRef act() throws Exception {
        InMidlet.show(new TextHolder());
        new Lookup(AED.getInstance().getSearchEngine()).lookup("act");
        EntryRef entry = (EntryRef) InMidlet.waitForEntry(EntryRef.class);
        browser = (WordBrowser) InMidlet.waitFor(WordBrowser.class);
        InMidlet.text(browser);
        return entry;
    }

    private void click(String href) throws Exception {
        InMidlet.follow(browser, href);
    }

    /**
     * Polls marks[0][3] every 50 ms for at most 100 rounds, about five seconds, then asserts the
     * last value; the test expects 0 while the row is closed, 3 while it loads and 1 once it is
     * open.
     */
    private void waitForMark(byte[][] marks, int mark) throws InterruptedException {
        for (int i = 0; i < 100 && marks[0][3] != mark; i++)
            Thread.sleep(50);
        assertEquals(mark, marks[0][3]);
    }

    @Test
    public void relationRowLoadsInPlaceThenClosesAgain() throws Exception {
        byte[][] marks = act().entry.marks;
        // The private field is swapped through reflection for the gated searcher and set back to
        // the real engine at the end, so other tests read through it.
        Field dictionary = WordBrowser.class.getDeclaredField("dictionary");
        dictionary.setAccessible(true);
        dictionary.set(browser, new WordSearcher() {
            public Synset getSynset(int offset) throws DictionaryException {
                synchronized (gate) {
                    reading = true;
                    gate.notifyAll();
                    while (!open)
                        try { gate.wait(); } catch (InterruptedException e) { }
                }
                return super.getSynset(offset);
            }
        });
        assertEquals(0, marks[0][3]);

        open = false;
        click(HYPONYMS_OF_FIRST_SENSE);
        waitForMark(marks, 3);
        // the loader shows the count before it reads the first entry
        synchronized (gate) {
            while (!reading)
                gate.wait();
        }
        // While the read is held, the loading note must already be on the page.
        assertTrue(InMidlet.text(browser).indexOf(Labels.COUNT_NOTE) > 0);
        synchronized (gate) {
            open = true;
            gate.notifyAll();
        }
        waitForMark(marks, 1);
        String text = InMidlet.text(browser);
        assertTrue(text, text.indexOf("action") > 0 && text.indexOf(Labels.SHOW_ALL_RELATED) > 0);

        click(HYPONYMS_OF_FIRST_SENSE);
        waitForMark(marks, 0);
        assertEquals(-1, InMidlet.text(browser).indexOf(Labels.SHOW_ALL_RELATED));
        dictionary.set(browser, AED.getInstance().getSearchEngine());
    }

    @Test
    public void relatedWordOpensItsEntryWithAFooterAndShowAllOpensEveryOne() throws Exception {
        Synset act = act().entry.getResults()[0];
        click(HYPONYMS_OF_FIRST_SENSE);
        waitForMark(((EntryRef) History.current()).entry.marks, 1);
        InMidlet.text(browser);

        // Element 4 of act's pointers is one of its two hyponyms; its link is "_ID_" followed by
        // the target synset offset.
        click("_ID_" + ((obvaza.wordnet.Pointer) act.pointers.elementAt(4)).synsetOffset);
        CachedSearch related = ((EntryRef) waitForOther(act)).entry;
        assertTrue(related.fromHistory);
        assertEquals(act.offset, related.sourceOffset);
        assertEquals('\u00CD', related.symbol);
        String footer = InMidlet.text(browser);
        assertTrue(footer, footer.indexOf(Labels.FOOTER_HEADING + " act, deed,") > 0);
        assertTrue(footer, footer.indexOf("'Hyponym'") > 0);

        InMidlet.back(true);
        InMidlet.waitForEntry(EntryRef.class);
        InMidlet.text(browser);
        // This link must open one entry holding both hyponyms, hence two results.
        click("_ID_-1|");
        assertEquals(2, ((EntryRef) waitForOther(act)).entry.getResults().length);
    }

    // waits for an entry other than the one of the synset
    private Object waitForOther(Synset synset) throws InterruptedException {
        // Polls up to about five seconds for a current EntryRef whose first synset differs from
        // the given one.
        for (int i = 0; i < 100; i++) {
            Object current = History.current();
            if (current instanceof EntryRef
                    && ((EntryRef) current).entry.getResults()[0].offset != synset.offset)
                return current;
            Thread.sleep(50);
        }
        throw new AssertionError("no other entry: " + History.current());
    }

    @Test
    public void synonymLinkSearchesThatWord() throws Exception {
        Synset act = act().entry.getResults()[0];
        click("act as");
        EntryRef entry = (EntryRef) waitForOther(act);
        assertEquals("act as", entry.entry.key);
    }

    @Test
    public void keysPageAndGoBackAndForward() throws Exception {
        EntryRef entry = act();
        // Key 8 pages down, so the scroll offset grows; key 2 pages back up.
        InMidlet.press(browser, Canvas.KEY_NUM8);
        int paged = browser.getScrollY();
        assertTrue(paged > 0);
        InMidlet.press(browser, Canvas.KEY_NUM2);
        assertTrue(browser.getScrollY() < paged);

        // Left goes back to the search entry and its InfoScreen; leaving that returns the very
        // same EntryRef, and Right moves forward to it again.
        InMidlet.press(browser, browser.getKeyCode(Canvas.LEFT));
        InMidlet.waitForEntry(SearchEntry.class);
        InMidlet.waitFor(InfoScreen.class);
        InMidlet.back(false);
        assertTrue(InMidlet.waitForEntry(EntryRef.class) == entry);
        InMidlet.press(browser, browser.getKeyCode(Canvas.RIGHT));
        assertTrue(History.current() == entry);
    }
}
