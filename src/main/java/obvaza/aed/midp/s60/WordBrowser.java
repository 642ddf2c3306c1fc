/*
 * Shows a looked-up dictionary entry as markup on a scrolling canvas and lets the user expand each
 * sense's relations in place. Search and result events from the dictionary become history entries.
 * When history moves to an EntryRef, the canvas rebuilds its markup from that entry's results, a
 * per-sense text cache and the entry's byte table of expansion marks, then shows itself. Clicking
 * a relation marker starts a WordLoader thread, collapses the group or stops loading; clicking a
 * related or plain word starts a new lookup. Before history leaves the shown entry, scroll
 * position and selected link are saved and running loaders are stopped.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import obvaza.search.midp.History;
import obvaza.search.midp.PreChangeListener;
import obvaza.search.midp.HistoryListener;
import obvaza.search.midp.SearchEvent;
import obvaza.search.midp.PreChangeEvent;
import obvaza.search.midp.ResultEvent;
import obvaza.search.midp.WordSearcher;
import obvaza.aed.utils.ResultUtils;
import obvaza.wordnet.Pointer;
import obvaza.wordnet.Synset;
import obvaza.wordnet.midp.DictionaryException;

/**
 * Menu commands arrive through CommandListener; the Refreshable refresh only clears the text.
 */
public class WordBrowser extends RichTextCanvas implements CommandListener, Refreshable {
	private final Theme style = new Theme();			
	private final ScreenManager host;
	private final WordSearcher dictionary;
	private final Lookup searcher;	
	private final Command backCommand;
	private final Command forwardCommand;	
	private final Command searchCommand;
	private final Command listCommand;
	private final Command aboutCommand;	
	/**
	 * Null until the first history change to an EntryRef, and showEntry does nothing while it is
	 * null.
	 */
	private EntryRef currentEntry;
	/**
	 * Set on every search event; onResults measures from it to hold results back for a minimum
	 * delay.
	 */
	private long lastRequestTime;
		
	/**
	 * Capacities handed to the RichTextCanvas constructor.
	 */
	private static final int maxItems = 60;
	private static final int maxOpcodes = 300;
	private static final int maxOperands = 500;
	private static final int maxStrings = 250;
	
	/**
	 * Index i in this table selects relationLabels[i] and column i of each row of the entry's
	 * marks table. A marker link encodes sense and column as sense * 27 + i.
	 */
	private static final char[] pointerSymbols = new char[] { 'Ê', 'Ë', 'Ì', 'Í', 'Î', 'Ï', 'Ð', 'Ñ', 'Ò', 'Ó', 'Ô', 'Õ', 'Ö', '×', 'Ø', 'Ù', 'Ú', 'Û', 'Ü', 'Ý', 'Þ', 'ß', 'à', 'á', 'â', 'ã', 'ä' };
	
	/**
	 * The order of this table sets the order in which part-of-speech groups appear; groupTitles
	 * and groupShown use the same indexes.
	 */
	private final char[] partOfSpeechSymbols = {'Í','Î','Ì','Ê','Ë'};
		
	private final boolean[] groupShown = new boolean[partOfSpeechSymbols.length];
	private String[] relationLabels;
	private String[] groupTitles;	
	/**
	 * One slot, so at most one loader is tracked at a time; startWorker replaces the oldest when
	 * every slot is taken.
	 */
	private WordLoader[] workers = new WordLoader[1];
	/**
	 * Per-sense markup for the group heading, the synonyms and the gloss. buildContent clears it,
	 * so it is reused only when a single sense is rebuilt later.
	 */
	private String[] cachedSenses;	
	/**
	 * Vertical shift that lines the small bold font up with the bullet image in the footer;
	 * rowOffset does the same for the bold font in sense headers.
	 */
	private final int footerOffset;
	private final int rowOffset;	
	int fontHeight;
	int iconHeight;
	int iconWidth;
	int rowHeight;	
	int iconOffset;	
	
