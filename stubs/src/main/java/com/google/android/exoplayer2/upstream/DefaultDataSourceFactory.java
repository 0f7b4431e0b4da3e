// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory: the plain player opens the media itself,
// so the factory holds nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
