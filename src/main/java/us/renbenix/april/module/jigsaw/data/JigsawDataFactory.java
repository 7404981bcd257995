/*
 * Both directions share one coordinate scheme. Item rects are canvas fractions that toPixelRect
 * turns into pixels. A photo matrix works in its cell's own pixels, tied to the layout size and to
 * the bitmap size recorded in the photo. createJigsawData fits matrices to an output size through
 * applyLayoutSize; drawJigsaw then hands each item to the drawer for its class. drawMetro,
 * drawMask and drawWatermark are public so item views draw with the saved picture's code.
 */
package us.renbenix.april.module.jigsaw.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;

import java.io.File;
import java.util.List;
import java.util.Map;

import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;

/**
 * Turns what a table view shows into JigsawData and renders JigsawData into a bitmap.
 */
public class JigsawDataFactory {

    public static Rect toPixelRect(int w, int h, RectF frac) {
        // Each edge is rounded on its own, so two cells sharing a fraction share a pixel edge with
        // no gap or overlap. For example, (0.5, 0, 1, 0.333) on 1080 x 1440 gives (540, 0, 1080,
        // 480).
        return new Rect(Math.round(frac.left * w), Math.round(frac.top * h), Math.round(frac.right * w), Math.round(frac.bottom * h));
    }

    /**
     * The matrix for a photo moved to a new cell: the identity, so the photo is centre-cropped
     * into the new cell again, whatever its orientation, old matrix or old cell size.
     */
    public static Matrix adjustMatrix(int orientation, Matrix old, int newW, int newH) {
        return new Matrix();
    }

    /**
     * Gives items without an id the next free ids, marks which sides of each photo lie on the
     * canvas edge (none in a fixed layout), and resets the photo matrices when clearMatrix is set.
     */
    public static void prepareLayout(Context context, JigsawData data, int w, int h, boolean clearMatrix) {
        List<JigsawData.JigsawItemData> items = data.getJigsawItemDataList();
        // New ids start one above the current highest, so ids 3, 0, 5, 0 become 3, 6, 5, 7.
        int maxId = 0;
        for (JigsawData.JigsawItemData item : items) {
            maxId = Math.max(maxId, item.getId());
        }
        // A small tolerance over the gap lets a cell that starts exactly one gap from the edge
        // count as touching it: with a gap of 0.02, a left of up to 0.021 is a border.
        float edge = data.getEdgeRate() + 0.001f;
        boolean resizable = data.getLayoutType() == JigsawData.JigsawLayoutType.resizable;
        for (JigsawData.JigsawItemData item : items) {
            if (item.getId() == 0) {
                item.setId(++maxId);
            }
            if (item instanceof PhotoItemData) {
                PhotoItemData photo = (PhotoItemData) item;
                RectF r = photo.getRectF();
                photo.setLeftBorder(resizable && r.left <= edge);
                photo.setTopBorder(resizable && r.top <= edge);
                photo.setRightBorder(resizable && r.right >= 1f - edge);
                photo.setBottomBorder(resizable && r.bottom >= 1f - edge);
                if (clearMatrix) {
                    // An identity matrix makes drawPhoto and bindPhoto centre-crop the photo
                    // again.
                    photo.setMatrix(new Matrix());
                }
            }
        }
    }

