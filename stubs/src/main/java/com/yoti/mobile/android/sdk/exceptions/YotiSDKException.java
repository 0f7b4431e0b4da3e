// Stand-in for the Yoti SDK's YotiSDKException (a scenario that could not be started).
package com.yoti.mobile.android.sdk.exceptions;

public class YotiSDKException extends Exception {
    public YotiSDKException(String message) {
        super(message);
    }
}
