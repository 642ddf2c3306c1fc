/*
 * Callback that ResultsCanvas registers to receive the Pair of a link the user activates.
 */
package obvaza.aed.midp.s60;

public interface LinkListener {
	public void onLinkSelected(Pair pair);
}
