/*
 * One layout element as Gson reads it from the resource tree, with every value kept as a string,
 * flips and sizes included; the class does no parsing or checking itself.
 */
package us.renbenix.resource.poster.model;

import java.io.Serializable;

/**
 * One element of a poster layout; see JigsawDataBuilder.createPosterItem for the field formats.
 */
public class PGPosterItem implements Serializable {
    public String itemType;
    public String dataType;
    public String frame;
    public String shape;
    public String filter;
    public String horFlip;
    public String verFlip;
    public String textColor;
    public String text;
    public String font;
    public String fontSize;
    public String charSpacing;
    public String lineSpacing;
    public String textOri;
    public String horAlign;
    public String verAlign;
    public String iconPath;
}
