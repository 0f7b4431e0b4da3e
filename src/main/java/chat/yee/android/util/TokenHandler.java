package chat.yee.android.util;

import android.os.Handler;
import android.os.Message;

public class TokenHandler extends Handler {
    private Object token;

    public Object getToken() {
        if (token == null) {
            synchronized (this) {
                if (token == null) {
                    token = this.hashCode();
                }
            }
        }
        return token;
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (msg.obj == null) {
            msg.obj = getToken();
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    public void cancelMessages() {
        removeCallbacksAndMessages(getToken());
    }
}
