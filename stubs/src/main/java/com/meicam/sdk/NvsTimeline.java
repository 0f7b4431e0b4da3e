// Stand-in for the Meishe video SDK's timeline: tracks of clips and stickers. Nothing is rendered,
// so a watermark is only checked to exist.
package com.meicam.sdk;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();

    NvsTimeline() {
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        videoTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        audioTracks.add(track);
        return track;
    }

    public NvsAudioTrack getAudioTrackByIndex(int index) {
        return index >= 0 && index < audioTracks.size() ? audioTracks.get(index) : null;
    }

    // The length of the longest video track.
    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity,
                                int position, int marginX, int marginY) {
        return NvsTrack.exists(watermarkFilePath);
    }

    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId,
                                                               String customImagePath) {
        if (animatedStickerPackageId == null || animatedStickerPackageId.isEmpty() || !NvsTrack.exists(customImagePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(customImagePath, options);
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(Math.max(0, options.outWidth),
                Math.max(0, options.outHeight));
        stickers.add(sticker);
        return sticker;
    }

    // Returns the sticker that followed the removed one, or null.
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int index = stickers.indexOf(sticker);
        if (index < 0) {
            return null;
        }
        stickers.remove(index);
        return index < stickers.size() ? stickers.get(index) : null;
    }

    // The media file the compile stand-in writes out: the first clip of the first video track.
    String firstVideoClipPath() {
        for (NvsVideoTrack track : videoTracks) {
            NvsVideoClip clip = track.firstClip();
            if (clip != null) {
                return clip.getPath();
            }
        }
        return null;
    }
}
