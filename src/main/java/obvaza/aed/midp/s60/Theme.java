/*
 * Plain holder of drawing settings given to a rich-text canvas through setStyle. It holds numbered
 * fonts, images and colours, plus link, highlight, rule, status-bar and scrollbar colours, line
 * spacing and scroll step. The numbered fields start as null or 0, and the named fields carry
 * defaults such as a white background, a line spacing of 14, a scroll step of 30 and Options as
 * status text. AboutScreen overrides single fields before handing the theme on.
 */
package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Theme {
    public Font font1;
    public Font font2;
    public Font font3;
    public Font font4;
    public Font font5;
    public Font font6;
    public Font statusFont = ScreenManager.smallFont;
    public Image image1;
    public Image image2;
    public Image image3;
    public Image image4;
    public Image image5;
    public Image image6;
    public Image image7;
    public Image image8;
    public Image image9;
    public Image image10;
    public Image image11;
    public Image image12;
    public int ruleIndent;
    public int backgroundColor = 0xFFFFFF;
    public int color1;
    public int color2 = 0xFFFFFF;
    public int color3;
    public int color4;
    public int color5;
    public int color6;
    public int selectedLinkColor = 0x3085;
    public int ruleColor = 0x3085;
    public int selectedBackgroundColor = 0xFFCC00;
    public int statusTextColor = 0xFFFFFF;
    public int selectedBorderColor = 0xFFCC00;
    public int statusBackgroundColor = 0x3085;
    public int scrollbarColor = 0xDFE9F2;
    public int lineSpacing = 14;
    public int scrollThumbColor = 0x71B2F2;
    public int linkColor = 0x82D3;
    public int scrollStep = 30;
    public boolean highlightBackground = true;
    public boolean fullWidthHighlight = false;
    public String statusText = "Options";
}
