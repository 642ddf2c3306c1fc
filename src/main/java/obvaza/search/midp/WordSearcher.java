package obvaza.search.midp;

import java.util.Vector;

import obvaza.wordnet.Synset;
import obvaza.wordnet.midp.DictionaryException;
import obvaza.wordnet.midp.WordLookup;

// The search engine: looks words up in the dictionary and tells the screens
public class WordSearcher {
    private final Vector resultListeners = new Vector(3);
    private final Vector searchListeners = new Vector(1);

    // searches the word (a random headword when null); when not exact and
    // nothing matches, the nearest following headword is searched instead
    public void search(String word, boolean exact) throws DictionaryException {
        if (word == null)
            word = WordLookup.randomWord();

        // Sent before the lookup, carrying the word as given; the query in the results event may
        // differ from it.
        fireSearch(new SearchEvent(1, word, exact));

        Vector results = WordLookup.search(word);
        // Only an inexact search with no results switches to the next headword, so the results
        // event names that word. When nextMatch gives null, the empty results stand.
        if (!exact && results.size() == 0) {
            String next = WordLookup.nextMatch(word);
            if (next != null) {
                word = next;
                results = WordLookup.search(word);
            }
        }

        Synset[] entries = new Synset[results.size()];
        results.copyInto(entries);
        // Type 1 has no source synset, hence -1 and '\0'.
        fireResults(new ResultEvent(1, word, entries, false, -1, '\0'));
    }

    // looks up a related synset: sourceOffset and symbol name the synset
    // and the relation it was reached from
    public void lookupEntry(int offset, boolean fromHistory, int sourceOffset,
            char symbol) throws DictionaryException {
        lookupRelated(2, new int[] { offset }, 1, fromHistory, sourceOffset, symbol);
    }

    // looks up all the related synsets as one entry
    public void lookupEntries(int[] offsets, int count, boolean fromHistory,
            int sourceOffset, char symbol) throws DictionaryException {
        lookupRelated(3, offsets, count, fromHistory, sourceOffset, symbol);
    }

    private void lookupRelated(int type, int[] offsets, int count,
            boolean fromHistory, int sourceOffset, char symbol) throws DictionaryException {
        // No query is known until the entries are read, so the search event carries null.
        fireSearch(new SearchEvent(type, null, true));

        Synset[] entries = getEntries(offsets, count);
        // Uses the first word of the first entry, or null when count is 0.
        String query = entries.length > 0 ? (String) entries[0].words.elementAt(0) : null;
        fireResults(new ResultEvent(type, query, entries, fromHistory, sourceOffset, symbol));
    }

    public Synset[] getEntries(int[] offsets, int count) throws DictionaryException {
        // Reads only the first count offsets, so count must not exceed offsets.length.
        Synset[] entries = new Synset[count];
        for (int i = 0; i < count; i++)
            entries[i] = getSynset(offsets[i]);

        return entries;
    }

    /**
     * Every synset read passes through here, so a subclass can intercept reads; EntryTest does so
     * to hold the loader.
     */
    public Synset getSynset(int offset) throws DictionaryException {
        return WordLookup.getSynsetAt(offset);
    }

    public void addResultListener(ResultListener listener) {
        resultListeners.addElement(listener);
    }

    public void removeResultListener(ResultListener listener) {
        resultListeners.removeElement(listener);
    }

    public void addSearchListener(SearchListener listener) {
        searchListeners.addElement(listener);
    }

    private void fireSearch(SearchEvent event) {
        // Walks the live list, so a search listener must not add or remove listeners while it is
        // being told.
        for (int i = 0; i < searchListeners.size(); i++)
            ((SearchListener) searchListeners.elementAt(i)).onSearch(event);
    }

    // listeners remove themselves while being told: tell a copy
    private void fireResults(ResultEvent event) {
        Object[] listeners = new Object[resultListeners.size()];
        resultListeners.copyInto(listeners);
        for (int i = 0; i < listeners.length; i++)
            ((ResultListener) listeners[i]).onResults(event);
    }
}
