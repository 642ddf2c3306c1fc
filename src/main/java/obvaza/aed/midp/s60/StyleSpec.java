package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class StyleSpec {
    public short startX;
    public short startY;
    public short endX;
    public short endY;
    public short spacing;
    public short indent;
    public String text;
    public String caption;
    public Font font;
    public Image icon;
    public int color;
    public boolean textMode = false;
    
    public StyleSpec(short startX, short startY, String text, String caption,
        short endX, short endY, short spacing, short indent, Font font, int color) {
        
        this.startX = startX;
        this.startY = startY;
        this.text = text;
        this.caption = caption;
        this.endX = endX;
        this.endY = endY;
        this.spacing = spacing;
        this.indent = indent;
        this.font = font;
        this.color = color;
        textMode = true;
    }

    public StyleSpec(short startX, short startY, Image icon, String caption,
        short endX, short endY, short spacing, short indent, int color) {
        
        this.startX = startX;
        this.startY = startY;
        this.icon = icon;
        this.caption = caption;
        this.endX = endX;
        this.endY = endY;
        this.spacing = spacing;
        this.indent = indent;
        this.color = color;
    }
    
    public boolean equals(Object o) {
        if (o == null)
            return false;

        StyleSpec spec = (StyleSpec)o;
        
        if (textMode != spec.textMode)
            return false;
        
        return (endX == spec.endX &&
            endY == spec.endY &&
            spacing == spec.spacing &&
            indent == spec.indent);
    }
}
