/*
 * Declares the call-session contract implemented by AgoraVideoService: join a channel with a token
 * and listener, exchange Message2 objects, push local RGBA frames, mute local or remote media,
 * renew tokens, then leave or release.
 */
package chat.yee.android.service.video;

import android.content.Context;

import chat.yee.android.mvp.video.model.Message2;

public interface VideoService {
    boolean join(Context context, int xid, String id, String channel, String token, VideoServiceListener listener);

    void leave();

    void sendMessage(Message2 message);

    void setRemoteFilter(int xid, int filterType);

    void muteLocalAudio(boolean mute);

    void muteLocalVideo(boolean mute);

    void pushWithRGBA(byte[] data, int width, int height, int rotation, boolean isFrontCamera);

    void muteRemoteAudio(int xid, boolean mute);

    void muteRemoteVideo(int xid, boolean mute);

    boolean isConnected();

    String getChannel();

    void renewToken(String channel, String token);

    void release();

    void setForeground(boolean isForeground);
}
