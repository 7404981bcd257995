/*
 * Turns template descriptions from several resource formats (metro tiles, poster data, splice
 * watermark sets and puzzle templates) into JigsawData item models, and keeps item ids and photo
 * uris in step when one layout replaces another. Frame strings of the form "x,y,w,h" become
 * fractional RectFs through parseRectF, computeItemRect or computeFrameRect. Colors become ints by
 * prefixing "#", and numeric alignment codes become Gravity flags or watermark align names. Every
 * method is static and the class keeps no fields, so the only shared state is what the singletons
 * it calls hold, such as PGMetroAPI, PGFontAPI, ViewUtils, ImageSelector, PGProductResMgr and
 * LocationWeatherManager. updateJigsawView compares the target layout with the table view's
 * current children and picks remove, add or change, handing each a map from existing item id to
 * new item data.
 */
package us.renbenix.april.module.jigsaw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.util.ListUtils;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.cache2.WeatherLocation;
import us.renbenix.april.module.edit.GeoPhotoLoader;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.image.TextFormatter;
import us.renbenix.april.module.image.WeatherIcons;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.data.text.JigsawTextSizeUtils;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.splicing.SplicingPaths;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.common.log.Logger;
import us.renbenix.location.data.PGLocation;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroItem;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterItem;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Weather;

/**
 * Holds only static methods and no fields; each method works on its arguments and on the
 * singletons it calls.
 */
public class JigsawDataBuilder {

    /**
     * Packs a parent id and a child id into one int, and the child keeps only its last four
     * decimal digits: makeId(12, 345678) gives 120000 + 5678 = 125678. A negative itemId keeps a
     * negative remainder, so makeId(1, -3) gives 9997. mergeItemIds uses it for unmatched items
     * and updateJigsawView to key photo items.
     */
    public static int makeId(int itemPrefix, int itemId) {
        // 组合父id与子项id, 子项id只取后四位
        return itemPrefix * 10000 + itemId % 10000;
    }

    /**
     * Same packing without trimming the child id, so a child id of 10000 or more carries into the
     * prefix digits: (1, 12345) and (2, 2345) both give 22345.
     */
    public static int makeIdUnbounded(int itemPrefix, int itemId) {
        // 组合父id与子项id, 子项id不截断
        return itemPrefix * 10000 + itemId;
    }

