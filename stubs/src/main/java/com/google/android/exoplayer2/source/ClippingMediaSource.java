// Stand-in for ExoPlayer 2.9's ClippingMediaSource: a part of another source, in microseconds.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class ClippingMediaSource implements MediaSource {
    private final MediaSource mediaSource;
    private final long startPositionUs;
    private final long endPositionUs;

    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        if (startPositionUs < 0) {
            throw new IllegalArgumentException("Invalid start position: " + startPositionUs);
        }
        this.mediaSource = mediaSource;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }

    @Override
    public Uri getUri() {
        return mediaSource.getUri();
    }

    @Override
    public long getStartUs() {
        return mediaSource.getStartUs() + startPositionUs;
    }

    @Override
    public long getEndUs() {
        if (endPositionUs == C.TIME_UNSET || endPositionUs == Long.MIN_VALUE) {
            return mediaSource.getEndUs();
        }
        return mediaSource.getStartUs() + endPositionUs;
    }
}
