/*
 * Couples any value with a style spec; both fields are fixed at construction.
 */
package obvaza.aed.midp.s60;

public class Pair {
    public final Object value;
    public final StyleSpec style;

    public Pair (Object value, StyleSpec style)  {
        this.value = value;
        this.style = style;
    }
}
