/*
 * Entry point of the MIDlet, which builds the whole application once on first start. It shows a
 * splash screen, then creates the search engine, screen manager, forms, info screen, history and
 * results canvas, reporting each stage on the splash. It ends on the about screen if the intro has
 * not been shown, otherwise on the start page. A static instance set in the constructor lets other
 * classes reach the engine, screen manager and history. Exiting saves preferences before the
 * MIDlet is destroyed.
 */
package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import obvaza.search.midp.History;
import obvaza.search.midp.Preferences;
import obvaza.search.midp.WordSearcher;
import obvaza.wordnet.midp.WordLookup;

public class AED extends MIDlet {

	private SplashScreen splashScreen;
	/**
	 * Assigned in the constructor, so getInstance returns null until the MIDlet object exists.
	 */
	private static AED instance;
	
	private WordSearcher searchEngine;
	private ScreenManager mainScreen;
	private SearchHistory history;
	
    public AED () {
    	instance = this;
    }
    
    protected void startApp() throws MIDletStateChangeException {
    	// Resumed after a pause: all is in place and the display shows where the user was
    	if (searchEngine != null)
    		return;

    	// Show splash screen
    	showSplashScreen();
    	
        // Init launcher
        new Launcher();

        // Init core components
        showStatus("Core");
        WordLookup.setEdition(false);
        
        // Init search engine
        searchEngine = new WordSearcher();
        showStatus("Search engine");
        
        // Init user interface
        mainScreen  = new ScreenManager(this);
        showStatus("User interface");
        
        // Init UI components
        new SearchForm(mainScreen);
        showStatus("UI components");
        
        // Init info screen
        new InfoScreen(mainScreen);
        
        // Init Search history
        showStatus("History");
        // Must exist before ResultsCanvas, which is given it; its constructor also registers a
        // listener on searchEngine so later queries get recorded.
        history = new SearchHistory(searchEngine);
        new ResultsCanvas(mainScreen, history);
        
        // Show registration form if not registered
        if (!Registration.isRegistered()) {
        	new RegistrationForm(mainScreen);
        }
        // A first run shows the about screen; later runs go straight to the start page through
        // History.
        if (!Preferences.getInstance().isIntroShown()) {
        	mainScreen.show(new AboutScreen(mainScreen));
        } else {
        	History.show(new StartPage());
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean un) throws MIDletStateChangeException {  
        exitApp();
    }
    
    /**
     * Preferences are saved before notifyDestroyed ends the MIDlet, so history written through
     * setLastSearch is included.
     */
    public void exitApp() {
        Preferences.save();
        notifyDestroyed();
    }
    
    public static final AED getInstance() {
    	return instance;
    }
    
    public final ScreenManager getMainScreen() {
    	return mainScreen; 
    }
    
    public final SearchHistory getHistory() {
    	return history;
    }
    
    public final WordSearcher getSearchEngine() {
    	return searchEngine;
    }
    
    /**
     * If creating the splash screen throws, splashScreen stays null and later showStatus calls do
     * nothing.
     */
    private void showSplashScreen() {
    	try {
    		splashScreen = new SplashScreen();
    		Display.getDisplay(this).setCurrent(splashScreen);    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public final void showStatus(String stage) {
    	if (splashScreen != null) {
    		splashScreen.setStatus(stage);
    	}    	
    }
}
