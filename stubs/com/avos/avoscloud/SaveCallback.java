// Stand-in for the LeanCloud (AVOS) Android SDK: save result callback.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
