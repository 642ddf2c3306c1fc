/*
 * Keeps one application-wide list of entries and an index into it, all in static state. push, show
 * and replaceCurrent change the list, while back and forward only move the index. Every change
 * that happens first tells the state listeners, while current() still gives the old entry, and
 * then the navigation listeners with the new current one.
 */
package obvaza.search.midp;

import java.util.Vector;

// Browser-style navigation over the entries the screens show
public class History {
    private static final Vector entries = new Vector();
    /**
     * -1 means empty: current() returns null, and hasBack and hasForward are both false, since
     * size() - 1 is -1 as well.
     */
    private static int position = -1;
    private static final Vector navigationListeners = new Vector();
    private static final Vector stateListeners = new Vector();

    // adds the entry after the current one, dropping the forward entries
    public static void push(Object entry) {
        fireBeforeChange();
        synchronized (entries) {
            // With [A, B, C] at position 0, setSize(1) leaves [A], and adding D gives [A, D] at
            // position 1.
            entries.setSize(position + 1);
            entries.addElement(entry);
            position++;
        }
        fireChange();
    }

    // starts the history over with the entry
    public static void show(Object entry) {
        fireBeforeChange();
        synchronized (entries) {
            entries.removeAllElements();
            entries.addElement(entry);
            position = 0;
        }
        fireChange();
    }

    public static void replaceCurrent(Object entry) {
        fireBeforeChange();
        // Needs a current entry: at position -1 setElementAt throws
        // ArrayIndexOutOfBoundsException.
        entries.setElementAt(entry, position);
        fireChange();
    }

    public static void back() {
        // At the first entry nothing changes and no listener is told.
        if (!hasBack())
            return;
        fireBeforeChange();
        position--;
        fireChange();
    }

    public static void forward() {
        if (!hasForward())
            return;
        fireBeforeChange();
        position++;
        fireChange();
    }

    public static boolean hasBack() {
        return position > 0;
    }

    public static boolean hasForward() {
        return position < entries.size() - 1;
    }

    // returns the entry before the current one
    public static Object peekBack() {
        synchronized (entries) {
            return hasBack() ? entries.elementAt(position - 1) : null;
        }
    }

    public static Object current() {
        synchronized (entries) {
            return position < 0 ? null : entries.elementAt(position);
        }
    }

    public static void addNavigationListener(HistoryListener listener) {
        navigationListeners.addElement(listener);
    }

    public static void removeNavigationListener(HistoryListener listener) {
        navigationListeners.removeElement(listener);
    }

    public static void addStateListener(PreChangeListener listener) {
        stateListeners.addElement(listener);
    }

    // listeners may add or remove themselves while being told: tell a copy
    private static Object[] copy(Vector listeners) {
        synchronized (listeners) {
            Object[] copy = new Object[listeners.size()];
            listeners.copyInto(copy);
            return copy;
        }
    }

    private static void fireBeforeChange() {
        Object[] listeners = copy(stateListeners);
        // The event carries nothing; a listener that needs the entry being left calls current(),
        // as position has not moved yet.
        PreChangeEvent event = new PreChangeEvent();
        for (int i = 0; i < listeners.length; i++)
            ((PreChangeListener) listeners[i]).onBeforeChange(event);
    }

    private static void fireChange() {
        Object[] listeners = copy(navigationListeners);
        HistoryEvent event = new HistoryEvent(current());
        for (int i = 0; i < listeners.length; i++)
            ((HistoryListener) listeners[i]).onHistoryChange(event);
    }
}
