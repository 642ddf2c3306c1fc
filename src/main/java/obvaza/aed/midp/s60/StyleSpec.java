/*
 * Describes one element, either a text run with a font or an icon, each with a page, index, link,
 * colour and a left/top/right/bottom box. Only the text constructor sets isText, so the flag tells
 * which of text or icon is filled. Equality looks only at that kind and the four box edges. Specs
 * with different text, link, page or colour but the same kind and box therefore count as equal.
 */
package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class StyleSpec {
    public short page;
    public short index;
    public short left;
    public short top;
    public short right;
    public short bottom;
    public String text;
    public String href;
    public Font font;
    public Image icon;
    public int color;
    public boolean isText = false;
    
    public StyleSpec(short page, short index, String text, String href,
        short left, short top, short right, short bottom, Font font, int color) {
        
        this.page = page;
        this.index = index;
        this.text = text;
        this.href = href;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.font = font;
        this.color = color;
        isText = true;
    }

    public StyleSpec(short page, short index, Image icon, String href,
        short left, short top, short right, short bottom, int color) {
        
        this.page = page;
        this.index = index;
        this.icon = icon;
        this.href = href;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.color = color;
    }
    
    public boolean equals(Object o) {
        if (o == null)
            return false;

        StyleSpec spec = (StyleSpec)o;
        
        if (isText != spec.isText)
            return false;
        
        return (left == spec.left &&
            top == spec.top &&
            right == spec.right &&
            bottom == spec.bottom);
    }
}
