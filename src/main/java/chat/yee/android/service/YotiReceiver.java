/*
 * Handles Yoti SDK share callbacks: a received callback opens YotiVerifyActivity with the data
 * string, while the other callbacks do nothing.
 */
package chat.yee.android.service;

import android.content.Intent;

import chat.yee.android.activity.YotiVerifyActivity;

import com.yoti.mobile.android.sdk.AbstractShareAttributesBroadcastReceiver;

public class YotiReceiver extends AbstractShareAttributesBroadcastReceiver {
    @Override
    public void onShareFailed(String id) {

    }

    @Override
    public boolean onCallbackReceived(String id, String callback, String data, String detail) {
        Intent intent = new Intent(context, YotiVerifyActivity.class);
        // A broadcast receiver's context is not an activity, so starting an activity from it needs
        // the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", data);
        context.startActivity(intent);
        return false;
    }

    @Override
    public void onCallbackSuccess(String id, byte[] bytes) {

    }

    @Override
    public void onCallbackError(String id, int code, Throwable throwable, byte[] bytes) {

    }
}