	public WordBrowser(ScreenManager host)
	{			
		super(maxItems, maxOpcodes, maxOperands, maxStrings, true);
		this.dictionary = AED.getInstance().getSearchEngine();	
		this.searcher = new Lookup(this.dictionary);
							
		this.host = host;		
		this.searchCommand = new Command(Labels.SEARCH_COMMAND, Command.SCREEN, 1);
		this.listCommand = new Command(Labels.LIST_COMMAND, Command.SCREEN, 2);
		this.backCommand = new Command(Labels.BACK_COMMAND, Command.SCREEN, 3);		
		this.forwardCommand = new Command(Labels.FORWARD_COMMAND, Command.SCREEN, 4);		
		this.aboutCommand = new Command(Labels.ABOUT_COMMAND, Command.SCREEN, 5);		
		
		this.addCommand(listCommand);
		this.addCommand(searchCommand);		
		this.addCommand(aboutCommand);
		this.setCommandListener(this);	
		
		style.backgroundColor = 0xffffff;
		style.color4 = 0x71b2f2;			
		style.linkColor = 0x0082d3;
		style.color5 = 0xdfe9f2;
		style.color6 = 0xff0000;
		style.color1 = 0x69c1;
		style.font1 = ScreenManager.smallFont;
		style.font2 = ScreenManager.smallBoldFont;
		style.font3 = ScreenManager.defaultFont;
		style.font4 = ScreenManager.boldFont;
		style.image1 = ScreenManager.downArrowImage;
		style.image2 = ScreenManager.upArrowImage;
		style.image3 = ScreenManager.bulletImage;
		style.image5 = ScreenManager.headerImage;
		style.image7 = ScreenManager.smallHourglassImage;
		style.lineSpacing = 1;
		this.setStyle(style);
		
		int bh = ScreenManager.bulletImage.getHeight();
		int sh = fontHeight = style.font2.getHeight();
		int dh = style.font4.getHeight();
		// Example: bullet height 12 and font height 10 give (12 - 10) / 2 + 10 - 2 = 9.
		this.footerOffset = (((bh - sh) / 2) + sh) - 2;					
		this.rowOffset = (((bh - dh) / 2) + dh) - 2;
		this.iconHeight = ScreenManager.downArrowImage.getHeight();
		this.iconWidth = ScreenManager.downArrowImage.getWidth();		
		this.rowHeight = Math.max(iconHeight, fontHeight);
		// Example: icon height 11 and font height 11 give rowHeight 12, so iconOffset is (12 - 11)
		// / 2 = 0.
		if ((this.rowHeight % 2) != 0) { this.rowHeight++; }
		this.iconOffset = (this.rowHeight - iconHeight) / 2;				

		// Labels must exist before any content is built, because builders index relationLabels and
		// groupTitles directly.
		this.initLabels();	
		
		// Links go to onLinkClicked, history moves to onEntryChanged and onEntryClosed, and
		// dictionary events to onLookupState and onResults.
		this.addLinkListener(new LinkListener() { public void onLinkSelected(Pair obj) { onLinkClicked(obj); } });	
		History.addNavigationListener(new obvaza.search.midp.HistoryListener() { public void onHistoryChange(obvaza.search.midp.HistoryEvent obj) { onEntryChanged(obj); } });
		History.addStateListener(new PreChangeListener() { public void onBeforeChange(PreChangeEvent obj) { onEntryClosed(obj); } });		
		dictionary.addSearchListener(new obvaza.search.midp.SearchListener() { public void onSearch(SearchEvent obj) { onLookupState(obj);	} });		
		dictionary.addResultListener(new obvaza.search.midp.ResultListener() { public void onResults(obvaza.search.midp.ResultEvent obj) { WordBrowser.this.onResults(obj); } });
	}
	
	private final void initLabels()
	{				
		this.relationLabels = new String[] { Labels.POINTER_LABEL_CA, Labels.POINTER_LABEL_CB, Labels.POINTER_LABEL_CC, Labels.POINTER_LABEL_CD, Labels.POINTER_LABEL_CE, Labels.POINTER_LABEL_CF, Labels.POINTER_LABEL_D0, Labels.POINTER_LABEL_D1, Labels.POINTER_LABEL_D2, Labels.POINTER_LABEL_D3, Labels.POINTER_LABEL_D4, Labels.POINTER_LABEL_D5, Labels.POINTER_LABEL_D6, Labels.POINTER_LABEL_D7, Labels.POINTER_LABEL_D8, Labels.POINTER_LABEL_D9, Labels.POINTER_LABEL_DA, Labels.POINTER_LABEL_DB, Labels.POINTER_LABEL_DC, Labels.POINTER_LABEL_DD, Labels.POINTER_LABEL_DE, Labels.POINTER_LABEL_DF, Labels.POINTER_LABEL_E0, Labels.POINTER_LABEL_E1, Labels.POINTER_LABEL_E2, Labels.POINTER_LABEL_E3, Labels.POINTER_LABEL_E4};	
		this.groupTitles = new String[] { Labels.POS_TITLE_CD, Labels.POS_TITLE_CE, Labels.POS_TITLE_CC, Labels.POS_TITLE_CA, Labels.POS_TITLE_CB};		
	}
		
