// Stand-in for the Meishe video SDK's frame retriever. It asks the platform's
// MediaMetadataRetriever for the frame; media the platform can't decode (such as the stand-in's
// own recordings, which hold no picture) gives a black frame of the asked height.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
    private final String path;
    private MediaMetadataRetriever retriever;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            release();
        }
    }

    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long timestampUs, int videoFrameHeight) {
        Bitmap frame = null;
        if (retriever != null) {
            try {
                frame = retriever.getFrameAtTime(timestampUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException ignore) {
            }
        }
        int height = Math.max(1, videoFrameHeight);
        if (frame == null) {
            Bitmap black = Bitmap.createBitmap(Math.max(1, height * 9 / 16), height, Bitmap.Config.ARGB_8888);
            black.eraseColor(Color.BLACK);
            return black;
        }
        if (frame.getHeight() == height) {
            return frame;
        }
        int width = Math.max(1, Math.round(frame.getWidth() * (height / (float) frame.getHeight())));
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
            retriever = null;
        }
    }
}
