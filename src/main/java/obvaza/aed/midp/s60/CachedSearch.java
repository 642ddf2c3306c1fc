/*
 * Holds one search's synset results with their offsets, so the result array can be dropped to save
 * memory and later reloaded from the offsets through the search engine. The first getResults call
 * registers this object as a history listener. When history moves to an entry referring to a
 * different cached search, the results are discarded and the listener removed. The next getResults
 * then reloads the results and registers again.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.History;
import obvaza.search.midp.HistoryEvent;
import obvaza.search.midp.HistoryListener;
import obvaza.wordnet.Synset;
import obvaza.wordnet.midp.DictionaryException;

class CachedSearch implements HistoryListener {
    public byte[][] marks;
    public final String key;
    public final boolean fromHistory;
    public final int sourceOffset;
    public final char symbol;
    /**
     * Offsets copied from the results at construction. They outlive a discarded result array and
     * are the only data used to reload it; the array is empty when results was null.
     */
    private final int[] ids;
    private Synset[] results;
    /**
     * True while this object is registered as a history listener; it stops a second registration.
     */
    private boolean loaded = false;
    
    public CachedSearch(Synset[] results, String key, boolean fromHistory, int sourceOffset, char symbol) {
        this.key = key;
        this.results = results;
        this.fromHistory = fromHistory;
        this.sourceOffset = sourceOffset;
        this.symbol = symbol;

        // With null results the offset list is empty, so a later reload asks the engine for zero
        // entries.
        if (results == null) {
            ids = new int[0];
            return;
        }

        ids = new int[results.length];
        for (int i = 0; i < results.length; i++) {
            ids[i] = results[i].offset;
        }
    }

    public Synset[] getResults() {
        if (!loaded) {
            History.addNavigationListener(this);
            loaded = true;
        }

        if (results != null)
            return results;
        
        try {
            // On a dictionary error, results stays null and null is returned, and the next call
            // tries the load again.
            results = AED.getInstance().getSearchEngine().getEntries(ids, ids.length);
        } catch (DictionaryException ex) {
            ex.printStackTrace();
        }

        return results;
    }

    /**
     * Equal when the offset lists match element by element and the history flag, source offset and
     * symbol agree; key and load state are ignored. For example, offsets {5, 9} and {5, 9} with
     * equal flags match, while {5, 9} and {9, 5} do not.
     */
    public final boolean equals(Object o) {
        if (o != null && o instanceof CachedSearch) {
            CachedSearch obj = (CachedSearch)o;
            
            if (ids != null || obj.ids != null) {
                if (ids == null || obj.ids == null)
                    return false;
                
                if (ids.length != obj.ids.length)
                    return false;
                
                for (int n = 0; n < ids.length; n++) {
                    if (ids[n] != obj.ids[n])
                        return false;
                }
            }

            return (fromHistory == obj.fromHistory &&
                sourceOffset == obj.sourceOffset && symbol == obj.symbol);
        }

        return false;
    }
    
    /**
     * Only an EntryRef event pointing at another search drops the results; events for this search,
     * or with other entry types, keep them.
     */
    public void onHistoryChange(HistoryEvent event){
        if (results != null && event != null && event.entry != null
            && (event.entry instanceof EntryRef)
            && ((EntryRef)event.entry).entry != this) {

            results = null; // discard results
            History.removeNavigationListener(this);
            loaded = false;
        }
    }
}
