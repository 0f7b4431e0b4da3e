/*
 * Runs one video call channel on the RTC engine, with this class acting as the engine's event
 * handler. join creates the engine once, installs a PushVideoSource for local RGBA frames and
 * requests the channel. onJoinChannelSuccess then creates a data stream, and its positive id, read
 * through isConnected, gates sending, frame pushing and most callbacks. Remote users' first
 * decoded frames get a renderer view built on the main thread and handed to the listener. Messages
 * travel both ways as JSON-encoded Message2 on the data stream. leave resets the per-session state
 * and mutes, and release also destroys the engine.
 */
package chat.yee.android.service.video;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;

import chat.yee.android.FeatureFlags;
import chat.yee.android.R;
import chat.yee.android.effect.VideoEffect;
import chat.yee.android.effect.filter.BeautyFilter;
import chat.yee.android.effect.filter.FilterBase;
import chat.yee.android.effect.filter.SmoothFilter;
import chat.yee.android.data.db.LogData;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.mvp.video.model.Message2;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.cache.LogCache;

import com.badlogic.gdx.utils.IntArray;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class AgoraVideoService extends IRtcEngineEventHandler implements VideoService {
    /**
     * Per-remote-user video effects keyed by xid, guarded by locking on the array itself;
     * setRemoteFilter swaps their filters and removeStream and clearStreams dispose them.
     */
    private SparseArray<VideoEffect> streams = new SparseArray<>();
    private RtcEngine engine;
    private Context context;
    private String channelName;
    private VideoServiceListener listener;
    /**
     * Volatile so that writes from the engine callbacks and from leave are seen by every thread
     * calling isConnected; -1 means no channel, and a positive value is the data stream id created
     * on join.
     */
    private volatile int dataStreamId = -1;
    private PushVideoSource source;
    /**
     * xids muted one at a time, kept so that unmuting all remote audio can also undo these single
     * mutes; accessed only while holding this array's lock.
     */
    private IntArray remoteAudioMuted = new IntArray();
    private IntArray remoteVideoMuted = new IntArray();
    /**
     * Stored even when no engine exists, so pushWithRGBA drops frames while local video is muted.
     */
    private boolean localVideoMuted = false;

    private String getAppId(Context context) {
        return context.getString(R.string.agora_app_id);
    }

    /**
     * Always leaves the current channel first, so a second join replaces the session; true only
     * means the join request was sent, and onJoinChannelSuccess confirms it later. An empty
     * channel or token, or any exception, calls listener.onError and returns false.
     */
    @Override
    public boolean join(Context context, int xid, String appId, String channel, String token, VideoServiceListener listener) {
        leave();

        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onError();
            }
            return false;
        }

        // Assigned before any engine call because onJoinChannelSuccess drops callbacks when
        // context is null or the channel differs from channelName, and refreshVideoProfile needs
        // the context.
        this.context = context;
        this.listener = listener;
        this.channelName = channel;

        if (TextUtils.isEmpty(appId)) {
            appId = getAppId(context);
        }
        try {
            // The engine is created once and reused by later joins until release destroys it; the
            // verbose flag adds a log file on external storage.
            if (engine == null) {
                engine = RtcEngine.create(context.getApplicationContext(), appId, this);
                if (FeatureFlags.verboseEnabled) {
                    engine.setLogFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "agora_debug.log");
                    engine.setLogFilter(15);
                    log("Agroa version: " + RtcEngine.getSdkVersion() + "  Media Engine version: " + RtcEngine.getMediaEngineVersion());
                }
            }
            // May be posted to the main thread (see setVideoProfile), in which case the profile is
            // applied after joinChannel has already been called.
            refreshVideoProfile();
            engine.setChannelProfile(0);
            // Each join gets a new source; leave drops the previous one by nulling the field.
            source = new PushVideoSource();
            engine.setVideoSource(source);
            engine.enableVideo();
            engine.joinChannel(token, channel, null, xid);
            log("Request join channel: " + channel);
            return true;
        } catch (Exception e) {
            logError("join: Failed as " + e.getMessage());
        }

        if (listener != null) {
            listener.onError();
        }
        return false;
    }

    /**
     * A non-positive xid means every remote user. Unmuting all also unmutes each stored xid and
     * empties the store: after mute(5, true) then mute(0, false), user 5 is unmuted as well.
     * Muting all leaves the store untouched, and single mutes never add the same xid twice.
     */
    @Override
    public void muteRemoteAudio(int xid, boolean mute) {
        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }

        IntArray store = this.remoteAudioMuted;
        if (xid <= 0) {
            engine.muteAllRemoteAudioStreams(mute);
            if (!mute) {
                synchronized (store) {
                    for (int i = 0, count = store.size; i < count; i++) {
                        engine.muteRemoteAudioStream(store.get(i), false);
                    }
                    store.clear();
                }
            }
        } else {
            engine.muteRemoteAudioStream(xid, mute);
            synchronized (store) {
                if (mute) {
                    if (!store.contains(xid)) {
                        store.add(xid);
                    }
                } else {
                    store.removeValue(xid);
                }
            }
        }
    }

    /**
     * Same rules as muteRemoteAudio, applied to video with its own store.
     */
    @Override
    public void muteRemoteVideo(int xid, boolean mute) {
        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }

        IntArray store = this.remoteVideoMuted;
        if (xid <= 0) {
            engine.muteAllRemoteVideoStreams(mute);
            if (!mute) {
                synchronized (store) {
                    for (int i = 0, count = store.size; i < count; i++) {
                        engine.muteRemoteVideoStream(store.get(i), false);
                    }
                    store.clear();
                }
            }
        } else {
            engine.muteRemoteVideoStream(xid, mute);
            synchronized (store) {
                if (mute) {
                    if (!store.contains(xid)) {
                        store.add(xid);
                    }
                } else {
                    store.removeValue(xid);
                }
            }
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        engine.muteLocalAudioStream(mute);
    }

    /**
     * The flag is set before the engine check, so it takes effect even before the first join.
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        this.localVideoMuted = mute;

        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        engine.muteLocalVideoStream(mute);
    }

    @Override
    public void pushWithRGBA(byte[] data, int width, int height, int rotation, boolean isFrontCamera) {
        // Frames are dropped while muted or before the data stream exists, that is, before a
        // successful join.
        if (localVideoMuted || !isConnected()) {
            return;
        }

        // Read into a local so that a concurrent leave nulling the field cannot change it between
        // the check and the call.
        PushVideoSource source = this.source;
        if (source != null) {
            source.pushFrame(data, width, height, rotation, isFrontCamera);
        }

    }

    /**
     * Synchronized. dataStreamId is reset first so that isConnected turns false at once;
     * onLeaveChannel then skips listener.onLeft for a leave started here. The mute calls at the
     * end restore unmuted defaults for the next session. With no engine they only reset
     * localVideoMuted and leave the remote stores as they are.
     */
    @Override
    public synchronized void leave() {
        dataStreamId = -1;

        channelName = null;
        
        RtcEngine engine = this.engine;
        if (engine != null) {
            engine.leaveChannel();
            engine.disableLastmileTest();
            log("Do leave channel");
        }

        clearStreams();

        source = null;
        context = null;
        listener = null;

        muteLocalAudio(false);
        muteLocalVideo(false);
        muteRemoteAudio(0, false);
        muteRemoteVideo(0, false);
    }


    /**
     * Drops the message when not connected. Otherwise it serializes the message to JSON, encodes
     * it as UTF-8 and sends it on the data stream opened at join. The engine's result is only
     * logged: nothing is retried and the listener is not told.
     */
    @Override
    public void sendMessage(Message2 message) {
        log("Request send channel message: " + message);
        if (!isConnected()) {
            logError("Not connected into channel, Drop message: " + message);
            return;
        }

        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        logMessage("Do send channel message: " + message, false, true);
        String text = JsonUtils.toJson(message);
        byte[] data;

        // UTF-8 is required on every Java platform; the catch falls back to the default charset.
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = text.getBytes();
        }
        int result = engine.sendStreamMessage(dataStreamId, data);
        // Only these three result codes are logged, and any other result, success included, passes
        // silently.
        switch (result) {
            case 12:
                logError("Stream message too often");
                break;
            case 114:
                logError("Stream message too large");
                break;
            case 115:
                logError("Stream message bitrate limit");
                break;
        }
    }

    /**
     * Filter 1 installs a BeautyFilter and 2 a SmoothFilter, both at level 8; any other value
     * removes the filter. Unknown xids and calls made while not connected do nothing. After the
     * swap, apply is called on the filter that was replaced.
     */
    @Override
    public void setRemoteFilter(int xid, int filter) {
        if (!isConnected()) {
            return;
        }

        VideoEffect effect;
        synchronized (streams) {
            effect = streams.get(xid);
        }

        if (effect == null) {
            return;
        }
        FilterBase old = effect.getFilter();

        if (filter == 1) {
            effect.setFilter(new BeautyFilter(8.0F));
        } else if (filter == 2) {
            SmoothFilter smoothFilter = new SmoothFilter();
            smoothFilter.setLevel(8.0F);
            effect.setFilter(smoothFilter);
        }
        else {
            effect.setFilter(null);
        }
        old.apply();
    }

    /**
     * True only between onJoinChannelSuccess storing a positive stream id and leave or
     * onLeaveChannel resetting it to -1; a zero or negative id from createDataStream also leaves
     * this false.
     */
    @Override
    public boolean isConnected() {
        return dataStreamId > 0;
    }

    @Override
    public String getChannel() {
        return channelName;
    }

    /**
     * Applies the token only when it is for the current channel, so a late renewal for a channel
     * already left is ignored.
     */
    @Override
    public void renewToken(String channel, String token) {
        if (channelName == null || !channelName.equals(channel)) {
            return;
        }

        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        engine.renewToken(token);
    }

    /**
     * Removes the effect while holding the lock but disposes it after releasing the lock; an
     * unknown xid is a no-op.
     */
    protected void removeStream(int xid) {
        VideoEffect effect;
        synchronized (streams) {
            effect = streams.get(xid);
            if (effect == null) {
                return;
            }
            streams.remove(xid);
        }
        effect.onDispose();
    }


    /**
     * Unlike removeStream, each effect is disposed while the lock is held, before the array is
     * emptied.
     */
    private void clearStreams() {
        SparseArray<VideoEffect> array = streams;
        synchronized (array) {
            for (int i = 0, count = array.size(); i < count; i++) {
                array.valueAt(i).onDispose();
            }
            array.clear();
        }
    }

    /**
     * Calls leave first, so the channel is exited and the listener dropped before the engine goes
     * away.
     */
    @Override
    public void release() {
        // The engine is destroyed here; the next join creates a new engine.
        leave();
        if (engine != null) {
            RtcEngine.destroy();
            engine = null;
        }
    }

    private void log(String msg) {
        logMessage(msg, false, false);
    }

    private void logError(String msg) {
        logMessage(msg, true, false);
    }

    /**
     * Errors are logged at warn level and all other messages at debug level. Only messages with
     * storage set, used here for join success and for sent and received stream messages, also go
     * into LogCache, and only when the verbose flag is on.
     */
    private void logMessage(String msg, boolean error, boolean storage) {
        if (error) {
            LogHelper.warnTag("AgoraVideoService", msg);
        } else {
            LogHelper.debugTag("AgoraVideoService", msg);
        }
        if (storage && FeatureFlags.verboseEnabled) {
            LogData logData = new LogData(System.currentTimeMillis(), msg, msg, 5);
            LogCache.getInstance().log(logData);
        }
    }

    /**
     * Drops the callback after leave (context null) or when it is for a channel other than the
     * latest requested one. The data stream id stored here is what makes isConnected true.
     * listener.onJoined is called even if the engine is gone or the id is not positive.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int xid, int elapse) {
        if (context == null || channel == null || !channel.equals(channelName)) {
            logError("Drop  channel join:  context=" + context + " NeedChannel=" + channelName + "   providedChannel=" + channel);
            return;
        }

        if (engine != null) {
            dataStreamId = engine.createDataStream(true, true);
            engine.enableLastmileTest();
        }
        logMessage("Join channel success: " + channel, false, true);
        VideoServiceListener listener = this.listener;
        if (listener != null) {
            listener.onJoined();
        }
    }

    /**
     * Notifies onLeft only while still connected; a leave started by leave() has already reset the
     * id, so only engine-initiated leaves reach the listener.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        if (!isConnected()) {
            return;
        }
        dataStreamId = -1;
        VideoServiceListener listener = this.listener;
        if (listener != null) {
            listener.onLeft();
        }
    }

    /**
     * Only the error codes listed are forwarded to the listener, and all others are ignored.
     */
    @Override
    public void onError(int error) {
        switch (error) {
            case 3:
            case 7:
            case 19:
            case 101:
            case 102:
            case 110:
            case 1001:
            case 1002:
                VideoServiceListener listener = this.listener;
                if (listener != null) {
                    listener.onError();
                }
                break;
        }
    }

    /**
     * Forwarded only while connected; renewToken is the call that applies a new token for the
     * current channel.
     */
    @Override
    public void onRequestToken() {
        super.onRequestToken();
        if (!isConnected()) {
            return;
        }
        VideoServiceListener listener = this.listener;
        if (listener != null) {
            listener.onRequestToken();
        }
    }

    @Override
    public void onUserJoined(int xid, int elapsed) {
        log("Remote user joined: " + xid);

        if (!isConnected()) {
            logError("Drop Remote user joined since not connected: " + xid);
            return;
        }

        VideoServiceListener listener = this.listener;
        if (listener != null) {
            listener.onRemoteUserJoined(xid);
        }
    }

    /**
     * The view is created on the main thread. The runnable re-reads context, engine and listener
     * because leave or release may have cleared them before it runs. The remote video is rendered
     * in hidden mode into that view for this xid.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int xid, int width, int height, int elapsed) {
        log("Receive first video frame: " + xid);

        if (!isConnected()) {
            logError("Drop video since channel closed: " + xid);
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = AgoraVideoService.this.context;
                if (context == null) {
                    return;
                }
                RtcEngine engine = AgoraVideoService.this.engine;
                if (engine == null) {
                    return;
                }

                SurfaceView surfaceView = RtcEngine.CreateRendererView(context);
                engine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, xid));

                VideoServiceListener listener = AgoraVideoService.this.listener;
                if (listener != null) {
                    listener.onReceivedRemoteStream(xid, surfaceView);
                }
            }
        });
    }

    /**
     * The stream is removed and its effect disposed even when not connected; the listener only
     * hears about it while connected.
     */
    @Override
    public void onUserOffline(int xid, int reason) {
        log("User offline: " + xid + "  Reason: " + reason);
        removeStream(xid);

        if (!isConnected()) {
            logError("Drop  User offline since not connected: " + xid);
            return;
        }
        VideoServiceListener listener = this.listener;
        if (listener != null) {
            listener.onRemoteUserLeft(xid);
        }
    }

    /**
     * Empty or null payloads are dropped. The bytes are decoded with the platform default charset
     * and parsed into a Message2 for the listener.
     */
    @Override
    public void onStreamMessage(int xid, int streamId, byte[] data) {
        super.onStreamMessage(xid, streamId, data);

        if (!isConnected()) {
            logError("Drop stream message since not connected: " + xid);
            return;
        }

        if (data == null || data.length == 0) {
            logError("Drop stream message since null data: " + xid);
            return;
        }


        String text = new String(data);
        Message2 message = Message2.fromJson(text);

        logMessage("Receive stream message: " + text, false, true);

        VideoServiceListener listener = this.listener;
        if (listener != null) {
            listener.onMessageReceived(message);
        }
    }

    @Override
    public void onStreamMessageError(int xid, int streamId, int code, int missed, int cached) {
        super.onStreamMessageError(xid, streamId, code, missed, cached);
    }

    /**
     * 刷新网络质量变化
     */
    public void refreshVideoProfile() {
        // Does nothing without a context, that is, before join or after leave. It picks profile 39
        // on a mobile network and 48 otherwise, each with a start bitrate of 600.
        if (context != null) {
            int profile = NetWorkStateManager.isMobileNetwork() ? 39 : 48;
            int bitrate = 600;
            setVideoProfile(profile, bitrate);
        }
    }

    /**
     * Re-posts itself to the main thread when called from another thread, so the engine is
     * configured only on the main thread. If the engine is gone by then, nothing is set.
     */
    private void setVideoProfile(final int profile, final int bitrate) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setVideoProfile(profile, bitrate);
                }
            });
            return;
        }
        if (engine != null) {
            // For a bitrate of 600 this sends {"che.video.startVideoBitRate":600}.
            engine.setParameters("{\"che.video.startVideoBitRate\":" + bitrate + "}");
            engine.setVideoProfile(profile, true);
        }
    }

    @Override
    public void setForeground(boolean isForeground) {

    }

    /**
     * External video source installed by join. The engine drives the lifecycle through
     * onInitialize, onStart, onStop and onDispose, and pushFrame forwards frames to the consumer
     * only between start and stop. All of these are synchronized, so a frame is never handed to a
     * consumer while it is being cleared.
     */
    public static class PushVideoSource implements IVideoSource {
        private IVideoFrameConsumer consumer;
        private boolean started = false;

        @Override
        public synchronized boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
            this.consumer = iVideoFrameConsumer;
            return true;
        }

        @Override
        public synchronized boolean onStart() {
            this.started = true;
            return true;
        }

        @Override
        public synchronized void onStop() {
            this.started = false;
        }

        @Override
        public synchronized void onDispose() {
            this.consumer = null;
            this.started = false;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        /**
         * Frames are dropped until the engine has both supplied a consumer and started the source.
         * Each frame is sent as RGBA bytes stamped with the current wall-clock milliseconds.
         */
        public synchronized void pushFrame(byte[] data, int width, int height, int rotate, boolean isFrontCamera) {
            if (!started) {
                return;
            }

            if (consumer == null) {
                return;
            }
            consumer.consumeByteArrayFrame(data, MediaIO.PixelFormat.RGBA.intValue(), width, height, rotate, System.currentTimeMillis());
        }
    }
}
