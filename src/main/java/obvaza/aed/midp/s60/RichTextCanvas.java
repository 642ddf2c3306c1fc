package obvaza.aed.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obvaza.aed.utils.Tokenizer;

/**
 * Canvas that lays out and displays paged rich-text markup.
 */
public class RichTextCanvas extends Canvas
{
	/**
	 * Horizontal offset of the content when no scrollbar is shown
	 */
	private final int padding = 2;
	private final int baseX = padding-1;
	/**
	 * The width of the scrollbar
	 */
	private final int gutterWidth = 5;

	/**
	 * The off-screen image for use in double buffering
	 */
	private Image offscreen;

	/**
	 * The current stylesheet
	 */
	private Theme style;

	private boolean ready = true;
	/**
	 * Indicates status bar visibility
	 */
	private boolean showStatusBar = false;
	/**
	 * Indicates last status bar visibility
	 */
	private boolean lastStatusBar = false;
	
	/**
	 * The number of pages in the document
	 */
	private int pageCount;

	/**
	 * The two-dimensional array of clickable items per page
	 */
	public StyleSpec[][] items;

	/**
	 * The visible page width for the base document (not
	 * including the scrollbar).
	 */
	private int viewWidth;
	/**
	 * The visible page height for the base document (not
	 * including the height of the status bar).
	 */
	private int viewHeight;

	/**
	 * Cached bottom limit to improve the speed of drawing
	 */
	private int bottomLimit;

	/**
	 * Two-dimensional array of opcodes for each page
	 */
	private byte[][] opcodes;
	/**
	 * Two-dimensional array of operands for each page
	 */
	private short[][] operands;
	/**
	 * Two-dimensional array of text strings for each page
	 */
	private String[][] texts;
	/**
	 * Array of each page's height in pixels
	 */
	private int[] pageHeights;
	/**
	 * Indicates if a page has been previously laid out
	 */
	private boolean[] pageLaidOut;
	/**
	 * The total height of the document layout
	 */
	private int totalHeight;

	/**
	 * Tracks the current X drawing position
	 */
	private int curX;
	/**
	 * Tracks the current Y drawing position
	 */
	private int curY;
	/**
	 * Tracks the left-hand margin
	 */
	private int marginLeft;
	/**
	 * Tracks the right-hand margin
	 */
	private int marginRight;
	/**
	 * Horizontal offset at which the off-screen image is drawn
	 */
	private int contentX;

	/**
	 * Index of the last parsed page (0-based)
	 */
	private short lastPage;
	/**
	 * Number of items in the temporary list of items
	 */
	private short itemCount = 0;

	/**
	 * The scroll offset in pixels
	 */
	private int scrollOffset = 0;

	/**
	 * The current selected link (if any)
	 */
	private StyleSpec selected = null;

	/**
	 * The article body markup text
	 */
	private String source;
	/**
	 * Indicates if the page has been parsed and is ready to
	 * be drawn
	 */
	private boolean parsed = false;

	/**
	 * Item to be selected during the next paint operation
	 */
	private StyleSpec pendingSelect = null;
	/**
	 * Preference indicating if a pending item should be
	 * centered in the viewport
	 */
	private boolean pendingSelectFlag = false;
	/**
	 * Target ID of the Element to be scrolled into view during
	 * the next paint operation
	 */
	private String pendingTarget = null;
	/**
	 * Index of the page on which the previous element must be
	 * scrolled into view
	 */
	private int pendingPage = -1;

	/**
	 * Temporary list of clickable items while the document
	 * layout is being performed
	 */
	private StyleSpec[] itemBuffer;
	/**
	 * Temporary list of opcodes while parsing the document
	 */
	private byte[] opcodeBuffer;
	/**
	 * Temporary list of operands while parsing the document
	 */
	private short[] operandBuffer;
	/**
	 * Temporary list of text strings while parsing the document
	 */
	private String[] textBuffer;

	/**
	 * Listeners for links clicked or tapped
	 */
	private Vector linkListeners = new Vector(1);
	/**
	 * Listeners for layout changes and scroll position
	 */
	private Vector scrollListeners = null;

	/**
	 * Constructor
	 * @param itemCt maximum number of clickable items
	 * @param opCt maximum number of opcodes
	 * @param argCt maximum number of operands
	 * @param strCt  maximum number of text strings
	 * @param fullScreen <code>true</code> to use full-screen mode
	 */
	public RichTextCanvas(int itemCt,
	                      int opCt,
	                      int argCt,
	                      int strCt,
	                      boolean fullScreen)
	{
		setFullScreenMode(fullScreen);

		// Initialize temporary storage
		allocate(itemCt, opCt, argCt, strCt);
	}

	/**
	 * Allocates new temporary buffers for the given calculated
	 * sizes.
	 * @param itemCt maximum number of clickable items
	 * @param opCt maximum number of opcodes
	 * @param argCt maximum number of operands
	 * @param strCt  maximum number of text strings
	 */
	public final void allocate(int itemCt,
	                           int opCt,
	                           int argCt,
	                           int strCt)
	{		
		// These buffers are fixed limits shared by every page. A page needing more opcodes,
		// operands, strings or items is cut short rather than failing. Because they are shared,
		// only one page is parsed or laid out at a time.
		itemBuffer = new StyleSpec[itemCt];
		opcodeBuffer = new byte[opCt];
		operandBuffer = new short[argCt];
		textBuffer = new String[strCt];
	}

	/**
	 * Releases the image buffer when the screen is hidden.
	 */
	public final void hideNotify()
	{
		// The image is rebuilt by the next paint.
		releaseImage();
	}

	/**
	 * Releases the image buffer for use later, when the screen
	 * is reshown.
	 */
	public final void releaseImage()
	{
		offscreen = null;
	}

	/**
	 * Sets the visibility of the status bar
	 */
	public void setStatusBarVisible(boolean value)
	{
		if (showStatusBar != value)
		{
			// The view size is recomputed on the next paint, because showStatusBar no longer
			// matches lastStatusBar.
			showStatusBar = value;
			try
			{
				repaint();
				serviceRepaints();
			}
			catch (Exception ignored) {}
		}
	}

	/**
	 * Clears the current display and fill it with new text
	 * @param text the new article body markup text
	 */
	public void setText(String text)
	{
		setTextAndAnchor(text, 0, null, -1);
	}
	
	/**
	 * Replaces the document and records where to show it: scrollY in pixels from the top, and an
	 * anchor to select after layout. The anchor is looked up only in page when page is 0 or more,
	 * and otherwise in every page. Parsing and layout wait for the next paint.
	 */
	public void setTextAndAnchor(String text, int scrollY, String anchor, int page)
	{
		parsed = false;
		source = text;
		final int textLength = text != null ?
			text.length() :
			0;

		// Clear current document
		pageCount = 0;
		lastPage = -1;
		selected = null;
		curX = curY = 0;
		// scrollOffset is stored negated. Scrolling 150 pixels down sets it to -150, which is
		// added to page positions to give view coordinates.
		scrollOffset = scrollY * -1;
		pendingTarget = anchor;
		pendingPage = page;

		if (text == null || textLength == 0)
		{
			// With no text, pageCount stays 0 and paint only fills the background.
			items = null;
			opcodes = null;
			operands = null;
			texts = null;
			pageHeights = null;
			pageLaidOut = null;

			repaint();
			serviceRepaints();		
			return;
		}
			
		// Determine number of pages from page demarcator count
		int count = 0;
		// The loop stops 3 short of the end so a full four-character <me> marker fits. pageCount
		// is the number of markers, which parsePages also uses as page ends.
		for (int c = 0; c < textLength - 3; c++)
		{
			if (text.charAt(c) == '<' &&
				text.charAt(c + 1) == 'm' &&
				text.charAt(c + 2) == 'e' &&
				text.charAt(c + 3) == '>')
			{
				count ++;
			}
		}
		pageCount = count;
		items = new StyleSpec[count][];
		opcodes = new byte[count][];
		operands = new short[count][];
		texts = new String[count][];
		pageHeights = new int[count];
		pageLaidOut = new boolean[count];

		repaint();
		serviceRepaints();
	}

	/**
	 * Clears the current page and fills it with new text
	 * @param text the new article body markup text
	 * @param pageNumber 0-based page number to replace
	 * @param anchor if the page contains a named anchor, this is the
	 * name to scroll into position
	 */
	public final void setPageText(String text, int pageNumber,
	                             String anchor)
	{
		// Clear current page
		selected = null;
		// Marking the page as not laid out makes the next paint lay it out again and replace its
		// height in totalHeight. pageNumber must index the arrays sized by setTextAndAnchor.
		pageLaidOut[pageNumber] = false;
		parsePage(text, pageNumber);
		pendingTarget = anchor;
		pendingPage = pageNumber;

		repaint();
		serviceRepaints();
	}

	/**
	 * Sets the current page style. Does not trigger a redraw.
	 */
	public final void setStyle(final Theme style)
	{
		this.style = style;
	}

	/**
	 * Sets the selected item and draws the select box if the
	 * Graphics context is non-null
	 * @param item item to be highlighted
	 * @param centre <code>true</code> if the item should be centred
	 * within the viewable area
	 * @param g Graphics context to draw into
	 * @param draw <code>true</code> to draw into the off-screen
	 * image without horizontal offset
	 */
	public final void selectItem(final StyleSpec item,
	                             final boolean centre,
	                             final Graphics g,
	                             final boolean draw)
	{
		// Without a Graphics context the selection is deferred to the next paint, which draws it
		// once layout is done.
		if (g == null)
		{
			pendingSelect = item;
			pendingSelectFlag = centre;

			repaint();
			serviceRepaints();

			return;
		}

		pendingSelect = null;
		pendingSelectFlag = false;

		// When draw is true, g belongs to the off-screen image, which is drawn at contentX later,
		// so no offset is added here.
		int horBase = draw ?
			0 :
			contentX;
		// Erase old selection if required
		if (selected != null)
			drawItem(selected, false, false, horBase, g);

		selected = item;
		if (item == null)
			return;

		drawItem(item, true, centre, horBase, g);
	}	

