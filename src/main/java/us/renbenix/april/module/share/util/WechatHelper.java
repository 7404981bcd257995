/*
 * Sends an image to WeChat through the WeChat SDK and reports the outcome to a share listener. A
 * single shared instance holds the SDK handle, which register creates and registers with appId.
 * share uses that handle, so register must run before any share. share builds an image message
 * from the share info's image path and title and attaches a thumbnail sized by computeThumbSize
 * and scaleSize to fit 160 by 200 while keeping the aspect ratio. It then sends the message.
 */
package us.renbenix.april.module.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import us.renbenix.april.module.image.BitmapUtils;
import us.renbenix.common.log.Logger;
import us.renbenix.share.core.PGShareInfo;
import us.renbenix.share.core.PGShareListener;
import us.renbenix.share.core.ShareSite;

public class WechatHelper {

    public static String appId = "YOUR_WECHAT_APP_ID";

    /**
     * Set only by register; share uses it without a null check.
     */
    private IWXAPI wxApi;

    private static WechatHelper INSTANCE = new WechatHelper();

    public static WechatHelper getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        // The application context is passed so the handle does not keep a short-lived context such
        // as an activity.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        wxApi.registerApp(appId);
    }

    public void share(PGShareInfo info, PGShareListener listener) {
        String description = info.getTitle();
        String imagePath = info.getImageUri();
        // The thumbnail may be null when decoding fails, since loadThumbnail catches the error.
        Bitmap thumb = loadThumbnail(imagePath, 160, 200);

        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = imagePath;

        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.title = description;
        message.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a distinct id, such as "webpage" followed by the current
        // milliseconds.
        req.transaction = makeTransaction("webpage");
        req.message = message;
        req.scene = 0;

        boolean success = wxApi.sendReq(req);

        // The listener is told right after sendReq returns: true means complete, false means an
        // error with a null second argument. Neither reflects a later reply from WeChat.
        if (listener != null) {
            if (success) {
                listener.onShareComplete(ShareSite.WECHAT_FRIENDS, true);
            } else {
                listener.onShareError(ShareSite.WECHAT_FRIENDS, null);
            }
        }

        Logger.debug("WechatHelper :siteShare: success = " + success);
    }

    private String makeTransaction(String type) {
        // A null type yields just the milliseconds.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static Bitmap loadThumbnail(String path, int width, int height) {
        int[] size = computeThumbSize(width, height, path);
        Bitmap result = null;
        try {
            result = BitmapUtils.decodeThumbnail(path, size[0], size[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int[] computeThumbSize(int maxWidth, int maxHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are read, filling outWidth and outHeight without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return scaleSize(maxWidth, maxHeight, options.outWidth, options.outHeight);
    }

    // Shrinks the longer side's counterpart so the image keeps its aspect ratio within the bounds.
    public static int[] scaleSize(double tw, double th, double w, double h) {
        // Starts from the bounds and replaces one side. An 800x400 image at bounds 160x200 gives
        // height 400*(160/800)=80, so {160, 80). A 300x600 image gives width 300*(200/600)=100, so
        // {100, 200}.
        int[] result = new int[]{(int) tw, (int) th};
        if (w >= h && w > tw) {
            result[1] = (int) (h * (tw / w));
        } else if (h > w && th < h) {
            result[0] = (int) (w * (th / h));
        }

        return result;
    }
}
