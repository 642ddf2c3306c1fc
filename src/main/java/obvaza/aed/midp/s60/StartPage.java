/*
 * Empty Callback; after a fresh start ExitTest expects History.current() to be one.
 */
package obvaza.aed.midp.s60;

import obvaza.search.midp.Callback;

class StartPage implements Callback {
}
