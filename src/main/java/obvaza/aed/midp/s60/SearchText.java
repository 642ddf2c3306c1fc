/*
 * Wraps one search-text string in a final field for QueryListener callbacks.
 */
package obvaza.aed.midp.s60;

public class SearchText {
    public final String text;

    public SearchText(String text) {
        this.text = text;
    }
}
