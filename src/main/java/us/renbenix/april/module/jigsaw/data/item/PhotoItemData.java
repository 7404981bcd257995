/*
 * Holds the state of one photo cell: the source uri, a filter name, opacity, three flags, an
 * optional transform matrix with the bitmap size it belongs to, a mask path, and which of the four
 * edges draw a border. All members are plain getters and setters, except two: the bitmap size is
 * set as a pair, and clone gives the copy its own matrix.
 */
package us.renbenix.april.module.jigsaw.data.item;

import android.graphics.Matrix;
import android.net.Uri;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * A photo cell. The matrix maps a bitmap of the recorded bitmap size (the one shown when the
 * matrix was made) into the cell, in the pixels of the data's layout size, as an ImageView
 * matrix; null or identity means a centre crop.
 */
public class PhotoItemData extends JigsawData.JigsawItemData {
    private Uri uri;
    private String filter;
    private int opacity = 100;
    private boolean mirror;
    private boolean turn;
    private boolean small;
    private Matrix matrix;
    /**
     * Both stay 0 until setBitmapSize is called, so a matrix set on its own carries no record of
     * the bitmap it was made for.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private String maskPath;
    /**
     * Each edge flag starts true and is set independently of the others.
     */
    private boolean leftBorder = true;
    private boolean rightBorder = true;
    private boolean topBorder = true;
    private boolean bottomBorder = true;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isTurn() {
        return turn;
    }

    public void setTurn(boolean turn) {
        this.turn = turn;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * The caller's Matrix object is kept, not copied, so changing that object afterwards changes
     * this cell's transform too.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    /** The pixel size of the bitmap the matrix was made for. */
    public void setBitmapSize(int width, int height) {
        // Width and height are set together so they always describe the same bitmap.
        bitmapWidth = width;
        bitmapHeight = height;
    }

    /** A mask image file: the photo shows where the mask is opaque. */
    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public boolean isLeftBorder() {
        return leftBorder;
    }

    public void setLeftBorder(boolean leftBorder) {
        this.leftBorder = leftBorder;
    }

    public boolean isRightBorder() {
        return rightBorder;
    }

    public void setRightBorder(boolean rightBorder) {
        this.rightBorder = rightBorder;
    }

    public boolean isTopBorder() {
        return topBorder;
    }

    public void setTopBorder(boolean topBorder) {
        this.topBorder = topBorder;
    }

    public boolean isBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(boolean bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    @Override
    public PhotoItemData clone() {
        PhotoItemData copy = (PhotoItemData) super.clone();
        // android.graphics.Matrix is mutable, so it is copied with its copy constructor. Without
        // that, the clone and the original would share one transform, and changing either would
        // change both. A null matrix stays null.
        copy.matrix = matrix == null ? null : new Matrix(matrix);
        return copy;
    }
}
