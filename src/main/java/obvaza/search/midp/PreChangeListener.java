/*
 * Told before a History change, while current() still returns the old entry.
 */
package obvaza.search.midp;

public interface PreChangeListener {
    public void onBeforeChange(PreChangeEvent event);
}
