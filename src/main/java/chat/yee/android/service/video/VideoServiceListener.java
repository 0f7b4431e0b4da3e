/*
 * Callbacks through which the video service reports joins, leaves, errors, token requests,
 * messages, remote users and their renderer views.
 */
package chat.yee.android.service.video;

import android.view.View;

import chat.yee.android.mvp.video.model.Message2;

public interface VideoServiceListener {
    void onJoined();

    void onError();

    void onRequestToken();

    void onLeft();

    void onMessageReceived(Message2 message);

    void onRemoteUserJoined(int xid);

    void onRemoteUserLeft(int xid);

    void onReceivedRemoteStream(int xid, View surfaceView);
}
