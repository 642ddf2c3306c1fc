/*
 * Checks the dictionary lookup against the bundled database resources, running inside a MIDlet
 * through a custom runner. The first test reads each line of every numbered data file, searches
 * for its headword, and requires each result to contain that word, the line's own offset to be
 * among the results, and every pointer or marker target to resolve to a synset. The second test
 * checks search and completion across a file boundary.
 */
package obvaza.wordnet.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.aed.midp.s60.InMidlet;
import obvaza.wordnet.Pointer;
import obvaza.wordnet.Synset;
import obvaza.wordnet.SynsetParser;
import obvaza.wordnet.ced.CedTable;

@RunWith(InMidlet.class)
public class DictionaryTest {
    private static boolean hasWord(Synset synset, String word) {
        for (int i = 0; i < synset.words.size(); i++)
            if (((String) synset.words.elementAt(i)).equalsIgnoreCase(word))
                return true;
        return false;
    }

    private static void assertIsSynset(Synset synset) {
        // A resolved entry counts as a synset only when its partOfSpeech lies in 0xCA to 0xCE
        // inclusive; the failure message shows the entry.
        assertTrue(synset.toString(), synset.partOfSpeech >= 0xCA && synset.partOfSpeech <= 0xCE);
    }

    @Test
    public void everyHeadwordIsFoundAndEveryPointerAndMarkerResolves() throws Exception {
        // WordLookup is used through static calls, so each test sets the edition itself instead of
        // relying on test order.
        WordLookup.setEdition(false);
        int lines = 0;
        for (int file = 0; file < CedTable.entries.length; file++) {
            InputStream in = getClass().getResourceAsStream("/databases/" + file + ".dat");
            // A missing resource file is skipped; the line count checked at the end keeps the test
            // from passing when none are found.
            if (in == null)
                continue;
            LineReader reader = new LineReader(new InputStreamReader(in, "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine(), lines++) {
                // The line's offset is the file's base offset plus its zero-based line index, e.g.
                // base 100 and third line gives 102.
                int offset = CedTable.entries[file].offset + reader.getLineNumber() - 1;
                String headword = SynsetParser.wordPart(line);
                Vector found = WordLookup.search(headword);
                boolean atOffset = false;
                for (int i = 0; i < found.size(); i++) {
                    Synset synset = (Synset) found.elementAt(i);
                    assertTrue(headword, hasWord(synset, headword));
                    atOffset |= synset.offset == offset;
                }
                // A marker line only has to point at a real synset; its own offset and pointers
                // are not checked.
                if (SynsetParser.hasMarker(line)) {
                    assertIsSynset(WordLookup.getSynsetAt(SynsetParser.parseHexOffset(line)));
                    continue;
                }
                assertTrue(headword, atOffset);
                Vector pointers = SynsetParser.parseSynset(line, offset).pointers;
                for (int i = 0; i < pointers.size(); i++)
                    assertIsSynset(WordLookup.getSynsetAt(((Pointer) pointers.elementAt(i)).synsetOffset));
            }
        }
        assertTrue(lines > 50);
    }

    @Test
    public void searchAndNextMatchCrossIntoTheNextFile() throws Exception {
        WordLookup.setEdition(false);
        assertEquals(15, WordLookup.search("act").size());
        // The same prefix gives different answers on successive calls, so nextMatch keeps
        // position; the second call crosses into the next file.
        assertEquals("acquiring", WordLookup.nextMatch("acq"));
        assertEquals("act", WordLookup.nextMatch("acq"));
    }
}
