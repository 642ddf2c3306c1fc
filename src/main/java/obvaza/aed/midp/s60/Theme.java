package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Theme {
    public Font defaultFont;
    public Font boldFont;
    public Font smallFont;
    public Font largeFont;
    public Font largeBoldFont;
    public Font titleFont;
    public Font smallBoldFont;
    public Image logoImage;
    public Image headerImage;
    public Image titleImage;
    public Image ruleImage;
    public Image bulletImage;
    public Image upArrowImage;
    public Image downArrowImage;
    public Image hourglassImage;
    public Image smallHourglassImage;
    public Image backgroundImage;
    public Image iconImage;
    public Image dividerImage;
    public int topMargin;
    public int backgroundColor;
    public int textColor;
    public int lineHeight;
    public int itemHeight;
    public int rowCount;
    public int selectedTextColor = 0x3085;
    public int separatorColor = 0x3085;
    public int highlightColor = 0xFFCC00;
    public int bulletColor = 0xFFFFFF;
    public int selectionColor = 0xFFCC00;
    public int gutterWidth;
    public int offset = 0;
    public int titleColor = 0xFFFFFF;
    public int lineSpacing = 14;
    public int dimmedColor = 0x71B2F2;
    public int errorColor = 0x82D3;
    public int itemSpacing;
    public int indent;
    public int scrollStep = 30;
    public boolean showHeader = false;
    public boolean wrapText = false;
    public String optionsLabel = "Options";
}
