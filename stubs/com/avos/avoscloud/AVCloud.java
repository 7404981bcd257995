// Stand-in for the LeanCloud (AVOS) Android SDK: cloud functions answered by the local cloud store.
package com.avos.avoscloud;

import java.util.Map;

public class AVCloud {

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params,
                                                    final FunctionCallback<T> callback) {
        Object result = null;
        AVException error = null;
        try {
            // Runs on the calling thread; LeanCloud's SDK calls its server in the background.
            result = LocalCloud.get().call(name, params);
        } catch (AVException e) {
            error = e;
        }
        final T value = (T) result;
        final AVException e = error;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(value, e);
                }
            }
        });
    }
}
