/*
 * Carries the History entry that is current after a change.
 */
package obvaza.search.midp;

public class HistoryEvent {
    public final Object entry;

    public HistoryEvent(Object entry) {
        this.entry = entry;
    }
}
