// Stand-in for the Umeng push SDK's agent: there is no push server here, so registration fails.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setMessageChannel(String channel) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push server");
    }
}
