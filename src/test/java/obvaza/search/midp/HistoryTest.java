/*
 * Tests History's static back-and-forward list and its listeners directly. show starts the list
 * over, push adds an entry after the current one and drops any forward entries, and replaceCurrent
 * swaps the current entry in place. The state is static and shared by everything in the JVM, so
 * each test begins with show.
 */
package obvaza.search.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HistoryTest {
    @Test
    public void backForwardAndAPushThatDropsTheForwardEntries() {
        // Trace: a, then push b and c, back twice to a, forward to b. Pushing d drops c, and e
        // replaces d, so back gives b and forward gives e.
        History.show("a");
        assertFalse(History.hasBack());
        assertNull(History.peekBack());
        History.push("b");
        History.push("c");
        History.back();
        History.back();
        assertEquals("a", History.current());
        assertTrue(History.hasForward());
        History.forward();
        assertEquals("b", History.current());
        assertEquals("a", History.peekBack());

        History.push("d");
        assertFalse(History.hasForward());
        History.replaceCurrent("e");
        assertEquals("e", History.current());
        History.back();
        assertEquals("b", History.current());
        History.forward();
        assertEquals("e", History.current());
    }

    @Test
    public void listenersAreToldBeforeAndAfterEachChangeAndMayLeaveWhileTold() {
        History.show("a");
        final Vector told = new Vector();
        // A state listener runs before the change and sees the old current entry. A navigation
        // listener runs after it and gets the new entry.
        PreChangeListener before = new PreChangeListener() {
            public void onBeforeChange(PreChangeEvent e) {
                told.addElement("before " + History.current());
            }
        };
        HistoryListener once = new HistoryListener() {
            public void onHistoryChange(HistoryEvent e) {
                told.addElement("once " + e.entry);
                History.removeNavigationListener(this);
            }
        };
        HistoryListener always = new HistoryListener() {
            public void onHistoryChange(HistoryEvent e) {
                told.addElement("always " + e.entry);
            }
        };
        History.addStateListener(before);
        History.addNavigationListener(once);
        History.addNavigationListener(always);

        History.push("b");
        History.back();
        // "once" removes itself while it is being told, yet "always" still gets that same event.
        // From then on only "before" and "always" are told.
        assertEquals("[before a, once b, always b, before b, always a]", told.toString());
        // Removes the remaining listener so it doesn't record changes made by later tests on the
        // static History.
        History.removeNavigationListener(always);
    }
}
