/*
 * Keeps a cached registered flag backed by stored preferences. isRegistered re-checks the stored
 * dictionary and code only while the flag is false, so a success lasts for the rest of the run.
 * verify compares a code generated from the dictionary with the given code, ignoring case. A match
 * stores both values and sets the flag; a mismatch or exception clears the stored values and the
 * flag.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.CodeGenerator;
import obvaza.search.midp.Preferences;

public class Registration {
    private static boolean registered = false;
    public static Preferences preferences = Preferences.getInstance();

    public static boolean isRegistered() {
        if (!registered ) {
            if (preferences.getLanguage() != null && preferences.getLanguage() != "") {
                verify(preferences.getDictionary(), preferences.getLanguage(), false);
            }
        }

        return registered;
    }

    public static boolean verify(String dictionary, String code, boolean lastResort) {
        CodeGenerator gen = new CodeGenerator();

        try {
            String key = gen.generateCode(12, dictionary);
            if (key.toLowerCase().equals(code.toLowerCase())) {
                preferences.update(dictionary, code, lastResort);
                registered = true;

                return true;
            }
        } catch (Exception ignored){
            ignored.printStackTrace();
        }

        preferences.update(null, null, false);
        registered = false;
        
        return false;
    }
}
