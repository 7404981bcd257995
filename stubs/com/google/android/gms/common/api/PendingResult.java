// Stand-in for Google Play services' pending call: its result goes to the callback on the main thread.
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {
    void setResultCallback(ResultCallback<? super R> callback);
}
