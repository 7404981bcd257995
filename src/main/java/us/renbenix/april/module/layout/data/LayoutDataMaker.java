/*
 * Builds the resizable free layouts for a photo count. makeLayouts picks split patterns, each an
 * array giving the cell count of every line. makeLayout turns one pattern into a JigsawData of
 * photo rects in 0..1 fractions, laid out as rows or, with the same pattern, as columns.
 * computeRect converts a template frame string into the same fraction form.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;

/**
 * The free layouts: for a photo count, the ways to split the canvas into rows or columns of
 * cells, with a gap of EDGE_RATE between the cells and around them.
 */
public class LayoutDataMaker {
    public static final float EDGE_RATE = 0.01f;

    /** The canvas shapes of the free layouts, with their width and height values. */
    public enum LayoutType {
        SQUARE(1f, 1f), PORTRAIT(3f, 4f), LANDSCAPE(4f, 3f);

        public final float width;
        public final float height;

        LayoutType(float width, float height) {
            this.width = width;
            this.height = height;
        }

        /** True for a width or height value that no free layout shape has (a template's own). */
        public static boolean isSpecialTemplate(float size) {
            for (LayoutType type : values()) {
                if (type.width == size || type.height == size) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Fills out with the frame "left,top,width,height", given in a canvas of width x height
     * units, as 0..1 fractions of the canvas. The item is not read.
     */
    public static void computeRect(RectF out, JigsawData.JigsawItemData data, float width, float height, String frame) {
        // Expects four comma-separated numbers; fewer throw ArrayIndexOutOfBoundsException, and
        // non-numbers throw NumberFormatException. E.g. "10,20,30,40" on a 100 x 200 canvas gives
        // left 0.1, top 0.1, right 0.4, bottom 0.3.
        String[] scope = frame.split(",");
        float left = Float.parseFloat(scope[0]);
        float top = Float.parseFloat(scope[1]);
        out.set(left / width, top / height, (left + Float.parseFloat(scope[2])) / width, (top + Float.parseFloat(scope[3])) / height);
    }

    /**
     * The free layouts for photoCount photos (1 to 9) in the given shape: rows of cells, the
     * same as columns, and for 3 or more photos one large cell beside the rest. Photo items carry
     * ids 1..photoCount and no uri.
     */
    public static List<JigsawData> makeLayouts(int photoCount, LayoutType type) {
        Set<String> seen = new LinkedHashSet<String>();
        List<JigsawData> layouts = new ArrayList<JigsawData>();
        List<int[]> splits = new ArrayList<int[]>();
        // The line count is the rounded square root of the photo count, at least one: 5 photos
        // give round(2.236) = 2 lines.
        int rows = Math.max(1, Math.round((float) Math.sqrt(photoCount)));
        int[] even = new int[rows];
        for (int i = 0; i < photoCount; i++) {
            // Deals photos round the lines from the last one back, so the later lines get any
            // extra: 5 photos over 2 lines give {2, 3}.
            even[rows - 1 - i % rows]++;
        }
        splits.add(even);
        if (photoCount <= 4) {
            // Up to 4 photos may also sit in a single line.
            splits.add(new int[]{photoCount});
        }
        if (photoCount >= 3) {
            // One cell in a line of its own, before or after a line holding the rest.
            splits.add(new int[]{1, photoCount - 1});
            splits.add(new int[]{photoCount - 1, 1});
        }
        for (boolean columns : new boolean[]{false, true}) {
            for (int[] split : splits) {
                // The key joins the direction and the pattern, so repeated patterns are built once
                // per direction. For 3 photos the even split and the one-cell-first split are both
                // {1, 2}. The index comes from the list size, so ids run 1, 2, 3… across both
                // directions.
                if (seen.add(columns + Arrays.toString(split))) {
                    layouts.add(makeLayout(split, columns, type, layouts.size() + 1));
                }
            }
        }
        return layouts;
    }

    private static JigsawData makeLayout(int[] split, boolean columns, LayoutType type, int index) {
        JigsawData data = new JigsawData();
        data.setId(index);
        data.setName("free_" + type.name().toLowerCase() + "_" + split.length + "_" + index);
        data.setWidth(type.width);
        data.setHeight(type.height);
        data.setEdgeRate(EDGE_RATE);
        data.setBgColor(new JigsawData.ColorBackground(Color.WHITE));
        data.setLayoutType(JigsawData.JigsawLayoutType.resizable);
        // Each line gets an equal share of what is left after split.length + 1 gaps: with 2 lines,
        // (1 - 0.03) / 2 = 0.485.
        float lineSize = (1f - EDGE_RATE * (split.length + 1)) / split.length;
        int id = 0;
        for (int line = 0; line < split.length; line++) {
            float lineStart = EDGE_RATE + line * (lineSize + EDGE_RATE);
            // Cells are sized the same way from their own line's cell count, so lines with
            // different counts have different cell sizes.
            float cellSize = (1f - EDGE_RATE * (split[line] + 1)) / split[line];
            for (int cell = 0; cell < split[line]; cell++) {
                float cellStart = EDGE_RATE + cell * (cellSize + EDGE_RATE);
                PhotoItemData photo = new PhotoItemData();
                photo.setId(++id);
                // In columns mode the line runs along x and its cells along y; in rows mode it is
                // the reverse.
                photo.setRectF(columns
                        ? new RectF(lineStart, cellStart, lineStart + lineSize, cellStart + cellSize)
                        : new RectF(cellStart, lineStart, cellStart + cellSize, lineStart + lineSize));
                data.getJigsawItemDataList().add(photo);
            }
        }
        return data;
    }
}
