// Stand-in for Snap Creative Kit's SnapMediaSizeException (media file too large).
package com.snapchat.kit.sdk.creative.exceptions;

public class SnapMediaSizeException extends Exception {
    public SnapMediaSizeException(String message) {
        super(message);
    }
}
