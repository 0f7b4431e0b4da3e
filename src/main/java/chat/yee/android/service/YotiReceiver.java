package chat.yee.android.service;

import android.content.Intent;

import chat.yee.android.activity.YotiVerifyActivity;

import com.yoti.mobile.android.sdk.AbstractShareAttributesBroadcastReceiver;

/**
 * Only the four-string override acts. It opens YotiVerifyActivity with the data string and returns
 * false. The other callbacks are empty.
 */
public class YotiReceiver extends AbstractShareAttributesBroadcastReceiver {
    @Override
    public void a(String id) {

    }

    @Override
    public boolean a(String id, String callback, String data, String detail) {
        Intent intent = new Intent(a, YotiVerifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", data);
        a.startActivity(intent);
        return false;
    }

    @Override
    public void a(String id, byte[] bytes) {

    }

    @Override
    public void a(String id, int code, Throwable throwable, byte[] bytes) {

    }
}