	private final void showEntry()
	{	
	    if(currentEntry == null)
	        return;
	    
		this.buildContent();			
		this.updateCommands();
		host.show(this);	
	}
	
	/**
	 * Senses are grouped by part of speech. The outer loop runs over partOfSpeechSymbols and the
	 * inner loop over the results, so each group keeps result order. A sense whose partOfSpeech is
	 * not in the table is not shown.
	 */
	private final void buildContent()
	{				
		this.setStatusBarVisible(ScreenSize.isPortrait());
		Synset[] results = currentEntry.entry.getResults();			
		this.cachedSenses = new String[results.length];
		
		// Cleared so that each group heading is emitted once per build.
		for(int i = 0; i < this.groupShown.length; i++)
			this.groupShown[i] = false;		
		
		StringBuffer content = new StringBuffer();		
					
		for(int i = 0; i < this.partOfSpeechSymbols.length; i++)
			for(int j = 0; j < results.length; j++)
				if(results[j].partOfSpeech == this.partOfSpeechSymbols[i])
				{
					content.append(this.buildSenseHtml(j));
					content.append(" <vs> 4 <me>");
				}						
					
        // The footer appears only for entries reached by following a relation.
        if(currentEntry.entry.fromHistory)
            content.append(this.buildFooterHtml());				
		
		// Restores the scroll position, selected link and page that saveState stored on this
		// entry.
		this.setTextAndAnchor(content.toString(), currentEntry.index, currentEntry.key, currentEntry.position);			
	}
	
	/**
	 * Returns one sense's markup. It starts with the cached heading, words and gloss. Then comes
	 * one marker per relation symbol present, and after each expanded marker the related words.
	 * Marks 1, 2 and 3 count as expanded.
	 */
	private final String buildSenseHtml(int sense)
	{			
		StringBuffer html = new StringBuffer();		
		Synset sset = currentEntry.entry.getResults()[sense];
		byte[][] marks = currentEntry.entry.marks;
		
		// The group heading is added only while building the cache, so a cached sense keeps the
		// heading it got on first build.
		if(this.cachedSenses[sense] == null)
		{
			Vector words = sset.words;	
								
			for(int j = 0; j < this.partOfSpeechSymbols.length; j++)
				if(sset.partOfSpeech == this.partOfSpeechSymbols[j] && !this.groupShown[j])
				{
					this.groupShown[j] = true;
					html.append(" <vs> 8 <ig5> <f4> <br> <vs> 2 <center> ");
					
					html.append(this.groupTitles[j]);
					
					html.append(" </center> <vs> 5 ");
				}							
					
			html.append("<hs> 2 <vs> 8 <ig3> <lo> 11 <ro> 2 <vs> ");
			html.append(this.rowOffset);
			html.append(" <f4> <c2> ");			
			
			// Each synonym becomes a link whose href is the word itself. The separating comma is
			// in the link text only, not in the href.
			for(int j = 0; j < words.size(); j++)
			{				
				if(words.size() > j + 1)
				{
					html.append("<a href\"");
					html.append(words.elementAt(j));
					html.append("\"> ");							
					html.append(words.elementAt(j));
					html.append(", </a> ");								
				}
				else
				{
					html.append("<a href\"");
					html.append(words.elementAt(j));
					html.append("\"> ");							
					html.append(words.elementAt(j));
					html.append(" </a> ");
				}									
			}
				 
			html.append(" <c1> <br> <lo> 20 <f3> ");		
			html.append(sset.gloss);	
			html.append(" <vs> 4 ");
			
			this.cachedSenses[sense] = html.toString();				
		}
		else
			html.append(this.cachedSenses[sense]);		
				
		// Ensures one marker per relation symbol even when the sense has several pointers with
		// that symbol.
		boolean[] marked = new boolean[pointerSymbols.length];
				
		for(int i = 0; i < marked.length; i++)
			marked[i] = false;				
		
		Vector pointers = sset.pointers;				
			
		for(int j = 0; j < pointers.size(); j++)
		{					
			Pointer pointer = (Pointer)pointers.elementAt(j);				
					
			// found stops the scan after the first matching symbol.
			for(int i = 0, found = 0; i < pointerSymbols.length && found == 0; i++)
				if(pointer.symbol == pointerSymbols[i])
				{
					if(!marked[i])
					{
						// Example: sense 2 with symbol column 5 gives 2 * 27 + 5 = 59, which
						// onLinkClicked splits back into 2 and 5.
						int globalIndex = (sense * pointerSymbols.length) + i;						
							
						// marks 1 and 2 mean expanded, 3 means still loading
						if(marks[sense][i] == 1 || marks[sense][i] == 2 || marks[sense][i] == 3)
							this.appendSenseMarker(globalIndex, relationLabels[i], true, html);		
						else
							this.appendSenseMarker(globalIndex, relationLabels[i], false, html);		
						
							marked[i] = true;	
							found = 1;	
	
						// Expanded content is placed directly under its own marker.
						if(marks[sense][i] == 1 || marks[sense][i] == 2 || marks[sense][i] == 3)	
							html.append(this.buildRelatedHtml(pointers, sset.offset, sense, i));																																																																							
					}
				}
		}		
		
		html.append(" <lo> 0 <ro> 0 <hr> <vs> -7 ");
					
		return html.toString();
	}
	