	/**
	 * Draws an item highlighted or not highlighted
	 */
	private final void drawItem(StyleSpec item,
	                            boolean select,
	                            boolean center,
	                            int horBase,
	                            Graphics g)
	{
		// Calculate total height of preceding pages
		int pageOffset = 0;
		int pageNumber;
		for (pageNumber = 0; pageNumber < item.page;
		     pageNumber ++)
		{
			pageOffset += pageHeights[pageNumber];
		}
		// verBase turns page-relative item positions into view coordinates.
		int verBase = pageOffset + scrollOffset;

		if (!center)
		{
			// Cull items not visible on screen when not scrolling
			// on to item
			if (verBase >= viewHeight ||
				verBase + pageHeights[pageNumber] < 0)
			{
				return;
			}
		}

		int firstSiblingIndex = item.index;
		int lastSiblingIndex = item.index;
		// A text link is stored as one item per word. These scans find the run of adjacent text
		// items with the same target, so the whole link is highlighted. A null item, a different
		// target or an image ends the run.
		if (item.isText)
		{
			// Find index of first part of the same link
			while (firstSiblingIndex > 0)
			{
				firstSiblingIndex --;
				StyleSpec sibling = items[item.page][firstSiblingIndex];
				if (sibling == null ||
					!sibling.href.equals(item.href) ||
					!sibling.isText)
				{
					firstSiblingIndex ++;
					break;
				}
			}
			// Find index of last part of the same link
			while (true)
			{
				lastSiblingIndex ++;
				if (lastSiblingIndex >= items[item.page].length)
				{
					lastSiblingIndex --;
					break;
				}
				StyleSpec sibling =
					items[item.page][lastSiblingIndex];
				if (lastSiblingIndex >= items[item.page].length ||
				    sibling == null ||
				    !sibling.href.equals(item.href) ||
				    !sibling.isText)
				{
					lastSiblingIndex --;
					break;
				}
			}

			for (int i = firstSiblingIndex; i <= lastSiblingIndex; i ++)
			{
				// Determine the extent of the this part
				StyleSpec part = items[item.page][i];

				// Cull parts not visible on screen
				if (part.top + verBase >= viewHeight)
					break;
				if (part.bottom + verBase < 0)
					continue;

				// Only draw items that share the same HREF
				if (!part.href.equals(item.href))
					continue;

				// Draw background highlight if enabled
				if (style.highlightBackground)
				{
					// An unselected part is filled with the colour recorded when it was laid out,
					// which paints over the highlight.
					if (!select)
						g.setColor(part.color);
					else
						g.setColor(style.selectedBackgroundColor);

					if (style.fullWidthHighlight)
					{
						// Draw to end of view width
						g.fillRect(horBase,
						           part.top - style.lineSpacing + verBase,
						           viewWidth,
						           part.bottom - part.top + style.lineSpacing *
						              2);
					}
					else
					{
						StyleSpec next = i < lastSiblingIndex ?
							items[item.page][i + 1] :
							null;
						// Bridge the gap to the next part
						if (next != null &&
							next.isText &&
							next.bottom == part.bottom &&
							next.href.startsWith(part.href))
						{
							// When the next part sits on the same line, the fill reaches that
							// part's left edge, so the gap between words is covered too.
							g.fillRect(part.left + horBase,
							           part.top - style.lineSpacing + verBase,
							           next.left - part.left,
							           part.bottom - part.top + style.lineSpacing * 2);
						}
						else {
							g.fillRect(part.left + horBase,
							           part.top - style.lineSpacing + verBase,
							           part.right - part.left,
							           part.bottom - part.top + style.lineSpacing * 2);
						}
					}

					if (!select)
						g.setColor(style.linkColor);
					else
						g.setColor(style.selectedLinkColor);
				}
				else
				{
					g.setColor(style.selectedLinkColor);					
				}

				g.setFont(part.font);
				g.drawString(part.text, part.left + horBase,
				             part.bottom + verBase, Graphics.BOTTOM |
				             Graphics.LEFT);
			}
		}

		// For image items, draw a double border
		else
		{
			if (!select)
				g.setColor(item.color);
			else
				g.setColor(style.selectedBorderColor);

			// Two rectangles, 1 and 2 pixels outside the image bounds, form the double border.
			g.drawRect(item.left - 1 + horBase,
			           item.top + verBase - 1,
			           item.right - item.left + 1,
			           item.bottom - item.top + 1);
			g.drawRect(item.left - 2 + horBase,
			           item.top + verBase - 2,
			           item.right - item.left + 3,
			           item.bottom - item.top + 3);
		}

		// Determine if selected item is off-screen, and if so 
		// perform scrolling
		if (center && (
			items[item.page][firstSiblingIndex].top + verBase < 0 ||
			items[item.page][lastSiblingIndex].bottom + verBase >= viewHeight))
		{
			// Determine whether to centre vertically or just scroll
			// to the top
			int height =
				items[item.page][lastSiblingIndex].bottom -
				items[item.page][firstSiblingIndex].top;

			// A link taller than the view is aligned to its top, and any other link is centred.
			// With height 40, top 300, pageOffset 0 and viewHeight 200, scrollTo receives 20 + 300
			// - 100 = 220.
			if (height > viewHeight)
			{
				scrollTo(
					items[item.page][firstSiblingIndex].top + pageOffset);
				return;
			}

			scrollTo(
				(height / 2) + items[item.page][firstSiblingIndex].top -
				viewHeight / 2 + pageOffset);
		}
	}

	/**
	 * Returns the currently selected item.
	 * @return <code>StyleSpec</code> representing the selected item,
	 * or <code>null</code> if there is none
	 */
	public final StyleSpec getSelected()
	{
		return selected;
	}

	/**
	 * Selects the clickable item with the given target ID.
	 * @param itemName the identifying ID name of the item to be
	 * selected
	 * @param centre <code>true</code> if the selected item should
	 * be centred within the viewable area
	 * @param g the Graphics context to draw into
	 * @param draw passed on to {@link #selectItem}
	 */
	public final void selectItemByName(String itemName,
	                                   boolean centre,
	                                   Graphics g,
	                                   boolean draw)
	{
		if (items == null)
			return;
		if (itemName == null)
		{
			selectItem(null, false, g, draw);
			return;
		}

		int pageCount = items.length;
		for (int pageNumber = 0; pageNumber < pageCount;
		     pageNumber ++)
		{
			// Ignore unbuilt arrays
			if (items[pageNumber] == null)
				continue;

			// Iterate over all items of the page
			for (int j = 0; j < items[pageNumber].length;
			     j ++)
			{
				StyleSpec item = items[pageNumber][j];
				// Match by HREF
				if (item != null &&
					item.href.equals(itemName))
				{
					selectItem(item, centre, g, draw);
					return;
				}
			}
		}
	}

	/**
	 * Selects the clickable item with the given name in the
	 * given page number
	 * @param itemName the identifying ID name of the item to be
	 * selected
	 * @param pageNumber 0-based page number
	 * @param centre <code>true</code> if the selected item should
	 * be centred within the viewable area
	 * @param g the Graphics context to draw into
	 * @param draw passed on to {@link #selectItem}
	 */
	public final void selectItemInPage(String itemName,
	                                   int pageNumber,
	                                   boolean centre,
	                                   Graphics g,
	                                   boolean draw)
	{
		if (items == null)
			return;
		int pageCount =
			items.length;
		if (itemName == null || (
			pageNumber < 0 || pageNumber > pageCount - 1))
		{
			selectItem(null, false, g, draw);
			return;
		}

		// Ignore unbuilt arrays
		if (items[pageNumber] == null)
			return;

		// Iterate over all items of the page
		for (int j = 0; j < items[pageNumber].length;
		     j ++)
		{
			StyleSpec item = items[pageNumber][j];
			// Match by HREF
			if (item != null &&
				item.href.equals(itemName))
			{
				selectItem(item, centre, g, draw);
				break;
			}
		}
	}

	/**
	 * Selects the next clickable item, if there is one, and
	 * scrolls if necessary to bring it into view
	 */
	public final void scrollToSelected()
	{
		StyleSpec newItem = findNextItem();
		if (newItem != null)
			selectItem(newItem, false, null, false);
	}

	/**
	 * Returns the next clickable item, or <code>null</code> if
	 * there is none
	 */
	public final StyleSpec findNextItem()
	{
		// With nothing selected, the first fully visible item is preferred, then the first partly
		// visible one.
		if (selected == null)
		{
			StyleSpec item = findFirstVisible(true);
			if (item == null)
				item = findFirstVisible(false);
			if (item != null)
				return item;

			return null;
		}

		int pageNumber = selected.page;
		int j = selected.index + 1;
		// Later pages are searched from index 0, and only pages up to lastPage are visited, so
		// their item arrays must already exist. Parts of the selected link are skipped only on its
		// own page.
		while (pageNumber <= lastPage)
		{
			for (; j < items[pageNumber].length &&
			     items[pageNumber][j] != null; j ++)
			{
				StyleSpec item = items[pageNumber][j];

				// Skip other parts of the currently selected link
				if (selected.isText == false ||
				    item.isText == false ||
				    pageNumber != selected.page ||
				    !item.href.equals(selected.href))
				{
					return items[pageNumber][j];
				}
			}
			pageNumber ++;
			j = 0;
		}
		return null;
	}

