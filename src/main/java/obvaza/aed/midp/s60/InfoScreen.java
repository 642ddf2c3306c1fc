/*
 * Renders the app's full-screen text pages: start, about, help, welcome, notice and lookup
 * progress. Each page is built as a tagged markup string and handed to setText. The page is chosen
 * by the type of entry the shared History moves to: handleEvent keeps one of six entry types as
 * pending, and showPending builds the matching page, swaps the command set and puts the canvas on
 * screen. Commands and arrow keys change pages only by pushing entries onto History or moving back
 * and forward through it. Keeping the entry in pending lets sizeChanged rebuild the same page
 * after the canvas is resized.
 */
package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import obvaza.search.midp.History;
import obvaza.search.midp.HistoryEvent;
import obvaza.search.midp.HistoryListener;
import obvaza.search.midp.Preferences;

public class InfoScreen extends RichTextCanvas implements CommandListener,
        Refreshable {
    /**
     * Used to reload the logo and to put this canvas on screen; it is the same manager SearchForm
     * uses.
     */
    private ScreenManager display;
    /**
     * A single Theme shared by every page. The page builders read font and image heights from it
     * to compute paddings, so the fonts and images set in the constructor must not be null before
     * any show method runs.
     */
    private Theme style = new Theme();
    /**
     * The last page entry taken from History. It is null until the first matching event and is
     * then replaced only by another of the six handled types, so unrelated entries such as
     * TextHolder leave it in place for a later resize.
     */
    private Object pending;
    private final Command registerCommand = new Command(Strings.registerLabel, Command.SCREEN, 0);
    private final Command helpCommand = new Command(Strings.helpLabel, Command.SCREEN, 1);
    private final Command okCommand = new Command(Strings.okLabel, Command.SCREEN, 0);
    /**
     * Shares its label with proceedCommand but not its action: dismiss always pushes a TextHolder,
     * while proceed sends unregistered users to the welcome page first.
     */
    private final Command dismissCommand = new Command(Strings.proceedLabel, Command.SCREEN, 0);
    private final Command proceedCommand = new Command(Strings.proceedLabel, Command.SCREEN, 1);
    private final Command optionsCommand = new Command(Strings.optionsLabel, Command.SCREEN, 2);
    private final Command doneCommand = new Command(Strings.doneLabel, Command.SCREEN, 3);
    private final Command historyCommand = new Command(Strings.historyLabel, Command.SCREEN, 4);
    private final Command exitCommand = new Command(Strings.exitLabel, Command.EXIT, 5);

    /**
     * Every History change after construction reaches handleEvent through the anonymous listener,
     * so one instance follows navigation for as long as History keeps the listener.
     */
    public InfoScreen(final ScreenManager display) {
        super(10, 100, 100, 100, true);

        this.display = display;

        // setup theme descriptor
        this.style.color1 = 0x00000000;
        this.style.color2 = 0x00FFFFFF;
        this.style.color3 = 0x00003085;
        this.style.color4 = 0x000082D3;
        this.style.color5 = 0x00DFE9F2;
        this.style.color6 = 0x00FF0000;
        this.style.font1 = ScreenManager.smallFont;
        this.style.font2 = ScreenManager.smallBoldFont;
        this.style.font3 = ScreenManager.defaultFont;
        this.style.font4 = ScreenManager.boldFont;
        this.style.image3 = ScreenManager.bulletImage;
        this.style.image2 = ScreenManager.headerImage;
        this.style.image5 = ScreenManager.hourglassImage;
        this.style.image7 = ScreenManager.logoImage;
        this.style.image8 = ScreenManager.titleImage;
        this.style.lineSpacing = 2;

        // Called only after every color, font and image is assigned, so the canvas receives a
        // complete theme.
        this.setStyle(this.style);

        this.setCommandListener(this);

        // listen to navigation changes
        History.addNavigationListener(new HistoryListener() {
            public void onHistoryChange(final HistoryEvent e) {
                InfoScreen.this.handleEvent(e);
            }
        });
    }

    /**
     * Does nothing while pending is null. Otherwise it refreshes the logo and title images and
     * then dispatches on the entry's class: SearchEntry gives the progress page, WordItem gives a
     * notice with its text, NullCallback gives welcome, HomeRequest gives about, Stub gives help
     * and StartPage gives the start page.
     */
    private final void showPending() {
        if (this.pending == null) {
            return;
        }
        // logo and title sized for the screen
        this.display.loadLogo();
        // The style holds its own image references, copied in the constructor, so they are read
        // again after loadLogo. The about page draws image7 and the start page draws image8.
        this.style.image7 = ScreenManager.logoImage;
        this.style.image8 = ScreenManager.titleImage;
        // show pages
        if (this.pending instanceof SearchEntry) {
            this.showMessage((SearchEntry) this.pending);

            // Each branch fills in the text and commands first and only then shows the canvas.
            this.display.show(this);
        } else if (this.pending instanceof WordItem) {
            this.showNotice(((WordItem) this.pending).text);
            this.display.show(this);
        } else if (this.pending instanceof NullCallback) {
            this.showWelcome();
            this.display.show(this);
        } else if (this.pending instanceof HomeRequest) {
            this.showAbout();
            this.display.show(this);
        } else if (this.pending instanceof Stub) {
            this.showHelp();
            this.display.show(this);
        } else if (this.pending instanceof StartPage) {
            this.showStart();
            this.display.show(this);
        }
    }

    /**
     * Centers the title image, with two status lines below it when there is room. The status bar
     * is shown only in portrait.
     */
    public void showStart() {
        this.setStatusBarVisible(ScreenSize.isPortrait());

        // build the start page
        final StringBuffer buffer = new StringBuffer();
        final int logoWidth = this.style.image8.getWidth();
        final int logoHeight = this.style.image8.getHeight();
        final int w = this.getContentWidth();
        final int h = this.getContentHeight();
        // For example, a content width of 176 and a title 120 wide give leftPad 28.
        final int leftPad = (w - logoWidth) / 2;
        final int lineHeight = this.style.font1.getHeight() + this.style.lineSpacing;

        String line1 = null;
        String line2 = null;

        // If the registration check or the dictionary lookup throws, line1 or line2 stays null and
        // the status lines are left out further down.
        try {
            if (Registration.isRegistered()) {
                line1 = Strings.registeredLabel;
                line2 = Preferences.getInstance().getDictionary();
            } else {
                line1 = Strings.unregisteredLabel;
                line2 = Strings.unregisteredNote;
            }
        } catch (final Exception ex) {
        }

        // calculate spaces

        // check if there is enough space
        int topPad;

        // For example, a logo 60 high with lines of 14 (font 12 plus spacing 2) needs 88. In a
        // content height of 200 the lines stay and topPad is (200-88)/2 = 56. In a height of 80
        // the lines are dropped and topPad is (80-60)/2 = 10.
        if (logoHeight + lineHeight * 2 >= h) {
            line1 = null;
            line2 = null;
            topPad = (h - logoHeight) / 2;
        } else {
            topPad = (h - (logoHeight + lineHeight * 2)) / 2;
        }

        // Keeps the padding from going negative when the logo alone is taller than the content
        // area.
        if (topPad < 0) {
            topPad = 0;
        }

        buffer.append("<vs> ");
        buffer.append(topPad);
        buffer.append(" <hs> ");
        buffer.append(leftPad);
        buffer.append(" <ig8> <vs> ");
        buffer.append(logoHeight);

        // Both lines are required; if either is missing, only the logo is written.
        if (line1 != null && line2 != null) {
            buffer.append(" <f1> <br> <center> ");
            buffer.append(line1);
            buffer.append(" </center> <br> <center> ");
            buffer.append(line2);
            buffer.append(" </center> ");
        }

        buffer.append("<me>");

        // set the text message
        this.setText(buffer.toString());

        // set the commands
        this.clearCommands();

        // The register command is offered only while the app is unregistered. Options, proceed,
        // history and exit are always present.
        if (!Registration.isRegistered())
            this.addCommand(this.registerCommand);
        this.addCommand(this.optionsCommand);
        this.addCommand(this.proceedCommand);
        this.addCommand(this.historyCommand);
        this.addCommand(this.exitCommand);
    }

    /**
     * Builds the about page: logo, version line, registration status, website label and rights
     * text. The status bar is shown only in portrait.
     */
    public void showAbout() {
        this.setStatusBarVisible(ScreenSize.isPortrait());

        // build the about page
        final StringBuffer buffer = new StringBuffer();
        final int logoWidth = this.style.image7.getWidth();
        final int logoHeight = this.style.image7.getHeight();
        final int w = this.getContentWidth();
        final int leftPad = (w - logoWidth) / 2;

        // set the text
        buffer.append("<vs> 10 <hs> ");
        buffer.append(leftPad);
        buffer.append(" <ig7> <vs> ");
        buffer.append(logoHeight);
        buffer.append(" <lo> 2 <ro> 2 <c1> <f1> <br> <center> ");
        buffer.append("version ");
        buffer.append("4.0");
        buffer.append(" </center> ");

        // Registered users see the dictionary name from Preferences; unregistered users see the
        // unregistered note instead.
        if (Registration.isRegistered()) {
            buffer.append(" <f1> <br> <br> <center> ");
            buffer.append(Strings.registeredLabel);
            buffer.append(" </center> <br> <center> ");
            buffer.append(Preferences.getInstance().getDictionary());
            buffer.append(" </center> ");
        } else {
            buffer.append(" <f1> <br> <br> <center> ");
            buffer.append(Strings.unregisteredLabel);
            buffer.append(" </center> <br> <center> ");
            buffer.append(Strings.unregisteredNote);
            buffer.append(" </center> ");
        }

        buffer.append(" <f2> <br> <br> ");
        buffer.append(Strings.websiteLabel);
        buffer.append(" <br> <f1> ");
        buffer.append("lexipocket.example");
        buffer.append(" <br> <br> ");
        buffer.append("Copyright \u00a9 2003-2008 Lexipocket.");
        buffer.append(" <br> ");
        buffer.append(Strings.rightsNote);
        buffer.append("<me>");

        this.setText(buffer.toString());

        // set commands
        this.clearCommands();
        // Done is always available, and register and help are added only when unregistered. Done
        // goes back through History.
        this.addCommand(this.doneCommand);
        if (!Registration.isRegistered()) {
            this.addCommand(this.registerCommand);
            this.addCommand(this.helpCommand);
        }
    }

    /**
     * Copies Strings.helpText token by token with one space after each token. It replaces the
     * token _BULLETOFFSET with a number computed from the bullet image and small-font heights.
     */
    public void showHelp() {
        this.setStatusBarVisible(ScreenSize.isPortrait());

        // set the text
        final StringBuffer buffer = new StringBuffer();
        final obvaza.aed.utils.Tokenizer tokenizer = new obvaza.aed.utils.Tokenizer(
                Strings.helpText);
        final int bulletHeight = this.style.image3.getHeight();
        final int labelHeight = this.style.font1.getHeight();
        // For example, a bullet 10 high and a label 12 high give (10-12)/2 + 12 - 2 = -1 + 10 = 9.
        // Java division truncates toward zero here.
        final int bulletOffset = (bulletHeight - labelHeight) / 2 + labelHeight
                - 2;

        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken();

            // reserved token is replaced by the bullet offset
            if (token.charAt(0) == '_' && token.equals("_BULLETOFFSET")) {
                buffer.append(bulletOffset);
            } else {
                buffer.append(token);
            }

            // The trailing space keeps each token apart from the next once they are joined into
            // one string.
            buffer.append(" ");
        }

        this.setText(buffer.toString());

        // set commands
        this.clearCommands();
        this.addCommand(this.doneCommand);

        // Register is offered only when there is a previous entry and that entry, as given by
        // peekBack, is not the Placeholder pushed by the register command. Help opened from that
        // screen therefore leads only back to it.
        if (History.hasBack() == true
                && (History.peekBack() instanceof Placeholder) == false)
            this.addCommand(this.registerCommand);
    }

    /**
     * Shown for NullCallback entries, which commandAction pushes when an unregistered user chooses
     * proceed.
     */
    public void showWelcome() {
        this.setStatusBarVisible(ScreenSize.isPortrait());

        // build the welcome screen
        final StringBuffer buffer = new StringBuffer();

        buffer.append("<vs> 12 <ig2> <c1> <f4> <br> <vs> 2 ");
        buffer.append(Strings.welcomeTitle);
        buffer.append(" <f3> <br> <br> <lo> 2 <ro> 2 ");
        buffer.append(Strings.welcomeText);
        buffer.append(" <me>");

        this.setText(buffer.toString());

        // set commands
        this.clearCommands();
        // OK moves on to the search form; it does the same as FIRE in keyPressed.
        this.addCommand(this.okCommand);
        this.addCommand(this.doneCommand);
        this.addCommand(this.registerCommand);
    }

    // centers notice in the drawing area
    public void showNotice(final String description) {
        this.setStatusBarVisible(ScreenSize.isPortrait());

        int topPad = 0;
        // Counts the bold lines to center: two for a title plus word, one when there is no
        // description. For example, content height 200 and bold height 16 give topPad (200-32)/2 =
        // 84.
        int h = 2;

        if (description == null || description.length() < 1) {
            // don't show word
            h = 1;
        }

        // If the bold font's height cannot be read, topPad stays 0 and the notice starts at the
        // top.
        try {
            // show message and dismiss screen
            final int boldHeight = this.style.font4.getHeight();
            topPad = (this.getContentHeight() - boldHeight * h) / 2;
        } catch (final Exception ex) {
        }

        // Clamps the padding when the lines are taller than the content area.
        if (topPad < 0) {
            topPad = 0;
        }

        // build the notice
        final StringBuffer buffer = new StringBuffer();

        buffer.append("<vs> ");
        buffer.append(topPad);
        buffer.append(" <c4> <bg> 1 <vs> 1 <c5> <bg> 1000 <f3> <br> <c1> <center> ");

        // Without a description the title and word are replaced by a single empty-notice text.
        if (description != null && description.length() > 0) {
            buffer.append(Strings.noticeTitle);
            buffer.append(" </center> <br> <f4> <center> ");
            buffer.append(description);
        } else {
            buffer.append(Strings.noticeEmptyText);

        }

        buffer.append(" </center> <vs> 1 <c4> <bg> 1 <vs> 1 <c2> <bg> 1000 <me>");

        this.setText(buffer.toString());

        // set commands
        this.clearCommands();
        this.addCommand(this.doneCommand);
        this.addCommand(this.dismissCommand);
    }

    // draw current message or definition at middle of screen
    public final void showMessage(final SearchEntry entry) {
        try {
            this.setStatusBarVisible(false);

            String word = entry.word;
            String definition = entry.meaning;

            if (word == null)
                word = "";

            if (definition == null)
                definition = "";

            // build text contents
            final StringBuffer buffer = new StringBuffer();

            // A selected entry starts its text with the <c6> tag instead of <c1>.
            if (entry.selected) {
                buffer.append("<c6> ");
            } else {
                buffer.append("<c1> ");
            }

            final int canvasHeight = this.getContentHeight();

            // arrange message

            if (canvasHeight >= 110) {
                // Used when the height is at least 110: word, busy image, then definition. The
                // numbers 85 and 5 remain only if the image or font height cannot be read. For
                // example, height 200, image 85 and bold 16 give topPad (200-85-32)/2 = 41.
                int busyHeight = 85;
                int topPad = 5;

                // calc offsets
                try {
                    busyHeight = this.style.image5.getHeight();

                    final int boldHeight = this.style.font4.getHeight();
                    topPad = (canvasHeight - busyHeight - boldHeight * 2) / 2;
                } catch (final Exception ex) {
                }

                buffer.append("<vs> ");
                buffer.append(topPad);
                buffer.append(" <f4> <br> <center> ");
                buffer.append(word);
                buffer.append(" </center> <center> <ig5> </center> ");
                buffer.append("<vs> ");
                buffer.append(busyHeight);
                buffer.append(" <br> <center> ");
                buffer.append(definition);
                buffer.append(" </center> <me>");

                this.setText(buffer.toString());
            } else if (canvasHeight >= 85) {
                // Used for heights from 85 up to 109: only the busy image is centered, and the
                // word and definition are not shown.
                int topPad = 0;

                // calc offsets
                try {
                    final int busyHeight = this.style.image5.getHeight();
                    topPad = (canvasHeight - busyHeight) / 2;
                } catch (final Exception ex) {
                }

                buffer.append("<vs> ");
                buffer.append(topPad);
                buffer.append(" <center> <ig5> </center> <me>");

                this.setText(buffer.toString());
            } else {
                // Used below 85: no image, just word and definition as two small-font lines
                // centered by (height - 2 * line height) / 2.
                int topPad = 15;

                // calc offsets
                try {
                    final int lineHeight = this.style.font1.getHeight();
                    topPad = (canvasHeight - lineHeight * 2) / 2;
                } catch (final Exception ex) {
                }

                buffer.append("<vs> ");
                buffer.append(topPad);
                buffer.append(" <f1> <br> <center> ");
                buffer.append(word);
                buffer.append(" </center> <br> <center> ");
                buffer.append(definition);
                buffer.append(" </center> <me>");

                this.setText(buffer.toString());
            }

            // set commands
            this.clearCommands();
        } catch (final Throwable ex) {
        }
    }

    /**
     * Each of the nine commands is removed in its own try, so an exception on one still lets the
     * rest be removed. Each page then adds back only what it needs.
     */
    private void clearCommands() {
        try {
            this.removeCommand(this.doneCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.okCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.dismissCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.proceedCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.optionsCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.registerCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.helpCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.historyCommand);
        } catch (final Exception ex) {
        }

        try {
            this.removeCommand(this.exitCommand);
        } catch (final Exception ex) {
        }
    }

    /**
     * SearchForm calls this when a TextHolder takes over the display while this canvas is current.
     */
    public void refresh() {
        this.setText(null);
    }

    /**
     * Arrow keys and FIRE are handled here before the canvas's own key handling. Each handled case
     * returns early so super.keyPressed does not also act on the key.
     */
    protected void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);

        switch (action) {
            case RichTextCanvas.FIRE:

                // check for default command
                if (this.pending instanceof NullCallback) {
                    // FIRE counts as OK only on the welcome page.
                    History.push(new TextHolder());
                    return;
                }

                break;

            case RichTextCanvas.LEFT:

                // check if there is a back command
                if (History.hasBack() == true) {
                    // Left or right with no history in that direction falls through to the
                    // canvas's default handling.
                    History.back();
                    return;
                }

                break;

            case RichTextCanvas.RIGHT:

                // check if there is a forward command
                if (History.hasForward() == true) {
                    History.forward();
                    return;
                }

                break;

        }

        super.keyPressed(keyCode);
    }

    /**
     * Most commands only push or move History, and the listeners then pick the screen.
     * HomeRequest, Stub and NullCallback come back to this canvas through handleEvent, while
     * TextHolder is taken up by SearchForm.
     */
    public void commandAction(final Command c, final Displayable d) {
        if (c == this.doneCommand) {
            // check if there is history
            if (History.hasBack() == true) {
                History.back();
            }
        } else if (c == this.proceedCommand) {
            if (!Registration.isRegistered()) {
                // Unregistered users see the welcome page before search; registered users go
                // straight to the search form.
                History.push(new NullCallback());
            } else
                History.push(new TextHolder());

        } else if (c == this.okCommand || c == this.dismissCommand) {
            History.push(new TextHolder());
        } else if (c == this.optionsCommand) {
            History.push(new OptionsPage());
        } else if (c == this.historyCommand) {
            // The history command pushes a HomeRequest, which handleEvent renders with showAbout.
            History.push(new HomeRequest());
        } else if (c == this.exitCommand) {
            AED.getInstance().exitApp();
        } else if (c == this.registerCommand) {
            History.push(new Placeholder());
        } else if (c == this.helpCommand) {
            History.push(new Stub());
        }
    }

    /**
     * Ignores null events and any entry type this canvas does not render. Those entries leave
     * pending unchanged.
     */
    private void handleEvent(final HistoryEvent e) {
        if (e == null || e.entry == null)
            return;

        if (e.entry instanceof SearchEntry
                || e.entry instanceof WordItem
                || e.entry instanceof NullCallback
                || e.entry instanceof HomeRequest
                || e.entry instanceof Stub
                || e.entry instanceof StartPage) {
            this.pending = e.entry;

            this.showPending();
        }
    }

    /**
     * Records the new size for ScreenSize.isPortrait before anything is redrawn, because every
     * page uses it for the status bar.
     */
    protected void sizeChanged(final int w, final int h) {
        super.sizeChanged(w, h);

        ScreenSize.setSize(w, h);

        // The page is rebuilt only when this canvas is the current screen. A resize while another
        // screen is shown leaves the text as it was until the next History event.
        if (Display.getDisplay(AED.getInstance()).getCurrent() == this) {
            this.showPending();
        }
    }
}
