// Stand-in for the Yoti SDK's receiver of share-attributes results. A result broadcast carries
// the use case id and either the callback root, token and full URL of a successful share, or a
// failure flag. There is no Yoti backend to call, so a callback the app leaves to the SDK (by
// returning false) ends in onCallbackError.
package com.yoti.mobile.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public abstract class AbstractShareAttributesBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_USE_CASE_ID = "useCaseId";
    public static final String EXTRA_CALLBACK_ROOT = "callbackRoot";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_FULL_URL = "fullUrl";
    public static final String EXTRA_SHARE_FAILED = "shareFailed";

    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String useCaseId = intent.getStringExtra(EXTRA_USE_CASE_ID);
        if (intent.getBooleanExtra(EXTRA_SHARE_FAILED, false)) {
            onShareFailed(useCaseId);
            return;
        }
        boolean handled = onCallbackReceived(useCaseId, intent.getStringExtra(EXTRA_CALLBACK_ROOT),
                intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_FULL_URL));
        if (!handled) {
            onCallbackError(useCaseId, -1, new IOException("The Yoti backend callback is not available"), null);
        }
    }

    public abstract void onShareFailed(String useCaseId);

    public abstract boolean onCallbackReceived(String useCaseId, String callbackRoot, String token, String fullUrl);

    public abstract void onCallbackSuccess(String useCaseId, byte[] response);

    public abstract void onCallbackError(String useCaseId, int httpErrorCode, Throwable error, byte[] response);
}
