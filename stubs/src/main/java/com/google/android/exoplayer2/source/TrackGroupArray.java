// Stand-in for ExoPlayer 2.9's TrackGroupArray (a type in the listener's signature only).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
}