	/**
	 * Draws one row: an arrow icon linked to _POS_index (ig2 when expanded, ig1 when not), then
	 * the title. The negative shifts move the pen back so icon and title share one row of
	 * rowHeight.
	 */
	private final void appendSenseMarker(int index, String title, boolean selected, StringBuffer html)		
	{
		String iconLabel = null;
	
		if(selected)
			iconLabel = "<ig2>";
		else
			iconLabel = "<ig1>";		
			
		html.append(" <f2> <vs> 2 <ro> ");
		html.append(10);
		html.append(" <bg> ");		
		html.append(this.rowHeight);
		html.append(" <mh> <hs> ");
		// Moves left by the icon width plus its offset, less one pixel, so the icon sits in the
		// margin before the title.
		html.append(((this.iconOffset + this.iconWidth) * -1) + 1);
		html.append(" <vs> ");
		html.append(this.iconOffset);
		html.append(" <a href\"_POS_");
		html.append(index);
		html.append("\"> ");
		html.append(iconLabel);
		html.append(" </a> <vs> ");
		html.append((this.iconOffset * -1) - this.style.lineSpacing);
		html.append(" <rh> <br> <hs> 3 <c2> ");
		html.append(title);
		html.append(" <c1> <rh> ");
		html.append("<vs> ");
		// Steps down to the end of the row. Example: lineSpacing 1, fontHeight 10 and rowHeight 12
		// give -(1 + 10) + 1 + 12 = 2.
		html.append(((this.style.lineSpacing + this.fontHeight) * -1) + this.style.lineSpacing + this.rowHeight);
		html.append(" ");
	}
	
