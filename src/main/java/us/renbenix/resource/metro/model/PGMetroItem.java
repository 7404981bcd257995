/*
 * Plain public String fields with no logic; every value, including frame, flip flags, colour and
 * font size, stays text for callers to parse.
 */
package us.renbenix.resource.metro.model;

/**
 * One element of a metro tile; the fields have the poster item formats.
 */
public class PGMetroItem {
    public String itemType;
    public String dataType;
    public String frame;
    public String filter;
    public String horFlip;
    public String verFlip;
    public String iconPath;
    public String textColor;
    public String fontSize;
    public String font;
    public String verAlign;
    public String horAlign;
    public String text;
}
