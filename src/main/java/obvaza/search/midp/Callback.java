/*
 * Empty marker interface; StartPage, OptionsPage and WordItem implement it.
 */
package obvaza.search.midp;

public interface Callback {
}