    /**
     * Makes w x h the pixel size the photo matrices refer to; matrices made for another size are
     * scaled to it evenly, by the larger of the two factors about the cell's centre, so a photo
     * keeps its proportions and still covers its cell when the proportion changes.
     */
    public static void applyLayoutSize(JigsawData data, int w, int h) {
        // A first call with no recorded size, or a call at the same size, only records w x h.
        if (data.getLayoutWidth() > 0 && data.getLayoutHeight() > 0
                && (data.getLayoutWidth() != w || data.getLayoutHeight() != h)) {
            float scaleX = (float) w / data.getLayoutWidth();
            float scaleY = (float) h / data.getLayoutHeight();
            float scale = Math.max(scaleX, scaleY);
            for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
                // A null or identity matrix means centre-crop at any size, so it stays as it is.
                if (item instanceof PhotoItemData && ((PhotoItemData) item).getMatrix() != null
                        && !((PhotoItemData) item).getMatrix().isIdentity()) {
                    // Photo matrices work in the cell's own pixels, so the pivot is the old cell's
                    // centre, e.g. (250, 250) for a half-width, half-height cell at 1000 x 1000.
                    float centerX = item.getRectF().width() * data.getLayoutWidth() / 2f;
                    float centerY = item.getRectF().height() * data.getLayoutHeight() / 2f;
                    Matrix matrix = ((PhotoItemData) item).getMatrix();
                    matrix.postScale(scale, scale, centerX, centerY);
                    // The cell centre moves by the per-axis factors, not the common one, so this
                    // shift carries the scaled photo onto the new centre. Going to 1000 x 1500:
                    // scale 1.5 about (250, 250), then shift (0, 125) onto (250, 375), so a 750 x
                    // 750 photo covers the 500 x 750 cell.
                    matrix.postTranslate(centerX * (scaleX - 1), centerY * (scaleY - 1));
                }
            }
        }
        // The matrices are changed in place; callers that must keep the original pass a clone, as
        // drawJigsaw does.
        data.setLayoutSize(w, h);
    }

    public static JigsawData createJigsawData(JigsawPhotoTableView tableView, int w, int h, Map<Uri, Bitmap> smallBitmaps, Map<Uri, Bitmap> bigBitmaps) {
        return createJigsawData(tableView, w, h, smallBitmaps, bigBitmaps, false);
    }

    /**
     * The table view's data sized to w x h: a deep copy when copy is set, else the view's own
     * data. Photos whose bitmap is only in smallBitmaps are marked small.
     */
    public static JigsawData createJigsawData(JigsawPhotoTableView tableView, int w, int h, Map<Uri, Bitmap> smallBitmaps, Map<Uri, Bitmap> bigBitmaps, boolean copy) {
        // Without copy, the table view's own data is changed: its matrices are rescaled and its
        // layout size replaced.
        JigsawData data = copy ? tableView.getJigsawData().clone() : tableView.getJigsawData();
        if (data.getLayoutWidth() == 0) {
            // A model never sized before takes the table view's pixel size, so applyLayoutSize has
            // a size to scale from.
            data.setLayoutSize(tableView.getTableViewWidth(), tableView.getTableViewHeight());
        }
        applyLayoutSize(data, w, h);
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                Uri uri = ((PhotoItemData) item).getUri();
                ((PhotoItemData) item).setSmall(!bigBitmaps.containsKey(uri) && smallBitmaps.containsKey(uri));
            }
        }
        return data;
    }

    /**
     * Renders what the table view shows into a w x h bitmap, photos from bigBitmaps, else from
     * smallBitmaps; the watermark texts are drawn when withWatermark is set.
     */
    public static Bitmap createJigsawBitmap(JigsawPhotoTableView tableView, int w, int h, Map<Uri, Bitmap> smallBitmaps, Map<Uri, Bitmap> bigBitmaps, boolean withWatermark) {
        // The copy keeps the table view's data unchanged; drawJigsaw then finds the layout size
        // already equal to w x h and draws this copy directly.
        JigsawData data = createJigsawData(tableView, w, h, smallBitmaps, bigBitmaps, true);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawJigsaw(tableView.getContext(), new Canvas(bitmap), data, w, h, smallBitmaps, bigBitmaps, withWatermark);
        return bitmap;
    }

    /**
     * Draws data on a w x h canvas: background, then the items in list order, then the watermark
     * texts when withWatermark is set. A photo in neither map is decoded from its uri, as its cell
     * shows it.
     */
    public static void drawJigsaw(Context context, Canvas canvas, JigsawData data, int w, int h, Map<Uri, Bitmap> smallBitmaps, Map<Uri, Bitmap> bigBitmaps, boolean withWatermark) {
        // The background fills the whole canvas before any item, so the gaps between cells show
        // it.
        canvas.drawColor(getBackgroundColor(data));
        if (data.getLayoutWidth() > 0 && (data.getLayoutWidth() != w || data.getLayoutHeight() != h)) {
            // Cloned first so the caller's model keeps its matrices and layout size; a model never
            // sized (layout width 0) is drawn as it stands.
            data = data.clone();
            applyLayoutSize(data, w, h);
        }
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            Rect cell = toPixelRect(w, h, item.getRectF());
            if (item instanceof PhotoItemData) {
                PhotoItemData photo = (PhotoItemData) item;
                // Big bitmaps win over small ones. A bitmap decoded here is not stored, so each
                // draw decodes it again; with no bitmap at all the cell shows the background.
                Bitmap bitmap = bigBitmaps.get(photo.getUri());
                if (bitmap == null) {
                    bitmap = smallBitmaps.get(photo.getUri());
                }
                if (bitmap == null && photo.getUri() != null) {
                    bitmap = BitmapShareUtils.decodeBitmap(context, photo.getUri());
                }
                drawPhoto(canvas, photo, cell, bitmap);
            } else if (item instanceof MetroItemData) {
                drawMetro(canvas, (MetroItemData) item, cell, w, h);
            } else if (item instanceof IconItemData) {
                drawIcon(canvas, (IconItemData) item, cell, w, h);
            } else if (item instanceof TextItemData) {
                drawText(canvas, (TextItemData) item, cell, Math.min(w, h));
            }
        }
        if (withWatermark) {
            for (WatermarkTextItemData watermark : data.getJigsawWaterMarkItemDataList()) {
                drawWatermark(canvas, watermark, w, h);
            }
        }
    }

    /** The colour behind the items: the data's own, else white; on screen and in the picture alike. */
    public static int getBackgroundColor(JigsawData data) {
        return data.getBgColor() != null ? data.getBgColor().getColor() : Color.WHITE;
    }

    /**
     * Draws a metro tile into cell of a w x h canvas: its background, icon and texts, on screen and
     * in the saved picture alike.
     */
    public static void drawMetro(Canvas canvas, MetroItemData metro, Rect cell, int w, int h) {
        Paint paint = new Paint();
        paint.setColor(metro.getBgColor());
        canvas.drawRect(cell, paint);
        canvas.save();
        // The icon and text rects are fractions of the tile, so they become pixels of the cell,
        // drawn after moving the origin to its corner; text sizes still follow the whole canvas.
        canvas.translate(cell.left, cell.top);
        if (metro.getIconItemData() != null) {
            drawIcon(canvas, metro.getIconItemData(), toPixelRect(cell.width(), cell.height(), metro.getIconItemData().getRectF()), w, h);
        }
        if (metro.getTextDataList() != null) {
            for (TextItemData text : metro.getTextDataList()) {
                drawText(canvas, text, toPixelRect(cell.width(), cell.height(), text.getRectF()), Math.min(w, h));
            }
        }
        canvas.restore();
    }

    /**
     * A photo matrix maps a bitmap of the photo's recorded size into the cell; drawn from another
     * bitmap it is scaled by their size ratio. With no matrix the photo is centre-cropped.
     */
    private static void drawPhoto(Canvas canvas, PhotoItemData photo, Rect cell, Bitmap bitmap) {
        if (bitmap == null || cell.isEmpty()) {
            return;
        }
        Matrix matrix = new Matrix();
        if (photo.getMatrix() != null && !photo.getMatrix().isIdentity()) {
            matrix.set(photo.getMatrix());
            // Pre-scaling adapts the matrix to this bitmap: a recorded 300 x 400 drawn from a 3000
            // x 4000 bitmap gives 0.1 on each axis.
            matrix.preScale((float) photo.getBitmapWidth() / bitmap.getWidth(), (float) photo.getBitmapHeight() / bitmap.getHeight());
        } else {
            // Centre-crop: the larger factor covers the cell, and the overflow is split evenly on
            // both sides.
            float scale = Math.max((float) cell.width() / bitmap.getWidth(), (float) cell.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((cell.width() - bitmap.getWidth() * scale) / 2f, (cell.height() - bitmap.getHeight() * scale) / 2f);
        }
        // Flips happen about the cell's centre in cell coordinates, before the move to the cell's
        // canvas position, so a mirrored photo stays in its cell.
        matrix.postScale(photo.isMirror() ? -1 : 1, photo.isTurn() ? -1 : 1, cell.width() / 2f, cell.height() / 2f);
        matrix.postTranslate(cell.left, cell.top);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Opacity runs from 0 to 100 and becomes a 0 to 255 alpha with integer maths, so 50 gives
        // 127.
        paint.setAlpha(photo.getOpacity() * 255 / 100);
        // The layer lets drawMask's DST_IN remove only this photo's pixels, not the background or
        // earlier items. The clip keeps an overflowing photo inside its cell, and the mask file is
        // decoded again on every draw.
        canvas.saveLayer(new RectF(cell), null);
        canvas.clipRect(cell);
        canvas.drawBitmap(bitmap, matrix, paint);
        drawMask(canvas, photo, cell, loadMask(photo));
        canvas.restore();
    }

    /** The image of the photo's mask path, or null. */
    public static Bitmap loadMask(PhotoItemData photo) {
        return photo.getMaskPath() != null ? BitmapFactory.decodeFile(photo.getMaskPath()) : null;
    }

    /**
     * Keeps of what is drawn in cell only the photo's shape: its text, or else its mask image as
     * loadMask gives it.
     */
    public static void drawMask(Canvas canvas, PhotoItemData photo, Rect cell, Bitmap mask) {
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps what is already drawn only where the mask is opaque, scaled by its alpha,
        // and clears the rest of the layer.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (photo instanceof PosterTextPhotoItemData) {
            PosterTextPhotoItemData textPhoto = (PosterTextPhotoItemData) photo;
            if (textPhoto.getText() != null) {
                File font = new File(String.valueOf(textPhoto.getFont()));
                // The font is read from the path the photo's font gives; when no such file exists,
                // the default bold typeface is used.
                maskPaint.setTypeface(font.isFile() ? Typeface.createFromFile(font) : Typeface.DEFAULT_BOLD);
                maskPaint.setTextSize(cell.height() * 0.8f);
                maskPaint.setTextAlign(Paint.Align.CENTER);
                // The text is 80% of the cell's height. Because ascent is negative, subtracting
                // half of ascent plus descent centres the glyphs: ascent -40 and descent 10 put
                // the baseline 15 px below the centre.
                canvas.drawText(textPhoto.getText(), cell.exactCenterX(), cell.exactCenterY() - (maskPaint.ascent() + maskPaint.descent()) / 2f, maskPaint);
            }
        } else if (mask != null) {
            // A null source rect stretches the whole mask over the cell, whatever its proportion.
            canvas.drawBitmap(mask, null, cell, maskPaint);
        }
    }

    private static void drawIcon(Canvas canvas, IconItemData icon, Rect cell, int w, int h) {
        Bitmap bitmap = null;
        // A file path wins over a resource id, and resources are read through PGProductResMgr's
        // context; with neither, or for an empty cell, nothing is drawn.
        if (icon.getIcon() != null) {
            bitmap = BitmapFactory.decodeFile(icon.getIcon());
        } else if (icon.getIconRes() != 0) {
            bitmap = BitmapFactory.decodeResource(PGProductResMgr.instance().getContext().getResources(), icon.getIconRes());
        }
        if (bitmap == null || cell.isEmpty()) {
            return;
        }
        RectF dst = new RectF(cell);
        if (icon instanceof PosterIconItemData) {
            float scale = ((PosterIconItemData) icon).getScale();
            Matrix zoom = new Matrix();
            // Poster icons are scaled about the cell's centre, and stickers are then moved by
            // fractions of the whole canvas. Scale 1.5 turns a 200 px cell into 300 px, and
            // translateX 0.1 on a 1080-wide canvas adds 108 px.
            zoom.setScale(scale, scale, dst.centerX(), dst.centerY());
            if (icon instanceof PosterStickerItemData) {
                zoom.postTranslate(((PosterStickerItemData) icon).getTranslateX() * w, ((PosterStickerItemData) icon).getTranslateY() * h);
            }
            zoom.mapRect(dst);
        }
        Matrix fit = new Matrix();
        // CENTER keeps the icon's proportions and centres it in the target, leaving empty bands
        // instead of stretching.
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, fit, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Draws a text inside its cell in the lines a TextView of the cell's size shows: broken at the
     * cell's width, placed by its gravity, and cut at the cell's edges.
     */
    private static void drawText(Canvas canvas, TextItemData text, Rect cell, int canvasSide) {
        if (text.getContent() == null) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.getTextColor());
        paint.setTextSize(text.getSizeRate() * canvasSide);
        if (text.getFontResItem() != null) {
            paint.setTypeface(PGFontAPI.getInstance().getTypeface(text.getFontResItem().guid));
        }
        // Only the horizontal bits count. END masks to RIGHT and so also aligns opposite; LEFT,
        // START or no gravity keep normal alignment.
        int horizontal = text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (horizontal == Gravity.RIGHT) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        String content = text.getContent();
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A TextView's own way of breaking lines.
            layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, cell.width()).setAlignment(alignment)
                    .setIncludePad(false).setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY).build();
        } else {
            layout = new StaticLayout(content, paint, cell.width(), alignment, 1f, 0f, false);
        }
        // A text taller than its cell starts at the cell's top, as in a TextView.
        int vertical = text.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // For example, 100 px of text in a 400 px cell starts 150 px down when centred and 300 px
        // down at the bottom.
        int space = Math.max(0, cell.height() - layout.getHeight());
        float top = cell.top;
        if (vertical == Gravity.CENTER_VERTICAL) {
            top += space / 2;
        } else if (vertical == Gravity.BOTTOM) {
            top += space;
        }
        canvas.save();
        // The clip cuts lines that run past the cell; the layout draws from its own origin, hence
        // the translate.
        canvas.clipRect(cell);
        canvas.translate(cell.left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws a watermark text centred on its position (fractions of the w x h canvas), on screen and
     * in the saved picture alike.
     */
    public static void drawWatermark(Canvas canvas, WatermarkTextItemData watermark, int w, int h) {
        if (watermark.getText() == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(watermark.getTextColor());
        float size = WatermarkTextItemData.getFontSize(watermark.getTextSize() * watermark.getZoom(), w, h);
        paint.setTextSize(size);
        if (watermark.getFontGuid() != null) {
            paint.setTypeface(PGFontAPI.getInstance().getTypeface(watermark.getFontGuid()));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Each line advances by the font's ascent-to-descent height plus the watermark's line
        // space.
        float lineHeight = metrics.descent - metrics.ascent + watermark.getLineSpace();
        float centerX = watermark.getTranslateX() * w;
        float centerY = watermark.getTranslateY() * h;
        String[] lines;
        if (watermark.getDirection() == 0) {
            // Letter spacing is in ems, so the pixel column space is divided by the text size; a
            // size of 0 gets no spacing.
            paint.setLetterSpacing(size > 0 ? watermark.getColumnSpace() / size : 0);
            lines = watermark.getText().split("\n");
        } else {
            // Any other direction stacks the text vertically: newlines are dropped, and splitting
            // before every position but the start makes each character its own line.
            lines = watermark.getText().replace("\n", "").split("(?!^)");
        }
        // The block is centred on the point, so three lines of 50 px start 75 px above it; each
        // baseline is the line's top minus the negative ascent.
        float top = centerY - lineHeight * lines.length / 2f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], centerX, top + i * lineHeight - metrics.ascent, paint);
        }
    }
}
