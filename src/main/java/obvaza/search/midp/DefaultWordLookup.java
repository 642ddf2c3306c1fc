/*
 * Forwards each query to obvaza.wordnet.midp.WordLookup.nextMatch and keeps its answer, null
 * included, for currentWord.
 */
package obvaza.search.midp;

import obvaza.wordnet.midp.DictionaryException;

public class DefaultWordLookup implements WordLookup {
    private String current;

    public String lookup(String query) throws DictionaryException {
        current = obvaza.wordnet.midp.WordLookup.nextMatch(query);
        return current;
    }

    public String currentWord() {
        return current;
    }
}
