/*
 * Empty event History sends before each change of its entries.
 */
package obvaza.search.midp;

public class PreChangeEvent {
}
