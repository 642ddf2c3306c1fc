/*
 * Tests the search form's suggestion list and its OK command, including a query typed while the
 * list is still reading. form() pushes a TextHolder entry, waits for the SearchForm, then waits
 * until the screen manager's worker is null and the form's look-up thread has ended. That way no
 * late show or result lands during the test. Private fields are read, and in one test replaced, by
 * reflection.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;
import obvaza.search.midp.WordLookup;
import obvaza.wordnet.midp.DictionaryException;

@RunWith(InMidlet.class)
public class SearchFormTest {
    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass
     * isn't found and NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // the form with no look-up of its own still running, and no show of it still queued
    // (one that lands late would cover an alert)
    private SearchForm form() throws Exception {
        InMidlet.push(new TextHolder());
        SearchForm form = (SearchForm) InMidlet.waitFor(SearchForm.class);
        ScreenManager screens = AED.getInstance().getMainScreen();
        // Reads worker while holding the manager's monitor and polls every 20 ms. There is no
        // limit, so this waits as long as worker stays set.
        for (boolean showing = true; showing; Thread.sleep(20)) {
            synchronized (screens) {
                showing = screens.worker != null;
            }
        }
        // Joins any look-up thread the form still has, with no timeout.
        Thread lookup = (Thread) field(form, "lookupThread");
        if (lookup != null)
            lookup.join();
        return form;
    }

    @Test
    public void typingListsTheFollowingHeadwordsAndOkLooksUpTheSelectedOne() throws Exception {
        SearchForm form = form();
        // The items Vector is read once and kept by reference, so it shows the list's later
        // updates. ready is then polled up to 100 times at 50 ms.
        form.getInputField().setString("Abb");
        SuggestItem list = (SuggestItem) field(form, "resultView");
        Vector items = (Vector) field(list, "items");
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(field(list, "ready")); i++)
            Thread.sleep(50);
        // "abode" and "absence" are the headwords that follow "Abb", which is typed with a
        // capital.
        assertEquals("abode", items.elementAt(0));
        assertEquals("absence", items.elementAt(1));

        // Two DOWN steps move the selection from the first item to the second, "absence", which OK
        // then looks up.
        list.traverse(Canvas.DOWN, 100, 100, new int[4]);
        list.traverse(Canvas.DOWN, 100, 100, new int[4]);
        // MicroEmulator gives a CustomItem no game actions, so FIRE never reaches the
        // list: the selected word is looked up with OK
        InMidlet.give(form, Strings.okLabel);
        EntryRef entry = (EntryRef) InMidlet.waitForEntry(EntryRef.class);
        assertEquals("absence", entry.entry.key);
    }

    @Test
    public void okLooksUpTheTypedWordAndAlertsWhenNothingIsTyped() throws Exception {
        SearchForm form = form();
        ((SuggestItem) field(form, "resultView")).traverseOut();
        InMidlet.give(form, Strings.clearLabel);
        assertEquals("", form.getInputField().getString());
        InMidlet.give(form, Strings.okLabel);
        assertEquals(Strings.emptyQueryText, ((Alert) InMidlet.waitFor(Alert.class)).getString());

        // Fetching the form again also waits out any show queued while the alert was up.
        form = form();
        form.getInputField().setString("adaxial");
        InMidlet.give(form, Strings.okLabel);
        EntryRef entry = (EntryRef) InMidlet.waitForEntry(EntryRef.class);
        assertEquals("adaxial", entry.entry.key);
    }

    /**
     * Waits up to 100 times at 50 ms for the word to come first. It returns quietly on timeout and
     * leaves the assertions to fail.
     */
    private static void waitForFirst(Vector items, String word) throws InterruptedException {
        for (int i = 0; i < 100 && !(items.size() > 0 && word.equals(items.elementAt(0))); i++)
            Thread.sleep(50);
    }

    @Test
    public void aQueryTypedWhileTheListIsStillReadingIsHandedOnAndListed() throws Exception {
        SearchForm form = form();
        final SuggestItem list = (SuggestItem) field(form, "resultView");
        Vector items = (Vector) field(list, "items");
        form.getInputField().setString("aba");
        waitForFirst(items, "abandon");

        // the list's word source waits at a gate until the test opens it
        Field source = SuggestItem.class.getDeclaredField("wordSource");
        source.setAccessible(true);
        final WordLookup words = (WordLookup) source.get(list);
        // The wrapped lookup sets gate[0] once it is inside and waiting; the test sets gate[1] to
        // let it go on.
        final boolean[] gate = new boolean[2]; // a lookup waits, the gate is open
        // The replacement passes each query to the original source once the gate opens, so the
        // words listed stay real and only the timing changes.
        source.set(list, new WordLookup() {
            public String lookup(String query) throws DictionaryException {
                synchronized (gate) {
                    gate[0] = true;
                    gate.notifyAll();
                    while (!gate[1])
                        try { gate.wait(); } catch (InterruptedException e) { }
                }
                return words.lookup(query);
            }

            public String currentWord() {
                return words.currentWord();
            }
        });
        // "abb" starts a read that blocks at the gate. The test waits until the read is inside it.
        list.setQuery("abb");
        synchronized (gate) {
            while (!gate[0])
                gate.wait();
        }
        // typed on while the list reads, as the field's poll hands it on
        Thread typing = new Thread() {
            public void run() {
                list.setQuery("abs");
            }
        };
        typing.start();
        typing.join(2000);
        boolean handedOn = !typing.isAlive();
        // The gate is opened whatever the outcome, so the blocked read and the typing thread can
        // both finish before anything is asserted.
        synchronized (gate) {
            gate[1] = true;
            gate.notifyAll();
        }
        typing.join();
        // The list has to end on the handed-on "abs", whose first headword is "absence", not on
        // "abb", whose first is "abode".
        waitForFirst(items, "absence");
        // The original source is put back before the assertions, so a failure still leaves the
        // list with its real source.
        source.set(list, words);
        assertTrue("setQuery waited for the list's reading", handedOn);
        assertEquals("absence", items.elementAt(0));
    }
}
