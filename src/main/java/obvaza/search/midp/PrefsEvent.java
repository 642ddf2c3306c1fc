/*
 * Empty event sent by Preferences.update when notify is true.
 */
package obvaza.search.midp;

public class PrefsEvent {
}
