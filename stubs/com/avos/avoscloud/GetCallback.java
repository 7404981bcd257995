// Stand-in for the LeanCloud (AVOS) Android SDK: object fetch callback.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
