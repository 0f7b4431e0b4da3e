// Stand-in for ExoPlayer 2.9's PlaybackParameters (a type in the listener's signature only).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
