// Stand-in for Snap Creative Kit's SnapVideoLengthException (video too long).
package com.snapchat.kit.sdk.creative.exceptions;

public class SnapVideoLengthException extends Exception {
    public SnapVideoLengthException(String message) {
        super(message);
    }
}
