/*
 * Checks the registration form's refusals and its navigation, and that a stored pair which fails
 * verification is cleared along with the settings that depend on it. field reads the form's
 * private text fields by reflection. submit fills them in, gives Submit, waits for the alert and
 * compares its text, then puts the form back on screen for the next attempt.
 */
package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;
import obvaza.search.midp.Preferences;

@RunWith(InMidlet.class)
public class RegistrationTest {
    private RegistrationForm form;

    /**
     * Reads the form's private TextField of that name; form must already be set.
     */
    private TextField field(String name) throws Exception {
        Field field = RegistrationForm.class.getDeclaredField(name);
        field.setAccessible(true);
        return (TextField) field.get(form);
    }

    /**
     * The alert wait polls up to 100 times at 50 ms. If no alert is shown by then, the cast to
     * Alert fails the test.
     */
    private void submit(String userId, String code, String refusal) throws Exception {
        field("userIdField").setString(userId);
        field("codeField").setString(code);
        InMidlet.give(form, Strings.submitLabel);
        Display display = Display.getDisplay(AED.getInstance());
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof Alert); i++)
            Thread.sleep(50);
        assertEquals(refusal, ((Alert) display.getCurrent()).getString());
        // Replaces the alert with the form and waits for it, so the next submit gives its command
        // to the shown form.
        display.setCurrent(form);
        InMidlet.waitFor(RegistrationForm.class);
    }

    @Test
    public void formRefusesBlockedShortAndUnverifiedEntries() throws Exception {
        InMidlet.show(new StartPage());
        InMidlet.push(new Placeholder());
        form = (RegistrationForm) InMidlet.waitFor(RegistrationForm.class);

        // The four submits meet the four refusals in turn. After the third, the id field holds the
        // id with its double space cut to one, so the form rewrites the field as it checks it.
        submit(" User01@mail.example ", "12345", Strings.blockedMessage);
        submit("abcd", "12345", Strings.userIdTooShortMessage);
        submit("jo  smith", " 12  3 ", Strings.codeTooShortMessage);
        assertEquals("jo smith", field("userIdField").getString());
        submit("jo  smith", "ABCDE-12345", Strings.verificationFailedMessage);
        // A pair that passes the length checks but fails verification leaves the app unregistered.
        assertFalse(Registration.isRegistered());

        // Cancel leads to a Stub entry, and going back returns to the form. The form's Back
        // command then returns to the start page.
        InMidlet.give(form, Strings.cancelLabel);
        InMidlet.waitForEntry(Stub.class);
        InMidlet.back(true);
        InMidlet.waitFor(RegistrationForm.class);
        InMidlet.give(form, Strings.backLabel);
        InMidlet.waitForEntry(StartPage.class);
    }

    @Test
    public void storedPairIsCheckedAgainAndClearedWhenRefused() throws Exception {
        // Storing a pair that fails the check leaves the app unregistered and clears the stored
        // dictionary and language to null.
        Preferences.getInstance().update("jo smith", "ABCDE-12345", false);
        assertFalse(Registration.isRegistered());
        assertNull(Preferences.getInstance().getDictionary());
        assertNull(Preferences.getInstance().getLanguage());

        InMidlet.push(new TextHolder());
        // With no registration, the search form offers no dictionary command.
        assertNull(InMidlet.command(InMidlet.waitFor(SearchForm.class), Strings.dictionaryLabel));
    }
}