    /**
     * Returns the first MetroItemData in list order, or null when the list holds none; data itself
     * must be non-null.
     */
    public static MetroItemData findMetroItem(JigsawData data) {
        for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
            if (itemData instanceof MetroItemData) {
                return (MetroItemData) itemData;
            }
        }
        return null;
    }

    /**
     * Position of the first MetroItemData, the same item findMetroItem returns, or -1 when there
     * is none.
     */
    public static int indexOfMetroItem(JigsawData data) {
        for (int i = 0; i < data.getJigsawItemDataList().size(); ++i) {
            if (data.getJigsawItemDataList().get(i) instanceof MetroItemData) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses the "x,y,w,h" frame and sets the filter and flips in place, returning the same
     * instance so calls can chain.
     */
    public static PhotoItemData fillPhotoItem(PhotoItemData photoItem, String frame, String filter, String horFlip, String verFlip) {
        photoItem.setRectF(parseRectF(frame));
        photoItem.setFilter(filter);
        // Any flip value other than exactly "0", including null or "1", turns mirroring on; the
        // same rule sets turn from verFlip below.
        photoItem.setMirror(!"0".equals(horFlip));
        photoItem.setTurn(!"0".equals(verFlip));
        return photoItem;
    }

    /**
     * Builds one child of a metro tile from its itemType: "photo" gives a PhotoItemData, "icon" an
     * IconItemData, "text" or "textModify" a TextItemData, and any other type null, which
     * createMetroItem then skips. With a loader, weather and location come from the loader's
     * WeatherLocation. Without one, weather icons fall back to Sky.CLEAR_DAY and text uses
     * LocationWeatherManager's cached weather and location.
     */
    public static JigsawData.JigsawItemData createMetroChildItem(PGMetroItem metroItem, String resourceDir, float resourceWidth, float resourceHeight, GeoPhotoLoader loader) {
        if ("photo".equals(metroItem.itemType)) {
            PhotoItemData photoItem = new PhotoItemData();
            fillPhotoItem(photoItem, metroItem.frame, metroItem.filter, metroItem.horFlip, metroItem.verFlip);
            return photoItem;
        } else if ("icon".equals(metroItem.itemType)) {
            IconItemData iconItemData = new IconItemData();
            iconItemData.setRectF(parseRectF(metroItem.frame));

            // The drawable name is built by WeatherIcons from both iconPath and the sky, so the
            // chosen icon depends on the current forecast as well as the template.
            if ("weather".equals(metroItem.dataType)) {
                final Sky sky;
                if (loader != null) {
                    WeatherLocation locationInfo = loader.getLocationInfo();
                    // With a loader, its location info, weather and forecast must all be non-null
                    // for this chain to reach the sky.
                    Weather weather = locationInfo.getWeather();
                    sky = weather.getForecast().getSky();
                } else {
                    sky = Sky.CLEAR_DAY;
                }
                iconItemData.setIcon(PGMetroAPI.getInstance().getMetroIcon(WeatherIcons.getWeatherDrawableName(metroItem.iconPath, sky)));
            } else if ("icon".equals(metroItem.dataType)) {
                if (metroItem.iconPath != null) {
                    iconItemData.setIcon(PGMetroAPI.getInstance().getMetroIcon(metroItem.iconPath));
                }
            }
            return iconItemData;
        } else if ("text".equals(metroItem.itemType) || "textModify".equals(metroItem.itemType)) {
            final TextItemData textData = new TextItemData();
            // Only "textModify" items are marked clickable; plain "text" ones keep the default.
            boolean modify = "textModify".equals(metroItem.itemType);
            if (modify) {
                textData.setClick(true);
            }
            // A bad or missing color hex makes parseColorHex throw; it is logged and the item
            // keeps its default text color.
            try {
                textData.setTextColor(parseColorHex(metroItem.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without fontSize the item's default size rate stays.
            if (metroItem.fontSize != null) {
                textData.setSizeRate(JigsawTextSizeUtils.parseSizeRate(metroItem.fontSize));
            }
            textData.setRectF(parseRectF(metroItem.frame));
            textData.setFontResItem(getFontResItem(metroItem.font));

            // Alignment codes: vertical "0" top, "1" center, "2" bottom; horizontal "0" left, "1"
            // center, "2" right, "3" left plus justified text. Null or unknown codes keep TOP and
            // LEFT. For verAlign "1" and horAlign "2" the gravity is CENTER_VERTICAL | RIGHT.
            int verAlignGravity = Gravity.TOP;
            if ("0".equals(metroItem.verAlign)) {
                verAlignGravity = Gravity.TOP;
            } else if ("1".equals(metroItem.verAlign)) {
                verAlignGravity = Gravity.CENTER_VERTICAL;
            } else if ("2".equals(metroItem.verAlign)) {
                verAlignGravity = Gravity.BOTTOM;
            }
            int horAlignGravity = Gravity.LEFT;
            if ("0".equals(metroItem.horAlign)) {
                horAlignGravity = Gravity.LEFT;
            } else if ("1".equals(metroItem.horAlign)) {
                horAlignGravity = Gravity.CENTER_HORIZONTAL;
            } else if ("2".equals(metroItem.horAlign)) {
                horAlignGravity = Gravity.RIGHT;
            }else  if("3".equals(metroItem.horAlign)){//两边对齐
                horAlignGravity=Gravity.LEFT;
                textData.setTextJustify(true);
            }
            textData.setGravity(verAlignGravity | horAlignGravity);

            // Weather and location are read for every text item, even when the dataType means
            // formatContent will not use them.
            Weather weather;
            PGLocation loc;
            if (loader != null) {
                WeatherLocation locationInfo = loader.getLocationInfo();
                weather = locationInfo.getWeather();
                loc = locationInfo.getLocation();
            } else {
                weather = LocationWeatherManager.getInstance().getCachedWeather();
                loc = LocationWeatherManager.getInstance().getCachedLocation();
            }
            // formatContent runs the text through TextFormatter only for weather, location or date
            // data types; other types keep metroItem.text as it is.
            textData.setContent(formatContent(metroItem.dataType, metroItem.text, weather, loc));
            return textData;
        }

        return null;
    }

    /**
     * Builds a metro tile from its resource: background color from hex, an icon and an ordered
     * list of text children, then the guid. parseColorHex is not wrapped here, so an invalid
     * background makes the whole call throw.
     */
    public static MetroItemData createMetroItem(PGMetroResItem metroItemRes, float resourceWidth, float resourceHeight, GeoPhotoLoader loader) {
        final MetroItemData metroItemData = new MetroItemData();
        metroItemData.setBgColor(parseColorHex(metroItemRes.background));
        // Text children are appended to this list in the order of metroItemRes.items.
        final ArrayList<TextItemData> textDataList = new ArrayList<TextItemData>();
        metroItemData.setTextDataList(textDataList);

        for (PGMetroItem metroItem : metroItemRes.items) {
            JigsawData.JigsawItemData childItemData = createMetroChildItem(metroItem, "metro", resourceWidth, resourceHeight, loader);
            // Every icon child is handed to setIconItemData in turn; photo children and null
            // results are not stored on the tile.
            if (childItemData instanceof IconItemData) {
                metroItemData.setIconItemData((IconItemData) childItemData);
            } else if (childItemData instanceof TextItemData) {
                textDataList.add((TextItemData) childItemData);
            }
        }

        metroItemData.setGuid(metroItemRes.guid);
        return metroItemData;
    }

    /**
     * Prefixes "#" and parses with Color.parseColor, so "ff0000" gives opaque red and "80ff0000" a
     * half-transparent red; a string that is not 6 or 8 hex digits makes parseColor throw
     * IllegalArgumentException.
     */
    public static int parseColorHex(String textColor) {
        return Color.parseColor("#" + textColor);
    }

    /**
     * Reads "x,y,w,h" and turns width and height into right and bottom edges: "0.1,0.2,0.5,0.3"
     * gives left 0.1, top 0.2, right 0.6, bottom 0.5. Fewer than four parts throw
     * ArrayIndexOutOfBoundsException, non-numbers NumberFormatException, and extra parts are
     * ignored.
     */
    public static RectF parseRectF(String frame) {
        final String[] scope = frame.split(",");
        final RectF itemRect = new RectF();
        itemRect.left = Float.parseFloat(scope[0]);
        itemRect.top = Float.parseFloat(scope[1]);
        itemRect.right = itemRect.left + Float.parseFloat(scope[2]);
        itemRect.bottom = itemRect.top + Float.parseFloat(scope[3]);
        return itemRect;
    }

    /**
     * Wraps LayoutDataMaker.computeRect in a new RectF; createWatermarkText calls this with null
     * data.
     */
    public static RectF computeItemRect(JigsawData.JigsawItemData data, float width, float height, String frame) {
        final RectF itemRect = new RectF();
        LayoutDataMaker.computeRect(itemRect, data, width, height, frame);
        return itemRect;
    }

    /**
     * Maps a template frame into a fraction of the splice canvas while keeping the frame's center.
     * width and height are the template's scale factors: the horizontal size is multiplied by
     * width, the vertical size by height divided by resourceHeight / resourceWidth.
     */
    public static RectF computeFrameRect(float spliceWidth, float spliceHeight, float resourceWidth, float resourceHeight, String frame, String width, String height) {
        //模板的宽高
        float scaleX = Float.parseFloat(width);
        float scaleY = Float.parseFloat(height);
        float ratioWH = resourceHeight / resourceWidth;
        final RectF returnFrame = new RectF();
        String[] scope = frame.split(",");
        float[] rectData = new float[scope.length];
        for (int i = 0; i < rectData.length; i++) {
            rectData[i] = Float.parseFloat(scope[i]);
        }

        //创建时用的位置与大小
        final RectF itemRect = new RectF();
        itemRect.left = rectData[0];
        itemRect.top = rectData[1];
        itemRect.right = itemRect.left + rectData[2];
        itemRect.bottom = itemRect.top + rectData[3];
        PointF pointCenter = new PointF(itemRect.centerX(), itemRect.centerY());

        //纵向按宽高比换算
        float rateScaleX = 1;
        // Example: frame "0.2,0.2,0.2,0.1", width "1", height "1", resource 1000 x 2000. ratioWH
        // is 2, so rateScaleY is 0.5; the center (0.3, 0.25) keeps a width of 0.2 and gets a
        // height of 0.05, giving left 0.2, top 0.225, right 0.4, bottom 0.275 before pixel
        // rounding.
        float rateScaleY = scaleY / ratioWH;
        //调节值
        float gapScale = 1.0f;

        // rateScaleX and gapScale are both 1, so they leave these edges unchanged.
        returnFrame.left = pointCenter.x - itemRect.width() * rateScaleX * scaleX * gapScale * 0.5f;
        returnFrame.top = pointCenter.y - itemRect.height() * rateScaleY * gapScale * 0.5f;
        returnFrame.right = pointCenter.x + itemRect.width() * rateScaleX * scaleX * gapScale * 0.5f;
        returnFrame.bottom = pointCenter.y + itemRect.height() * rateScaleY * gapScale * 0.5f;

        //返回0-1之间的比例值
        Rect resultFrame = JigsawDataFactory.toPixelRect((int) spliceWidth, (int) spliceHeight, returnFrame);
        // The frame has been turned into an integer pixel Rect of the splice size, with the sizes
        // truncated to int; after ViewUtils.adjustRect it is divided back by the float sizes, so
        // the returned fractions sit on whole pixels.
        ViewUtils.adjustRect(resultFrame);
        return new RectF(resultFrame.left / spliceWidth, resultFrame.top / spliceHeight, resultFrame.right / spliceWidth, resultFrame.bottom / spliceHeight);
    }

    /**
     * Places a default watermark slightly right of and below the center, moving further as
     * photoCount grows: with a 1080-pixel screen width and 3 photos, centX is 30 / 1080 + 0.5,
     * about 0.528.
     */
    public static WatermarkTextItemData createDefaultWatermark(Context context, int photoCount, JigsawSpliceTableView spliceView) {

        float centX = 10f / ViewUtils.getInstance().getScreenWidth() * photoCount + 0.5f;
        // centY uses the same formula as centX, screen width included, so without a spliceView the
        // two are equal.
        float centY = 10f / ViewUtils.getInstance().getScreenWidth() * photoCount + 0.5f;
        // With a splice view, the y offset the view reports for centY, taken as a fraction of the
        // table height, is subtracted from centY.
        if (spliceView != null) {
            float pointY = spliceView.getOffsetPoint(centY).y;
            float tableHeight = spliceView.getTableViewHeight();
            centY -= pointY / tableHeight;
        }

        WatermarkTextItemData watermarkItem = new WatermarkTextItemData();
        watermarkItem.setZoom(1f);
        watermarkItem.setTranslateX(centX);
        watermarkItem.setTranslateY(centY);
        watermarkItem.setTextSize(0.07f);
        watermarkItem.setTextColor(Color.WHITE);
        watermarkItem.setText(context.getResources().getString(R.string.edit_modify_text));
        watermarkItem.setFrameOffsetX(0.03f);
        watermarkItem.setFrameOffsetY(0.03f);
        watermarkItem.setDirection(0);
        return watermarkItem;
    }

    /**
     * First PhotoItemData in list order, or null; unlike countPhotoItems, data must be non-null.
     */
    public static PhotoItemData findPhotoItem(JigsawData data) {
        for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                return (PhotoItemData) itemData;
            }
        }

        return null;
    }

    /**
     * Counts photo items in list order; a null data counts as 0.
     */
    public static int countPhotoItems(JigsawData data) {
        int count = 0;
        if (data != null) {
            for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Passes content through TextFormatter for "weather", "location" and "date", the last using
     * the current time; "text", null and any other dataType return content unchanged. Several
     * callers pass null weather and location.
     */
    public static String formatContent(String dataType, String content, Weather weather, PGLocation loc) {
        if ("weather".equals(dataType)) {
            content = TextFormatter.formatWeather(weather, content);
        } else if ("location".equals(dataType)) {
            content = TextFormatter.formatLocation(loc, content);
        } else if ("date".equals(dataType)) {
            content = TextFormatter.formatDate(new Date(), content);
        } else if ("text".equals(dataType)) {
        }
        return content;
    }

    /**
     * True when every photo shares the first photo's filter and opacity. A photo differs if its
     * filter is null while the reference is not, if its filter differs, or if its opacity differs;
     * when both filters are null, opacity is not compared. With no photo items the result is true.
     */
    public static boolean allPhotosSameFilter(JigsawData data) {
        PhotoItemData photoItem = findPhotoItem(data);
        if (photoItem != null) {
            String filter = photoItem.getFilter();
            int opacity = photoItem.getOpacity();
            for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    PhotoItemData otherPhoto = (PhotoItemData) itemData;
                    // Example: reference ("F1", 100) against ("F1", 80) gives false, against
                    // (null, 100) also false, but reference (null, 100) against (null, 50) passes.
                    if ((otherPhoto.getFilter() == null || !otherPhoto.getFilter().equals(filter) || opacity != otherPhoto.getOpacity()) && !(otherPhoto.getFilter() == null && filter == null)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gives outData the id of inData and carries item ids over from matching items. A photo
     * matches the first remaining in-photo with an equal uri, a metro item the first remaining
     * in-metro item; a matched in-item is removed from the clone's list, so it is matched only
     * once and duplicate uris pair up in order. Out items without a match, including any text or
     * icon items, get makeId(inData id, own id).
     */
    public static void mergeItemIds(JigsawData outData, JigsawData inData) {
        inData = inData.clone();
        outData.setId(inData.getId());
        for (JigsawData.JigsawItemData outItemData : outData.getJigsawItemDataList()) {
            boolean matched = false;

            for (Iterator<JigsawData.JigsawItemData> it = inData.getJigsawItemDataList().iterator(); it.hasNext(); ) {
                JigsawData.JigsawItemData inItemData = it.next();
                if (outItemData instanceof PhotoItemData) {
                    PhotoItemData opi = (PhotoItemData) outItemData;
                    if (inItemData instanceof MetroItemData) {
                        continue;
                    }
                    // Any non-metro in-item is cast to PhotoItemData, so while photos are matched
                    // inData is expected to hold only photo and metro items; opi's uri must be
                    // non-null for equals.
                    PhotoItemData ipi = (PhotoItemData) inItemData;
                    if (opi.getUri().equals(ipi.getUri())) {
                        opi.setId(inItemData.getId());
                        it.remove();
                        matched = true;
                        break;
                    }
                } else if (outItemData instanceof MetroItemData) {
                    if (inItemData instanceof MetroItemData) {
                        outItemData.setId(inItemData.getId());
                        it.remove();
                        matched = true;
                        break;
                    }
                }
            }

            // Example: with inData id 7, an unmatched out item with id 3 ends up with id 70003.
            if (!matched) {
                outItemData.setId(makeId(inData.getId(), outItemData.getId()));
            }
        }
    }

    /**
     * Rebuilds dstData's item list to follow srcData's layout: name and template name are copied,
     * metro items are taken from src, and each src photo is paired with the first remaining dst
     * photo of the same uri. That dst photo object is kept, with its uri and other state, but
     * takes src's rect and border flags and a re-adjusted matrix. The new list follows src's
     * order; dst photos without a src partner and src items that are neither photo nor metro are
     * left out.
     */
    public static void copyLayoutItems(JigsawData dstData, JigsawData srcData, int canvasWidth, int canvasHeight) {
        dstData.setName(srcData.getName());
        dstData.setRelativeTemplateName(srcData.getRelativeTemplateName());

        List<JigsawData.JigsawItemData> datas = new ArrayList<JigsawData.JigsawItemData>();
        for (JigsawData.JigsawItemData inItemData : srcData.getJigsawItemDataList()) {
            if (inItemData instanceof MetroItemData) {
                datas.add(inItemData);
            } else if (inItemData instanceof PhotoItemData) {
                PhotoItemData ipi = (PhotoItemData) inItemData;

                for (Iterator<JigsawData.JigsawItemData> it = dstData.getJigsawItemDataList().iterator(); it.hasNext(); ) {
                    JigsawData.JigsawItemData dstItemData = it.next();

                    if (dstItemData instanceof MetroItemData) {
                        continue;
                    }

                    // Non-metro dst items are cast to PhotoItemData, so dst is expected to contain
                    // only photo and metro items.
                    PhotoItemData opi = (PhotoItemData) dstItemData;
                    if (opi.getUri().equals(ipi.getUri())) {
                        // 按新区域更新matrix
                        Rect oldPicRect = JigsawDataFactory.toPixelRect(canvasWidth, canvasHeight, ipi.getRectF());
                        Matrix newMatrix = JigsawDataFactory.adjustMatrix(opi.isSmall() ? ImageSelector.getInstance().getSmallOrientation(opi.getUri()) : ImageSelector.getInstance().getOrientation(opi.getUri()), opi.getMatrix(), oldPicRect.width(), oldPicRect.height());
                        opi.setMatrix(newMatrix);

                        opi.setRectF(ipi.getRectF());
                        opi.setLeftBorder(ipi.isLeftBorder());
                        opi.setRightBorder(ipi.isRightBorder());
                        opi.setTopBorder(ipi.isTopBorder());
                        opi.setBottomBorder(ipi.isBottomBorder());

                        datas.add(opi);

                        // Removing the matched dst photo keeps a second src photo with the same
                        // uri from reusing it; that one pairs with the next dst photo of the uri.
                        it.remove();
                        break;
                    }
                }
            }
        }

        dstData.setJigsawItemDataList(datas);
    }

    /**
     * Fills every template from the same uri list, each starting again at uris[0]; an empty list
     * leaves the uris in place.
     */
    public static void fillTemplates(List<JigsawData> jigsawDataList, List<Uri> uris, boolean filter, boolean matrix) {
        int realCount = uris.size();
        for (JigsawData jigsawData : jigsawDataList) {
            fillPhotos(jigsawData, uris, filter, matrix, realCount);
        }
    }

    /**
     * Uris are picked by the photo's position among the photo items, modulo realCount. With items
     * [photo, metro, photo] and two uris, the photos get uris[0] and uris[1]. When realCount is 0
     * every uri stays as it is, but the matrix is still reset if clearMatrix is set.
     */
    public static void fillPhotos(JigsawData data, List<Uri> uris, boolean clearFilter, boolean clearMatrix, int realCount) {
        List<JigsawData.JigsawItemData> itemDataList = data.getJigsawItemDataList();

        int itemCount = ListUtils.size(itemDataList);
        int photoIndex = 0;

        for (int i = 0; i < itemCount; ++i) {
            JigsawData.JigsawItemData itemData = itemDataList.get(i);
            if (itemData instanceof PhotoItemData) {
                PhotoItemData pid = (PhotoItemData) itemData;

                if (clearMatrix) {
                    pid.setMatrix(new Matrix());
                }
                Uri oldUri = pid.getUri();
                // Three photos with realCount 2 take uris[0], uris[1], uris[0]; only the first
                // realCount entries of uris are ever read.
                if (realCount != 0) {
                    Uri newUri = uris.get(photoIndex++ % realCount);
                    pid.setUri(newUri);

                    // Filter and opacity are reset to none and 100 only when the uri actually
                    // changes, so refilling with the same photos keeps their edits; oldUri must be
                    // non-null here when clearFilter is set.
                    if (clearFilter && !oldUri.equals(newUri)) {
                        pid.setFilter(null);
                        pid.setOpacity(100);
                    }
                }
            }
        }
    }

    /**
     * Builds a poster layout from PGPosterData: size, background, guid as name and layout type,
     * then one item per poster item in order. Results that are JigsawItemData go into the item
     * list, WatermarkTextItemData results that are not go into the watermark list, and nulls are
     * skipped.
     */
    public static JigsawData createPosterJigsaw(PGPosterData posterData, PGPosterResItem posterResItem) {
        JigsawData jigsawData = new JigsawData();

        jigsawData.setWidth(Float.parseFloat(posterData.width));
        jigsawData.setHeight(Float.parseFloat(posterData.height));
        // A missing or invalid bg hex makes parseColor throw, and the background falls back to
        // white.
        try {
            jigsawData.setBgColor(new JigsawData.ColorBackground(Color.parseColor("#" + posterData.bg)));
        } catch (Exception e) {
            jigsawData.setBgColor(new JigsawData.ColorBackground(Color.parseColor("#ffffff")));
        }
        jigsawData.setName(posterData.guid);
        // valueOf throws IllegalArgumentException for a type that names no JigsawLayoutType
        // constant and NullPointerException for null.
        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.valueOf(posterData.type));

        // computeSize receives the partly built jigsawData once size and layout type are set; its
        // two values reach createWatermarkText as the pixel width and height for textModify items.
        int[] screenSize = BitmapShareUtils.computeSize(jigsawData);
        int screenW = screenSize[0];
        int screenH = screenSize[1];

        List<JigsawData.JigsawItemData> itemDatas = new ArrayList<JigsawData.JigsawItemData>();
        for (int i = 0; i < posterData.items.size(); i++) {
            PGPosterItem posterItem = posterData.items.get(i);
            Object item = createPosterItem(posterItem, jigsawData, posterResItem, screenW, screenH);
            if (item != null) {
                if (item instanceof JigsawData.JigsawItemData) {
                    itemDatas.add((JigsawData.JigsawItemData) item);
                } else if (item instanceof WatermarkTextItemData) {
                    jigsawData.getJigsawWaterMarkItemDataList().add((WatermarkTextItemData) item);
                }
            }
        }

        jigsawData.setJigsawItemDataList(itemDatas);
        return jigsawData;
    }

    /**
     * Returns a photo, text, watermark text or icon item, or null for any other type.
     */
    public static Object createPosterItem(PGPosterItem pgPosterItem, JigsawData data, PGPosterResItem resItem, int screenW, int screenH) {
        if ("photo".equals(pgPosterItem.itemType)) {
            PhotoItemData photoItem = null;
            // A shape starting with ":" marks a text-filled photo: all colons are removed and the
            // rest split on "&", with part 1 as the font and part 2 as the text, while part 0 is
            // not read. ":x&f&Hi" gives font "f" and text "Hi".
            if (pgPosterItem.shape != null && pgPosterItem.shape.startsWith(":")) {
                PosterTextPhotoItemData posterTextPhotoItem = new PosterTextPhotoItemData();
                photoItem = posterTextPhotoItem;
                String desc = pgPosterItem.shape.replaceAll(":", "");
                String[] arr = desc.split("&");
                // Too few parts are logged and leave the font or text unset; the font is prefixed
                // with the resource's install path in every case.
                try {
                    posterTextPhotoItem.setFont(arr[1]);
                    posterTextPhotoItem.setText(arr[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                posterTextPhotoItem.setFont(PGProductResMgr.instance().getPdtInstallPath(resItem) + posterTextPhotoItem.getFont());
            } else {
                PosterPhotoItemData posterPhotoItem = new PosterPhotoItemData();
                photoItem = posterPhotoItem;
                // Other shapes are taken as mask paths under the resource's install path.
                posterPhotoItem.setMaskPath(PGProductResMgr.instance().getPdtInstallPath(resItem) + pgPosterItem.shape);
            }
            photoItem.setRectF(computeItemRect(photoItem, data.getWidth(), data.getHeight(), pgPosterItem.frame));

            // Filter is "name,opacity", so "F1,80" gives filter F1 and opacity 80. The name is set
            // before the opacity is parsed, so a missing or non-numeric opacity is logged but the
            // name stays applied.
            if (pgPosterItem.filter != null && !"".equals(pgPosterItem.filter)) {
                try {
                    String[] strings = pgPosterItem.filter.split(",");
                    photoItem.setFilter(strings[0]);
                    photoItem.setOpacity(Integer.parseInt(strings[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same flip rule as fillPhotoItem: anything but exactly "0" turns mirroring or turning
            // on.
            photoItem.setMirror(!"0".equals(pgPosterItem.horFlip));
            photoItem.setTurn(!"0".equals(pgPosterItem.verFlip));

            // In a fixed layout all four border flags are cleared; other layout types keep the
            // item's defaults.
            if (data.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
                photoItem.setLeftBorder(false);
                photoItem.setRightBorder(false);
                photoItem.setTopBorder(false);
                photoItem.setBottomBorder(false);
            }

            return photoItem;
        } else if ("textModify".equals(pgPosterItem.itemType)) {
            // Maps the item's font key to a font guid. The loop does not stop at a match, so the
            // last font with that key wins, and no match leaves null, which makes
            // createWatermarkText skip text shrinking.
            String font = null;
            for (PGPosterFont f : resItem.fonts) {
                if (f.key.equals(pgPosterItem.font)) {
                    font = f.guid;
                }
            }

            // Posters pass rate 3, which triples character spacing compared with the water and
            // puzzle paths that pass 1, and they keep the item's own textOri.
            return createWatermarkText(data.getWidth(), data.getHeight(), pgPosterItem.frame, pgPosterItem.textColor, pgPosterItem.dataType, pgPosterItem.text, font, pgPosterItem.charSpacing, pgPosterItem.lineSpacing, screenW, screenH, pgPosterItem.textOri, pgPosterItem.horAlign, pgPosterItem.verAlign, 3);
        } else if ("text".equals(pgPosterItem.itemType)) {
            TextItemData textItem = new TextItemData();
            // Content is set only for dataType "text", where formatContent returns the text
            // unchanged; other data types leave the item without content here.
            if ("text".equals(pgPosterItem.dataType)) {
                textItem.setContent(formatContent(pgPosterItem.dataType, pgPosterItem.text, null, null));
            }
            textItem.setRectF(computeItemRect(textItem, data.getWidth(), data.getHeight(), pgPosterItem.frame));

            try {
                textItem.setTextColor(Color.parseColor("#" + pgPosterItem.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fontSize is in thousandths, so "45" gives a size rate of 0.045; unlike the color
            // above, a null or non-numeric value throws.
            textItem.setSizeRate(Float.parseFloat(pgPosterItem.fontSize) / 1000f);

            // Same alignment codes as in createMetroChildItem, with TOP and LEFT for null or
            // unknown values.
            int verAlignGravity = Gravity.TOP;
            if ("0".equals(pgPosterItem.verAlign)) {
                verAlignGravity = Gravity.TOP;
            } else if ("1".equals(pgPosterItem.verAlign)) {
                verAlignGravity = Gravity.CENTER_VERTICAL;
            } else if ("2".equals(pgPosterItem.verAlign)) {
                verAlignGravity = Gravity.BOTTOM;
            }
            int horAlignGravity = Gravity.LEFT;
            if ("0".equals(pgPosterItem.horAlign)) {
                horAlignGravity = Gravity.LEFT;
            } else if ("1".equals(pgPosterItem.horAlign)) {
                horAlignGravity = Gravity.CENTER_HORIZONTAL;
            } else if ("2".equals(pgPosterItem.horAlign)) {
                horAlignGravity = Gravity.RIGHT;
            }else  if("3".equals(pgPosterItem.horAlign)){//两边对齐
                horAlignGravity=Gravity.LEFT;
                textItem.setTextJustify(true);
            }
            textItem.setGravity(verAlignGravity | horAlignGravity);
            return textItem;
        } else if ("iconModify".equals(pgPosterItem.itemType)) {
            // iconModify items become poster icons at scale 1 whose icon path lies under the
            // resource's install path.
            PosterIconItemData posterIconItem = new PosterIconItemData();
            posterIconItem.setRectF(computeItemRect(posterIconItem, data.getWidth(), data.getHeight(), pgPosterItem.frame));
            posterIconItem.setIcon(PGProductResMgr.instance().getPdtInstallPath(resItem) + pgPosterItem.iconPath);
            posterIconItem.setScale(1.0f);
            return posterIconItem;
        } else if ("icon".equals(pgPosterItem.itemType)) {
            // Plain icons are created only for dataType "icon"; other icon data types, and any
            // unknown itemType, return null.
            if ("icon".equals(pgPosterItem.dataType)) {
                IconItemData iconItem = new IconItemData();
                iconItem.setRectF(computeItemRect(iconItem, data.getWidth(), data.getHeight(), pgPosterItem.frame));
                iconItem.setIcon(PGProductResMgr.instance().getPdtInstallPath(resItem) + pgPosterItem.iconPath);
                return iconItem;
            }
        }
        return null;
    }

    /**
     * Shrinks a horizontal watermark line that would overflow its frame. The measured width is the
     * Paint width at the pixel size from WatermarkTextItemData.getFontSize plus one space gap
     * between each pair of characters, and the limit is the frame width in pixels. Nothing happens
     * when fontGuid is null.
     */
    public static void shrinkTextWidth(String fontGuid, float textSize, RectF frame, float canvasWidth, float canvasHeight, String text, int space, WatermarkTextItemData watermarkItem) {
        if (fontGuid != null) {
            Typeface font = PGFontAPI.getInstance().getTypeface(fontGuid);
            Paint textPaint = new Paint();
            textPaint.setTypeface(font);
            textPaint.setTextSize(WatermarkTextItemData.getFontSize(textSize, canvasWidth, canvasHeight));
            // An empty string gives minus one gap, so it never triggers a shrink while space is
            // not negative.
            float textWidth = textPaint.measureText(text, 0, text.length()) + space * (text.length() - 1);
            float realTextWidth = frame.width() * canvasWidth;
            if (textWidth > realTextWidth) {
                // The scale leaves a 10% margin: a 500-pixel line in a 400-pixel frame gives 0.8 *
                // 0.9 = 0.72, so text size 0.05 becomes 0.036 and a column space of 10 becomes 7.
                float rate = realTextWidth / textWidth * 0.9f;
                watermarkItem.setTextSize(textSize * rate);
                watermarkItem.setColumnSpace(Math.round(watermarkItem.getColumnSpace() * rate));
            }
        }
    }

    /**
     * Vertical counterpart of shrinkTextWidth: characters stack, so the height is the bounds
     * height of the whole string times its length plus one line gap between each pair, checked
     * against the frame height in pixels. An overflow scales text size and line space with the
     * same 0.9 margin.
     */
    public static void shrinkTextHeight(String fontGuid, float textSize, RectF frame, float canvasWidth, float canvasHeight, String text, int space, WatermarkTextItemData watermarkItem) {
        if (fontGuid != null) {
            Typeface font = PGFontAPI.getInstance().getTypeface(fontGuid);
            Paint textPaint = new Paint();
            textPaint.setTypeface(font);
            textPaint.setTextSize(WatermarkTextItemData.getFontSize(textSize, canvasWidth, canvasHeight));
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // Example: bounds height 40 for 5 characters with space 10 gives 240; in a 200-pixel
            // frame the rate is 200 / 240 * 0.9 = 0.75.
            float textHeight = rect.height() * text.length() + space * (text.length() - 1);
            float realTextHeight = frame.height() * canvasHeight;
            if (textHeight > realTextHeight) {
                float rate = realTextHeight / textHeight * 0.9f;
                watermarkItem.setTextSize(textSize * rate);
                watermarkItem.setLineSpace(Math.round(watermarkItem.getLineSpace() * rate));
            }
        }
    }

    /**
     * Builds a watermark text item centered on its frame, with autoHide set and the given color
     * and font. Spacing turns thousandths into pixels: charSpacing * rate / 1000 * width, and
     * lineSpacing / 1000 * height, so "50" with rate 3 on a 1080-pixel width gives a column space
     * of 162. textOri "0" lays the text out horizontally; any other value, null included, lays it
     * out vertically.
     */
    public static WatermarkTextItemData createWatermarkText(float resWidth, float resHeight, String frame, String textColor, String type, String text, String fontGuid, String charSpacing, String lineSpacing, int width, int height, String textOri, String horAlign, String verAlign, float rate) {
        WatermarkTextItemData watermarkItem = new WatermarkTextItemData();
        watermarkItem.setZoom(1f);
        watermarkItem.setFrameOffsetX(0.03f);
        watermarkItem.setFrameOffsetY(0.03f);
        RectF rectF = computeItemRect(null, resWidth, resHeight, frame);
        watermarkItem.setTranslateX(rectF.centerX());
        watermarkItem.setTranslateY(rectF.centerY());
        try {
            watermarkItem.setTextColor(Color.parseColor("#" + textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The horizontal branch splits the text argument as given, while the vertical branch
        // measures this formatted text; text must be non-null for the split.
        watermarkItem.setText(formatContent(type, text, null, null));
        watermarkItem.setAutoHide(true);
        watermarkItem.setFontGuid(fontGuid);

        // A null charSpacing or lineSpacing throws NullPointerException and a non-numeric one
        // NumberFormatException.
        float cs = Float.parseFloat(charSpacing) * rate / 1000f * width;
        watermarkItem.setColumnSpace(Math.round(cs));
        float ls = Float.parseFloat(lineSpacing) / 1000f * height;
        watermarkItem.setLineSpace(Math.round(ls));
        if ("0".equals(textOri)) {
            watermarkItem.setDirection(0);
            String[] textArr = text.split("\n");
            // The frame height is shared among lines with a 1.5 divisor: a frame 0.3 high with two
            // lines gives a size of 0.1. The width adds the horizontal frame offset, turned into a
            // fraction of width.
            float textSize = (rectF.height() / 1.5f) / textArr.length;
            watermarkItem.setTextSize(textSize);
            float textWidth = rectF.width() + WatermarkTextItemData.getFrameOffset(watermarkItem.getFrameOffsetX(), width, height) / width;
            watermarkItem.setWidth(textWidth);
            // Lines are checked one after another, so later lines are measured at the size left by
            // earlier shrinks.
            for (String s : textArr) {
                shrinkTextWidth(fontGuid, watermarkItem.getTextSize(), rectF, width, height, s, watermarkItem.getColumnSpace(), watermarkItem);
            }

            // Align names: "0" LEFT, "1" CENTER, "2" RIGHT, "3" FILL with a CENTER scale type;
            // other codes leave both at their defaults.
            if ("0".equals(horAlign)) {
                watermarkItem.setFontAlign("LEFT");
                watermarkItem.setScaleType("LEFT");
            } else if ("1".equals(horAlign)) {
                watermarkItem.setFontAlign("CENTER");
                watermarkItem.setScaleType("CENTER");
            } else if ("2".equals(horAlign)) {
                watermarkItem.setFontAlign("RIGHT");
                watermarkItem.setScaleType("RIGHT");
            }else if("3".equals(horAlign)){
                watermarkItem.setFontAlign("FILL");
                watermarkItem.setScaleType("CENTER");
            }
        } else {
            // Vertical text: the height adds the vertical frame offset as a fraction of height,
            // and the text size starts at the frame width / 1.8 before shrinkTextHeight fits it.
            watermarkItem.setDirection(1);
            float textHeight = rectF.height() + WatermarkTextItemData.getFrameOffset(watermarkItem.getFrameOffsetY(), width, height) / height;
            watermarkItem.setHeight(textHeight);
            float textSize = rectF.width() / 1.8f;
            watermarkItem.setTextSize(textSize);
            shrinkTextHeight(fontGuid, watermarkItem.getTextSize(), rectF, width, height, watermarkItem.getText(), watermarkItem.getLineSpace(), watermarkItem);

            // The vertical branch reuses the LEFT, CENTER, RIGHT and FILL names, chosen by
            // verAlign instead of horAlign.
            if ("0".equals(verAlign)) {
                watermarkItem.setFontAlign("LEFT");
                watermarkItem.setScaleType("LEFT");
            } else if ("1".equals(verAlign)) {
                watermarkItem.setFontAlign("CENTER");
                watermarkItem.setScaleType("CENTER");
            } else if ("2".equals(verAlign)) {
                watermarkItem.setFontAlign("RIGHT");
                watermarkItem.setScaleType("RIGHT");
            }else if("3".equals(verAlign)){
                watermarkItem.setFontAlign("FILL");
                watermarkItem.setScaleType("CENTER");
            }
        }

        return watermarkItem;
    }

    /**
     * Adds a splice watermark set to data: every textModify item becomes a horizontal watermark
     * text in the watermark list and every iconModify item a poster icon in the item list; other
     * item types are ignored. Text sizing takes resWidth and resHeight as the pixel size, while
     * icon frames go through computeFrameRect against the splice size.
     */
    public static void addWaterItems(JigsawData data, Water water, int spliceWidth, int spliceHeight, int resWidth, int resHeight) {
        Water.Data[] waterDatas = water.getData();
        for (int i = 0; i < waterDatas.length; i++) {
            Water.Data waterData = waterDatas[i];
            for (int j = 0; j < waterData.getItems().length; j++) {
                Water.Item item = waterData.getItems()[j];
                if ("textModify".equals(waterData.getItems()[j].getItemType())) {
                    Water.Font[] fonts = water.getFonts();
                    String font;
                    // The set's first font is used for every text item; a null or empty fonts
                    // array is logged and gives a null font, which skips text shrinking.
                    try {
                        font = fonts[0].getGuid();
                    } catch (Exception e) {
                        e.printStackTrace();
                        font = null;
                    }
                    // Each data block's width and height are the frame's reference size, and rate
                    // 1 keeps character spacing unscaled.
                    WatermarkTextItemData watermark = createWatermarkText(Float.parseFloat(waterData.getWidth()), Float.parseFloat(waterData.getHeight()), item.getFrame(), item.getTextColor(), item.getDataType(), item.getText(), font, item.getCharSpacing(), item.getLineSpacing(), resWidth, resHeight, "0", item.getHorAlign(), item.getVerAlign(), 1);
                    data.getJigsawWaterMarkItemDataList().add(watermark);
                } else if ("iconModify".equals(waterData.getItems()[j].getItemType())) {
                    PosterIconItemData posterIconItem = new PosterIconItemData();
                    posterIconItem.setRectF(computeFrameRect(spliceWidth, spliceHeight, resWidth, resHeight, item.getFrame(), waterData.getWidth(), waterData.getHeight()));
                    // Icon paths are resolved by SplicingPaths from the water key and the item's
                    // icon path.
                    posterIconItem.setIcon(SplicingPaths.getFilePath(water.getKey(), item.getIcoPath()));
                    posterIconItem.setScale(1.0f);
                    data.getJigsawItemDataList().add(posterIconItem);
                }
            }
        }
    }

    /**
     * Makes a sticker a square of 15% of the shorter screen edge, centered horizontally, lifted by
     * screenH / resHeight and then moved by a random offset. On a 1080 x 1920 screen the side is
     * 162 pixels; with resWidth 1080, rx is 0.15 and the rect spans 0.425 to 0.575 horizontally.
     */
    public static PosterStickerItemData createPosterSticker(String key, float resWidth, float resHeight, int screenH) {
        PosterStickerItemData item = new PosterStickerItemData();
        item.setScale(1f);
        item.setIcon(key);
        int sw = ViewUtils.getInstance().getScreenWidth();
        int sh = ViewUtils.getInstance().getScreenHeight();
        float rs = 15f / 100f;
        float screen = sw < sh ? sw : sh;
        screen *= rs;
        RectF rect = new RectF();

        float ch = screen;//carry height 核心高
        float cw = screen;//carry width 核心宽
        float osX = 1;
        float osY = 1;
        float rx = cw / resWidth;//换算成比例
        float ry = ch / resHeight;

        //移动到中心点
        rect.left = (osX - rx) / 2;
        rect.right = rx + rect.left;
        // Vertical centering uses (1 - ry) / 2, and then screenH / resHeight moves the rect up by
        // that fraction: with resHeight 1920 and screenH 480 the top is 0.25 less.
        rect.top = (osY - ry) / 2 - (screenH / resHeight);
        rect.bottom = ry + rect.top;
        item.setRectF(rect);
        // Offsets are asked of randomRange between -60% and +60% of the sticker's fractional size
        // on each axis.
        item.setTranslateX(ViewUtils.getInstance().randomRange(-rx * 0.6f, rx * 0.6f));
        item.setTranslateY(ViewUtils.getInstance().randomRange(-ry * 0.6f, ry * 0.6f));
        return item;
    }

    public static PGFontResItem getFontResItem(String guid) {
        return PGFontAPI.getInstance().getResItem(guid);
    }

    /**
     * Uris of the photo items behind the given view groups, in view order; duplicates are kept and
     * other item types are skipped.
     */
    public static List<Uri> collectPhotoUrisFromViews(List<JigsawItemGroup> jigsawItemGroupList) {
        // collect photo uris
        List<Uri> sourceUris = new ArrayList<Uri>();
        for (int i = 0; i < jigsawItemGroupList.size(); ++i) {
            if (jigsawItemGroupList.get(i).getJigsawItemData() instanceof PhotoItemData) {
                sourceUris.add(((PhotoItemData) jigsawItemGroupList.get(i).getJigsawItemData()).getUri());
            }
        }
        return sourceUris;
    }

    /**
     * Same collection as collectPhotoUrisFromViews, taken from the data's item list instead of the
     * views.
     */
    public static List<Uri> collectPhotoUris(JigsawData data) {
        // collect photo uris
        List<Uri> sourceUris = new ArrayList<Uri>();
        for (int i = 0; i < data.getJigsawItemDataList().size(); ++i) {
            if (data.getJigsawItemDataList().get(i) instanceof PhotoItemData) {
                sourceUris.add(((PhotoItemData) data.getJigsawItemDataList().get(i)).getUri());
            }
        }
        return sourceUris;
    }

    /**
     * True only for a positive edge rate; zero or negative means no edge border.
     */
    public static boolean hasEdgeBorder(JigsawData jigsawCacheData) {
        return jigsawCacheData.getEdgeRate() > 0;
    }

    /**
     * Moves the table view from its current children to toJigsawData with one of three animations
     * chosen by item counts: fewer items remove, more items add, equal counts change. Each path
     * builds a map from an existing item id to the new item data and a fresh item view maker for
     * the given size.
     */
    public static void updateJigsawView(JigsawAnimationPhotoTableView jigsawTableView, JigsawData currentJigsawData, JigsawData toJigsawData, int width, int height, Context context) {
        int newChildSize = toJigsawData.getJigsawItemDataList().size();
        int oldChildSize = jigsawTableView.getJigsawViewGroupList().size();
        if (newChildSize < oldChildSize) {
            // Photo keys are makeId(current layout id, new item id) and metro keys the raw id,
            // while other item types get no entry: with current id 5 and photo id 2 the key is
            // 50002.
            Map<Integer, JigsawData.JigsawItemData> itemDatas = new HashMap<Integer, JigsawData.JigsawItemData>();
            for (JigsawData.JigsawItemData itemData : toJigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    itemDatas.put(makeId(currentJigsawData.getId(), itemData.getId()), itemData);
                } else if (itemData instanceof MetroItemData) {
                    itemDatas.put(itemData.getId(), itemData);
                }
            }

            // 找出第一个不再保留的子项id
            int sourceItemId = -1;
            // It stays -1 when every view's id is still in the map.
            for (JigsawItemGroup view : jigsawTableView.getJigsawViewGroupList()) {
                if (itemDatas.containsKey(view.getJigsawItemData().getId())) {
                    continue;
                }
                sourceItemId = view.getJigsawItemData().getId();
                break;
            }
            // removeJigsaw gets the kept items, the first view id missing from the map or -1, and
            // the target data.
            jigsawTableView.removeJigsaw(itemDatas, sourceItemId, JigsawItemViewMaker.create(context, width, height), toJigsawData);

        } else if (toJigsawData.getJigsawItemDataList().size() > jigsawTableView.getJigsawViewGroupList().size()) {
            Map<Integer, JigsawData.JigsawItemData> itemDatas = new HashMap<Integer, JigsawData.JigsawItemData>();
            int position = -1;
            // Each new photo pairs with the first existing photo of equal uri whose id is not yet
            // a key, so two new photos of one uri take two different old ones. Each new metro item
            // maps to the first existing metro item, so with several new metros the last one keeps
            // that key.
            for (int i = 0; i < toJigsawData.getJigsawItemDataList().size(); ++i) {
                JigsawData.JigsawItemData itemData = toJigsawData.getJigsawItemDataList().get(i);
                boolean keep = false;
                if (itemData instanceof PhotoItemData) {
                    for (JigsawData.JigsawItemData data : jigsawTableView.getJigsawData().getJigsawItemDataList()) {
                        if (!(data instanceof PhotoItemData)) {
                            continue;
                        }

                        if (((PhotoItemData) data).getUri().equals(((PhotoItemData) itemData).getUri())) {
                            if (!itemDatas.containsKey(data.getId())) {
                                itemDatas.put(data.getId(), itemData);
                                keep = true;
                                break;
                            }
                        }
                    }
                } else if (itemData instanceof MetroItemData) {
                    for (JigsawData.JigsawItemData data : jigsawTableView.getJigsawData().getJigsawItemDataList()) {
                        if (!(data instanceof MetroItemData)) {
                            continue;
                        }

                        itemDatas.put(data.getId(), itemData);
                        keep = true;
                        break;
                    }
                }

                // position is overwritten by each unmatched item, so it ends as the index of the
                // last new item without an old partner and stays -1 when all found one.
                if (!keep) {
                    position = i;
                }
            }

            // When every new item matched, nothing is added and only an error is logged.
            if (position != -1) {
                jigsawTableView.addJigsaw(itemDatas, position, JigsawItemViewMaker.create(context, width, height), toJigsawData);
            } else {
                Logger.error("layoutMenu addJigsaw, the position is error");
            }

        } else {
            // Equal counts use the same keys as the remove path, with no search for a dropped
            // view.
            Map<Integer, JigsawData.JigsawItemData> itemDatas = new HashMap<Integer, JigsawData.JigsawItemData>();
            for (JigsawData.JigsawItemData itemData : toJigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    itemDatas.put(makeId(currentJigsawData.getId(), itemData.getId()), itemData);
                } else if (itemData instanceof MetroItemData) {
                    itemDatas.put(itemData.getId(), itemData);
                }
            }
            jigsawTableView.changeJigsaw(itemDatas, JigsawItemViewMaker.create(context, width, height), toJigsawData);
        }
    }

    /**
     * Appends location and distance text items from a puzzle template to data, counting location
     * items across all layouts. With locationType 0 the first location item goes to callback and
     * is added while the second is skipped; with locationType 1 the roles swap. Later location
     * items, and all of them when locationType is neither 0 nor 1, are added without a callback,
     * and a null callback still lets items be added.
     */
    public static void addLocationTexts(Template puzzleTemplate, PGLocation loc, JigsawData data, int locationType, String distance, TextCallback callback) {
        Template.Layout[] puzzlePosterLayouts = puzzleTemplate.getData();
        int locCount = 0;
        for (Template.Layout pl : puzzlePosterLayouts) {
            for (Template.Item pitem : pl.getItems()) {
                if ("text".equals(pitem.getItemType()) && "location".equals(pitem.getDataType())) {
                    ++locCount;
                    // locationType 为 0 时只用第一个位置项, 为 1 时只用第二个
                    if (locationType == 0 && locCount == 1) {
                        if (callback != null) {
                            callback.onText(formatContent(pitem.getDataType(), pitem.getText(), null, loc));
                        }
                    } else if (locationType == 0 && locCount == 2) {
                        continue;
                    } else if (locationType == 1 && locCount == 1) {
                        continue;
                    } else if (locationType == 1 && locCount == 2) {
                        if (callback != null) {
                            callback.onText(formatContent(pitem.getDataType(), pitem.getText(), null, loc));
                        }
                    }
                    // The item text is formatted again here, separately from the string handed to
                    // callback.
                    TextItemData textItem = createTextItem(formatContent(pitem.getDataType(), pitem.getText(), null, loc), pitem, data.getWidth(), data.getHeight());
                    data.getJigsawItemDataList().add(textItem);
                } else if ("text".equals(pitem.getItemType()) && "distance".equals(pitem.getDataType()) && distance != null) {
                    TextItemData textItem = createTextItem(distance + ViewUtils.getInstance().getString(R.string.km), pitem, data.getWidth(), data.getHeight());
                    data.getJigsawItemDataList().add(textItem);
                }
            }
        }
    }

    /**
     * Builds a plain text item from a template item: content as given, frame relative to w x h,
     * color from hex (logged and left default on failure), size rate in thousandths and the same
     * alignment codes as elsewhere. A null or non-numeric font size throws.
     */
    public static TextItemData createTextItem(String text, Template.Item item, float w, float h) {
        TextItemData textItem = new TextItemData();
        textItem.setContent(text);
        textItem.setRectF(computeItemRect(textItem, w, h, item.getFrame()));

        try {
            textItem.setTextColor(Color.parseColor("#" + item.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        textItem.setSizeRate(Float.parseFloat(item.getFontSize()) / 1000f);

        int verAlignGravity = Gravity.TOP;

        if ("0".equals(item.getVerAlign())) {
            verAlignGravity = Gravity.TOP;
        } else if ("1".equals(item.getVerAlign())) {
            verAlignGravity = Gravity.CENTER_VERTICAL;
        } else if ("2".equals(item.getVerAlign())) {
            verAlignGravity = Gravity.BOTTOM;
        }

        int horAlignGravity = Gravity.LEFT;
        if ("0".equals(item.getHorAlign())) {
            horAlignGravity = Gravity.LEFT;
        } else if ("1".equals(item.getHorAlign())) {
            horAlignGravity = Gravity.CENTER_HORIZONTAL;
        } else if ("2".equals(item.getHorAlign())) {
            horAlignGravity = Gravity.RIGHT;
        }else  if("3".equals(item.getHorAlign())){//两边对齐
            horAlignGravity=Gravity.LEFT;
            textItem.setTextJustify(true);
        }
        textItem.setGravity(verAlignGravity | horAlignGravity);
        return textItem;
    }

    /**
     * Builds a puzzle layout from a template. Each layout overwrites size, background, name and
     * layout type, so the last layout's values remain, while items of every layout are appended in
     * order with frames taken against the layout being processed. textModify items become
     * horizontal watermarks with the template's first font, iconModify items frame-mapped poster
     * icons, icon and text items are built in place, photo items become masked poster photos, and
     * any other type is skipped.
     */
    public static JigsawData createPuzzleJigsaw(Template puzzleTemplate, int width, int height, int resWidth, int resHeight, final String text, int locationType) {
        JigsawData jigsawData = new JigsawData();
        jigsawData.setJigsawItemDataList(new ArrayList<JigsawData.JigsawItemData>());

        Template.Layout[] puzzlePosterLayouts = puzzleTemplate.getData();
        int locCount = 0;
        for (Template.Layout pl : puzzlePosterLayouts) {
            jigsawData.setWidth(Float.parseFloat(pl.getWidth()));
            jigsawData.setHeight(Float.parseFloat(pl.getHeight()));
            // Unlike the poster path, an invalid bg here is not caught and the call throws;
            // valueOf also throws on an unknown layout type.
            jigsawData.setBgColor(new JigsawData.ColorBackground(Color.parseColor("#" + pl.getBg())));
            jigsawData.setName(puzzleTemplate.getKey());
            jigsawData.setLayoutType(JigsawData.JigsawLayoutType.valueOf(pl.getType()));

            for (Template.Item pitem : pl.getItems()) {
                if ("textModify".equals(pitem.getItemType())) {
                    String font = null;
                    Template.Font[] fonts = puzzleTemplate.getFonts();
                    try {
                        font = fonts[0].getGuid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WatermarkTextItemData watermark = createWatermarkText(Float.parseFloat(pl.getWidth()), Float.parseFloat(pl.getHeight()), pitem.getFrame(), pitem.getTextColor(), pitem.getDataType(), pitem.getText(), font, pitem.getCharSpacing(), pitem.getLineSpacing(), resWidth, resHeight, "0", pitem.getHorAlign(), pitem.getVerAlign(), 1);
                    jigsawData.getJigsawWaterMarkItemDataList().add(watermark);
                } else if ("iconModify".equals(pitem.getItemType())) {
                    PosterIconItemData posterIconItem = new PosterIconItemData();
                    // iconModify frames are mapped against the width x height canvas, with
                    // resWidth x resHeight as resource size and the layout's width and height
                    // strings as scale factors.
                    posterIconItem.setRectF(computeFrameRect(width, height, resWidth, resHeight, pitem.getFrame(), pl.getWidth(), pl.getHeight()));
                    posterIconItem.setIcon(TemplateCache.getFilePath(puzzleTemplate.getKey(), pitem.getIconPath()));
                    posterIconItem.setScale(1.0f);
                    jigsawData.getJigsawItemDataList().add(posterIconItem);
                } else if ("icon".equals(pitem.getItemType())) {
                    if ("icon".equals(pitem.getDataType())) {
                        IconItemData iconData = new IconItemData();
                        iconData.setRectF(computeItemRect(iconData, jigsawData.getWidth(), jigsawData.getHeight(), pitem.getFrame()));
                        iconData.setIcon(TemplateCache.getFilePath(puzzleTemplate.getKey(), pitem.getIconPath()));
                        jigsawData.getJigsawItemDataList().add(iconData);
                    }
                } else if ("text".equals(pitem.getItemType())) {
                    String content;
                    // locCount runs across all layouts, so only the first location item in the
                    // whole template is kept, and only when text is non-null; it then shows text
                    // as given.
                    if("location".equals(pitem.getDataType())) {
                        ++locCount;
                        if (text == null || locCount != 1) {
                            continue;
                        }
                        content = text;
                    } else {
                        content = formatContent(pitem.getDataType(), pitem.getText(), null, null);
                    }
                    // Distance items are kept only when locationType is 0, and their content
                    // becomes the whereareyou string whatever formatContent returned.
                    if("distance".equals(pitem.getDataType())){//距离
                        if(locationType != 0){
                            continue;
                        }
                        content= ViewUtils.getInstance().getString(R.string.whereareyou);
                    }
                    TextItemData textItem = new TextItemData();
                    textItem.setContent(content);
                    textItem.setRectF(computeItemRect(textItem, jigsawData.getWidth(), jigsawData.getHeight(), pitem.getFrame()));

                    try {
                        textItem.setTextColor(Color.parseColor("#" + pitem.getTextColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textItem.setSizeRate(Float.parseFloat(pitem.getFontSize()) / 1000f);

                    // Same alignment codes as createMetroChildItem, with TOP and LEFT for null or
                    // unknown values.
                    int verAlignGravity = Gravity.TOP;
                    if ("0".equals(pitem.getVerAlign())) {
                        verAlignGravity = Gravity.TOP;
                    } else if ("1".equals(pitem.getVerAlign())) {
                        verAlignGravity = Gravity.CENTER_VERTICAL;
                    } else if ("2".equals(pitem.getVerAlign())) {
                        verAlignGravity = Gravity.BOTTOM;
                    }

                    int horAlignGravity = Gravity.LEFT;
                    if ("0".equals(pitem.getHorAlign())) {
                        horAlignGravity = Gravity.LEFT;
                    } else if ("1".equals(pitem.getHorAlign())) {
                        horAlignGravity = Gravity.CENTER_HORIZONTAL;
                    } else if ("2".equals(pitem.getHorAlign())) {
                        horAlignGravity = Gravity.RIGHT;
                    }else  if("3".equals(pitem.getHorAlign())){//两边对齐
                        horAlignGravity=Gravity.LEFT;
                        textItem.setTextJustify(true);
                    }
                    textItem.setGravity(verAlignGravity | horAlignGravity);
                    jigsawData.getJigsawItemDataList().add(textItem);
                } else {
                    if ("photo".equals(pitem.getItemType())) {
                        // Puzzle photos are always PosterPhotoItemData with a mask from
                        // TemplateCache and no filter; in a fixed layout their borders are
                        // cleared.
                        PhotoItemData photoItem = new PosterPhotoItemData();
                        photoItem.setMaskPath(TemplateCache.getFilePath(puzzleTemplate.getKey(), pitem.getShape()));
                        photoItem.setRectF(computeItemRect(photoItem, jigsawData.getWidth(), jigsawData.getHeight(), pitem.getFrame()));

                        photoItem.setMirror(!"0".equals(pitem.getHorFlip()));
                        photoItem.setTurn(!"0".equals(pitem.getVerFlip()));

                        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
                            photoItem.setLeftBorder(false);
                            photoItem.setRightBorder(false);
                            photoItem.setTopBorder(false);
                            photoItem.setBottomBorder(false);
                        }

                        jigsawData.getJigsawItemDataList().add(photoItem);
                    }
                }
            }
        }
        return jigsawData;
    }


    /**
     * Receives the formatted text of the location item that addLocationTexts selects for
     * locationType 0 or 1.
     */
    public static interface TextCallback {
        void onText(String text);
    }

}
