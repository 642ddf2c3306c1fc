/*
 * Declares one refresh method, with no arguments and no result, for implementers to define.
 */
package obvaza.aed.midp.s60;

public interface Refreshable {
    public void refresh();
}
