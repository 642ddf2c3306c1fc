/*
 * Form item listing word suggestions for the text typed in the form's input field. While the item
 * is shown, a poll thread reads the field every 250 ms and passes changed text to setQuery.
 * setQuery either reuses the current list, hands the text to a running search as pending, or
 * starts a search thread that fills items from the word lookup up to the visible row count. Up and
 * down move a highlighted row, fetching one more word past the bottom, and fire sends the
 * highlighted word to the query listeners.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import obvaza.search.midp.DefaultWordLookup;
import obvaza.search.midp.WordLookup;

public class SuggestItem extends CustomItem {
    private int height;
    private int width;
    /**
     * Static, so every instance shares it; it is recomputed from the item height on each paint and
     * at the start of each search.
     */
    private static int visibleRows;
    /**
     * Index in items of the first visible row.
     */
    private int scrollOffset;
    /**
     * One-based row within the visible window, where 0 means nothing is highlighted; the
     * highlighted word is items[scrollOffset + selectedRow - 1].
     */
    private int selectedRow;
    private final int textColor = 0x69C1;
    private final int backgroundColor = 0xFFFFFF;
    private final int selectionColor = 0xFFCC00;
    private final int selectedTextColor = 0x3085;
    
    private String query;
    private TextField textField;
    private final WordLookup wordSource;
    private Font font;
    /**
     * ready is cleared when a paint or a search starts, and is set only after a non-empty list
     * paints without error; selection moves are ignored while it is false. exactMatch is set when
     * a search's first word does not start with the query.
     */
    private boolean ready, exactMatch;
    private SearchThread searchThread;
    private PollThread pollThread;
    /**
     * items holds fetched words in lookup order with no two equal neighbours; listeners receive
     * words picked with fire.
     */
    private final Vector items, listeners;
    
    public SuggestItem(SearchForm form, Font font, String text) {
        super(text);
        items = new Vector();
        listeners = new Vector(2);        
        setLayout(LAYOUT_EXPAND);
        wordSource = new DefaultWordLookup();
        // The input field is taken once here, and the poll thread reads its text.
        textField = form.getInputField();

        // Falls back to the small screen font when none is given.
        if (font != null) {
            this.font = font;
        } else {
            this.font = ScreenManager.smallFont;
        }
    }

    /**
     * Returning true keeps focus inside the item while the highlight moves; false lets the form
     * move focus on. Up from the first list word clears the highlight and leaves the item. Down
     * keeps moving unless the highlighted word equals the lookup's current word. With an empty
     * list, focus passes straight through.
     */
    protected boolean traverse (
        int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {

        if (items.size() < 1)
            return false;

        String word = currentWord();

        if (dir == Canvas.UP) {
            if (word == null || !word.equals(items.elementAt(0))) {
                selectPrevious();
                layoutSelection(visRect_inout);
                return true;
            } else {
                selectedRow = 0;
                repaint();
                return false;
            }
        } else if (dir == Canvas.DOWN) {
            if (word == null || !word.equals(wordSource.currentWord())) {
                selectNext();
                layoutSelection(visRect_inout);
                return true;
            }            
        }

        return false;
    }

    /**
     * Reports the highlighted row's rectangle so the form can scroll it into view. Row r starts at
     * y = (r - 1) * lineHeight and is one line high; row 3 with a 20-pixel font gives y 40, height
     * 20. With no valid row, a one-pixel strip at the top is reported.
     */
    private void layoutSelection(int[] visRect_inout) {
        if (selectedRow >= 1 && selectedRow <= visibleRows) {
            int lineHeight = font.getHeight();
            
            visRect_inout[0] = 0;
            visRect_inout[1] = (selectedRow - 1) * lineHeight;
            visRect_inout[2] = width;
            visRect_inout[3] = lineHeight;            
        } else {
            visRect_inout[0] = 0;
            visRect_inout[1] = 0;
            visRect_inout[2] = width;
            visRect_inout[3] = 1;                        
        }
    }
    
    /**
     * Clears the highlight when focus leaves, keeping the list and scroll position.
     */
    protected void traverseOut () {
        selectedRow = 0;
        repaint();
    }

    /**
     * Moving past the last filled row scrolls by one and asks for another word, then clamps the
     * row to the rows filled. Example with 5 visible rows, 5 items and offset 0: row 6 exceeds
     * min(5, 5), loadMore sets offset 1 and adds a sixth word, and the row becomes min(5, 6 - 1) =
     * 5.
     */
    public void selectNext() {
        if (!ready)
            return;
        
        selectedRow++;
        if (selectedRow > Math.min(visibleRows, items.size() - scrollOffset)) {
            loadMore();
            selectedRow = Math.min(visibleRows, items.size() - scrollOffset);
        }
        
        repaint();
    }

    /**
     * Moving above the first row scrolls back one word where possible and leaves the highlight on
     * row 1.
     */
    public void selectPrevious() {
        if (!ready)
            return;
        
        selectedRow--;
        if (selectedRow < 1) {
            scrollBack();
            selectedRow = 1;
        }

        repaint();
    }

    /**
     * Advances the window by one and fetches nothing if items already cover it. Otherwise it calls
     * the lookup repeatedly, skipping a result equal to the last item, and appends the first
     * different word. A null word or an exception undoes the advance, so the window does not move.
     */
    public final void loadMore() {
        if (!ready)
            return;
        
        scrollOffset++;
        if (scrollOffset + visibleRows <= items.size())
            return;

        try {
            String word;
            
            do {
                word = wordSource.lookup(query);
                
                if (word == null) {
                    scrollOffset--;
                    return;
                }
            } while (items.size() != 0 && items.elementAt(items.size() - 1).equals(word));
            
            items.addElement(word);
        }
        catch (Exception ignored) {
            scrollOffset--;
            return;
        }
    }

    /**
     * Stops at offset 0 and does nothing while not ready.
     */
    public final void scrollBack() {
        if (scrollOffset <= 0 || !ready)
            return;
        
        scrollOffset--;
    }

    /**
     * Returns null when nothing is highlighted, the row is outside the window, or that window
     * position has no fetched word yet.
     */
    public synchronized String currentWord() {
        if (selectedRow <= 0 || selectedRow > visibleRows ||
            scrollOffset + selectedRow - 1 >= items.size()) {
            
            return null;
        }

        return (String)items.elementAt(scrollOffset + selectedRow - 1);
    }

    protected int getMinContentWidth () {
        return 100;
    }

    protected int getMinContentHeight () {
        return 100;
    }

    /**
     * Prefers the full screen width recorded in ScreenSize.
     */
    protected int getPrefContentWidth (int width) {
        return ScreenSize.getWidth();
    }

    protected int getPrefContentHeight (int height) {
        return 115;
    }
    
    /**
     * Synchronized with setQuery and currentWord. ready ends up true only when a non-empty list is
     * drawn without error; otherwise the empty message is centred.
     */
    protected final synchronized void paint (Graphics g, int width, int height) {
        ready = false;
        this.width = width;
        this.height = height;
        visibleRows = rowsFor(height);

        int lineHeight = font.getHeight();
        int rowWidth, row, index;

        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        g.setColor(textColor);
        g.setFont(font);
        
        try {
            if (items != null && items.size() > 0) {
                row = 0;
                // Text starts 4 pixels in and keeps 2 pixels clear on the right, while the
                // highlight bar is inset 2 pixels on each side.
                rowWidth = width - 4 - 2;

                for (index = scrollOffset;
                    index < scrollOffset + visibleRows && index < items.size(); index++) {
                    
                    String word;
                    int w;
                    
                    // A failed element read draws an empty row instead of stopping the loop.
                    try {
                        word = (String)items.elementAt(index);
                    } catch (Exception ex){
                        word = "";
                    }
                    
                    row++;

                    if (selectedRow == row) { 
                        g.setColor(selectionColor);
                        g.fillRect(2, (row - 1) * lineHeight, width - 4, lineHeight);
                        g.setColor(selectedTextColor);
                    }

                    // A word that is too wide loses characters from its end until the rest plus an
                    // ellipsis fits. With rowWidth 100, word width 120 and ellipsis width 12,
                    // characters are dropped until the remaining width is at most 88.
                    w = font.stringWidth(word);
                    if (w > rowWidth) {
                        int ellipsisWidth = font.stringWidth("...");
                        char c;
                        int n = word.length() - 1;
                        
                        for (; n >= 0 && rowWidth < w + ellipsisWidth; n--) {
                            c = word.charAt(n);                            
                            w -= font.charWidth(c);
                        }

                        word = word.substring(0, n + 1) + "...";
                    }
                    
                    // Bottom-left anchoring puts row r's text bottom at r * lineHeight, the lower
                    // edge of that row's highlight bar.
                    g.drawString(word, 4, row * lineHeight, Graphics.BOTTOM | Graphics.LEFT);

                    // Restores the normal colour for the rows after the highlighted one.
                    if (selectedRow == row)
                        g.setColor(textColor);
                }

                ready = true;
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        g.drawString(Strings.emptyMessage, width / 2, height / 2, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Called by the poll thread, by sizeChanged and by the search thread itself. While a search
     * runs, new text that differs from the current query, ignoring case, is stored as pending for
     * that search to pick up. Otherwise an unchanged query only repaints. A longer version of the
     * previous query keeps the list when exactMatch is set or the first item still starts with it.
     * Only other queries start a new search thread, and a failure to start one is printed after a
     * garbage-collection request.
     */
    public final synchronized void setQuery(String query) {
        if (query == null)
            query = "";
        
        if (searchThread != null && searchThread.isAlive()) {
            if (searchThread.pending != query) {
                if (!query.toLowerCase().equals(this.query)){
                    searchThread.setPending(query);
                }
                
                return;
            }
        }

        // The window goes back to the top for every query that reaches this point, including ones
        // that reuse the list.
        scrollOffset = 0;
        query = query.toLowerCase();
        
        if (query.equals(this.query)) {
            repaint();
            return;
        }
        
        // Example: previous query "app" with first item "apple"; the new query "appl" starts with
        // "app", and "apple" starts with "appl", so the list is only repainted.
        if (this.query != null && query.startsWith(this.query)) {
            if (exactMatch || (items.size() > 0 &&
                items.elementAt(0).toString().toLowerCase().startsWith(query))) {
                
                repaint();
                return;
            }
        }

        this.query = query;

        try {
            searchThread = new SearchThread();
            searchThread.start();
        } catch (OutOfMemoryError oom) {
            System.gc();
            oom.printStackTrace();
        } catch (Throwable t) {
            System.gc();
            t.printStackTrace();
        }
    }

    /**
     * Marks the running search as cancelled and waits for its thread to end. Once its fill loop is
     * done, a cancelled search skips its repaint and any pending query.
     */
    public final void cancelSearch() {
        if (searchThread != null && searchThread.isAlive()) {
            try {
                searchThread.cancel();
                searchThread.join();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void addListener(QueryListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Rows that fit after a 2-pixel margin; height 115 with a 15-pixel font gives (115 - 2) / 15 =
     * 7. Any error gives 0 rows.
     */
    private final int rowsFor(int height) {
        try {
            if (height < 1)
                return 0;

            return (height - 2) / font.getHeight();
        }
        catch (Throwable oom) {
            oom.printStackTrace();
            return 0;
        }
    }

    /**
     * Wraps the word once and hands the same SearchText to each listener in registration order.
     */
    private final void notifyListeners(String word) {
        SearchText text = new SearchText(word);

        for (int n = 0; n < listeners.size(); n++) {
            QueryListener listener = (QueryListener)listeners.elementAt(n);
            listener.onQueryChanged(text);
        }
    }
    
    /**
     * Keeps a poll thread that has not been stopped; a new one starts only when none exists or the
     * last one was cancelled.
     */
    protected void showNotify () {
        // poll the search field for text changes
        if (pollThread != null && !pollThread.stopped)
            return;
        pollThread = new PollThread();
        pollThread.start();
    }

    /**
     * Stops polling while the item is hidden; the thread ends when it next checks its flag, after
     * its current sleep.
     */
    protected void hideNotify () {
        if (pollThread != null)
            pollThread.cancel();
    }

    /**
     * Clears the stored query before sending it again, so setQuery does not treat it as unchanged
     * and instead runs a new search for the new row count.
     */
    protected void sizeChanged (int w, int h) {
        width = w;
        height = h;

        String query = this.query;
        this.query = null;
        setQuery(query);
    }

    /**
     * Fire sends the highlighted word to the listeners; with nothing highlighted, the key is
     * ignored.
     */
    protected void keyPressed (int keyCode) {
        int code = getGameAction(keyCode);

        if (code == Canvas.FIRE && currentWord() != null) {
            notifyListeners(currentWord());
        }
    }

    /**
     * Reads the input field every 250 ms and calls setQuery on a change, and the first read is
     * passed on as well. Errors are printed and polling continues.
     */
    private class PollThread extends Thread {
        private boolean stopped = false;
        private String current, last;

        public void run () {
            while (!stopped) {
                try {
                    current = textField.getString();
                    
                    if (last == null || (current != null && !last.equals(current))) {
                        last = current;
                        setQuery(current);
                    }

                    Thread.sleep(250);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void cancel () {
            stopped = true;
        }
    }

    /**
     * Fills items for the current query; pending carries a newer query that setQuery stored while
     * this thread was running.
     */
    private class SearchThread extends Thread {
        public String pending;
        private boolean cancelled;
        
        public void setPending(String query){
            pending = query;
        }
        
        public void cancel(){
            cancelled = true;
        }
        
        public final void run() {
            // holds the word source, not the item, so that paint and setQuery
            // (which hands on a pending query) go on while the words are read
            synchronized (wordSource) {
                // The list and both flags are reset for each search before any word is fetched.
                exactMatch = false;
                items.removeAllElements();
                ready = false;
            
                try {
                    visibleRows = rowsFor(height);

                    // Fetches until the visible rows are filled, skipping empty words and any word
                    // equal to the previous one; a null word ends the list early.
                    while (items.size() < visibleRows) {
                        String word = wordSource.lookup(query);
                        
                        // A newer query abandons this fill. Clearing the query field keeps
                        // setQuery from treating the new text as unchanged. Because the argument
                        // is the pending string itself, setQuery's pending check lets it through.
                        // The new thread then waits on the word source until this one returns.
                        if (pending != null){
                            items.removeAllElements();
                            query = null;
                            setQuery(pending);
                            return;
                        } else if (word == null) {
                            break;
                        } else if (word.length() > 0 && (items.size() == 0 ||
                            !word.equals(items.elementAt(items.size() - 1)))) {
                            
                            items.addElement(word);
                        }
                    }
                
                } catch (OutOfMemoryError oom) {
                    System.gc();
                    oom.printStackTrace();
                    return;
                } catch (Throwable t) {
                    System.gc();
                    t.printStackTrace();
                    return;
                }
            
                // A first word that does not start with the query sets exactMatch, which lets
                // setQuery keep this list for longer queries.
                if (items.size() > 0 && !items.elementAt(0).toString().toLowerCase().
                    startsWith(query)) {
                    
                    exactMatch = true;
                }

                // A cancelled search keeps its items but neither repaints nor starts a pending
                // query.
                if (cancelled)
                    return;

                repaint();

                if (cancelled)
                    return;
                
                // Runs a query that arrived after the fill loop had finished.
                if (pending != null)
                    setQuery(pending);
            }
        }
    }
}
