/*
 * Told by History after each change, with the new current entry.
 */
package obvaza.search.midp;

public interface HistoryListener {
    public void onHistoryChange(HistoryEvent event);
}
