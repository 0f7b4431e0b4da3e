// Stand-in for Firebase Instance ID: the push token (instance id, colon, random part) is made on
// the device and kept in shared preferences, so it stays the same across starts (no FCM
// registration).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
            String storedToken;
            synchronized (this) {
                storedToken = prefs.getString("token", null);
                if (storedToken == null) {
                    String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                    storedToken = id + ":" + UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("token", storedToken).apply();
                }
            }
            final String token = storedToken;
            return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
