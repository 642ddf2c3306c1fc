/*
 * Runs each word lookup on its own thread so the caller is not blocked. The first lookup pushes an
 * entry page chosen by registration state, pauses briefly, and creates the single shared word
 * browser. A class-level lock makes concurrent lookups wait, so only one browser is created. The
 * search then runs on the given word searcher, and any failure pushes a plain word item for the
 * word instead.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.History;
import obvaza.search.midp.WordSearcher;
import obvaza.wordnet.midp.DictionaryException;

public class Lookup {
    private final WordSearcher source;
    /**
     * Shared by every Lookup instance; non-null means the entry page has already been pushed.
     */
    private static WordBrowser browser;
    
    public Lookup(WordSearcher source) {
        this.source = source;
    }
    
    public void lookup(String word) {
        lookupWith(word, false, false);
    }

    public void lookupWith(final String word, final boolean exact, final boolean initial) {
        Thread thread = new Thread() {
            public void run() {
                // one entry page for all look-ups, however quickly they follow
                synchronized (Lookup.class) {
                    if (browser == null) {
                        // Unregistered startup lookups and later unregistered lookups show
                        // different message pairs. Registered lookups show the ready page, the
                        // only one of the three created with a false final flag.
                        if (!Registration.isRegistered() && initial) {
                            History.push(new SearchEntry(Strings.primaryText, Strings.secondaryText, true));
                        } else if (!Registration.isRegistered()) {
                            History.push(new SearchEntry(Strings.fallbackText, Strings.primaryText, true));
                        } else {
                            History.push(new SearchEntry(Strings.readyWord, Strings.readyText, false));
                        }

                        try { Thread.sleep(250); }
                        catch (java.lang.InterruptedException ignored) { }
                        browser = new WordBrowser(AED.getInstance().getMainScreen());
                    }
                }

                try {
                    // while unregistered, searches other than the startup one use exact matches only
                    boolean exactMatch = exact;
                    if (!Registration.isRegistered() && !initial) {
                        exactMatch = true;
                    }

                    source.search(word, exactMatch);

                } catch (DictionaryException de) {
                    de.printStackTrace();
                    History.push(new WordItem(word));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    History.push(new WordItem(word));
                }    
            }
        };
        
        thread.start();
    }
}
