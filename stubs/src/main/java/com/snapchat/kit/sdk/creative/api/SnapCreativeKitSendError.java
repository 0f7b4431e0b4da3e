// Stand-in for Snap Creative Kit's send errors.
package com.snapchat.kit.sdk.creative.api;

public enum SnapCreativeKitSendError {
    SNAPCHAT_NOT_INSTALLED,
    UNKNOWN
}
