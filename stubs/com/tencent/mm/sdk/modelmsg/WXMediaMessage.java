// Stand-in for the WeChat SDK: a message carrying one media object.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public IMediaObject mediaObject;
    public Bitmap thumb;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }

    public interface IMediaObject {
    }
}
