package obvaza.search.midp;

import obvaza.wordnet.Synset;

public class ResultEvent {
    public final int type;
    public final String query;
    public final Synset[] entries;
    public final boolean fromHistory;
    public final int index;
    public final char marker;

    public ResultEvent(int type, String query, Synset[] entries,
            boolean fromHistory, int index, char marker) {
        this.type = type;
        this.query = query;
        this.entries = entries;
        this.fromHistory = fromHistory;
        this.index = index;
        this.marker = marker;
    }
}
