// Stand-in for the LeanCloud (AVOS) Android SDK: cloud function result callback.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T result, AVException e);
}