	/**
	 * Mark 3 means loading, so only a count panel is shown, with the loader's count or -1 when no
	 * loader matches. Otherwise the loader's results are used if present, else the related synsets
	 * are read from the dictionary on this thread.
	 */
	private final String buildRelatedHtml(Vector pointers, int sourceOffset, int sense, int symbol)
	{			
		if(currentEntry.entry.marks[sense][symbol] == 3)
		{
			WordLoader worker = this.findWorker(sense, symbol);
			int count = -1;
			
			if(worker != null)
				count = WordLoader.getCount(worker);			
				
			return this.buildCountHtml(count);
		}											
						
		StringBuffer html = new StringBuffer();
				
		html.append("<c4> <bg> 1 <vs> 1 <c5> <bg> 10000 <f1> ");
							
		Synset[] children = null;
		WordLoader worker = this.findWorker(sense, symbol);
			
		if(worker != null)
			children = WordLoader.getResults(worker);
				
		if(children == null)
		{		
			// At most 180 offsets are read. Only a repeat of the immediately preceding offset is
			// skipped.
			int limit = Math.min(180, pointers.size());
			int count = pointers.size();
			int[] offsets = new int[limit];				
			int m = 0;
												
			for(int j = 0; j < count && m < limit; j++)
			{															
				Pointer pointer = (Pointer)pointers.elementAt(j);									
						
				if(pointer.symbol == pointerSymbols[symbol] && (m <= 0 || offsets[m - 1] != pointer.synsetOffset))
				 	offsets[m++] = pointer.synsetOffset;								
			}					
					
			// On failure the list becomes empty, so only the frame and the show-all rule below
			// apply.
			try { children = this.dictionary.getEntries(offsets, m); }
			catch (DictionaryException e) { e.printStackTrace(); children = new Synset[0]; }
		}						
					
		for(int j = 0; j < children.length; j++)
		{
			Vector words = children[j].words;
					
			html.append("<br> <hs> 6 <c1> - <c5> <lo> 32 ");					
							
			for(int i = 0; i < words.size(); i++)
				if(i < words.size() - 1)
				{
					// The href has the form _ID_<target offset>|<source offset><symbol char>.
					// onLinkClicked splits it at the '|' and takes the last character as the
					// symbol.
					html.append("<a href\"_ID_");
					html.append(children[j].offset);
					html.append("|");
					html.append(sourceOffset);
					html.append(pointerSymbols[symbol]);
					html.append("\"> ");							
					html.append(words.elementAt(i));
					html.append(", </a> ");
				}
				else
				{
					html.append("<a href\"_ID_");
					html.append(children[j].offset);
					html.append("|");
					html.append(sourceOffset);
					html.append(pointerSymbols[symbol]);
					html.append("\"> ");							
					html.append(words.elementAt(i));
					html.append(" </a> ");
				}					

			html.append("<lo> 20 ");			
		}						
				
		// The show-all link uses target -1, which onLinkClicked treats as a request for every
		// related synset. It is shown only for 2 to 120 children.
		if(children.length > 1 && children.length <= 120)	
		{
			html.append(" <br> <hs> 6 <f2> <a href\"_ID_-1|");
			html.append(sourceOffset);
			html.append(pointerSymbols[symbol]);
			html.append("\"> ");				
			html.append(Labels.SHOW_ALL_RELATED);
			html.append(" </a> ");
		}		
	
		html.append(" <vs> 3 <c4> <bg> 1 <vs> 1 <c2> <bg> 10000 <c1> ");			
					
		return html.toString();
	}
	
	/**
	 * Any count below 2, including -1 from a missing loader and 0, takes the singular label.
	 */
	private final String buildCountHtml(int count)
	{					
		StringBuffer html = new StringBuffer();
		
		html.append("<c4> <bg> 1 <vs> 1 <c5> <bg> 1000 <c1> <vs> 2 <center> <ig7> </center> <vs> 17 <f1> <br> <center> ");
		html.append(Labels.COUNT_PREFIX);		
		html.append(" ");		
		html.append(count);
		html.append(" ");		
				
		if(count < 2)
			html.append(Labels.COUNT_SINGULAR);			
		else
			html.append(Labels.COUNT_PLURAL);			
							
		html.append(" </center> <br> <center> ");		
		html.append(Labels.COUNT_NOTE);
		html.append(" </center> <vs> 3 <c4> <bg> 1 <vs> 1 <c2> <bg> 1000 <c1> ");			
				
		return html.toString();
	}
	
	/**
	 * Builds the footer naming the source synset's words and the relation that led here. It
	 * returns an empty string when the source synset cannot be read or has no word list, so the
	 * entry is still shown without it.
	 */
	private final String buildFooterHtml()
	{				
		StringBuffer html = new StringBuffer();	
	
		html.append("<lo> 0 <ro> 0 <vs> 10 <c4> <bg> 1 <vs> 1 <c5> <bg> 1000 <c1> <f2> <br> <hs> 2 <ig3> <vs> ");
		html.append(this.footerOffset);
		html.append(" <lo> 12 ");
		html.append(Labels.FOOTER_HEADING);
		html.append(" <f1> ");	
		
		Vector words = null;
		
		try { words = this.dictionary.getSynset(currentEntry.entry.sourceOffset).words; }
		catch(DictionaryException e)
		{
			e.printStackTrace();
			return "";
		}
				
		if(words == null)
			return "";
		
		for(int i = 0; i < words.size(); i++)
			if(words.size() > i + 1)
				html.append(words.elementAt(i) + ", ");
			else
				html.append(words.elementAt(i) + " ");
		
		String relationLabel = null;
		char relationSymbol = currentEntry.entry.symbol;
				
		// The last matching symbol wins; relationLabel stays null when the symbol is not in the
		// table.
		for(int i = 0; i < pointerSymbols.length; i++)
		{
			if(pointerSymbols[i] == relationSymbol)
				relationLabel = this.relationLabels[i];		
		}
		
		html.append("<br> <vs> 3 <f2> ");
		html.append(Labels.FOOTER_RELATION_CAPTION);
		html.append(" <f1> '");
		html.append(relationLabel);
		html.append("' <br> <lo> 2 <ig3> <vs> ");
		html.append(this.footerOffset);
		html.append(" <lo> 12 <f1> ");
		html.append(Labels.FOOTER_NOTE_HEADING);		
		html.append(" <f1> <br> ");
		html.append(Labels.FOOTER_NOTE);		
		html.append(" <vs> 9 <lo> 0 <ro> 0 <c4> <bg> 1 <vs> 1 <c2> <bg> 1000 <vs> 3 <me> ");		
		
		return html.toString();
	}
	
