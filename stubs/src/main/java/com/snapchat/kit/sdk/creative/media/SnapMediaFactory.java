// Stand-in for Snap Creative Kit's media factory: checks a video against Snapchat's limits
// (300 MB, 60 seconds when the length can be read) before it may be shared.
package com.snapchat.kit.sdk.creative.media;

import android.media.MediaMetadataRetriever;

import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapVideoLengthException;

import java.io.File;

public class SnapMediaFactory {
    private static final long MAX_SIZE_BYTES = 300L * 1024 * 1024;
    private static final long MAX_LENGTH_MS = 60_000L;

    public SnapVideoFile getSnapVideoFromFile(File file) throws SnapMediaSizeException, SnapVideoLengthException {
        if (file.length() > MAX_SIZE_BYTES) {
            throw new SnapMediaSizeException("Media file size is over the limit of 300 MB");
        }
        Long length = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                length = Long.parseLong(value.trim());
            }
        } catch (RuntimeException ignore) {
            // A length that can't be read is not checked.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        if (length != null && length > MAX_LENGTH_MS) {
            throw new SnapVideoLengthException("Video length is over the limit of 60 seconds");
        }
        return new SnapVideoFile(file);
    }
}
