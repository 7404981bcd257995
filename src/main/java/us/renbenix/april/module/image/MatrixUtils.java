/*
 * Appends a mirror to a matrix by flipping one axis, then shifting by the size, so x becomes width
 * - x and stays in range.
 */
package us.renbenix.april.module.image;

import android.graphics.Matrix;

public class MatrixUtils {

    public static void mirrorHorizontally(Matrix matrix, int width) {
        matrix.postScale(-1, 1);
        matrix.postTranslate(width, 0);
    }

    public static void mirrorVertically(Matrix matrix, int height) {
        matrix.postScale(1, -1);
        matrix.postTranslate(0, height);
    }

}
