/*
 * Immutable result of a WordSearcher lookup: type 1 for a word search, 2 for one related synset, 3
 * for several; sourceOffset -1 and symbol '\0' mark a word search.
 */
package obvaza.search.midp;

import obvaza.wordnet.Synset;

public class ResultEvent {
    public final int type;
    public final String query;
    public final Synset[] entries;
    public final boolean fromHistory;
    public final int sourceOffset;
    public final char symbol;

    public ResultEvent(int type, String query, Synset[] entries,
            boolean fromHistory, int sourceOffset, char symbol) {
        this.type = type;
        this.query = query;
        this.entries = entries;
        this.fromHistory = fromHistory;
        this.sourceOffset = sourceOffset;
        this.symbol = symbol;
    }
}
