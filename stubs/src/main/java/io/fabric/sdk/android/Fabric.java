// Stand-in for Fabric (kit host of Crashlytics): starting it with kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        return INSTANCE;
    }
}
