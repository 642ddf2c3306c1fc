/*
 * Checks that SynsetParser splits a stored synset line into its words, part of speech, gloss,
 * pointers and offset. It also checks that wordPart returns the first word of the line.
 */
package obvaza.wordnet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SynsetParserTest {
    @Test
    public void parsesWordsGlossAndPointersOfALine() {
        String line = "act\u00BFdeed\u00BFhuman action\u00CDsomething that people do;or cause,to happen"
                + "\u00D60102a1b\u00CD00001c";
        Synset synset = SynsetParser.parseSynset(line, 42);
        assertEquals("act", SynsetParser.wordPart(line));
        assertEquals("[act, deed, human action]", synset.words.toString());
        assertEquals('\u00CD', synset.partOfSpeech);
        // The parser adds a space after each ";" and "," in the gloss.
        assertEquals("something that people do; or cause, to happen", synset.gloss);
        assertEquals("(\u00D6,1,2,2587),(\u00CD,0,0,28)", synset.pointers.elementAt(0) + "," + synset.pointers.elementAt(1));
        // The offset is the one passed to parseSynset, not a value read from the line.
        assertEquals(42, synset.offset);
    }
}
