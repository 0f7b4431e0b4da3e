// Stand-in for Agora RTC's video frame consumer (what a custom video source pushes frames into).
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
