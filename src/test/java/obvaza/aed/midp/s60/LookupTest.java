/*
 * Exercises word look-ups inside the running MIDlet in two ways: through the app's own search
 * engine, whose results change History and open screens, and through a second WordSearcher whose
 * result and search events the tests read directly. lookUp records each history entry a listener
 * reports and waits for the entry class the look-up should end on. search hands back the one
 * ResultEvent a search delivers. The expected words, counts and offsets come from the app's
 * bundled dictionary data.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;
import obvaza.search.midp.HistoryEvent;
import obvaza.search.midp.HistoryListener;
import obvaza.search.midp.ResultEvent;
import obvaza.search.midp.ResultListener;
import obvaza.search.midp.SearchEvent;
import obvaza.search.midp.SearchListener;
import obvaza.search.midp.WordSearcher;
import obvaza.wordnet.midp.WordLookup;

@RunWith(InMidlet.class)
public class LookupTest {
    /**
     * History entries in the order the navigation listener reports them; JUnit makes a new
     * instance for each test method, so each test starts with an empty list.
     */
    private final Vector seen = new Vector();
    /**
     * The app's shared engine, so a look-up through it moves History and opens screens as a user's
     * look-up would.
     */
    private final WordSearcher engine = AED.getInstance().getSearchEngine();
    // an engine of its own, whose results open no screens
    private final WordSearcher alone = new WordSearcher();

    /**
     * Starts the history over at a TextHolder and only then adds the listener, so the first
     * recorded entry comes from this look-up. waitForEntry polls up to 100 times at 50 ms, about
     * five seconds, before it fails.
     */
    private Object lookUp(String word, Class<?> shown) throws Exception {
        InMidlet.show(new TextHolder());
        History.addNavigationListener(new HistoryListener() {
            public void onHistoryChange(HistoryEvent e) {
                seen.addElement(e.entry);
            }
        });
        new Lookup(engine).lookup(word);
        return InMidlet.waitForEntry(shown);
    }

    /**
     * result[0] is read as soon as search returns, so this relies on the engine calling its
     * listeners before search returns; otherwise it returns null. The listener removes itself so a
     * later call on the same engine doesn't also fill this array.
     */
    private ResultEvent search(String word, boolean exact) throws Exception {
        final ResultEvent[] result = new ResultEvent[1];
        alone.addResultListener(new ResultListener() {
            public void onResults(ResultEvent e) {
                result[0] = e;
                alone.removeResultListener(this);
            }
        });
        alone.search(word, exact);
        return result[0];
    }

    @Test
    public void lookUpShowsTheNagThenTheSensesByPartOfSpeech() throws Exception {
        // The nag screen's entry is recorded before the senses' entry and is marked selected; 7 is
        // the number of results the data holds for "abandon".
        EntryRef entry = (EntryRef) lookUp("abandon", EntryRef.class);
        SearchEntry nag = (SearchEntry) seen.elementAt(0);
        assertTrue(nag.selected);
        assertEquals(7, entry.entry.getResults().length);

        WordBrowser browser = (WordBrowser) InMidlet.waitFor(WordBrowser.class);
        String text = InMidlet.text(browser);
        // Comparing indexOf results checks that the noun senses are painted before the verb
        // senses.
        assertTrue(text, text.indexOf("Noun") < text.indexOf("Verb"));
        assertTrue(text, text.indexOf("wantonness,") > 0);
        assertTrue(text, text.indexOf("inhibition or worry;") > 0);
        assertTrue(text, text.indexOf("Derivationally related") > 0);
        // items[0][1] is the second link on the first page; its href is the linked word itself.
        assertEquals("wantonness", browser.items[0][1].href);
    }

    @Test
    public void missingWordsAndFailedReadsGiveTheNoticeAndTheAppGoesOn() throws Exception {
        // Words the dictionary lacks end on a WordItem notice that carries the word. A known word
        // is then still looked up, which shows the app carries on after those failures.
        assertEquals("abc", ((WordItem) lookUp("abc", WordItem.class)).text);
        assertEquals("zebra", ((WordItem) lookUp("zebra", WordItem.class)).text);
        lookUp("act", EntryRef.class);
    }

    @Test
    public void searchTellsTheQueryThenTheResultsAndFallsBackToTheNextHeadword() throws Exception {
        // Holds only the latest SearchEvent, so each search overwrites what the previous one told.
        final SearchEvent[] told = new SearchEvent[1];
        alone.addSearchListener(new SearchListener() {
            public void onSearch(SearchEvent e) {
                told[0] = e;
            }
        });
        ResultEvent exact = search("abb", true);
        assertEquals("abb", told[0].query);
        assertTrue(told[0].exact);
        assertEquals(0, exact.entries.length);

        // Without exact matching, "abb" falls back to the next headword, "abode". The event has
        // type 1, two entries and fromHistory false.
        ResultEvent near = search("abb", false);
        assertFalse(told[0].exact);
        assertEquals(1, near.type);
        assertEquals("abode", near.query);
        assertEquals(2, near.entries.length);
        assertFalse(near.fromHistory);
    }

    @Test
    public void relatedLookupsNameTheirSourceAndRelation() throws Exception {
        ResultEvent from = search("abaxial", true);
        // The first pointer's synset offset serves as the target of the related look-up.
        int target = ((obvaza.wordnet.Pointer) from.entries[0].pointers.elementAt(0)).synsetOffset;
        final ResultEvent[] result = new ResultEvent[1];
        alone.addResultListener(new ResultListener() {
            public void onResults(ResultEvent e) {
                result[0] = e;
            }
        });
        // This listener stays registered, so the lookupEntries call further down overwrites
        // result[0]. The type 2 event names the target headword and passes back the source offset
        // and the symbol given here.
        alone.lookupEntry(target, true, from.entries[0].offset, '\u00CA');
        assertEquals(2, result[0].type);
        assertEquals("adaxial", result[0].query);
        assertEquals(from.entries[0].offset, result[0].sourceOffset);
        assertEquals('\u00CA', result[0].symbol);
        assertTrue(result[0].fromHistory);

        // Looking up two offsets at once gives a type 3 event that holds both entries.
        alone.lookupEntries(new int[] { target, from.entries[0].offset }, 2, true, target, '\u00CA');
        assertEquals(3, result[0].type);
        assertEquals(2, result[0].entries.length);
    }

    @Test
    public void aNullWordSearchesARandomHeadword() throws Exception {
        // A null word makes the engine pick a headword; searching for the query it reports must
        // find it.
        ResultEvent random = search(null, false);
        assertTrue(random.entries.length > 0);
        assertTrue(WordLookup.search(random.query).size() > 0);
    }
}
