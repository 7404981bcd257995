// Stand-in for the WeChat SDK: WeChat is another app, so a request becomes a share intent to its package.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;

import java.io.File;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                if (send.message == null || !(send.message.mediaObject instanceof WXImageObject)) {
                    return false;
                }
                try {
                    File image = new File(((WXImageObject) send.message.mediaObject).imagePath);
                    // The request's scene, title and thumbnail are not passed on, whereas the
                    // WeChat SDK uses the scene to pick a chat or moments.
                    Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
