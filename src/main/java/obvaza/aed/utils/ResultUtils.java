package obvaza.aed.utils;

import obvaza.wordnet.Synset;

public class ResultUtils {
    // puts the word that matches the query (ignoring case) first in each result's word list
    public static void prepare(Synset[] entries, String query) {
        for (int i = 0; i < entries.length; i++) {
            // The loop starts at 1 because a match at index 0 is already first. Only the first
            // match moves, and each word list is changed in place.
            for (int j = 1; j < entries[i].words.size(); j++) {
                String word = (String) entries[i].words.elementAt(j);

                if (word.equalsIgnoreCase(query)) {
                    entries[i].words.removeElementAt(j);
                    entries[i].words.insertElementAt(word, 0);
                    break;
                }
            }
        }
    }
}
