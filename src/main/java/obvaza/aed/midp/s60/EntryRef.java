/*
 * Wraps a cached search with an index, position and key. Two references are equal when their
 * cached searches are equal, whatever their other fields hold.
 */
package obvaza.aed.midp.s60;

class EntryRef {
    public CachedSearch entry;
    public int index;
    public int position = -1;
    public String key;
    
    public EntryRef(CachedSearch entry) {
        this.entry = entry;
    }

    public final boolean equals(Object o) {
        if (o != null && o instanceof EntryRef) {
            EntryRef ref = (EntryRef)o;
            
            if (entry.equals(ref.entry))
                return true;
        }

        return false;
    }    
}
