/*
 * Collects the synset offsets that one sense row links to under the pointer symbol of one column,
 * then loads each synset from the owner's dictionary. marks[row][column] is set to 3 while loading
 * and, at the end, to 1 or 2 depending on the link count; cancel resets it to 0. The owner's page
 * is redrawn after each state change, keeping the current selection. The cancelled flag, checked
 * inside synchronized blocks, makes sure that only one of cancel and normal completion updates the
 * final state and calls releaseWorker.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import obvaza.wordnet.Pointer;
import obvaza.wordnet.Synset;
import obvaza.wordnet.midp.DictionaryException;

final class WordLoader extends Thread {
    private long startTime;
    private final int row;
    private final int column;
    private final int slot;
    private int count;
    /**
     * Set by cancel and also by a normal finish, so after either of them any later cancel call
     * returns without doing anything.
     */
    private boolean cancelled;
    private Synset[] results;
    private final WordBrowser owner;

    public WordLoader(final WordBrowser owner, final int row, final int column,
            final int slot) {
        this.owner = owner;
        this.startTime = System.currentTimeMillis();
        this.row = row;
        this.column = column;
        this.slot = slot;
    }

    /**
     * Synchronized with run's checks, so it cannot run at the same moment as the switch to loading
     * or the final claim of completion. It redraws the row and hands the worker back to the owner.
     */
    public final synchronized void cancel() {
        if (this.cancelled) {
            return;
        }

        this.cancelled = true;
        // back to "not loaded"
        WordBrowser.getCurrentEntry(owner).entry.marks[row][column] = 0;

        final StyleSpec cell = owner.getSelected();
        String selectionID = null;

        if (cell != null) {
            selectionID = cell.href;
        }

        owner.setPageText(WordBrowser.getSenseHtml(owner, row), slot,
                selectionID);

        WordBrowser.releaseWorker(owner, this);
    }

    public final void run() {
        final Vector pointers = WordBrowser.getCurrentEntry(owner).entry.getResults()[this.row].pointers;
        final byte[][] states = WordBrowser.getCurrentEntry(owner).entry.marks;
        final int total = pointers.size();
        // at most 180 links are collected
        final int maxCount = Math.min(180, total);
        final int[] links = new int[maxCount];
        Pointer ptr;

        // Only a repeat of the link just stored is skipped. For example, offsets 5, 5, 7, 5 give
        // 5, 7, 5. With 250 pointers, at most 180 are kept.
        for (int i = 0; i < total && this.count < maxCount; i++) {
            ptr = (Pointer) pointers.elementAt(i);

            // same relation, and not a duplicate
            if (ptr.symbol == WordBrowser.getPointerSymbols()[this.column] &&
                    (this.count <= 0 || links[this.count - 1] != ptr.synsetOffset))
                links[this.count++] = ptr.synsetOffset;
        }

        // change mode to loading, unless cancelled while collecting
        synchronized (this) {
            if (this.cancelled) {
                return;
            }
            states[row][column] = 3;
        }
        final StyleSpec cell = owner.getSelected();
        String selectionID = null;

        if (cell != null) {
            selectionID = cell.href;
        }

        // update page
        final String sense = WordBrowser.getSenseHtml(owner, row);
        owner.setPageText(sense, this.slot, selectionID);

        // Sized to the number of links actually collected, not the cap.
        this.results = new Synset[this.count];

        try {
            for (int i = 0; i < this.count; i++) {
                // Checked before each fetch, so a cancel stops the loading between synsets.
                if (this.cancelled) {
                    return;
                }

                // If a fetch throws, cancel resets the state and releases the worker, and the
                // claim below then sees the flag and returns.
                this.results[i] = WordBrowser.getDictionary(owner).getSynset(links[i]);
            }
        } catch (final DictionaryException ex) {
            ex.printStackTrace();
            // back to "not loaded" rather than a row of missing entries
            this.cancel();
        }

        // cancel() and the end of the run exclude each other
        synchronized (this) {
            if (this.cancelled) {
                return;
            }

            this.cancelled = true;
        }

        // set state: 1 when all links fit (up to 60), 2 otherwise
        if (this.count <= 60) {
            states[row][column] = 1;
        } else {
            states[row][column] = 2;
        }

        // update view
        final String loaded = WordBrowser.getSenseHtml(owner, row);
        final StyleSpec cellSelected = owner.getSelected();
        String selectedID = null;
        if (cellSelected != null) {
            selectedID = cellSelected.href;
        }

        owner.setPageText(loaded, this.slot, selectedID);

        // notify caller
        WordBrowser.releaseWorker(owner, this);
    }

    /**
     * Static accessors that let WordBrowser read a loader's results and position.
     */
    static int getCount(WordLoader loader) {
        return loader.count;
    }

    static Synset[] getResults(WordLoader loader) {
        return loader.results;
    }

    static int getRow(WordLoader loader) {
        return loader.row;
    }

    static int getColumn(WordLoader loader) {
        return loader.column;
    }

    static long getStartTime(WordLoader loader) {
        return loader.startTime;
    }
}
