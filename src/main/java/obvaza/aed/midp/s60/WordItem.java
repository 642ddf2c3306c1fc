/*
 * Callback carrying a single word's text, fixed at construction.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.Callback;

class WordItem implements Callback {
	public final String text;

	public WordItem(String text) {
		this.text = text;
	}
}
