package us.renbenix.edit.sdk.core.utils;

import android.util.Log;

public class SdkLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
