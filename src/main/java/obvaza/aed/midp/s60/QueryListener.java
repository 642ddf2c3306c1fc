/*
 * Callback that receives a SearchText; SuggestItem sends one when fire picks a suggestion.
 */
package obvaza.aed.midp.s60;

public interface QueryListener {
    public void onQueryChanged(SearchText text);
}