	/**
	 * Loaders are identified by the sense row and symbol column they were started for.
	 */
	private final WordLoader findWorker(int sense, int symbol)
	{
		for(int i = 0; i < workers.length; i++)
			if(workers[i] != null && WordLoader.getRow(workers[i]) == sense && WordLoader.getColumn(workers[i]) == symbol)
				return workers[i];
		
		return null;
	}
	
	/**
	 * Cancels and then joins each live loader, so none still runs when the entry is left. A
	 * finished loader keeps its slot.
	 */
	private final void stopAllWorkers()
	{
		for(int i = 0; i < workers.length; i++)
			if(workers[i] != null && workers[i].isAlive())
			{
				try
                    {
					WordLoader worker = workers[i];
					worker.cancel();
					worker.join();				   
                    }
                    catch(Exception e) { e.printStackTrace(); }
                                
				workers[i] = null;
			}						
	}
	
	/**
	 * Cancels without waiting, and clears the slot even when the loader has already finished.
	 */
	private final void stopWorker(int sense, int symbol)
	{
		for(int i = 0; i < workers.length; i++)
			if(workers[i] != null && WordLoader.getRow(workers[i]) == sense && WordLoader.getColumn(workers[i]) == symbol)
			{		
				if(workers[i].isAlive())
					workers[i].cancel();
				
				workers[i] = null;
				return;
			}			
	}
	
	/**
	 * Matches by identity, so a loader that releases itself frees only its own slot.
	 */
	private final void removeWorker(WordLoader worker)
	{
		if(worker.isAlive())
			worker.cancel();		
		
		for(int i = 0; i < workers.length; i++)
			if(workers[i] != null && workers[i] == worker)
			{
				workers[i] = null;
				return;
			}			
	}
	
	/**
	 * The loader gets the page of the clicked link so it can redraw just that page.
	 */
	private final void startWorker(int sense, int symbol, int position)
	{			
		WordLoader worker = new WordLoader(this, sense, symbol, position);					

		for(int i = 0; i < workers.length; i++)
			if(workers[i] == null)
			{
				workers[i] = worker;						
				worker.start();
				return;				
			}
		
		// no free slot: replace the oldest worker
		long lastTime = Long.MAX_VALUE;	
		int index = 0;
		
		// Picks the slot with the smallest start time; this runs only when every slot holds a
		// loader.
		for(int i = 0; i < workers.length; i++)	
			if(WordLoader.getStartTime(workers[i]) < lastTime)	
			{
				lastTime = WordLoader.getStartTime(workers[i]);			
				index = i;			
			}
		
		workers[index].cancel();
		workers[index] = worker;						
		worker.start();				
	}
	
	/**
	 * Stores scroll offset, selected link href and page on the current entry, only while this
	 * canvas is on screen. Any failure is printed and ignored, so navigation goes on.
	 */
	private final void saveState()
	{
		try
		{
			if(currentEntry == null || host.getCurrentDisplayable() != this)
				return;

			currentEntry.index = getScrollY();

			if(getSelected() == null)
				currentEntry.key = null;
			else 
			{
				currentEntry.key = getSelected().href;
				currentEntry.position = getSelected().page;
			}
		}
		catch(Throwable e) { e.printStackTrace(); }		
	}
	
	/**
	 * Removing first and then adding only what History allows keeps the back and forward commands
	 * in step with history.
	 */
	private void updateCommands() 
	{
		try { this.removeCommand(backCommand); }		
		catch(Exception e) { }
		
		try { this.removeCommand(forwardCommand); }		
		catch(Exception e) { }		
		
		if(History.hasBack())
			this.addCommand(backCommand);
		
		if(History.hasForward())
			this.addCommand(forwardCommand);				
	}
	
