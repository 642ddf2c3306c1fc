/*
 * Told by WordSearcher as each lookup begins, before its results.
 */
package obvaza.search.midp;

public interface SearchListener {
    public void onSearch(SearchEvent event);
}
