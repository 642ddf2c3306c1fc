/*
 * Keeps up to 25 past search queries, newest first, stored in preferences as one string with "|"
 * after each entry. The constructor hooks a listener on the search engine, and each type 1 result
 * event adds its query. The list loads lazily on first use. Every change is written back at once.
 */
package obvaza.aed.midp.s60;

import java.util.Vector;

import obvaza.search.midp.Preferences;
import obvaza.search.midp.ResultEvent;
import obvaza.search.midp.ResultListener;
import obvaza.search.midp.WordSearcher;
import obvaza.aed.utils.Tokenizer;

public class SearchHistory {

	/**
	 * Null until first needed; getItems, add and save load it lazily.
	 */
	private Vector items;
	private Preferences settings;
	
	public SearchHistory(WordSearcher engine) {
		settings = Preferences.getInstance();
		engine.addResultListener(new ResultListener() {
			public void onResults(ResultEvent event) {
				onSearchEvent(event);
			}
		});
	}

	public Vector getItems() {
		
		if (items == null) {
			loadItems();
		}
		
		return items;
	}
	
	public void clear() {
		items = new Vector();
		save();
	}
	
	private void loadItems() {
		if (items == null) {
			items = new Vector();
		}
		// Only the first 25 tokens are read; any further entries in the stored string are ignored.
		Tokenizer t = new Tokenizer(settings.getLastSearch(), "|");
		for (int i = 0; i < 25; i++) {
			if (t.hasMoreTokens()) {
				items.addElement(t.nextToken());
			} else {
				break;
			}
		}
	}
	
	private void add(String word) {
		
		if (word == null || word.length() < 1) return;
		
		if (items == null) {
			loadItems();
		}
		
		items.insertElementAt(word, 0);
		
		// Drops older case-insensitive matches, e.g. adding "Cat" to ["cat","dog"] gives
		// ["Cat","dog"]; i-- rechecks the element shifted into the removed slot.
		if (items.size() > 1) {
			word = word.toLowerCase();
			for (int i = 1; i < items.size(); i++) {
				if (((String) items.elementAt(i)).toLowerCase().equals(word)) {
					items.removeElementAt(i);
					i--;
				}
			}
		}
		
		// Removes the oldest entries from the end.
		while (items.size() > 25) {
			items.removeElementAt(items.size() - 1);
		}
		
		save();
	}
	
	private void save() {
		if (items == null) {
			getItems();
		}
		// Each entry gets a trailing "|", e.g. ["Cat","dog"] becomes "Cat|dog|".
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			s.append(items.elementAt(i));
			s.append("|");
		}
		settings.setLastSearch(s.toString());
	}
	
	private void onSearchEvent(ResultEvent event) {
		// Only type 1 events record a query; null or empty queries are skipped.
		if (event.type == 1) {
			if (event.query == null || event.query.length() < 1) return;
			add(event.query);
		}
	}
}
