/*
 * Canvas that lists the words kept in a SearchHistory as numbered links, drawn from a tagged
 * markup string that render builds and hands to the RichTextCanvas parent through setText. render
 * rebuilds the markup, queues the canvas on ScreenManager and then rebuilds the soft-key commands
 * from the current History state. Activating a link starts a Lookup of that word through the
 * search engine. The FIRE, LEFT and RIGHT keys map to link activation and to history back and
 * forward. The list is rebuilt when history reaches an OptionsPage entry, after the clear command
 * empties it, and on a size change while the canvas is on screen.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import obvaza.search.midp.History;
import obvaza.search.midp.HistoryEvent;
import obvaza.search.midp.HistoryListener;
import obvaza.search.midp.WordSearcher;

public class ResultsCanvas extends RichTextCanvas implements CommandListener, Refreshable {
	private SearchHistory history;

	private ScreenManager screens;

	private Theme style;

	private WordSearcher searchEngine;

	private final Command homeCommand;

	private final Command backCommand;

	private final Command nextCommand;

	private final Command clearCommand;

	private final Command optionsCommand;

	public ResultsCanvas(ScreenManager screenManager, SearchHistory searchHistory) {
		super(10, 50, 50, 25, true);
		style = new Theme();
		screens = screenManager;
		searchEngine = AED.getInstance().getSearchEngine();
		history = searchHistory;
		style.backgroundColor = 0xffffff;
		style.color1 = 0x69c1;
		style.font1 = ScreenManager.smallFont;
		style.font2 = ScreenManager.smallBoldFont;
		style.font3 = ScreenManager.defaultFont;
		style.font4 = ScreenManager.boldFont;
		style.image2 = ScreenManager.headerImage;
		style.lineSpacing = 2;
		setStyle(style);
		homeCommand = new Command(Strings.homeLabel, Command.SCREEN, 0);
		backCommand = new Command(Strings.backLabel, Command.SCREEN, 1);
		nextCommand = new Command(Strings.nextLabel, Command.SCREEN, 2);
		clearCommand = new Command(Strings.clearLabel, Command.SCREEN, 3);
		optionsCommand = new Command(Strings.optionsLabel, Command.SCREEN, 4);
		setCommandListener(this);
		addScrollListener(new ResultListener() {
			public void accept(ScrollEvent event) {
				onScroll(event);
			}
		});
		addLinkListener(new LinkListener() {
			public void onLinkSelected(Pair pair) {
				onLinkClicked(pair);
			}
		});
		History.addNavigationListener(new HistoryListener() {
			public void onHistoryChange(HistoryEvent event) {
				onEvent(event);
			}
		});
	}

	private void render() {
		// The status bar is shown only in portrait orientation.
		setStatusBarVisible(ScreenSize.isPortrait());
		Vector data = history.getItems();
		StringBuffer htmlBuffer = new StringBuffer();
		htmlBuffer.append("<vs> 8 <ig2> <c1> <f4> <br> <vs> 2 <center> ");
		htmlBuffer.append(Strings.headerText);
		htmlBuffer.append(" </center> <f2> <br> <br> <lo> 2 <ro> 2 ");
		htmlBuffer.append(Strings.introText);
		htmlBuffer.append(" <me>");
		// The word's left offset after its number is the width of "8. " for items 1 to 9, or of
		// "88. " from item 10 on, raised to at least 10 pixels, plus 2. For example, if "8. "
		// measures 7 pixels, it becomes 10 and the tag emitted is "<lo> 12".
		if (data != null && data.size() >= 1) {
			int oneDigitWidth = style.font2.stringWidth("8. ");
			if (oneDigitWidth < 10)
				oneDigitWidth = 10;
			int twoDigitWidth = style.font2.stringWidth("88. ");
			if (twoDigitWidth < 10)
				twoDigitWidth = 10;
			htmlBuffer.append("<f2> <br> ");
			for (int i = 0; i < data.size(); i++) {
				String word = (String) data.elementAt(i);
				htmlBuffer.append("<f2> <c1> <br> <vs> 2 <lo> 2 ");
				htmlBuffer.append(i + 1);
				htmlBuffer.append(". <f1> <c2> <lo> ");
				// The index is zero-based, so i < 9 covers the displayed numbers 1 through 9.
				if (i < 9)
					htmlBuffer.append(oneDigitWidth + 2);
				else
					htmlBuffer.append(twoDigitWidth + 2);
				htmlBuffer.append(" <a href=\"");
				// The word serves as both the href that onLinkClicked looks up and the visible
				// link text.
				htmlBuffer.append(word);
				htmlBuffer.append("\"> ");
				htmlBuffer.append(word);
				htmlBuffer.append(" </a> <me> ");
			}

		} else {
			// A null or empty history shows the no-results text in place of a list.
			htmlBuffer.append("<f4> <c1> <br> <br> <br> <center> ");
			htmlBuffer.append(Strings.noResultsText);
			htmlBuffer.append(" </center> ");
		}
		htmlBuffer.append(" <me>");
		setText(htmlBuffer.toString());
		// Commands are rebuilt after queuing the canvas, so they reflect the history state at
		// render time.
		screens.show(this);
		updateCommands();
	}

	/**
	 * FIRE activates the selected link, or goes back when none is selected; LEFT and RIGHT move
	 * through history only when that is possible, and otherwise fall through to the parent's
	 * scrolling and selection handling.
	 */
	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		if (gameAction == Canvas.FIRE) {
			StyleSpec spec = getSelected();
			if (spec != null)
				fireItemSelected(spec);
			else if (History.hasBack())
				History.back();
			return;
		} else if (gameAction == Canvas.LEFT) {
			if (History.hasBack()) {
				History.back();
				return;
			}
		} else if (gameAction == Canvas.RIGHT && History.hasForward()) {
			History.forward();
			return;
		}
		super.keyPressed(keyCode);
	}

	/**
	 * ScreenManager's worker calls this before switching to a different screen, so the canvas
	 * drops its markup; render rebuilds it on the next visit.
	 */
	public void refresh() {
		setText(null);
	}

	/**
	 * Every command is removed first, with errors ignored, so the set below starts clean. Back
	 * needs a previous entry, options is skipped when that entry is a StartPage, home is skipped
	 * when it is a TextHolder, next needs a forward entry, and clear needs a non-empty word list.
	 */
	private void updateCommands() {
		try {
			removeCommand(homeCommand);
		} catch (Exception ignored) {
		}
		try {
			removeCommand(backCommand);
		} catch (Exception ignored) {
		}
		try {
			removeCommand(nextCommand);
		} catch (Exception ignored) {
		}
		try {
			removeCommand(clearCommand);
		} catch (Exception ignored) {
		}
		try {
			removeCommand(optionsCommand);
		} catch (Exception ignored) {
		}
		if (History.hasBack()) {
			addCommand(backCommand);
			if (!(History.peekBack() instanceof StartPage))
				addCommand(optionsCommand);
			if (!(History.peekBack() instanceof TextHolder))
				addCommand(homeCommand);
		}
		if (History.hasForward())
			addCommand(nextCommand);
		Vector words = history.getItems();
		if (words != null && words.size() > 0)
			addCommand(clearCommand);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			if (History.hasBack())
				History.back();
		} else if (command == nextCommand) {
			if (History.hasForward())
				History.forward();
		} else if (command == clearCommand) {
			// Re-rendering right away shows the no-results text and drops the clear command.
			history.clear();
			render();
		} else if (command == optionsCommand)
			History.push(new StartPage());
		else if (command == homeCommand)
			History.push(new TextHolder());
	}

	private void onLinkClicked(Pair pair) {
		// The second argument is true only while the application is unregistered.
		if (pair.style.href != null)
			new Lookup(searchEngine).lookupWith(pair.style.href, !Registration.isRegistered(), false);
	}

	private void onScroll(ScrollEvent event) {
		// If scrolling leaves no link selected, the parent is asked to scroll back to its
		// selection.
		if (getSelected() == null)
			scrollToSelected();
	}

	private void onEvent(HistoryEvent event) {
		if (event != null && event.entry != null && (event.entry instanceof OptionsPage))
			render();
	}

	protected void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		// The new size is recorded for ScreenSize users. The canvas re-renders only when it is the
		// current screen, because render also calls show and would otherwise pull it to the front.
		ScreenSize.setSize(width, height);
		if (Display.getDisplay(AED.getInstance()).getCurrent() == this)
			render();
	}
}