	public void commandAction(Command command, Displayable displayable)
    {
		if(command == backCommand)
		{
			if(History.hasBack())
			{				
				History.back();
			}			
		}	
		else if(command == forwardCommand)
		{
			if(History.hasForward())
				History.forward();
		}	
		else if(command == searchCommand)
			History.push(new TextHolder());
		else if(command == aboutCommand)
			History.push(new StartPage());			
		else if (command == this.listCommand)
			History.push(new OptionsPage());							
	}	
	
	/**
	 * Each event resets the delay timer. Type 1 pushes a waiting entry. When unregistered, an
	 * exact search shows the unregistered message instead of the exact-search message.
	 */
	private final void onLookupState(SearchEvent e)
	{
		lastRequestTime = System.currentTimeMillis();
		
		if(!Registration.isRegistered())
		{
			if(e.type == 1)
			{
				if(e.exact)
					History.push(new SearchEntry(Labels.UNREGISTERED_TITLE, Labels.UNREGISTERED_MESSAGE, true));
				else
					History.push(new SearchEntry(Labels.SEARCH_TITLE, e.query, false));		
			}	
		}
		else if(e.type == 1)
		{				
			if(e.exact)
				History.push(new SearchEntry(Labels.SEARCH_TITLE, Labels.EXACT_SEARCH_MESSAGE, false));	
			else
				History.push(new SearchEntry(Labels.SEARCH_TITLE, e.query, false));
		}		
	}
	
	/**
	 * Holds results until at least 400 ms, or 900 ms when unregistered, have passed since the last
	 * search event. Example: elapsed 150 ms with 400 ms gives a 250 ms sleep on the calling
	 * thread.
	 */
	private final void onResults(ResultEvent e)
	{	
	    long minWaitTime = 400;
	    
		if(!Registration.isRegistered())
		    minWaitTime = 900;
		
		long elapsed = System.currentTimeMillis() - this.lastRequestTime;
		        
        if(elapsed < minWaitTime && elapsed > 0)
            try { Thread.sleep(minWaitTime - elapsed); } catch(Exception x) { }
            		
		if(e.entries == null || e.entries.length < 1)
		{			
			// Empty results show the query for type 1, the failure label for types 2 and 3, and an
			// empty word otherwise.
			String word = "";			
										
			if(e.type == 1)
				word = e.query;
			else if(e.type == 2 || e.type == 3)
				word = Labels.LOOKUP_FAILED;
				
			History.push(new WordItem(word));
			return;		
		}
		
		ResultUtils.prepare(e.entries, e.query);
				
		CachedSearch cache = new CachedSearch(e.entries, e.query, e.fromHistory, e.sourceOffset, e.symbol);
		// New byte arrays are zero, so every relation of a new entry starts collapsed.
		cache.marks = new byte[e.entries.length][pointerSymbols.length];			
		History.push(new EntryRef(cache));
	}
	
	/**
	 * Acts only when the entry being left is the one shown, so saved state never lands on another
	 * entry.
	 */
	private final void onEntryClosed(PreChangeEvent event)	
	{		
		if(currentEntry != null && History.current() == currentEntry)		
		{
			this.saveState();
			this.stopAllWorkers();	
		}
	}
	
	private final void onEntryChanged(obvaza.search.midp.HistoryEvent event)
	{				
		if(event != null && event.entry != null && event.entry instanceof EntryRef)
		{
			this.currentEntry = (EntryRef)event.entry;
			this.showEntry();	
		}		
	}
	
	public final void refresh()
	{
		this.setText(null);
	}
	
	/**
	 * Keys 8 and 2 page through the text; left and right move through history and fall back to the
	 * canvas when there is nothing to move to.
	 */
	protected void keyPressed(int keyCode) 
	{		
		int action = getGameAction(keyCode);

		if(keyCode == Canvas.KEY_NUM8)
			this.scrollToNextPage();
		else if(keyCode == Canvas.KEY_NUM2)
			this.scrollToPrevPage();
		else if (action == Canvas.LEFT) 
		{
			if (History.hasBack())
				History.back();
			else
				super.keyPressed(keyCode);
		}		
		else if (action == Canvas.RIGHT) 
		{
			if (History.hasForward())
				History.forward();
			else
				super.keyPressed(keyCode);
		}			
		else		
			super.keyPressed(keyCode);
	}	
	