	/**
	 * Returns the previous clickable item, or <code>null</code> if
	 * there is none
	 */
	public final StyleSpec findPrevItem()
	{
		if (selected == null)
		{
			StyleSpec item = findLastVisible(true);
			if (item == null)
				item = findLastVisible(false);
			if (item != null)
				return item;

			return null;
		}

		int pageNumber = selected.page;
		int j = selected.index - 1;
		// The scan runs backward through the selected page, then through each earlier page from
		// its last item, passing over null entries.
		while (pageNumber > -1)
		{
			for (; j > -1; j --)
			{
				final StyleSpec item = items[pageNumber][j];

				// Skip other parts of the currently selected link
				if (item != null &&
				    (!item.isText || !selected.isText ||
				     pageNumber != selected.page ||
				     !item.href.equals(selected.href)))
				{
					return item;
				}
			}
			// Re-align to seek previous page
			if (pageNumber > 0)
				j = items[pageNumber - 1].length - 1;

			pageNumber --;
		}
		return null;
	}

	/**
	 * Returns the current top Y position in pixels
	 */
	public final int getScrollY()
	{
		return scrollOffset * -1;
	}

	/**
	 * Scrolls to the given offset in pixels, stopping at
	 * the document boundaries if necessary. Scrolls continuously
	 * through pages.
	 */
	private final void scrollTo(int offset)
	{
		// If the document fits within the view, pre-empt scrolling
		if (totalHeight <= viewHeight)
		{
			// When the document fits in the view, the offset is left unchanged.
			repaint();
			serviceRepaints();
			return;
		}

		// Offsets are clamped to 0 through totalHeight - viewHeight. A repaint is requested even
		// when nothing moves.
		if (offset < 0)
		{
			if (scrollOffset == 0)
			{
				// Already at top
				repaint();
				serviceRepaints();
				return;
			}
			scrollOffset = 0;

			repaint();
			serviceRepaints();
			return;
		}
		else if (offset > totalHeight - viewHeight)
		{
			if (scrollOffset == (totalHeight - viewHeight) * -1)
			{
				// Already at bottom
				repaint();
				serviceRepaints();
				return;
			}
			scrollOffset = (totalHeight - viewHeight) * -1;

			repaint();
			serviceRepaints();
			return;
		}

		// move works out to -(scrollOffset + offset), so scrollOffset ends as -offset. Scrolling
		// to 220 sets it to -220.
		int move = 0 - (scrollOffset + offset);
		scrollOffset += move;

		repaint();
		serviceRepaints();
	}

	/**
	 * Scrolls down by the given number of pixels
	 */
	public final void scrollDown(int amount)
	{
		scrollTo(scrollOffset * -1 + amount);
	}

	/**
	 * Scrolls up by the given number of pixels
	 */
	public final void scrollUp(int amount)
	{
		scrollTo(scrollOffset * -1 - amount);
	}

	/**
	 * Scrolls down by the amount set by style
	 */
	public final void pageDown()
	{
		scrollDown(style.scrollStep);
	}

	/**
	 * Scrolls up by the amount set by style
	 */
	public final void pageUp()
	{
		scrollUp(style.scrollStep);
	}

	/**
	 * Scrolls to the top of the next page
	 */
	public final void scrollToNextPage()
	{
		// Paging needs more than one page
		if (lastPage < 1)
			return;

		// Do not let the client advance when at the bottom
		final int scrollY = getScrollY();
		if (scrollY + viewHeight >= totalHeight)
			return;

		// Calculate top of next page
		int pageOffset = 0, i;
		// After the loop, pageOffset is the top of the first page starting below scrollY. With
		// page heights 300 and 300 and scrollY 100, it stops at 300 with i = 1.
		for (i = 0; i <= lastPage &&
		     pageOffset <= scrollY; i ++)
		{
			pageOffset += pageHeights[i];
		}

		// Do not let the client scroll past the last page
		if (i > lastPage)
			return;

		// Deselect the old item before scrolling
		selected = null;
		scrollTo(pageOffset);
	}

	/**
	 * Scrolls to the top of the previous page
	 */
	public final void scrollToPrevPage()
	{
		// Paging needs more than one page
		if (lastPage < 1)
			return;

		// Calculate top of the current page
		final int scrollY = getScrollY();
		int pageOffset = 0, i;
		for (i = 0; i <= lastPage &&
		     pageOffset < scrollY; i ++)
		{
			pageOffset += pageHeights[i];
		}

		// At scrollY 0 the loop never runs and there is nothing above.
		if (i < 1)
			return;
		// Subtracting the last height added gives the top of the page holding scrollY, or of the
		// previous page when scrollY sits exactly on a page top. With heights 300 and 300, scrollY
		// 450 goes to 300 and scrollY 300 goes to 0.
		pageOffset -= pageHeights[i - 1];

		// Deselect the old item before scrolling
		selected = null;
		scrollTo(pageOffset);
	}

	/**
	 * Paints the canvas using a back-buffer of the display area.
	 */
	public final void paint(final Graphics g)
	{
		// Recalculate the view size when unknown or when the
		// status bar has been toggled
		boolean newSize = viewWidth < 1 ||
			viewHeight < 1 ||
			showStatusBar != lastStatusBar;
		if (newSize)
		{
			// Any change of view size discards the off-screen image, and it is recreated at the
			// new size below.
			offscreen = null;
			viewWidth = getContentWidth();
			viewHeight = getContentHeight();
			// bottomLimit leaves 20 pixels below the view. On laid-out pages, drawPage skips link
			// clusters that start at or below it.
			bottomLimit = viewHeight + 20;

			// Abort if the size is not yet known
			if (viewWidth < 1 || viewHeight < 1)
				return;
		}

		// If there are no pages, paint the background
		if (pageCount < 1)
		{
			g.setColor(style.backgroundColor);
			g.fillRect(0, 0, viewWidth + gutterWidth, viewHeight);
			if (scrollListeners != null)
				fireScroll();

			return;
		}

		// Parse the page markup if required
		if (!parsed)
		{
			// parsePages clears source, so parsing happens once for each setTextAndAnchor call.
			parsePages();
			if (!parsed)
				return;
		}

		if (lastPage < 0)
			return;

		if (pendingSelect != null)
		{
			// A pending selection is drawn at once only when every parsed page is laid out and the
			// off-screen image still holds the last frame. Otherwise it becomes the selection and
			// is drawn after the full repaint below, with pendingSelectFlag still set.
			int ready;
			for (ready = 0; ready <= lastPage; ready ++)
			{
				if (!pageLaidOut[ready])
					break;
			}

			if (ready > lastPage && offscreen != null)
			{
				selectItem(pendingSelect, pendingSelectFlag,
				           offscreen.getGraphics(), true);
				pendingSelect = null;
				pendingSelectFlag = false;
				g.drawImage(offscreen, contentX, 0, Graphics.LEFT |
				            Graphics.TOP);
				return;
			}
			else
			{
				selected = pendingSelect;
				pendingSelect = null;
			}
		}
		
		if (offscreen == null)
			offscreen = Image.createImage(viewWidth + gutterWidth,
			                              viewHeight);
		Graphics og = offscreen.getGraphics();

		og.setColor(style.backgroundColor);
		og.fillRect(0, 0, viewWidth + gutterWidth, viewHeight);

		// Draw visible pages
		int curOffset = scrollOffset;
		short page = 0;
		for (; page <= lastPage; page ++)
		{
			int pageStartY = curOffset;

			// Page has not been laid out yet, so draw it now
			// and record its height
			if (!pageLaidOut[page])
			{
				// Adjust totalHeight to exclude old version of page
				curY = pageStartY;
				totalHeight -= pageHeights[page];
				// This runs even for pages far outside the view, since drawing is the only step
				// that measures a page. The visibility test below applies only to pages already
				// laid out.
				drawPage(page, og);
				// The + 1 pairs with pageEndY = curOffset + height - 1 below. A page starting at Y
				// 100 whose layout ends at curY 399 is 300 high.
				pageHeights[page] = curY - pageStartY + 1;
				totalHeight += pageHeights[page];
				curOffset += pageHeights[page];
			}
			// Page has been laid out
			else
			{
				int pageEndY = curOffset + pageHeights[page] - 1;

				// A page is drawn if its top row or its bottom row lies in the view, or if it
				// spans the whole view.
				if (!((pageStartY >= 0 && pageStartY < viewHeight) ||
					  (pageEndY >= 0 && pageEndY < viewHeight) ||
					  ((pageStartY < 0 && pageEndY >= viewHeight))))
				{
					// Page not visible, so do not draw
					curOffset = pageEndY + 1;
					continue;
				}

				curY = pageStartY;
				drawPage(page, og);

				// Advance page offset by increment of its height
				curOffset = pageEndY + 1;
			}
		}

		// Clamp the scroll offset if it runs past the end of
		// the document
		if (scrollOffset * -1 > totalHeight - viewHeight)
		{
			// The repaint after clamping ends after one more pass, because the offset is then
			// within range.
			if (totalHeight > viewHeight)
			{
				// Reposition to bottom and paint again
				scrollOffset = (totalHeight - viewHeight) * -1;

				paint(g);
				return;
			}
			else if (scrollOffset != 0)
			{
				// Reposition to top and paint again
				scrollOffset = 0;

				paint(g);
				return;
			}
		}

		// Draw scroll thumb
		if (totalHeight > viewHeight)
		{
			contentX = 0;
			// Values are scaled by 1000 to keep precision in integer division. With viewHeight 200
			// and totalHeight 800, percentage is 4000 and the thumb is 50 pixels high. At
			// scrollOffset -400, ratio is 2000 and the thumb starts at Y 100.
			final int percentage = (totalHeight * 1000) / viewHeight;
			final int size = (viewHeight * 1000) / percentage;
			int scroll = 0;
			if (scrollOffset < 0)
			{
				final int ratio = totalHeight * 1000 / scrollOffset * -1;
				scroll = (viewHeight * 1000) / ratio;
			}

			og.setColor(style.scrollbarColor);
			og.fillRect(viewWidth, 0, gutterWidth, viewHeight);
			og.setColor(style.scrollThumbColor);
			og.fillRect(viewWidth, scroll, gutterWidth, size);
		}
		// Clear scrollbar glitches
		else
		{
			// Without a scrollbar the image is drawn padding pixels to the right. The strip this
			// leaves at the left is filled directly on the screen.
			contentX = padding;
			g.setColor(style.backgroundColor);
			g.fillRect(0, 0, contentX, viewHeight);
		}

		// Draw status bar
		if (showStatusBar)
		{
			final int statusBarHeight =
				style.statusFont.getHeight();

			g.setColor(style.statusBackgroundColor);
			// The bar is statusFont height + 3 high, the same amount getContentHeight takes off
			// the canvas height.
			g.fillRect(0, viewHeight, viewWidth +
			           gutterWidth, statusBarHeight + 3);

			g.setColor(style.statusTextColor);
			g.setFont(style.statusFont);
			g.drawString(style.statusText, padding + 10,
			             viewHeight + 3, Graphics.TOP |
			             Graphics.LEFT);
		}

		lastStatusBar = showStatusBar;

		// The anchor is resolved only after the page loop, since a page's items exist only once it
		// has been laid out. It is cleared before the lookup, so a lookup that fails is not
		// repeated on every paint.
		if (pendingTarget != null)
		{
			// Must wait until the page has been laid out
			String target = pendingTarget;
			pendingTarget = null;
			try
			{
				if (pendingPage > -1)
					selectItemInPage(target, pendingPage, false, og, true);
				else
				selectItemByName(target, false, og, true);
			}
			catch (Exception ignored)
			{}
		}
		// Redraw the current selection, if any
		else if (selected != null)
			selectItem(selected, pendingSelectFlag, og, true);

		pendingSelectFlag = false;

		g.drawImage(offscreen, contentX, 0, Graphics.LEFT |
		            Graphics.TOP);
		if (scrollListeners != null)
			fireScroll();
	}

