/*
 * Empty Callback; HistoryListTest pushes one to reach the recent-words list.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.Callback;

class OptionsPage implements Callback {
}
