// Stand-in for ExoPlayer 2.9's constants class (only the unset-time marker is used).
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
