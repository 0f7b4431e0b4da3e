/*
 * Shows video from an ExoMediaPlayer in this container through a controller that owns a
 * SurfaceView or TextureView child and the player bound to it. The first start() of a controller
 * only adds its render view. The surface callback then creates the player from this view's source,
 * looping and muted fields and starts it, while later start() calls reuse that player and reset it
 * if the source changed. startPlayer() applies a pending seek and range once before starting, and
 * pendingPause lets an early pause() act right after the start. Destroying the surface makes the
 * controller release itself and fires the auto-release callback.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import chat.yee.android.R;
import chat.yee.android.player.ExoMediaPlayer;
import chat.yee.android.player.IPlayer;

/**
 * Player state changes come straight from the player to onStateChange. Info events go to the
 * controller first and then to the methods here. Both kinds are forwarded to the registered
 * listeners.
 */
public class MonkeyPlayerView extends VideoSurfaceContainer implements IPlayer.InfoListener,
        IPlayer.PlaybackStateListener {
    /**
     * Called when a controller releases itself because its surface was destroyed. It is not called
     * when release() on this view got there first.
     */
    public interface AutoReleaseCallback {
        void onAutoRelease();
    }

    /**
     * Each implementation owns one render view and at most one player. Once released it stays
     * released, and play() replaces it.
     */
    private interface PlayerController extends IPlayer.InfoListener {
        void setSource(String source);

        void setLooping(boolean looping);

        void setMuted(boolean mute);

        void start();

        boolean pause();

        void stop();

        boolean release();

        boolean isSource(String source);

        boolean isReleased();

        IPlayer getPlayer();
    }

    private IPlayer.InfoListener infoListener;
    private IPlayer.PlaybackStateListener stateListener;
    private AutoReleaseCallback autoReleaseCallback;

    private boolean useTextureView;

    /**
     * These fields outlive controllers, so a controller built by play() and the player it creates
     * take their settings from here.
     */
    private String source;
    /**
     * Starts at 0, so the first startPlayer() call seeks to 0 before clearing this to -1. A
     * negative value means no pending seek.
     */
    private long seekPosition;
    private boolean looping = true;
    private boolean muted = false;

    private PlayerController controller;

    /**
     * Set by pause() while no player exists, and cleared by play(). While it is
     * set, the surface callbacks pause the player right after starting it.
     */
    private boolean pendingPause = false;

    /**
     * -1 means no pending range. startPlayer() applies a range only when rangeStart is 0 or more,
     * then clears both ends.
     */
    private long rangeStart = -1;
    private long rangeEnd = -1;

    public MonkeyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MonkeyPlayerView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // TextureView is the default. To get a SurfaceView, call setUseTextureView(false) before
        // the next play() that builds a controller.
        setUseTextureView(true);
    }

    public void setInfoListener(IPlayer.InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setStateListener(IPlayer.PlaybackStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setAutoReleaseCallback(AutoReleaseCallback autoReleaseCallback) {
        this.autoReleaseCallback = autoReleaseCallback;
    }

    public void setUseTextureView(boolean userTextureView) {
        this.useTextureView = userTextureView;
    }

    /**
     * The controller only records the new source and marks it changed. The player is reset to it
     * on the next start, so play() must follow for the change to take effect.
     */
    public void setSource(String source) {
        this.source = source;
        if (controller != null) {
            controller.setSource(source);
        }
    }

    /**
     * Reaches the player only if one exists; otherwise the field is read when createPlayer()
     * builds it.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (controller != null) {
            controller.setLooping(looping);
        }
    }

    /**
     * As with looping, a live player is updated now and a later one gets the value in
     * createPlayer().
     */
    public void setMute(boolean mute) {
        muted = mute;
        if (controller != null) {
            controller.setMuted(muted);
        }
    }

    public void play() {
        // A null or empty source ends here without clearing pendingPause.
        if (TextUtils.isEmpty(source)) {
            return;
        }

        pendingPause = false;

        // A controller is reused only if it is live and holds the same source. Otherwise the old
        // one is released first, so its player and surface are freed before the new render view is
        // added.
        if (controller == null || controller.isReleased() || !controller.isSource(source)) {
            releaseController();
            //create view
            controller = useTextureView ? new TextureViewController() : new SurfaceViewController();
            // A new controller has no player yet, so its setLooping has no effect and looping
            // reaches the player through createPlayer(). setSource stores the source for the
            // surface callback.
            controller.setLooping(looping);
            controller.setSource(source);
        }

        // On a new controller this adds the render view and returns. On a reused one with a player
        // it starts that player again.
        controller.start();
    }

    public boolean isPlaying() {
        IPlayer player = controller != null ? controller.getPlayer() : null;
        // False until the surface callback has created a player, and after release.
        return player != null && player.isPlaying();
    }

    /**
     * 开始播放器
     */
    private void startPlayer(IPlayer player) {

        // The seek and the range are set before start(), and each is cleared after use so a later
        // restart does not repeat them.
        if (player != null) {

            if (this.seekPosition >= 0) {
                player.seekTo(this.seekPosition);
                this.seekPosition = -1;
            }

            if (rangeStart >= 0) {
                player.setPlaybackRange(rangeStart, rangeEnd);
                rangeStart = -1;
                rangeEnd = -1;
            }

            player.start();
        }
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        // The render view fills the container and is centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void stop() {
        // Keeps the controller and its player, so a later play() with the same source calls
        // start() on the same player instead of rebuilding.
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * With no controller or player nothing is playing, so the request is remembered in pendingPause and
     * false is returned.
     */
    public boolean pause() {
        // controller is non-null here because getPlayer() found a player through it.
        if (getPlayer() != null) {
            return controller.pause();
        } else {
            pendingPause = true;
            return false;
        }
    }

    public void release() {
        // Releases the controller but leaves its render view in the layout. The next controller
        // removes that view by id when it creates its own.
        releaseController();
    }

    /**
     * Nulling the field makes the next play() build a new controller.
     */
    private void releaseController() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    public IPlayer getPlayer() {
        // Null between play() and the surface callback, and after release.
        return controller != null ? controller.getPlayer() : null;
    }

    private IPlayer createPlayer(final PlayerController controller) {

        // State events go to this view and info events to the controller. Looping and mute come
        // from this view's current fields.
        IPlayer customMediaPlayer = new ExoMediaPlayer(getContext());
        customMediaPlayer.setStateListener(this);
        customMediaPlayer.setInfoListener(controller);
        customMediaPlayer.setLooping(looping);
        customMediaPlayer.mute(muted);
        return customMediaPlayer;
    }

    //<editor-fold desc="IPlayer State Listener">
    @Override
    public void onStateChange(IPlayer mp, int playbackState) {
        if (stateListener != null) {
            stateListener.onStateChange(mp, playbackState);
        }
    }
    //</editor-fold>

    //<editor-fold desc="InfoListener 监听">
    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        Log.d("PlayerView", "Video size: (" + videoWidth + "," + videoHeight + ")");
        // The size reaches the container's setVideoSize() before it goes to the info listener.
        setVideoSize(videoWidth, videoHeight);
        if (infoListener != null) {
            infoListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    @Override
    public void onRenderFirstFrame() {
        if (infoListener != null) {
            infoListener.onRenderFirstFrame();
        }
    }

    private void notifyAutoRelease() {
        // Reached only when a controller's own release() returned true during a surface teardown.
        if (autoReleaseCallback != null) {
            autoReleaseCallback.onAutoRelease();
        }
    }

    /**
     * Renders into a SurfaceView; the player is bound to the holder's surface in surfaceCreated().
     */
    private class SurfaceViewController implements SurfaceHolder.Callback,
            PlayerController {

        private SurfaceView surfaceView;

        private IPlayer player;
        private String source;
        /**
         * Set when the source differs from the stored one, and start() then resets the player to
         * it. Player creation clears it, because the source is set fresh there.
         */
        private boolean sourceChanged = false;
        /**
         * Flips to true once and never back. A released controller ignores later surface
         * callbacks.
         */
        private boolean released = false;

        private void createSurfaceView() {
            //clear old surface first
            View oldView = findViewById(R.id.video_canvas);
            // Only one render view with the shared id is kept. Any previous one, including one
            // left by a released controller, is removed first.
            if (oldView != null) {
                removeView(oldView);
            }

            final SurfaceView sv = new SurfaceView(getContext());
            this.surfaceView = sv;

            sv.setId(R.id.video_canvas);
            final SurfaceHolder holder = sv.getHolder();
            // This controller receives the surface lifecycle, which drives both player creation
            // and self-release.
            holder.addCallback(this);
            holder.setFormat(PixelFormat.TRANSPARENT);
            addView(sv, createLayoutParams());
        }

        @Override
        public void setLooping(boolean looping) {
            if (player != null) {
                player.setLooping(looping);
            }
        }

        @Override
        public void setSource(String source) {
            // An empty source always counts as a change, while an equal non-empty one does
            // nothing. For example, "a" then "a" leaves sourceChanged as it was, but "a" then "b"
            // sets it.
            if (TextUtils.isEmpty(source) || !source.equals(this.source)) {
                this.source = source;
                this.sourceChanged = true;
            }
        }

        @Override
        public boolean isSource(String source) {
            // A null argument never matches.
            return source != null && source.equals(this.source);
        }

        @Override
        public void start() {
            // The player can only be built once the surface exists. This first call therefore
            // returns, and surfaceCreated() starts playback.
            if (surfaceView == null) {
                //如果 surfaceView = null -> 创建 surfaceView, 由于surfaceView设定 surface 需要一定时间,
                // 所以此次start根本不需要继续播放
                createSurfaceView();
                return;
            }

            // This calls the controller's own getPlayer(), which shadows the outer view's method.
            IPlayer player = getPlayer();
            if (player != null) {

                if (sourceChanged) {
                    //如果source改变，先reset再播放
                    player.reset();
                    player.setSource(source);
                    sourceChanged = false;
                }

                startPlayer(player);
            }
        }

        @Override
        public boolean pause() {
            //如果有正在播放的播放器,pause
            IPlayer player = getPlayer();

            // Returns false when there is no player or it is not playing, so the caller can tell
            // whether anything was paused.
            if (player != null && player.isPlaying()) {
                player.pause();
                return true;
            }

            return false;
        }

        @Override
        public void stop() {
            IPlayer player = getPlayer();
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public void setMuted(boolean mute) {
            IPlayer player = getPlayer();
            if (player != null) {
                player.mute(mute);
            }
        }

        @Override
        public boolean release() {
            // The flag is checked and set under the lock, so only the first release() returns true
            // and runs releasePlayer(). Later calls return false.
            synchronized (this) {
                if (released) {
                    return false; //already released
                }
                released = true;
            }

            releasePlayer();
            return true;
        }

        /**
         * Clearing the state listener first keeps this view from getting state changes from a
         * player it no longer holds. Dropping surfaceView leaves the view in the layout until
         * another controller removes it by id.
         */
        private void releasePlayer() {
            if (player != null) {
                player.setStateListener(null);
                player.setSurface(null);
                player.release();
                player = null;
            }
            //release surface view
            surfaceView = null;
        }

        @Override
        public boolean isReleased() {
            return released;
        }

        @Override
        public IPlayer getPlayer() {
            return player;
        }

        //<editor-fold desc="Surface Listener">
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // A released controller stays released, so a surface that appears again does not bring
            // back a player.
            if (released) {
                return; //already released(stopped or paused)
            }

            IPlayer player = getPlayer();
            // The player is created only when missing. It gets the source, looping and the
            // holder's surface, and sourceChanged is cleared because the source was just set.
            if (player == null) {
                player = createPlayer(this);
                player.setInfoListener(this);
                this.player = player;
                player.setSource(source);
                sourceChanged = false;
                player.setLooping(looping);
                player.setSurface(holder.getSurface());
            }

            startPlayer(player);

            // A pause() made before the player existed is honored by pausing straight after the
            // start. pendingPause stays set until play() clears it.
            if (pendingPause) {
                player.pause();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // The surface is gone, so the controller releases itself. The view still holds it, but
            // play() replaces it because isReleased() is then true.
            if (release()) {
                notifyAutoRelease();
            }
        }
        //</editor-fold>

        //<editor-fold desc="InfoListener 监听">
        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            // Relays the player's info to the view, which forwards it to the listener.
            MonkeyPlayerView.this.onVideoSizeChanged(videoWidth, videoHeight);
        }

        @Override
        public void onRenderFirstFrame() {
            MonkeyPlayerView.this.onRenderFirstFrame();
        }
        //</editor-fold>
    }

    /**
     * Renders into a TextureView that is kept invisible until the first frame, and owns the
     * Surface built from its texture.
     */
    private class TextureViewController implements TextureView.SurfaceTextureListener,
            PlayerController {

        private TextureView textureView;
        private Surface surface;

        private IPlayer player;
        private String source;
        private boolean sourceChanged = false;
        private boolean released = false;

        private void createTextureView() {
            //clear old surface first
            View oldView = findViewById(R.id.video_canvas);
            if (oldView != null) {
                removeView(oldView);
            }

            final TextureView tv = new TextureView(getContext());
            // Hidden until onRenderFirstFrame() sets alpha to 1, so nothing shows before a frame
            // is drawn.
            tv.setAlpha(0.0f);
            this.textureView = tv;

            tv.setId(R.id.video_canvas);
            tv.setSurfaceTextureListener(this);
            addView(tv, createLayoutParams());
        }

        @Override
        public void setLooping(boolean looping) {
            if (player != null) {
                player.setLooping(looping);
            }
        }

        @Override
        public void setSource(String source) {
            if (TextUtils.isEmpty(source) || !source.equals(this.source)) {
                this.source = source;
                this.sourceChanged = true;
            }
        }

        @Override
        public boolean isSource(String source) {
            return source != null && source.equals(this.source);
        }

        @Override
        public void start() {
            // As in the SurfaceView path, the first call only adds the view.
            // onSurfaceTextureAvailable() then builds and starts the player.
            if (textureView == null) {
                //如果 textureView = null -> 创建 textureView, 由于textureView设定 surface 需要一定时间,
                // 所以此次start根本不需要继续播放
                createTextureView();
                return;
            }

            IPlayer player = getPlayer();
            if (player != null) {
                if (sourceChanged) {
                    //如果source改变，先reset再播放
                    player.reset();
                    player.setSource(source);
                    sourceChanged = false;
                }
                startPlayer(player);
            }
        }

        @Override
        public boolean pause() {
            //如果有正在播放的播放器,pause

            final IPlayer player = getPlayer();

            if (player != null && player.isPlaying()) {
                player.pause();
                return true;
            }

            return false;
        }

        @Override
        public void stop() {
            if (textureView != null) {
                // The view is hidden on stop and shown again only by the next first-frame event.
                textureView.setAlpha(0.0f);
            }
            IPlayer player = getPlayer();
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public void setMuted(boolean mute) {
            IPlayer player = getPlayer();
            if (player != null) {
                player.mute(mute);
            }
        }

        @Override
        public boolean release() {
            // Same single-release guard as the SurfaceView controller.
            synchronized (this) {
                if (released) {
                    return false; //already released
                }
                released = true;
            }

            releasePlayer();
            return true;
        }

        private void releasePlayer() {
            if (player != null) {
                player.setStateListener(null);
                player.setSurface(null);
                player.release();
                player = null;
            }
            // This controller built the Surface, so it releases it after the player has let go of
            // it.
            if (surface != null) {
                surface.release();
                surface = null;
            }

            textureView = null;
        }

        @Override
        public boolean isReleased() {
            return released;
        }

        @Override
        public IPlayer getPlayer() {
            return player;
        }

        //<editor-fold desc="Surface Listener">

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            MonkeyPlayerView.this.onVideoSizeChanged(videoWidth, videoHeight);
        }

        @Override
        public void onRenderFirstFrame() {
            // textureView is null only after release, since no player exists before the view is
            // created. This check covers a frame event arriving after release.
            if (textureView != null) {
                textureView.setAlpha(1);
            }
            MonkeyPlayerView.this.onRenderFirstFrame();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            Log.d("PlayerView", "Surface Created :" + st);

            // A released controller ignores a new texture.
            if (released) {
                return; //already released(stopped or paused)
            }

            IPlayer player = getPlayer();

            // The player needs the texture, so it is created here with a new Surface wrapping it.
            // On release, setSurface(null) detaches that Surface and releasePlayer releases it.
            if (player == null) {
                player = createPlayer(this);
                this.player = player;
                player.setSource(source);
                sourceChanged = false;
                player.setLooping(looping);
                surface = new Surface(st);
                player.setSurface(surface);
            }

            startPlayer(player);

            // As in the SurfaceView path, an early pause() takes effect right after the start.
            if (pendingPause) {
                player.pause();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            Log.d("PlayerView", "Surface Destroyed :" + st);
            // Only the first release notifies, so a controller already released through play() or
            // release() does not fire the callback.
            if (release()) {
                notifyAutoRelease();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
        //</editor-fold>
    }
}
