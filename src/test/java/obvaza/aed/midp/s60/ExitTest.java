/*
 * Checks that a fresh start after the intro was marked shown lands on StartPage, and that exiting
 * writes the preferences, so a newly loaded Preferences reads back the intro flag, both strings
 * and the last search.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;
import obvaza.search.midp.Preferences;

@RunWith(InMidlet.class)
public class ExitTest {
    @Test
    public void exitSavesThePreferencesAndTheNextStartSkipsTheIntro() throws Exception {
        InMidlet.waitFor(AboutScreen.class);
        Preferences.getInstance().markIntroShown();
        InMidlet.show(new NullCallback());
        // the next run starts with nothing in place (a resumed one keeps all)
        Field engine = AED.class.getDeclaredField("searchEngine");
        engine.setAccessible(true);
        engine.set(AED.getInstance(), null);
        AED.getInstance().startApp();
        assertTrue(History.current() instanceof StartPage);

        Preferences.getInstance().update("jo smith", "ABCDE", false);
        AED.getInstance().getSearchEngine().search("abode", true);
        AED.getInstance().exitApp();

        // the next run reads the preferences from the record store
        Field instance = Preferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance run load() again, reading the record
        // exitApp stored.
        instance.set(null, null);
        Preferences read = Preferences.getInstance();
        assertTrue(read.isIntroShown());
        assertEquals("jo smith", read.getDictionary());
        assertEquals("ABCDE", read.getLanguage());
        // The searched word comes back with a trailing '|' separator.
        assertEquals("abode|", read.getLastSearch());
    }
}
