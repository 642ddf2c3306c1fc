package obvaza.search.midp;

import obvaza.wordnet.midp.DictionaryException;

// Source of headwords for the suggestion list
public interface WordLookup {
    // returns the next headword from the query on, each call the following one
    public String lookup(String query) throws DictionaryException;

    // returns the headword given by the last lookup
    public String currentWord();
}
