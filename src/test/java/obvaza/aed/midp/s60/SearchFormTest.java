package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;

@RunWith(InMidlet.class)
public class SearchFormTest {
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // the form with no look-up of its own still running
    private SearchForm form() throws Exception {
        InMidlet.push(new TextHolder());
        SearchForm form = (SearchForm) InMidlet.waitFor(SearchForm.class);
        Thread lookup = (Thread) field(form, "lookupThread");
        if (lookup != null)
            lookup.join();
        return form;
    }

    @Test
    public void typingListsTheFollowingHeadwordsAndOkLooksUpTheSelectedOne() throws Exception {
        SearchForm form = form();
        form.getInputField().setString("Abb");
        SuggestItem list = (SuggestItem) field(form, "resultView");
        Vector items = (Vector) field(list, "items");
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(field(list, "ready")); i++)
            Thread.sleep(50);
        assertEquals("abode", items.elementAt(0));
        assertEquals("absence", items.elementAt(1));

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

        form = form();
        form.getInputField().setString("adaxial");
        InMidlet.give(form, Strings.okLabel);
        EntryRef entry = (EntryRef) InMidlet.waitForEntry(EntryRef.class);
        assertEquals("adaxial", entry.entry.key);
    }
}
