/*
 * Callback entry holding a word, its meaning and a selected flag, all assigned by its constructor.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.Callback;

class SearchEntry implements Callback {
	public String word;
	public String meaning;
	public boolean selected;

	public SearchEntry(String word, String meaning, boolean selected) {
		this.word = word;
		this.meaning = meaning;
		this.selected = selected;
	}
}
