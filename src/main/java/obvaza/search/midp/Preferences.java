/*
 * Keeps the user's settings in memory behind one lazily loaded instance and stores them as one
 * record: a boolean, then three UTF strings. Setters change memory only; save() writes the whole
 * set, replacing record 1 or adding it to an empty store. A null dictionary or language is stored
 * as an empty string and read back as null, and any storage error is printed and otherwise
 * ignored, leaving the values in memory as they were.
 */
package obvaza.search.midp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

// The user's preferences, kept in one record of an RMS record store
public class Preferences {
    private static final String STORE_NAME = "preferences";
    private static Preferences instance;

    private boolean introShown;
    private String dictionary;
    private String language;
    private String lastSearch = "";
    private final Vector listeners = new Vector(1);

    /**
     * Synchronized so that only the first caller creates and loads the instance.
     */
    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // Passing true creates the store when missing; an empty store keeps the defaults:
                // intro not shown, both strings null, last search empty.
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(
                            new ByteArrayInputStream(store.getRecord(1)));
                    // Fields are read in the order save writes them; change both together.
                    introShown = in.readBoolean();
                    dictionary = readString(in);
                    language = readString(in);
                    lastSearch = in.readUTF();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String readString(DataInputStream in) throws java.io.IOException {
        String value = in.readUTF();
        return value.length() == 0 ? null : value;
    }

    // writes the preferences back to the record store
    public static void save() {
        Preferences prefs = getInstance();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(prefs.introShown);
            out.writeUTF(prefs.dictionary == null ? "" : prefs.dictionary);
            out.writeUTF(prefs.language == null ? "" : prefs.language);
            // A null lastSearch makes writeUTF throw NullPointerException; the catch prints it and
            // the stored record stays as it was.
            out.writeUTF(prefs.lastSearch);
            byte[] data = bytes.toByteArray();

            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                if (store.getNumRecords() > 0)
                    store.setRecord(1, data, 0, data.length);
                else
                    store.addRecord(data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isIntroShown() {
        return introShown;
    }

    public void markIntroShown() {
        // Memory only; call save() to keep it for the next run.
        introShown = true;
    }

    // sets the registration pair: the user id and the code
    public void update(String dictionary, String language, boolean notify) {
        this.dictionary = dictionary;
        this.language = language;
        // With notify false no listener is told, as ExitTest does when setting the pair.
        if (notify) {
            PrefsEvent event = new PrefsEvent();
            for (int i = 0; i < listeners.size(); i++)
                ((PrefsListener) listeners.elementAt(i)).onPrefsChanged(event);
        }
    }

    public String getDictionary() {
        return dictionary;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastSearch() {
        return lastSearch;
    }

    public void setLastSearch(String lastSearch) {
        this.lastSearch = lastSearch;
    }

    public void addChangeListener(PrefsListener listener) {
        listeners.addElement(listener);
    }
}
