// Stand-in for Agora RTC's engine (video call), 2.x API as the app calls it. There is no media
// network and no codec: engines of this process that join the same channel name meet in an
// in-process channel. Joining reports onJoinChannelSuccess to the own handler and onUserJoined
// both ways; a member that publishes video (video enabled, local video not muted) is reported to
// the others with onFirstRemoteVideoDecoded; stream messages go to the other members; leaving
// reports onLeaveChannel to the own handler and onUserOffline to the others. A test makes a
// remote user by creating a second engine and joining it to the same channel. Callbacks are
// delivered on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_IN_CHANNEL = -113;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final Handler CALLBACKS = new Handler(Looper.getMainLooper());
    private static final Random RANDOM = new Random();

    private final IRtcEngineEventHandler handler;

    private String channel;
    private int uid;
    private long joinTime;
    private boolean videoEnabled;
    private boolean localVideoMuted;
    private final Set<Integer> videoReportedFrom = new HashSet<>();
    private int nextStreamId = 1;
    private IVideoSource videoSource;
    private boolean sourceStarted;
    private int frameWidth;
    private int frameHeight;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("Context and app id are required");
        }
        return new RtcEngine(handler);
    }

    // There are no native resources to free.
    public static synchronized void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getMediaEngineVersion() {
        return "stand-in";
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    public int enableVideo() {
        synchronized (RtcEngine.class) {
            videoEnabled = true;
            startSourceIfNeeded();
            announceVideo();
        }
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        synchronized (RtcEngine.class) {
            if (videoSource != null) {
                if (sourceStarted) {
                    videoSource.onStop();
                    sourceStarted = false;
                }
                videoSource.onDispose();
            }
            videoSource = source;
            if (source != null) {
                source.onInitialize(new IVideoFrameConsumer() {
                    @Override
                    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
                        synchronized (RtcEngine.class) {
                            frameWidth = width;
                            frameHeight = height;
                        }
                    }
                });
                startSourceIfNeeded();
            }
        }
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            if (channelName == null || channelName.isEmpty()) {
                return ERR_REFUSED;
            }
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new LinkedHashMap<>();
                CHANNELS.put(channelName, members);
            }
            int newUid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            if (members.containsKey(newUid)) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            this.channel = channelName;
            this.uid = newUid;
            this.joinTime = SystemClock.elapsedRealtime();
            videoReportedFrom.clear();
            final List<RtcEngine> others = new ArrayList<>(members.values());
            members.put(newUid, this);
            final String joined = channelName;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(joined, uid, elapsed());
                }
            });
            for (final RtcEngine other : others) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onUserJoined(other.uid, 0);
                    }
                });
                final int myUid = newUid;
                post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onUserJoined(myUid, other.elapsed());
                    }
                });
            }
            startSourceIfNeeded();
            announceVideo();
            for (RtcEngine other : others) {
                other.announceVideo();
            }
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            final int leftUid = uid;
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            if (members != null) {
                members.remove(uid);
                for (final RtcEngine other : members.values()) {
                    other.videoReportedFrom.remove(leftUid);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserOffline(leftUid, USER_OFFLINE_QUIT);
                        }
                    });
                }
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            channel = null;
            uid = 0;
            videoReportedFrom.clear();
            if (videoSource != null && sourceStarted) {
                videoSource.onStop();
                sourceStarted = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
        }
        return 0;
    }

    public int renewToken(String token) {
        synchronized (RtcEngine.class) {
            return channel == null ? ERR_NOT_IN_CHANNEL : 0;
        }
    }

    // There is no sound, so audio mutes are not kept.
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (RtcEngine.class) {
            localVideoMuted = muted;
            announceVideo();
        }
        return 0;
    }

    // No remote sound plays and no remote video is shown, so these mutes and canvases are not kept.
    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return ERR_NOT_IN_CHANNEL;
            }
            return nextStreamId++;
        }
    }

    public int sendStreamMessage(final int streamId, byte[] message) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return ERR_NOT_IN_CHANNEL;
            }
            if (streamId <= 0 || streamId >= nextStreamId) {
                return ERR_REFUSED;
            }
            final byte[] data = message.clone();
            final int senderUid = uid;
            for (final RtcEngine other : CHANNELS.get(channel).values()) {
                if (other == this) {
                    continue;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onStreamMessage(senderUid, streamId, data);
                    }
                });
            }
        }
        return 0;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinTime);
    }

    // Caller holds the RtcEngine class lock.
    private void startSourceIfNeeded() {
        if (videoSource != null && !sourceStarted && channel != null && videoEnabled) {
            sourceStarted = videoSource.onStart();
        }
    }

    // Tells every other member once that this engine's video has arrived. Caller holds the lock.
    private void announceVideo() {
        if (channel == null || !videoEnabled || localVideoMuted) {
            return;
        }
        final int senderUid = uid;
        final int width = frameWidth;
        final int height = frameHeight;
        for (final RtcEngine other : CHANNELS.get(channel).values()) {
            if (other == this || !other.videoReportedFrom.add(senderUid)) {
                continue;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    other.handler.onFirstRemoteVideoDecoded(senderUid, width, height, other.elapsed());
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        CALLBACKS.post(runnable);
    }
}
