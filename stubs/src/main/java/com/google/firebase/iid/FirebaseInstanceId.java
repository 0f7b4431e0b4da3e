// Stand-in for Firebase Instance ID: the instance id and push token are made on the device and
// kept in shared preferences, so they stay the same across starts (no FCM registration).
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
            final String id;
            final String token;
            synchronized (this) {
                String storedId = prefs.getString("id", null);
                String storedToken = prefs.getString("token", null);
                if (storedId == null || storedToken == null) {
                    storedId = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                    storedToken = storedId + ":" + UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("id", storedId).putString("token", storedToken).apply();
                }
                id = storedId;
                token = storedToken;
            }
            return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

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