	/**
	 * Returns the currently usable height of the device.
	 * @return the height in pixels
	 */
	public final int getContentHeight()
	{
		// The 3 extra pixels match the status bar height drawn in paint.
		return showStatusBar ?
			getHeight() - style.statusFont.getHeight() - 3 :
			getHeight();
	}

	/**
	 * Returns the currently usable width of the device.
	 * @return the width in pixels
	 */
	public final int getContentWidth()
	{
		return super.getWidth() - gutterWidth;
	}

	/**
	 * Adds a listener for link click events
	 * @param l the listener to be added
	 */
	public final void addLinkListener(LinkListener l)
	{
		linkListeners.addElement(l);
	}

	/**
	 * Adds a listener for scroll position changes
	 * @param l the listener to be added
	 */
	public final void addScrollListener(ResultListener l)
	{
		// Created on first use. paint fires scroll events only once this exists.
		if (scrollListeners == null)
			scrollListeners = new Vector();
		
		scrollListeners.addElement(l);
	}

	/**
	 * Returns the first visible item, if any
	 */
	private final StyleSpec findFirstVisible(boolean full)
	{
		int pageOffset = 0; // Pixel height of preceding pages
		int page = 0; // Items to be iterated will be on this page
		for (; page <= lastPage; page ++)
		{
			// No point continuing to iterate from below view
			if (pageOffset + scrollOffset >= viewHeight)
				return null;

			// If this page is above the view, skip to next page
			if (pageOffset + pageHeights[page] + scrollOffset <= 0)
			{
				pageOffset += pageHeights[page];
				continue;
			}

			int len = items[page].length;
			for (int j = 0; j < len && items[page][j] != null; j ++)
			{
				StyleSpec item = items[page][j];

				// In full mode j moves to the last adjacent item with the same target, so the test
				// covers the whole link and the scan resumes after it.
				if (full)
				{
					// Move to last item with same HREF to test
					// top and bottom
					while (++j < len &&
						   items[page][j] != null &&
						   items[page][j].href.equals(item.href))
						;
					j --;
					final StyleSpec last = items[page][j];

					if (item.top + pageOffset + scrollOffset >= 0 &&
					    last.bottom + pageOffset + scrollOffset < viewHeight)
					{
						return item;
					}
				}
				else
				{
					if ((item.top + pageOffset + scrollOffset >= 0 &&
					     item.top + pageOffset + scrollOffset < viewHeight) ||
					    (item.bottom + pageOffset + scrollOffset >= 0 &&
						 item.bottom + pageOffset + scrollOffset < viewHeight) ||
					    (item.top + pageOffset + scrollOffset < 0 &&
						 item.bottom + pageOffset + scrollOffset >= viewHeight))
					{
						return item;
					}
				}
			}

			// Advance Y-position by increment of this page's height
			pageOffset += pageHeights[page];
		}
		return null;
	}

	/**
	 * Returns the last visible item in the current
	 * visible area, if any
	 */
	private final StyleSpec findLastVisible(boolean full)
	{
		// The walk starts at the bottom of the document and moves up one page height at a time.
		int pageOffset = totalHeight; // Pixel bottom of succeeding pages
		int page = lastPage; // Items to be iterated will be on this page
		for (; page >= 0; page --)
		{
			// No point continuing to iterate from above view
			if (pageOffset + scrollOffset <= 0)
				return null;

			// Get the pixel top of this page
			int pageTop = pageOffset - pageHeights[page];

			// If this page is below the view, skip to previous page
			if (pageTop + scrollOffset >= viewHeight)
			{
				pageOffset -= pageHeights[page];
				continue;
			}

			int len = items[page].length;
			for (int j = len - 1; j >= 0 && items[page][j] != null; j--)
			{
				StyleSpec item = items[page][j];

				// In full mode only the item just before is compared for the same target, and when
				// it matches, that earlier part is tested and returned.
				if (full)
				{
					// Step back to the previous item if it has the
					// same HREF
					if (--j >= 0 && items[page][j] != null
					    && items[page][j].href.equals(item.href))
						;
					else
						j ++;

					final StyleSpec last = items[page][j];

					if (last.top + pageTop + scrollOffset >= 0 &&
					    item.bottom + pageTop + scrollOffset < viewHeight)
					{
						return last;
					}
				}
				else
				{
					if ((item.top + pageTop + scrollOffset >= 0 &&
					     item.top + pageTop + scrollOffset < viewHeight) ||
					    (item.bottom + pageTop + scrollOffset >= 0 &&
						 item.bottom + pageTop + scrollOffset < viewHeight) ||
					    (item.top + pageTop + scrollOffset < 0 &&
						 item.bottom + pageTop + scrollOffset >= viewHeight))
					{
						return item;
					}
				}
			}

			// Move up by this page's height
			pageOffset -= pageHeights[page];
		}
		return null;
	}

	/**
	 * Parses the entire markup text of the article body, page by
	 * page at each page demarcator. This does not draw the content
	 * but simply creates the meta-data in parallel arrays.
	 */
	private final void parsePages()
	{
		if (source == null)
			return; // i.e., previously parsed pages

		// Reset page state
		for (int i = 0; i < pageCount; i ++)
		{
			// Heights are reset so paint lays out and measures every page again.
			pageLaidOut[i] = false;
			pageHeights[i] = 0;
		}

		// Reset total height & last parsed page
		totalHeight = 0;
		lastPage = -1;

		// Parse document, creating metadata as we go
		final int end = source.length();
		int pageStart = 0;
		for (int c = 0; c < end - 3; c++)
		{
			// Is this the pagebreak tag?
			if (source.charAt(c) != '<' ||
			    source.charAt(c + 1) != 'm' ||
			    source.charAt(c + 2) != 'e' ||
			    source.charAt(c + 3) != '>')
			{
				continue;
			}

			lastPage ++;
			// Each page is the text before a <me> marker, and text after the last marker is not
			// parsed. Setting c to pageStart - 1 lets the loop increment land on the first
			// character after the marker.
			parsePage(source.substring(pageStart, c),
			          lastPage);
			pageStart = c + 4;
			c = pageStart - 1;
		}

		parsed = true;
		// source is dropped, so parsePages does nothing until setTextAndAnchor supplies new text.
		source = null;

		// Clear the buffers up to the first unused entry
		for (int i = 0; i < itemBuffer.length && itemBuffer[i] != null; i++)
		{
			itemBuffer[i] = null;
		}

		for (int i = 0; i < textBuffer.length && textBuffer[i] != null; i++)
		{
			textBuffer[i] = null;
		}
	}

