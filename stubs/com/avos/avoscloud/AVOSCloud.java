// Stand-in for the LeanCloud (AVOS) Android SDK: initialize opens the local cloud store on the device.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static void initialize(Context context, String appId, String clientKey) {
        // Keys are ignored; LeanCloud uses them.
        LocalCloud.open(context.getApplicationContext());
    }
}
