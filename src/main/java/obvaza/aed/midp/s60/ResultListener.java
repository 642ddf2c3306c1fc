/*
 * Callback interface with a single method taking a ScrollEvent.
 */
package obvaza.aed.midp.s60;

public interface ResultListener {
    public void accept(ScrollEvent event);
}
