// Stand-in for ExoPlayer 2.9's MediaSource. The plain player asks a source for the media's URI and
// the part of it (in microseconds) to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();

    long getStartUs();

    // C.TIME_UNSET plays to the end of the media.
    long getEndUs();
}
