// Stand-in for the LeanCloud (AVOS) Android SDK: the error handed to callbacks.
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }

    public AVException(Throwable cause) {
        super(cause);
    }
}
