/*
 * Shows a scrollable rich-text about screen: a header plus each line of the bundled license
 * resource, wrapped in markup tags and handed to the inherited text canvas. The text is built once
 * and cached, and each refresh re-applies it and sets the status bar from the current orientation.
 * The OK command and the OK button of the fire-key alert do the same thing: they record that the
 * intro was shown and push the start page onto the history. Exit ends the application.
 */
package obvaza.aed.midp.s60;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import obvaza.search.midp.History;
import obvaza.search.midp.Preferences;

public class AboutScreen extends RichTextCanvas implements CommandListener {
    ScreenManager navigator;
    /**
     * Self-reference so that the anonymous alert listener in keyPressed can hand this screen back
     * to the navigator.
     */
    AboutScreen screen;
    /**
     * Cached markup text, null until the first refresh builds it.
     */
    String content;
    /**
     * Theme for this screen only; the constructor overrides its defaults before passing it to
     * setStyle.
     */
    Theme theme = new Theme();
    
    public AboutScreen(ScreenManager navigator) {
        super(0, 50, 400, 200, true);

        this.navigator = navigator;
        screen = this;

        theme.backgroundColor = 0xFFFFFF;
        theme.color1 = 0x3085;
        theme.font3 = ScreenManager.defaultFont;
        theme.font4 = ScreenManager.boldFont;
        theme.font1 = ScreenManager.smallFont;
        theme.image2 = ScreenManager.headerImage;
        theme.font2 = ScreenManager.smallBoldFont;
        theme.scrollStep = 30;
        theme.lineSpacing = 2;
        
        setStyle(theme);
        addCommand(new Command(Strings.okLabel, Command.SCREEN, 0));    
        addCommand(new Command(Strings.exitLabel, Command.SCREEN, 1));        
        setCommandListener(this);

        // Builds and sets the text during construction, so the screen has content before it is
        // first shown.
        refresh();
    }
    
    /**
     * Reuses the cached text after the first call, so the license resource is read only once; the
     * status-bar visibility is worked out again on each call.
     */
    public void refresh() {
        
        if (content == null)
            content = buildText();

        setStatusBarVisible(ScreenSize.isPortrait());
        setText(content);
    }

    /**
     * Builds the header block, then one indented paragraph per license line. Any exception while
     * reading ends the loop without a report, and the result keeps what was appended so far. A
     * missing resource is one such case, since the null stream makes the InputStreamReader
     * constructor throw.
     */
    private final String buildText() {
        StringBuffer text = new StringBuffer();

        try {
            InputStream is = this.getClass().getResourceAsStream("/LICENSE.TXT");
            InputStreamReader reader = new InputStreamReader(is);
            LineReader lines = new LineReader(reader);
            reader.close();

            // add big header
            text.append("<vs> 8 <ig2> <c1> <f2> <br> <vs> 2 <center> ");
            text.append(Strings.appTitle);
            text.append(" </center> <br> <br> <center> Concise English </center>" +
                " <br> <center> Dictionary </center> <br> <br> ");

            // add text
            String line = lines.readLine();
            while (line != null) {
                text.append("<lo> 2 <ro> 2 <c1> <f1> ");
                text.append(line);
                text.append(" <br> <me>");
                
                line = lines.readLine();
            }
        }
        catch (Exception ex) {
        }
        
        // Appended even after a read failure, so the text ends the same way in every case.
        text.append(" <br> <me>");

        return text.toString();
    }
    
    /**
     * Fire opens a confirmation alert with OK, Exit and Back. Every key, fire included, is then
     * passed on to the inherited handler.
     */
    protected void keyPressed(int keyCode) {
        int code = getGameAction(keyCode);
        
        if (code == Canvas.FIRE) {
            Alert alert = new Alert(null, Strings.confirmText, null, AlertType.INFO);

            alert.addCommand(new Command(Strings.okLabel, Command.SCREEN, 1));
            alert.addCommand(new Command(Strings.exitLabel, Command.SCREEN, 2));
            alert.addCommand(new Command(Strings.backLabel, Command.SCREEN, 0));
            alert.setCommandListener(new CommandListener(){
                public void commandAction(Command c, Displayable current) {
                    // Commands are matched by label text, so these labels must match the ones
                    // added to the alert above.
                    if (c.getLabel().equals(Strings.backLabel)) {
                        // Back redisplays this same screen instance.
                        navigator.show(screen);
                    } else if (c.getLabel().equals(Strings.okLabel)) {
                        // A failure to save the flag is ignored, so the start page is still
                        // pushed.
                        try { Preferences.getInstance().markIntroShown(); }
                        catch (Exception ignored) { }

                        History.push(new StartPage());
                    } else if (c.getLabel().equals(Strings.exitLabel)) {
                        AED.getInstance().exitApp();
                    }
                }
            });
            navigator.showAlert(alert);            
        }
        
        super.keyPressed(keyCode);
    }
    
    /**
     * Handles the screen's own two commands, with the same actions as the alert's OK and Exit
     * branches. Back is not added to this screen, so it has no branch here.
     */
    public void commandAction(Command c, Displayable current) {
        if (c.getLabel().equals(Strings.okLabel)) {
            try { Preferences.getInstance().markIntroShown(); }
            catch (Exception ignored) { }

            History.push(new StartPage());
        } else if (c.getLabel().equals(Strings.exitLabel)) {
            AED.getInstance().exitApp();
        }
    }
    
    /**
     * Records the new size and rebuilds the text layout only when this screen is the one on
     * display. Otherwise the layout waits for the next refresh call.
     */
    protected void sizeChanged(int width, int height){
        super.sizeChanged(width, height);

        ScreenSize.setSize(width, height);
        
        Display display = Display.getDisplay(AED.getInstance());
        Displayable current = display.getCurrent();

        if (current == this)
            refresh();
    }
}
