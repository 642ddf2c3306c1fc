/*
 * A search screen with a text field and a suggestion list. On OK, or when the list reports a query
 * change, it starts a lookup through the application's search engine. Before each lookup it adds
 * itself as a result listener, and onResults removes it again and stores the finished query in the
 * selected TextHolder. A short sleeping thread serves as a busy flag: while it is alive, new
 * lookups are ignored. The form shows itself whenever History moves to a TextHolder. Back and
 * forward commands follow History's state.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import obvaza.search.midp.History;
import obvaza.search.midp.HistoryEvent;
import obvaza.search.midp.HistoryListener;
import obvaza.search.midp.PreChangeEvent;
import obvaza.search.midp.PreChangeListener;
import obvaza.search.midp.Preferences;
import obvaza.search.midp.PrefsEvent;
import obvaza.search.midp.PrefsListener;
import obvaza.search.midp.ResultEvent;
import obvaza.search.midp.ResultListener;
import obvaza.aed.utils.Tokenizer;

public class SearchForm extends Form implements CommandListener,
        ResultListener {
    private ScreenManager navigator;
    private Vector history = new Vector(2);
    private TextField inputField;
    private SuggestItem resultView;
    /**
     * The TextHolder this form last showed. onResults writes the finished query into it, and
     * onModelChanged compares it with History's current entry.
     */
    private TextHolder selected;
    /**
     * A thread that only sleeps for 1500 ms. While it is alive, query changes and OK presses are
     * ignored.
     */
    private Thread lookupThread;
    private final Command searchCommand;
    private final Command backCommand;
    private final Command clearCommand;
    private final Command optionsCommand;
    private final Command forwardCommand;
    private final Command dictCommand;
    private final Command aboutCommand;

    public SearchForm(final ScreenManager display) {
        super(Strings.searchTitle);

        this.navigator = display;
        this.inputField = new TextField(Strings.wordLabel, "", 100,
                TextField.ANY);
        this.resultView = new SuggestItem(this,
                Font.getFont(Font.FONT_STATIC_TEXT), null);

        // Query changes reported by the suggestion list go to startLookup, subject to the same
        // busy check as OK.
        this.resultView.addListener(new QueryListener() {
            public void onQueryChanged(final SearchText e) {
                SearchForm.this.startLookup(e);

            }
        });

        this.append(this.inputField);
        this.append(this.resultView);

        // create commands
        this.searchCommand = new Command(Strings.okLabel, Command.OK, 0);
        this.clearCommand = new Command(Strings.clearLabel, Command.SCREEN, 2);
        this.optionsCommand = new Command(Strings.optionsLabel, Command.SCREEN, 3);
        this.backCommand = new Command(Strings.doneLabel, Command.BACK, 4);
        this.forwardCommand = new Command(Strings.forwardLabel, Command.SCREEN, 5);
        this.dictCommand = new Command(Strings.dictionaryLabel, Command.SCREEN, 6);
        this.aboutCommand = new Command(Strings.aboutLabel, Command.SCREEN, 8);
        // add commands to the form
        this.addCommand(this.searchCommand);
        this.addCommand(this.clearCommand);
        this.addCommand(this.aboutCommand);
        this.addCommand(this.optionsCommand);
        // The dictionary command appears at once for registered users; otherwise it waits for the
        // preferences listener below.
        if (Registration.isRegistered())
            this.addCommand(this.dictCommand);

        this.setCommandListener(this);

        // listen to stack changes
        History.addStateListener(new PreChangeListener() {
            public void onBeforeChange(final PreChangeEvent e) {
                SearchForm.this.onModelChanged(e);
            }
        });

        // listen to stack changes
        History.addNavigationListener(new HistoryListener() {
            public void onHistoryChange(final HistoryEvent e) {
                SearchForm.this.onEvent(e);
            }
        });

        // For an unregistered app, any change to Preferences adds the dictionary command. Adding
        // it again on later changes has no effect, because MIDP ignores a command already on the
        // screen.
        if (!Registration.isRegistered()) {
            Preferences.getInstance().addChangeListener(new PrefsListener() {
                public void onPrefsChanged(final PrefsEvent e) {
                    SearchForm.this.addCommand(SearchForm.this.dictCommand);
                }
            });
        }
    }

    public final TextField getInputField() {
        return this.inputField;
    }

    // returns normalized query
    private final String getQuery() {
        final String param = this.inputField.getString();

        if (param == null || param.length() < 1) {
            return "";
        }

        final Tokenizer tok = new Tokenizer(param);
        final StringBuffer buf = new StringBuffer();
        boolean firstTime = true;

        // append tokens with one space between them
        while (tok.hasMoreTokens()) {
            if (firstTime == false) {
                buf.append(" ");
            }

            buf.append(tok.nextToken());
            firstTime = false;
        }

        return buf.toString();
    }

    /**
     * Both history commands are removed, each in its own try, and then added back only if History
     * can still move that way. A stale back or forward command is never left on the form.
     */
    private void updateCommands() {
        try {
            this.removeCommand(this.backCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.forwardCommand);
        } catch (final Exception ex) {
        }

        if (History.hasBack() == true) {
            this.addCommand(this.backCommand);
        }

        if (History.hasForward() == true) {
            this.addCommand(this.forwardCommand);
        }
    }

    /**
     * Returns at once while a previous lookup's sleep is running or when the query text is null.
     * Otherwise it starts the 1.5 s guard, registers for results and runs the lookup.
     */
    private final void startLookup(final SearchText query) {
        // dont excute lookup if already running
        if (this.lookupThread != null && this.lookupThread.isAlive())
            return;

        if (query.text != null) {
            this.lookupThread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (final Exception ex) {
                    }
                }
            };
            this.lookupThread.start();
            AED.getInstance().getSearchEngine().addResultListener(this);
            final Lookup lookup = new Lookup(AED.getInstance()
                    .getSearchEngine());
            lookup.lookup(query.text);
        }
    }

    /**
     * Runs before History changes. If the entry being left is the selected TextHolder, the
     * suggestion list's pending search is cancelled so it does not run on after this form is
     * hidden.
     */
    private final void onModelChanged(final PreChangeEvent e) {
        // check if this is the selected form
        if (e != null) {
            if (History.current() == this.selected) {
                this.resultView.cancelSearch();
            }
        }
    }

    /**
     * Acts only on TextHolder entries. It restores their text into the field and rebuilds the
     * history commands. It asks the current screen to refresh when that screen is Refreshable,
     * shows the form, and moves focus to the input field.
     */
    private final void onEvent(final HistoryEvent e) {
        if (e == null || e.entry == null)
            return;

        if (e.entry instanceof TextHolder) {
            this.selected = (TextHolder) e.entry;
            try {
                // Failures while restoring the text are swallowed, so the form is still shown with
                // the field's previous contents.
                final String text = this.selected.getText();

                if (text != null)
                    this.inputField.setString(text);
            } catch (final Throwable ex) {
            }
            this.updateCommands();
            try {
                if ((Display.getDisplay(AED.getInstance()).getCurrent() instanceof Refreshable))
                    ((Refreshable) Display.getDisplay(AED.getInstance()).getCurrent())
                            .refresh();
            } catch (final Throwable ex) {
            }
            this.navigator.show(this);
            // the host may not tell the list it is shown
            this.resultView.showNotify();
            Display
                    .getDisplay(AED.getInstance())
                    .setCurrentItem(this.inputField);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public void commandAction(final Command c, final Displayable d) {
        // OK is matched by command type rather than identity. It is ignored during the 1.5 s guard
        // after a previous lookup.
        if (c.getCommandType() == Command.OK) {
            // we are searching, cancel new sync
            if (this.lookupThread != null && this.lookupThread.isAlive()) {
                return;
            }

            // user typed word must override selection
            String word = this.resultView.currentWord();

            // A word from the suggestion list wins; the normalized field text is used only when
            // the list has none. If both are empty, an error alert appears over the form and no
            // lookup starts.
            if (word == null || word.length() <= 0) {
                // nothing typed
                // check query
                word = this.getQuery();

                if (word == null || word.length() <= 0) {
                    final Alert alert = new Alert(null);
                    alert.setType(AlertType.ERROR);
                    alert.setString(Strings.emptyQueryText);
                    this.navigator.showAlertOver(alert, this);
                    return;
                }
            }

            // put selection on input field
            this.inputField.setString(word);

            this.lookupThread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (final Exception ex) {
                    }
                }
            };

            this.lookupThread.start();
            AED.getInstance().getSearchEngine().addResultListener(this);
            final Lookup lookup = new Lookup(AED.getInstance()
                    .getSearchEngine());
            lookup.lookup(word);
        } else if (c == this.backCommand) {
            if (History.hasBack() == true) {
                History.back();
            }
        } else if (c == this.forwardCommand) {
            if (History.hasForward() == true) {
                History.forward();
            }
        } else if (c == this.optionsCommand) {
            History.push(new OptionsPage());
        } else if (c == this.clearCommand) {
            // Focus returns to the cleared field so typing can start at once.
            this.inputField.setString("");
            Display
                    .getDisplay(AED.getInstance())
                    .setCurrentItem(this.inputField);
        } else if (c == this.dictCommand) {
            // Registers for results just as a word lookup does, so onResults still records the
            // query that comes back.
            AED.getInstance().getSearchEngine().addResultListener(this);
            final Lookup lookup = new Lookup(AED.getInstance()
                    .getSearchEngine());
            lookup.lookupWith(null, true, false);
        } else if (c == this.aboutCommand) {
            History.push(new StartPage());
        }
    }

    /**
     * Acts as a one-shot listener: it unregisters itself first, then stores the result's query in
     * the selected TextHolder so that returning to that entry refills the field.
     */
    public void onResults(final ResultEvent e) {
        try {
            AED.getInstance().getSearchEngine().removeResultListener(this);

            if (this.selected != null) {
                this.selected.setText(e.query);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
