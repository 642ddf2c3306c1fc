/*
 * Announces a lookup before its results; type follows ResultEvent, query null for related lookups.
 */
package obvaza.search.midp;

public class SearchEvent {
    public final int type;
    public final String query;
    public final boolean exact;

    public SearchEvent(int type, String query, boolean exact) {
        this.type = type;
        this.query = query;
        this.exact = exact;
    }
}
