/*
 * Immutable scroll state: offset, visible height and full content height.
 */
package obvaza.aed.midp.s60;

public class ScrollEvent {
    public final int position;
    public final int viewHeight;
    public final int totalHeight;

    public ScrollEvent(int position, int viewHeight, int totalHeight) {
        this.position = position;
        this.viewHeight = viewHeight;
        this.totalHeight = totalHeight;
    }
}
