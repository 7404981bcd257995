// Stand-in for the LeanCloud (AVOS) Android SDK: upload progress callback (0..100).
package com.avos.avoscloud;

public abstract class ProgressCallback {
    public abstract void done(Integer percentDone);
}
