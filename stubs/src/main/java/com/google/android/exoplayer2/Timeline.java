// Stand-in for ExoPlayer 2.9's Timeline (a type in the listener's signature only).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
