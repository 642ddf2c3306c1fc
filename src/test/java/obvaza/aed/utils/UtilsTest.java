/*
 * Unit tests for Tokenizer and ResultUtils.prepare. They run on the plain JVM, without InMidlet.
 */
package obvaza.aed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.NoSuchElementException;
import java.util.Vector;

import org.junit.Test;

import obvaza.wordnet.Synset;

public class UtilsTest {
    @Test
    public void tokenizerReadsALinkAsRichTextCanvasDoes() {
        // Delimiters given to nextToken stay in force for later calls. The call with '"' skips "
        // href", the next plain call returns the quoted text, and the call with " " skips the
        // closing quote and ">" before the link's words.
        Tokenizer st = new Tokenizer("<a href\"blood type\"> blood type </a>");
        assertEquals("<a", st.nextToken());
        st.nextToken("\"");
        assertEquals("blood type", st.nextToken());
        st.nextToken(" ");
        assertEquals("blood", st.nextToken());
        assertEquals("type", st.nextToken());
        assertEquals("</a>", st.nextToken());
        assertFalse(st.hasMoreTokens());
    }

    @Test(expected = NoSuchElementException.class)
    public void tokenizerSplitsOnWhitespaceOrTheGivenDelimitersAndEnds() {
        // Space, tab and newline all count as delimiters, and leading or trailing ones give no
        // empty tokens.
        Tokenizer words = new Tokenizer(" \tjo \n smith  ");
        assertEquals("jo", words.nextToken());
        assertEquals("smith", words.nextToken());
        assertFalse(words.hasMoreTokens());

        // A trailing "|" gives no empty last token. The extra nextToken throws the
        // NoSuchElementException the annotation expects.
        Tokenizer history = new Tokenizer("act|blood type|", "|");
        assertEquals("act", history.nextToken());
        assertEquals("blood type", history.nextToken());
        assertFalse(history.hasMoreTokens());
        history.nextToken();
    }

    @Test
    public void prepareMovesTheWordMatchingTheQueryFirst() {
        Vector words = new Vector();
        words.addElement("dog");
        words.addElement("domestic dog");
        words.addElement("Canis familiaris");
        // prepare moves the word that matches the query, ignoring case, to the front and keeps the
        // others in their order.
        Synset synset = new Synset(words, "", '\u00CD', new Vector(), 1);
        ResultUtils.prepare(new Synset[] { synset }, "canis FAMILIARIS");
        assertEquals("[Canis familiaris, dog, domestic dog]", words.toString());
    }
}
