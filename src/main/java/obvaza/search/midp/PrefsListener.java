/*
 * Told after Preferences.update sets both strings with notify true.
 */
package obvaza.search.midp;

public interface PrefsListener {
    public void onPrefsChanged(PrefsEvent event);
}
