/*
 * Returns maximal runs of non-delimiter characters one by one, keeping only the index just past
 * the last token. Leading, repeated and trailing delimiters are skipped, so no token is ever
 * empty: "a,,b," with "," yields "a", then "b", then no more tokens.
 */
package obvaza.aed.utils;

import java.util.NoSuchElementException;

// Splits a text into tokens (CLDC has no StringTokenizer)
public class Tokenizer {
    private final String text;
    private String delimiters;
    private int position = 0;

    // splits on whitespace
    public Tokenizer(String text) {
        this(text, " \t\n\r\f");
    }

    public Tokenizer(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
    }

    private int skipDelimiters(int from) {
        while (from < text.length() && delimiters.indexOf(text.charAt(from)) >= 0)
            from++;

        return from;
    }

    public boolean hasMoreTokens() {
        // Only looks ahead; position stays put, so the next nextToken finds the same token.
        return skipDelimiters(position) < text.length();
    }

    public String nextToken() {
        int start = skipDelimiters(position);
        if (start >= text.length())
            throw new NoSuchElementException();

        int end = start;
        while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0)
            end++;

        position = end;
        return text.substring(start, end);
    }

    // changes the delimiters from now on and returns the next token
    public String nextToken(String delimiters) {
        // The new set also stays in force for every later call.
        this.delimiters = delimiters;
        return nextToken();
    }
}
