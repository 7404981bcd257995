package us.renbenix.april.module;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: photos in the device's MediaStore, as Robolectric's ContentResolver serves them,
 * and taps on list items of a shown screen.
 */
public class DevicePhotos {
    /**
     * Fill colours of marked photos by position, so addMarked takes at most three sizes.
     */
    public static final int[] MARKED_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Puts count PNG photos in MediaStore and returns their uris in gallery order. */
    public static List<Uri> add(int count) {
        Bitmap[] bitmaps = new Bitmap[count];
        // Photo i, counting from 1, gets rgb(40*i, 80, 200): the first two are (40,80,200) and
        // (80,80,200); red stays within 255 for up to six photos.
        for (int i = 1; i <= count; i++) {
            bitmaps[i - 1] = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmaps[i - 1].eraseColor(Color.rgb(40 * i, 80, 200));
        }
        // Plain photos take ids from 1.
        return add(1, bitmaps);
    }

    /**
     * Puts photos of the given {width, height} sizes in MediaStore, in MARKED_COLORS order, each
     * with a black square in its middle whose side is half the photo's shorter side. Their ids
     * start at 101, so that no cache of another test's photos answers for them.
     */
    public static List<Uri> addMarked(int[]... sizes) {
        Bitmap[] bitmaps = new Bitmap[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            int w = sizes[i][0];
            int h = sizes[i][1];
            bitmaps[i] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmaps[i].eraseColor(MARKED_COLORS[i]);
            Paint black = new Paint();
            black.setColor(Color.BLACK);
            // A quarter of the shorter side on each side of the centre gives a square of half that
            // side: a 40x30 photo has half = 7 and a square from (13,8) to (27,22).
            int half = Math.min(w, h) / 4;
            new Canvas(bitmaps[i]).drawRect(w / 2 - half, h / 2 - half, w / 2 + half, h / 2 + half, black);
        }
        return add(101, bitmaps);
    }

    private static List<Uri> add(int firstId, Bitmap... bitmaps) {
        final List<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < bitmaps.length; i++) {
            // EXTERNAL_CONTENT_URI with the numeric id appended; query reports the same id back by
            // parsing the last path segment.
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(firstId + i));
            uris.add(uri);
            Bitmap bitmap = bitmaps[i];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The bytes are encoded once and each get() wraps them in a new stream at position
            // zero, so a photo can be opened any number of times.
            final byte[] png = out.toByteArray();
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                    new Supplier<InputStream>() {
                        @Override
                        public InputStream get() {
                            return new ByteArrayInputStream(png);
                        }
                    });
        }
        // Each call registers a new provider for the MediaStore authority, whose query lists only
        // this call's uris.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Each row holds the id and then 0, so the projection asked for must have exactly
                // two columns, or addRow throws.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (Uri photo : uris) {
                    // Selection and sort order are ignored; rows come in the order the photos were
                    // added, the gallery order of the returned list.
                    cursor.addRow(new Object[]{Long.parseLong(photo.getLastPathSegment()), 0});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return uris;
    }

    /** Lays the screen out at 720x1280 and runs what is posted, frames included. */
    public static void settle(View root) {
        // Idling before layout runs pending posts; idling again after it runs the frames and
        // callbacks that layout scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps item position of the first RecyclerView in parent. */
    public static void tap(View parent, int position) {
        RecyclerView list = findList(parent);
        // Settling before the scroll lays the list out with its items; settling after binds the
        // item at position, since findViewHolderForAdapterPosition returns null for an unbound
        // position and the click would then fail.
        settle(parent.getRootView());
        list.scrollToPosition(position);
        settle(parent.getRootView());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(parent.getRootView());
    }

    /**
     * Depth-first in child order; returns the first RecyclerView found, or null when the tree has
     * none.
     */
    public static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
