/*
 * Receives each finished WordSearcher lookup, after its SearchEvent.
 */
package obvaza.search.midp;

public interface ResultListener {
    public void onResults(ResultEvent event);
}
