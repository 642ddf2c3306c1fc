/*
 * Tests the recent-words list: searches through the shared engine appear newest first, following
 * one looks it up and moves it to the front, and Clear empties it. The second test uses its own
 * WordSearcher and SearchHistory to check case-insensitive merging and the 25-word cap.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;
import obvaza.search.midp.Preferences;
import obvaza.search.midp.WordSearcher;

@RunWith(InMidlet.class)
public class HistoryListTest {
    private final WordSearcher engine = AED.getInstance().getSearchEngine();

    private ResultsCanvas list() throws Exception {
        InMidlet.push(new OptionsPage());
        ResultsCanvas list = (ResultsCanvas) InMidlet.waitFor(ResultsCanvas.class);
        InMidlet.text(list);
        return list;
    }

    @Test
    public void listShowsTheWordsSearchedNewestFirstAndLooksOneUp() throws Exception {
        InMidlet.show(new StartPage());
        engine.search("act", true);
        engine.search("abode", true);
        ResultsCanvas list = list();
        // Searched words start at row 1, newest first.
        assertEquals("abode", list.items[1][0].href);
        assertEquals("act", list.items[2][0].href);

        InMidlet.follow(list, "act");
        assertEquals("act", ((EntryRef) InMidlet.waitForEntry(EntryRef.class)).entry.key);
        // The word looked up from the list moves to the front.
        assertEquals("act", AED.getInstance().getHistory().getItems().elementAt(0));

        list = list();
        // Clear empties the list and sets the stored last search to the empty string.
        InMidlet.give(list, Strings.clearLabel);
        assertEquals(0, AED.getInstance().getHistory().getItems().size());
        assertEquals("", Preferences.getInstance().getLastSearch());
    }

    @Test
    public void historyKeepsTwentyFiveWordsWithoutRepeatsIgnoringCase() throws Exception {
        WordSearcher alone = new WordSearcher();
        SearchHistory history = new SearchHistory(alone);
        history.clear();
        for (int i = 0; i < 30; i++)
            alone.search(i % 2 == 0 ? "abaxial" : "adaxial", true);
        // Thirty alternating searches leave two words; ABAXIAL replaces abaxial rather than adding
        // a third, and its casing is kept at the front.
        alone.search("ABAXIAL", true);
        assertEquals(2, history.getItems().size());
        assertEquals("ABAXIAL", history.getItems().elementAt(0));

        for (int i = 0; i < 30; i++)
            alone.search("abc" + i, true);
        Vector items = history.getItems();
        // Thirty more words pass the cap of 25, so abc29 down to abc5 remain.
        assertEquals(25, items.size());
        assertEquals("abc29", items.elementAt(0));
        // The stored form is each word followed by '|', newest first.
        assertEquals("abc29|abc28|", Preferences.getInstance().getLastSearch().substring(0, 12));
    }
}