	/**
	 * Hrefs starting with '_' are internal: _ID_ opens related synsets and _POS_ toggles a
	 * relation marker. Any other href is a word to search for.
	 */
	private final void onLinkClicked(Pair link)
	{
		String key = link.style.href;
									
		if (key.charAt(0) == '_')
		{	
			if (key.startsWith("_ID_"))
			{
				Synset[] senses = currentEntry.entry.getResults();
				int divider = 4;
				
				while (divider < key.length() && key.charAt(divider) != '|')
					divider++;
				
				// Example: _ID_120|340 followed by the symbol character gives target 120, source
				// 340 and that symbol.
				int targetId = Integer.parseInt(key.substring(4, divider));
				int pos = Integer.parseInt(key.substring(divider + 1, key.length() - 1));
				char symbol = key.charAt(key.length() - 1);
				
				if (targetId > -1)
				{						
					// Drops the trailing comma that buildRelatedHtml puts in the link text.
					if(link.style.text.charAt(link.style.text.length() - 1) == ',')
						link.style.text = link.style.text.substring(0, link.style.text.length() - 1);
					
					try { dictionary.lookupEntry(targetId, true, pos, symbol); }
					catch (DictionaryException e) 
					{
						History.push(new WordItem(Labels.LOOKUP_FAILED));
						return;
					}										
				}
				else				
					for(int j = 0; j < senses.length; j++)
						if (senses[j].offset == pos)
						{			
							Vector relatives = senses[j].pointers;
							int[] targets = new int[relatives.size()];																							
																												
							int found = 0;
							
							for(int k = 0; k < relatives.size(); k++)
							{					
								Pointer pointer = (Pointer)relatives.elementAt(k);					
								
								if(pointer.symbol == symbol)							
									targets[found++] = pointer.synsetOffset;															
							}
								
							try
							{
								dictionary.lookupEntries(targets, found, true, pos, symbol);
								return;
							}
							catch (DictionaryException e) 
							{
								History.push(new WordItem(Labels.LOOKUP_FAILED));
								return;
							}							
						}					
			}
			else if(key.startsWith("_POS_"))
			{
				// Example: _POS_59 splits into sense 59 / 27 = 2 and column 59 - 54 = 5.
				byte[][] marks = currentEntry.entry.marks;					
				int position = Integer.parseInt(key.substring(5, key.length()));
				int sense = position / pointerSymbols.length;
				int symbol = position - (sense * pointerSymbols.length);				
				
				// Mark 0 starts a loader. Marks 1 and 2 collapse the group and redraw only that
				// sense's page. Mark 3 stops the loader.
				if(marks[sense][symbol] == 0)
				{
					this.startWorker(sense, symbol, link.style.page);
					return;
				}
				else if(marks[sense][symbol] == 1 || marks[sense][symbol] == 2)
				{
					marks[sense][symbol] = 0;
					this.setPageText(this.buildSenseHtml(sense), link.style.page, key);
					return;
				}
				else if(marks[sense][symbol] == 3)
				{
					this.stopWorker(sense, symbol);
					return;
				}
			}
		}
		else
			searcher.lookupWith(key, false, true);	
	}
	
	/**
	 * The layout depends on screen size and orientation, so the entry is rebuilt when the canvas
	 * is on screen.
	 */
	protected void sizeChanged(int w, int h) 
	{	
		super.sizeChanged(w, h);
		ScreenSize.setSize(w, h);	
		
		if(Display.getDisplay(AED.getInstance()).getCurrent() == this)		
			this.showEntry();		
	}	
	
	// Accessors used by WordLoader
	static EntryRef getCurrentEntry(WordBrowser browser)
	{
		return browser.currentEntry;
	}
	
	static String getSenseHtml(WordBrowser browser, int sense)
	{
		return browser.buildSenseHtml(sense);
	}
	
	static void releaseWorker(WordBrowser browser, WordLoader worker)
	{
		browser.removeWorker(worker);
	}
	
	static char[] getPointerSymbols()
	{
		// Returns the shared table itself, so a caller that changes it changes every lookup here.
		return pointerSymbols;
	}
	
	static WordSearcher getDictionary(WordBrowser browser)
	{
		return browser.dictionary;
	}
}
