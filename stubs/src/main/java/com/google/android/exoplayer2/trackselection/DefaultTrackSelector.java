// Stand-in for ExoPlayer 2.9's DefaultTrackSelector: the plain player has one video and one audio
// track and nothing to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }
}