	/**
	 * Parses the article body markup text of a given page.
	 * This does not draw the content but
	 * simply creates the meta-data in parallel arrays.
	 * @param text the markup text of the page to be parsed
	 * @param pg the 0-based page to parse into
	 */
	private final void parsePage(String text,
	                             int pg)
	{
		int ops = 0;
		int args = 0;
		int strings = 0;
		boolean nobreak = false;

		Tokenizer st = new Tokenizer(text);
		String token = null;
		try
		{
			while (st.hasMoreTokens())
			{
				token = st.nextToken();

				// Every token must be non-empty, and one not starting with '<' is a word.
				if (token.charAt(0) != '<')
				{
					// Handle text that may wrap word by word
					if (!nobreak)
					{
						int stringCount = 1;
						opcodeBuffer[ops ++] = 116;
						textBuffer[strings ++] = token;

						// Keep reading until the next tag
						while (st.hasMoreTokens())
						{
							token = st.nextToken();
							if (token.charAt(0) == '<')
								break;

							stringCount ++;
							textBuffer[strings ++] = token;
						}
						// Operand layout of a text run: the word count, then an X,Y pair per word
						// filled in by drawPage, then the X where the run ends. Three words take 1
						// + 6 + 1 = 8 operands.
						operandBuffer[args ++] =
							(short)stringCount;
						// Allow for X,Y coordinates after each word
						// and the final X position
						args += 2 * stringCount + 1;
					}
					// Handle non-breaking text as a single string
					else
					{
						opcodeBuffer[ops ++] = 116;
						String span = token;

						// Keep reading until the next tag
						if (st.hasMoreTokens())
						{
							token = st.nextToken();
							if (token.charAt(0) != '<')
							{
								StringBuffer joined =
									new StringBuffer(span);
								joined.append(" ");
								joined.append(token);
								
								while (st.hasMoreTokens())
								{
									token = st.nextToken();
									if (token.charAt(0) == '<')
										break;

									joined.append(" ");
									joined.append(token);
								}
								span = joined.toString();
							}
						}
						textBuffer[strings ++] = span;
						// A non-breaking run is one joined string, so it takes the count 1 plus
						// three slots for its X, its Y and the end X.
						operandBuffer[args ++] = 1;
						args += 3;
					}

					// If the text loop has already caught
					// a tag, handle it
					if (token.charAt(0) != '<')
						continue;
				}

				// Tags are dispatched on their second character. A token matching no known tag is
				// ignored.
				final char trigger = token.charAt(1);

				if (trigger == 'c')
				{
					// Text colors
					if (token.equals("<c1>"))
					{
						opcodeBuffer[ops ++] = 0;
						continue;
					}
					if (token.equals("<c2>"))
					{
						opcodeBuffer[ops ++] = 1;
						continue;
					}
					if (token.equals("<c3>"))
					{
						opcodeBuffer[ops ++] = 2;
						continue;
					}
					if (token.equals("<c4>"))
					{
						opcodeBuffer[ops ++] = 3;
						continue;
					}
					if (token.equals("<c5>"))
					{
						opcodeBuffer[ops ++] = 4;
						continue;
					}
					if (token.equals("<c6>"))
					{
						opcodeBuffer[ops ++] = 5;
						continue;
					}

					// Centered text line or image
					if (token.equals("<center>"))
					{
						// <center> directly followed by </center> emits nothing. A single token
						// inside is a word or an image, and several tokens are joined into one
						// line.
						String next = st.nextToken();
						if (next.equals("</center>"))
							continue;

						String next2 = st.nextToken();
						if (next2.charAt(0) == '<' &&
						    next2.equals("</center>"))
						{
							if (next.charAt(0) == '<')
							{
								if (next.equals("<ig1>"))
								{
									// Centred images reuse the inline-image opcode as their
									// operand, plus one more slot in which drawPage caches the
									// left X.
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 70;
									args ++;
								}
								else if (next.equals("<ig2>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 71;
									args ++;
								}
								else if (next.equals("<ig3>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 72;
									args ++;
								}
								else if (next.equals("<ig4>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 73;
									args ++;
								}
								else if (next.equals("<ig5>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 74;
									args ++;
								}
								else if (next.equals("<ig6>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 75;
									args ++;
								}
								else if (next.equals("<ig7>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 76;
									args ++;
								}
								else if (next.equals("<ig8>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 77;
									args ++;
								}
								else if (next.equals("<ig9>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 78;
									args ++;
								}
								else if (next.equals("<ig10>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 79;
									args ++;
								}
								else if (next.equals("<ig11>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 80;
									args ++;
								}
								else if (next.equals("<ig12>"))
								{
									opcodeBuffer[ops ++] = 114;
									operandBuffer[args ++] = 81;
									args ++;
								}
								continue;
							}
							// A centred word or line takes one string and one slot for the X that
							// drawPage works out on first layout.
							opcodeBuffer[ops ++] = 113;
							textBuffer[strings ++] = next;
							// Reserve room for the X position
							args ++;
							continue;
						}

						StringBuffer line =
							new StringBuffer(next);
						String token2;
						line.append(" ");
						line.append(next2);

						while (true)
						{
							token2 = st.nextToken();
							if (token2.charAt(0) == '<' &&
							    token2.equals("</center>"))
							{
								opcodeBuffer[ops ++] = 113;
								textBuffer[strings ++] = line.toString();
								// Reserve room for the X position
								args ++;
								break;
							}
							line.append(" ");
							line.append(token2);
						}

						if (token2.charAt(0) == '<')
							continue;
					}
				}
				// Fonts
				if (trigger == 'f')
				{
					if (token.equals("<f1>"))
					{
						opcodeBuffer[ops ++] = 50;
						continue;
					}
					if (token.equals("<f2>"))
					{
						opcodeBuffer[ops ++] = 51;
						continue;
					}
					if (token.equals("<f3>"))
					{
						opcodeBuffer[ops ++] = 52;
						continue;
					}
					if (token.equals("<f4>"))
					{
						opcodeBuffer[ops ++] = 53;
						continue;
					}
					if (token.equals("<f5>"))
					{
						opcodeBuffer[ops ++] = 54;
						continue;
					}
					if (token.equals("<f6>"))
					{
						opcodeBuffer[ops ++] = 55;
						continue;
					}
				}
				// Inline images
				if (trigger == 'i')
				{
					if (token.equals("<ig1>"))
					{
						opcodeBuffer[ops ++] = 70;
						continue;
					}
					if (token.equals("<ig2>"))
					{
						opcodeBuffer[ops ++] = 71;
						continue;
					}
					if (token.equals("<ig3>"))
					{
						opcodeBuffer[ops ++] = 72;
						continue;
					}
					if (token.equals("<ig4>"))
					{
						opcodeBuffer[ops ++] = 73;
						continue;
					}
					if (token.equals("<ig5>"))
					{
						opcodeBuffer[ops ++] = 74;
						continue;
					}
					if (token.equals("<ig6>"))
					{
						opcodeBuffer[ops ++] = 75;
						continue;
					}
					if (token.equals("<ig7>"))
					{
						opcodeBuffer[ops ++] = 76;
						continue;
					}
					if (token.equals("<ig8>"))
					{
						opcodeBuffer[ops ++] = 77;
						continue;
					}
					if (token.equals("<ig9>"))
					{
						opcodeBuffer[ops ++] = 78;
						continue;
					}
					if (token.equals("<ig10>"))
					{
						opcodeBuffer[ops ++] = 79;
						continue;
					}
					if (token.equals("<ig11>"))
					{
						opcodeBuffer[ops ++] = 80;
						continue;
					}
					if (token.equals("<ig12>"))
					{
						opcodeBuffer[ops ++] = 81;
						continue;
					}
				}
				if (trigger == 'b')
				{
					if (token.equals("<bg>"))
					{
						opcodeBuffer[ops ++] = 100;
						// Height of the background bar
						operandBuffer[args ++] =
							Short.parseShort(st.nextToken());
						continue;
					}
					if (token.equals("<br>"))
					{
						opcodeBuffer[ops ++] = 101;
						continue;
					}
				}
				if (token.equals("<a"))
				{
					// Skip up to the quoted target
					st.nextToken("\"");
					final String href = st.nextToken();
					st.nextToken(" ");

					// First word of the link title
					final String title = st.nextToken();

					final String next = st.nextToken();
					// If the token after the title is not </a>, the title has several words.
					if (next.charAt(0) != '<' || !next.equals("</a>"))
					{
						// Breaking link: each word is stored separately
						if (!nobreak)
						{
							// count starts at 2 for the title and the word after it. Strings are
							// stored as the target followed by each word, and operands as the
							// count, an X,Y pair per word and the end X, the same layout as a text
							// run.
							short count = 2;
							opcodeBuffer[ops ++] = 102;
							textBuffer[strings ++] =
								href;
							textBuffer[strings ++] =
								title;
							textBuffer[strings ++] =
								next;
							String word;
							while (true)
							{
								word = st.nextToken();
								if (word.charAt(0) ==
								    '<' &&
								    word.equals("</a>"))
								{
									break;
								}
								count ++;
								textBuffer[strings ++] =
									word;
							}
							operandBuffer[args ++] =
								count;
							args += count * 2 + 1;
							continue;
						}

						// Non-breaking link: the whole title is one string
						opcodeBuffer[ops ++] = 102;
						textBuffer[strings ++] = href;
						// The whole title becomes one string after the target, so the count is 1
						// with three layout slots, as for a non-breaking text run.
						operandBuffer[args ++] = 1;
						args += 3;

						StringBuffer line =
							new StringBuffer(title);
						line.append(" ");
						line.append(next);
						while (true)
						{
							String nextWord = st.nextToken();
							if (nextWord.charAt(0) == '<' &&
							    nextWord.equals("</a>"))
							{
								break;
							}
							line.append(" ");
							line.append(nextWord);
						}
						textBuffer[strings ++] =
							line.toString();
						continue;
					}

					// Single word link
					if (title.charAt(0) != '<')
					{
						opcodeBuffer[ops ++] = 102;
						textBuffer[strings ++] = href;
						textBuffer[strings ++] = title;
						operandBuffer[args ++] = 1;
						args += 3;
						continue;
					}

					// The link title is an image
					if (title.equals("<ig1>"))
					{
						// An image link takes one operand naming its image by the inline-image
						// opcode and one string, the target. No layout slots are reserved, so a
						// redraw reads nothing back for it.
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 70;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig2>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 71;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig3>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 72;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig4>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 73;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig5>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 74;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig6>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 75;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig7>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 76;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig8>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 77;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig9>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 78;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig10>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 79;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig11>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 80;
						textBuffer[strings ++] = href;
						continue;
					}
					if (title.equals("<ig12>"))
					{
						opcodeBuffer[ops ++] = 103;
						operandBuffer[args ++] = 81;
						textBuffer[strings ++] = href;
						continue;
					}
				}
				if (trigger == 'm')
				{
					if (token.equals("<mh>"))
					{
						opcodeBuffer[ops ++] = 110;
						continue;
					}
					if (token.equals("<mv>"))
					{
						opcodeBuffer[ops ++] = 111;
						continue;
					}
					if (token.equals("<ms>"))
					{
						opcodeBuffer[ops ++] = 112;
						continue;
					}
				}
				if (trigger == 'r')
				{
					if (token.equals("<ro>"))
					{
						opcodeBuffer[ops ++] = 107;
						operandBuffer[args ++] =
							Short.parseShort(st.nextToken());
						continue;
					}
					if (token.equals("<rh>"))
					{
						opcodeBuffer[ops ++] = 108;
						continue;
					}
					if (token.equals("<rv>"))
					{
						opcodeBuffer[ops ++] = 109;
						continue;
					}
				}
				if (trigger == 'h')
				{
					if (token.equals("<hs>"))
					{
						opcodeBuffer[ops ++] = 105;
						operandBuffer[args ++] =
							Short.parseShort(st.nextToken());
						continue;
					}
					if (token.equals("<hr>"))
					{
						opcodeBuffer[ops ++] = 115;
						continue;
					}
				}
				if (token.equals("<vs>"))
				{
					opcodeBuffer[ops ++] = 104;
					operandBuffer[args ++] =
						Short.parseShort(st.nextToken());
					continue;
				}
				if (token.equals("<lo>"))
				{
					opcodeBuffer[ops ++] = 106;
					operandBuffer[args ++] =
						Short.parseShort(st.nextToken());
					continue;
				}
				// Handle non-breaking span markers
				if (token.equals("<nb>"))
				{
					opcodeBuffer[ops ++] = 117;
					// The flag changes how the following text and links are stored. drawPage sees
					// the same span through opcodes 117 and 118.
					nobreak = true;
					continue;
				}
				if (token.equals("</nb>"))
				{
					opcodeBuffer[ops ++] = 118;
					nobreak = false;
					continue;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ignored)
		{
			// Running out of buffer space ends the page early instead of failing, and what was
			// parsed so far is kept. Each count is clamped to length - 1 so the copies below stay
			// inside the buffers.
			if (ops >= opcodeBuffer.length)
				ops = opcodeBuffer.length - 1;
			if (args >= operandBuffer.length)
				args = operandBuffer.length - 1;
			if (strings >= textBuffer.length)
				strings = textBuffer.length - 1;
		}

		// Push the arrays into the real data structures for later use
		opcodes[pg] = new byte[ops];
		System.arraycopy(opcodeBuffer, 0, opcodes[pg], 0,
		                        ops);
		operands[pg] = new short[args];
		System.arraycopy(operandBuffer, 0, operands[pg], 0,
		                        args);
		texts[pg] = new String[strings];
		System.arraycopy(textBuffer, 0, texts[pg], 0,
		                        strings);

		st = null;
	}
	
	/**
	 * Draws a page of text and image content, laying it out on
	 * first use and adding its items to a temporary list.
	 * @param tgt 0-based page number
	 * @param g the Graphics context to render into
	 */
	private final void drawPage(short tgt, Graphics g)
	{
		// Reset item count as drawing items is sequential
		itemCount = 0;

		// Reset horizontal position and margins for new page
		curX = marginLeft = marginRight = 0;
		// Top of the page in view coordinates
		final int top = curY;

		// Set the base font if supported
		if (style.font1 != null)
			g.setFont(style.font1);

		// Set default color
		g.setColor(style.color1);

		// opCnt starts at -1 because the loop increments it before each read.
		int opCnt = -1, argCnt = 0, strCnt = 0;
		byte ins;
		// ops, args and strs are this page's own arrays, not copies. The first layout writes each
		// word's X and page-relative Y, and any shortened text, back into them. Later redraws with
		// prelaid set read those values instead of measuring again, so parsePage and drawPage must
		// agree on the operand layout of every opcode.
		final byte[] ops = opcodes[tgt];
		final short[] args = operands[tgt];
		final String[] strs = texts[tgt];
		boolean nobreak = false;
		final boolean prelaid = pageLaidOut[tgt];

		try
		{
			while ((++opCnt < ops.length))
			{
				// The range tests below depend on the opcode values: 0-5 colours, 50-55 fonts,
				// 70-81 inline images, 100-118 layout commands. A value matching no branch is
				// skipped without consuming operands or strings.
				ins = ops[opCnt];

				// Text colors
				if (ins <= 5)
				{
					if (ins == 0)
					{
						g.setColor(style.color1);
						continue;
					}
					if (ins == 1)
					{
						g.setColor(style.color2);
						continue;
					}
					if (ins == 2)
					{
						g.setColor(style.color3);
						continue;
					}
					if (ins == 3)
					{
						g.setColor(style.color4);
						continue;
					}
					if (ins == 4)
					{
						g.setColor(style.color5);
						continue;
					}
					if (ins == 5)
					{
						g.setColor(style.color6);
						continue;
					}
				}

				// Fonts
				if (ins <= 55)
				{
					if (ins == 50)
					{
						g.setFont(style.font1);
						continue;
					}
					if (ins == 51)
					{
						g.setFont(style.font2);
						continue;
					}
					if (ins == 52)
					{
						g.setFont(style.font3);
						continue;
					}
					if (ins == 53)
					{
						g.setFont(style.font4);
						continue;
					}
					if (ins == 54)
					{
						g.setFont(style.font5);
						continue;
					}
					if (ins == 55)
					{
						g.setFont(style.font6);
						continue;
					}
				}

				// Inline images
				if (ins == 70)
				{
					g.drawImage(style.image1, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 71)
				{
					g.drawImage(style.image2, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 72)
				{
					g.drawImage(style.image3, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 73)
				{
					g.drawImage(style.image4, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 74)
				{
					g.drawImage(style.image5, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 75)
				{
					g.drawImage(style.image6, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 76)
				{
					g.drawImage(style.image7, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 77)
				{
					g.drawImage(style.image8, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 78)
				{
					g.drawImage(style.image9, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 79)
				{
					g.drawImage(style.image10, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 80)
				{
					g.drawImage(style.image11, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (ins == 81)
				{
					g.drawImage(style.image12, curX, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}

				// Draw solid background
				if (ins == 100)
				{
					// The bar spans the width between the margins and takes its height from the
					// operand. It does not move curY, so following content is drawn over it.
					g.fillRect(marginLeft, curY, viewWidth -
					           marginLeft - marginRight, args[argCnt ++]);
					continue;
				}

				// Draw line break
				if (ins == 101)
				{
					curX = marginLeft;
					curY += g.getFont().getHeight() + style.lineSpacing;
					continue;
				}

				// Draw hyperlink using the link color
				if (ins == 102)
				{
					// Actual words in the cluster
					final short wordCount = args[argCnt ++];

					// If the page has previously been laid-out,
					// use the saved X,Y coordinates
					if (prelaid)
					{
						// Skip the whole cluster if it starts below
						// the view
						if (curY >= bottomLimit)
						{
							// A skipped cluster must still pass over the target and every word
							// (wordCount + 1 strings) and every X,Y pair plus the end X (2 *
							// wordCount + 1 operands). Otherwise the following opcodes would read
							// the wrong slots.
							strCnt += wordCount + 1;
							argCnt += wordCount * 2 + 1;
							continue;
						}

						final int oldColor = g.getColor();
						g.setColor(style.linkColor);

						// Skip the link target
						strCnt ++;
						for (int word = 0; word < wordCount; word ++)
						{
							// Adjust Y offset as styles may change it
							curY = args[argCnt + 1] + top;

							// Do not draw a word above the top of view
							if (curY < 0)
							{
								strCnt ++;
								argCnt ++;
								argCnt ++;
								continue;
							}

							g.drawString(strs[strCnt ++],
							             args[argCnt ++],
							             curY, Graphics.BOTTOM |
							             Graphics.LEFT);
							argCnt ++;
						}
						curX = args[argCnt ++];

						// Reset color to default
						g.setColor(oldColor);

						continue;
					}
					else
					{
						final Font base = g.getFont();
						// Each word advances curX by its width plus one space of the current font.
						final int space = base.charWidth(' ');
						final int height = base.getHeight();
						final int oldColor = g.getColor();
						g.setColor(style.linkColor);
						// The link target comes first
						String href =
							strs[strCnt ++];

						// Lay out cluster words
						for (int word = 0; word < wordCount;
						     word ++)
						{
							String stripe = strs[strCnt ++];

							// Calculate width of current word
							int width = base.stringWidth(stripe);

							// Draw word if we have enough space
							if (curX + width <=
							    viewWidth - marginRight)
							{
								g.drawString(stripe,
								             curX, curY,
								             Graphics.BOTTOM |
								             Graphics.LEFT);

								// Add this word to the temporary
								// array of clickable items
								short realY = (short)(curY -
								                      top);
								// Text is drawn with a BOTTOM anchor, so realY is the bottom of
								// the word and its top is realY - height. All edges are relative
								// to the page top and kept as shorts, which hold offsets up to
								// 32767 pixels.
								StyleSpec item =
									new StyleSpec(
										tgt,
										itemCount,
										stripe,
										href,
										(short)curX,
										(short)(realY - height),
										(short)(curX + width),
										realY,
										base,
										oldColor);
								// Items are numbered in layout order, and index is their position
								// in items[tgt]. The searches for neighbouring parts of a link
								// rely on this.
								itemBuffer[itemCount ++] =
									item;

								// Save the X,Y coordinates for future use
								args[argCnt ++] = (short)curX;
								args[argCnt ++] = realY;
								curX += width + space;
							}
							// Wrap current word onto new line
							else
							{
								// Do not attempt wrap if non-breaking
								if (curX != marginLeft &&
									!nobreak)
								{
									// Reached only when the word is not first on its line and
									// wrapping is allowed. A word already at the left margin goes
									// to the cut branch below, since a new line would give it no
									// more room.
									curY += height + style.lineSpacing;
									// Move back to left margin
									curX = marginLeft;

									// Cut current word if necessary
									if (width > viewWidth -
										marginLeft - marginRight)
									{
										// The rightmost point on the screen at which
										// text may legally reside
										final int rightPoint =
											viewWidth - marginLeft -
											marginRight;

										final int ellipsisWidth =
											base.stringWidth("...");
										// Characters are dropped from the end until the remaining
										// width plus the ellipsis fits. With rightPoint 50, width
										// 70 and an ellipsis 9 wide, characters go until width is
										// 41 or less. If none fit, nc ends at -1 and only the
										// ellipsis is kept.
										int nc = stripe.length() - 1;
										while (nc >= 0 &&
										       rightPoint < width +
										       ellipsisWidth)
										{
											width -= base.charWidth(
												stripe.charAt(
													nc));
											nc --;
										}

										// Update the array
										stripe = stripe.substring(0, nc + 1) + 
											"...";
										// The shortened word replaces the stored string, so
										// redraws of the laid-out page show the same cut word.
										strs[strCnt - 1] = stripe;
										width += ellipsisWidth;
									}

									g.drawString(stripe, curX,
									             curY, Graphics.BOTTOM |
									             Graphics.LEFT);

									// Add this word to the temporary
									// array of clickable items
									short realY = (short)(curY -
									                      top);
									StyleSpec item =
										new StyleSpec(
											tgt,
											itemCount,
											stripe,
											href,
											(short)curX,
											(short)(realY - height),
											(short)(curX + width),
											realY,
											base,
											oldColor);
									itemBuffer[itemCount ++] =
										item;

									// Save the X,Y coordinates for future use
									args[argCnt ++] = (short)curX;
									args[argCnt ++] = realY;
									curX += width + space;
									continue;
								}
								// Cluster is running off the right hand side of view
								else
								{
									// The rightmost point on the screen at which
									// text may legally reside
									final int rightPoint =
										viewWidth - curX -
										marginRight;

									// Cut current word
									final int ellipsisWidth =
										base.stringWidth("...");
									// Here the room is measured from curX rather than the left
									// margin, because the cut word stays on the current line.
									int nc = stripe.length() - 1;
									while (nc >= 0 &&
									       rightPoint < width +
									       ellipsisWidth)
									{
										width -= base.charWidth(
											stripe.charAt(nc));
										nc --;
									}

									// Update the array
									stripe = stripe.substring(0, nc + 1) + 
										"...";
									strs[strCnt - 1] = stripe;
									width += ellipsisWidth;

									g.drawString(stripe, curX,
									             curY, Graphics.BOTTOM |
									             Graphics.LEFT);
									
									// Add this word to the temporary
									// array of clickable items
									short realY = (short)(curY -
									                      top);
									StyleSpec item =
										new StyleSpec(
											tgt,
											itemCount,
											stripe,
											href,
											(short)curX,
											(short)(realY - height),
											(short)(curX + width),
											realY,
											base,
											oldColor);
									itemBuffer[itemCount ++] =
										item;

									// Save the X,Y coordinates for future use
									args[argCnt ++] = (short)curX;
									args[argCnt ++] = realY;
									curX += width + space;
									continue;
								}
							}
						}
						// The end X lets a redraw continue from where the link ended. nobreak is
						// cleared after each laid-out cluster, so a non-breaking span affects only
						// one run.
						args[argCnt ++] = (short)curX;
						// Reset non-break status
						nobreak = false;
						// Reset color to default
						g.setColor(oldColor);
						continue;
					}
				}
				// Draw a run of text
				if (ins == 116)
				{
					// The number of words in this run
					final short wordCount = args[argCnt ++];

					// If the page has previously been laid-out,
					// use the saved X,Y coordinates
					if (prelaid)
					{
						for (int i = 0; i < wordCount; i ++)
						{
							g.drawString(strs[strCnt ++],
							             args[argCnt ++], args[argCnt ++] +
							             top, Graphics.BOTTOM |
							             Graphics.LEFT);
						}
						curX = args[argCnt ++];
						// After the end X is read, argCnt - 2 points at the Y of the last word, so
						// curY resumes on the line where the run ended. With two words the slots
						// are x0, y0, x1, y1, endX, and this reads y1.
						curY = args[argCnt - 2] + top;
					}
					else
					{			
						final Font base = g.getFont();
						final int space = base.charWidth(' ');

						for (int word = 0; word < wordCount;
						     word ++)
						{
							String stripe = strs[strCnt];

							// Calculate width of current word
							int width = base.stringWidth(stripe);

							// Draw word if we have enough space
							if (curX + width <=
							    viewWidth - marginRight)
							{
								g.drawString(strs[strCnt ++],
								             curX, curY, Graphics.BOTTOM |
								             Graphics.LEFT);
								args[argCnt ++] = (short)curX;
								args[argCnt ++] = (short)(curY -
								                          top);
								curX += width + space;
							}
							// Wrap current word onto new line
							else
							{
								// Do not attempt wrap if non-breaking
								if (curX != marginLeft &&
									!nobreak)
								{
									curY += base.getHeight() +
										style.lineSpacing;
									// Move back to left margin
									curX = marginLeft;

									// Cut current word if necessary
									if (width > viewWidth -
										marginLeft - marginRight)
									{
										// The rightmost point on the screen at which
										// text may legally reside
										final int rightPoint =
											viewWidth - marginLeft -
											marginRight;

										final int ellipsisWidth =
											base.stringWidth("...");
										stripe = strs[strCnt];
										int nc = stripe.length() - 1;
										while (nc >= 0 &&
										       rightPoint < width +
										       ellipsisWidth)
										{
											width -= base.charWidth(
												stripe.charAt(
													nc));
											nc --;
										}

										// Update the array
										strs[strCnt] = stripe =
											stripe.substring(0, nc + 1) + 
											"...";

										width += ellipsisWidth;
									}

									g.drawString(strs[strCnt ++],
									             curX, curY, Graphics.BOTTOM |
									             Graphics.LEFT);
									args[argCnt ++] = (short)curX;
									args[argCnt ++] = (short)(curY -
									                          top);

									curX += width + space;
									continue;
								}
								// Text is running off the right hand side of view
								else
								{
									// The rightmost point on the screen at which
									// text may legally reside
									final int rightPoint =
										viewWidth - curX -
										marginRight;

									final int ellipsisWidth =
										base.stringWidth("...");
									stripe = strs[strCnt];
									int nc = stripe.length() - 1;
									while (nc >= 0 &&
									       rightPoint < width +
									       ellipsisWidth)
									{
										width -= base.charWidth(
											stripe.charAt(nc));
										nc --;
									}

									// Update the array
									strs[strCnt++] =
										stripe = stripe.substring(0, nc + 1) + 
										"...";

									width += ellipsisWidth;
									
									g.drawString(stripe, curX,
									             curY, Graphics.BOTTOM |
									             Graphics.LEFT);
									args[argCnt ++] = (short)curX;
									args[argCnt ++] = (short)(curY -
									                          top);
									
									curX += width + space;
									continue;
								}
							}
						}

						args[argCnt ++] = (short)curX;
						// Reset non-break status
						nobreak = false;
					}

					continue;
				}
				// Draw an image link
				if (ins == 103)
				{
					final short index = args[argCnt ++];
					Image icon = null;
					if (index == 70)
						icon = style.image1;
					else if (index == 71)
						icon = style.image2;
					else if (index == 72)
						icon = style.image3;
					else if (index == 73)
						icon = style.image4;
					else if (index == 74)
						icon = style.image5;
					else if (index == 75)
						icon = style.image6;
					else if (index == 76)
						icon = style.image7;
					else if (index == 77)
						icon = style.image8;
					else if (index == 78)
						icon = style.image9;
					else if (index == 79)
						icon = style.image10;
					else if (index == 80)
						icon = style.image11;
					else if (index == 81)
						icon = style.image12;

					g.drawImage(icon, curX, curY,
					            Graphics.TOP | Graphics.LEFT);

					// Add this element to the temporary
					// array of clickable items
					if (!prelaid)
					{
						// The box is the image bounds relative to the page top. It is created only
						// on first layout.
						itemBuffer[itemCount] = new StyleSpec(tgt,
						                               itemCount ++, icon, strs[strCnt],
						                               (short) curX,
						                               (short) (curY - top),
						                               (short) (curX + icon.getWidth()),
						                               (short) (curY + icon.getHeight() - top),
							g.getColor());
					}
					strCnt ++;
					continue;
				}
				// Vertical skip
				if (ins == 104)
				{
					curY += args[argCnt ++];
					continue;
				}
				// Horizontal skip
				if (ins == 105)
				{
					curX += args[argCnt ++];
					continue;
				}
				// Set left margin
				if (ins == 106)
				{
					marginLeft = args[argCnt ++];
					curX = marginLeft;
					continue;
				}
				// Set right margin
				if (ins == 107)
				{
					marginRight = args[argCnt ++];
					continue;
				}
				// Return to left margin
				if (ins == 108)
				{
					curX = marginLeft;
					continue;
				}
				// Return vertically to zero
				if (ins == 109)
				{
					// 0 here is the top of the view, in the coordinates curY uses while drawing.
					// Opcode 112 instead returns to the top of this page.
					curY = 0;
					continue;
				}
				// Move to the right margin
				if (ins == 110)
				{
					// One pixel inside the right margin.
					curX = viewWidth - marginRight - 1;
					continue;
				}
				// Move vertically to the bottom of view
				if (ins == 111)
				{
					// This is the bottom of the view, not of the page.
					curY = viewHeight;
					continue;
				}
				// Move vertically to the top of the page
				if (ins == 112)
				{
					curY = top;
					continue;
				}
				// Draw centered text line
				if (ins == 113)
				{
					if (prelaid)
					{
						// Only the X is cached. The Y comes from curY, so it follows wherever the
						// preceding opcodes left the pen.
						g.drawString(strs[strCnt ++],
						             args[argCnt ++], curY, Graphics.BOTTOM |
						             Graphics.LEFT);
					}
					else
					{
						int width = g.getFont().stringWidth(strs[strCnt]);
						
						// Cut current line if necessary
						if (width > viewWidth - marginLeft -
							marginRight)
						{
							final Font base = g.getFont();
							// The rightmost point on the screen at which
							// text may legally reside
							final int rightPoint = viewWidth - marginLeft -
								marginRight;
							
							final int ellipsisWidth =
								base.stringWidth("...");
							String stripe = strs[strCnt];
							int nc = stripe.length() - 1;
							while (nc >= 0 &&
							       rightPoint < width + ellipsisWidth)
							{
								width -= base.charWidth(
									stripe.charAt(nc));
								nc --;
							}

							// Update the array
							strs[strCnt] = stripe.substring(0, nc + 1) + 
								"...";

							width += ellipsisWidth;
						}

						final short center = (short)(marginLeft +
							(viewWidth - marginRight - marginLeft - width) / 2);
						
						// Cache the starting X position
						args[argCnt ++] = center;
						
						g.drawString(strs[strCnt ++], center,
						             curY, Graphics.BOTTOM |
						             Graphics.LEFT);
					}
					continue;
				}
				// Draw centred image
				if (ins == 114)
				{
					// Look up the image to draw from the list
					final short index = args[argCnt ++];
					// icon starts as image1, so an operand outside 70-81 still draws image1.
					Image icon = style.image1;
					if (index == 70)
						icon = style.image1;
					else if (index == 71)
						icon = style.image2;
					else if (index == 72)
						icon = style.image3;
					else if (index == 73)
						icon = style.image4;
					else if (index == 74)
						icon = style.image5;
					else if (index == 75)
						icon = style.image6;
					else if (index == 76)
						icon = style.image7;
					else if (index == 77)
						icon = style.image8;
					else if (index == 78)
						icon = style.image9;
					else if (index == 79)
						icon = style.image10;
					else if (index == 80)
						icon = style.image11;
					else if (index == 81)
						icon = style.image12;

					short left;
					if (prelaid)
					{
						left = args[argCnt ++];
					}
					// Calculate centre position for image
					else
					{
						// The current width between the margins
						final int width = viewWidth - marginRight -
							marginLeft;
						
						left = (short)(marginLeft + (width -
						                             icon.getWidth()) /
						               2);
						args[argCnt ++] = left;
					}
					g.drawImage(icon, left, curY,
					            Graphics.TOP | Graphics.LEFT);
					continue;
				}
				// Horizontal rule
				if (ins == 115)
				{
					// Font height of current font is used for
					// spacing after the rule
					final int vertMargin = g.getFont().getHeight();
					
					// Vertical margin before the rule
					curY += 2;

					final int oldColor = g.getColor();
					g.setColor(style.ruleColor);
					// The rule is one pixel high and inset by ruleIndent inside both margins. With
					// a 14-pixel font it advances curY by 2 + 14 + 2 = 18 pixels in all.
					g.fillRect(marginLeft + style.ruleIndent, curY,
					           viewWidth - style.ruleIndent * 2 -
					           marginLeft - marginRight, 1);
					// Reset color
					g.setColor(oldColor);

					// Vertical margin following the rule
					curY += vertMargin + 2;
					
					// Move to left margin
					curX = marginLeft;
					continue;
				}
				// Start non-breaking text
				if (ins == 117)
				{
					nobreak = true;
					continue;
				}
				// End non-breaking text
				if (ins == 118)
				{
					nobreak = false;
					continue;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			// An overflowing item buffer ends layout of the page. The count is clamped so the copy
			// below stays in bounds.
			if (itemCount >= itemBuffer.length)
				itemCount = (short)(itemBuffer.length - 1);
		}
		
		// Copy the item buffer array to the items array now that
		// the exact size is known
		if (!prelaid)
		{
			// Items are collected only on the first layout, and a redraw leaves items[tgt] as it
			// is. pageLaidOut is set only after layout finishes, so paint measures the page once
			// per layout.
			items[tgt] = new StyleSpec[itemCount];
			System.arraycopy(itemBuffer, 0, items[tgt],
										0, itemCount);
			pageLaidOut[tgt] = true;
		}
	}	

	/**
	 * Fires a selection event
	 * @param item the newly selected item
	 */
	protected final void fireItemSelected(StyleSpec item)
	{
		// Listeners receive a Pair of this canvas and the item, in the order they were added.
		Pair event = new Pair(this, item);
		for (int i = 0; i < linkListeners.size(); i ++)
		{
			LinkListener l =   
				(LinkListener)linkListeners.elementAt(i);
			l.onLinkSelected(event);
		}
	}
	
	/**
	 * Notifies the scroll listeners of the current scroll position.
	 */
	private final void fireScroll()
	{
		// Listeners receive the position from the top, the view height and the document height.
		final int pos = scrollOffset * -1;
		final ScrollEvent event = new ScrollEvent(pos,
		                                          viewHeight, totalHeight);
		for (int i = 0; i < scrollListeners.size(); i ++)
		{
			ResultListener l = 
				(ResultListener)scrollListeners.elementAt(i);
			l.accept(event);
		}
	}	

	/**
	 * UP and DOWN move the selection when the next link is close enough, and otherwise scroll by
	 * style.scrollStep. FIRE notifies link listeners of the current selection.
	 */
	protected void keyPressed(int key)
	{
		final int action = getGameAction(key);

		if (action == UP)
		{
			StyleSpec item = findPrevItem();
			if (item != null)
			{
				// Preferably select only if no scrolling needs to happen
				int height = 0;
				for (int i = 0; i < item.page; i ++)
					height += pageHeights[i];
				// Step back to the first part of the link, so its top decides whether scrolling is
				// needed.
				for (int i = item.index - 1; i >= 0; i--)
				{
					// Stop at the first part of the same link
					if (!item.isText ||
					    !item.href.equals(items[item.page][i].href))
					{
						item = items[item.page][i + 1];
						break;
					}
				}

				// Select but do not cause scrolling to begin
				if (item.top + height + scrollOffset >= 0)
				{
					selectItem(item, false, null, false);
					return;
				}
				// Select and scroll up
				else if (item.top + height + scrollOffset +
					style.scrollStep >= 0)
				{
					// The link is within one scroll step above the view. It is selected directly,
					// and the repaint from pageUp draws it highlighted.
					selected = item;
					pageUp();
					return;
				}
			}

			pageUp();
		}

		if (action == DOWN)
		{
			StyleSpec item = findNextItem();
			if (item != null)
			{
				int pageOffset = 0; // Pixel height of preceding pages
				for (int page = 0; page < item.page; page ++)
					pageOffset += pageHeights[page];

				// A link in the upper half of the view is selected without scrolling. A link that
				// one step would bring there is selected and the view scrolls down.
				if (item.top + pageOffset + scrollOffset < viewHeight / 2)
				{
					// Select directly when the item is in the upper
					// half of the view
					selectItem(item, false, null, false);
					return;
				}
				else if (item.top + pageOffset + scrollOffset -
					style.scrollStep < viewHeight / 2)
				{
					// Select and scroll down
					selected = item;
					pageDown();
					return;
				}

				// If the end of the document is visible then let
				// the user select beyond half-way
				else if (scrollOffset + totalHeight <= viewHeight)
				{
					// There is no return here, so pageDown still runs. At the end of the document
					// scrollTo only repaints.
					selectItem(item, false, null, false);
				}
			}
			
			pageDown();
		}
		
		if (action == FIRE)
		{
			if (selected != null)
				fireItemSelected(selected);
		}
	}

	/**
	 * Holding a key repeats the same movement.
	 */
	protected void keyRepeated(int key)
	{
		keyPressed(key);
	}

	/**
	 * Zeroed view sizes make the next paint measure the canvas again and rebuild the off-screen
	 * image.
	 */
	protected void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		offscreen = null;
		viewWidth = viewHeight = bottomLimit = 0;
		repaint();
		serviceRepaints();
	}
}
