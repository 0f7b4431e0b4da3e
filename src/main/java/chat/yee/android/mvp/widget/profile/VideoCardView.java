/*
 * Adds video playback to the cover-image card: the parent still loads the cover, while a player
 * borrowed from the attached Hook is added as a child and given either a local path or a caching
 * proxy URL. Attaching to a hook starts playback; detaching stops the player, removes it and
 * settles any pending timing. A separate private loadState, driven by onPlayStateChanged, times
 * the video start independently of the parent's cover timing.
 */
package chat.yee.android.mvp.widget.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.data.ImageCard;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCardView extends ImageCardView implements ImageCardWidget {

    private MonkeyPlayerView player;

    private int loadState;
    private long playStartTime;
    private boolean videoCached;

    /**
     * Null while detached; loadPlayer does nothing without it.
     */
    private Hook hook;

    public VideoCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.lt_video_card_view, this);

        findViews();
    }

    private void setLoadState(int state) {
        loadState = state;
    }

    @Override
    public void setCard(ImageCard card) {
        ImageCard oldCard = this.card;
        // A null new card also counts as a change, so a tracked video still loading is reported as
        // unsuccessful whenever the card is replaced or cleared.
        if (oldCard != null && !oldCard.equals(card) && isTracking() && loadState == 1) {
            reportLoadStats(false, false);
        }
        setLoadState(0);
        super.setCard(card);
    }

    public void loadPlayer() {
        if (hook == null) {
            return;
        }

        final ImageCard card = this.card;
        if (card == null) {
            return;
        }

        // Obtained once and reused until releasePlayer; if the hook has none, playback waits for
        // the next attach.
        if (player == null) {
            MonkeyPlayerView player = hook.obtainPlayer();
            if (player == null) {
                return;
            } else {
                this.player = player;
                this.addView(player);
            }
        }

        final String videoUrl = card.getVideoUrl();
        // Without a video URL the player stays attached but gets no source.
        if(TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if(videoUrl.startsWith("http")) {
            loadVideo(card, videoUrl);
        } else {
            //local file
            videoCached = true;
            player.setSource(videoUrl);
            player.play();
        }
    }

    private void loadVideo(final ImageCard card, final String url) {
        // the proxy lookup is done off the main thread
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    loadVideo(card, url);
                }
            });
            return;
        }

        // The same space-encoded URL is used for both the proxy URL and the cache check.
        String videoUrl = TextUtil.encodeSpaces(url);
        HttpProxyCacheServer proxy = AppManager.getInstance().getVideoProxy();
        final String proxyUrl = proxy.getProxyUrl(videoUrl);
        videoCached = proxy.isCached(videoUrl);

        // Checked here to skip posting, and again on the UI thread because the card, player or
        // connection may change before the task runs.
        if (player != null && card == this.card && NetWorkStateManager.isConnected()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (player != null && card == VideoCardView.this.card && NetWorkStateManager.isConnected()) {
                        player.setSource(proxyUrl);
                        player.play();
                    }
                }
            });
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
            removeView(player);
            // Nulling the field makes the next loadPlayer obtain a fresh player from the hook.
            player = null;
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void onAttachToHook(Hook hook) {
        // The parent runs first, so the cover is retried or settled before playback starts or
        // stops.
        super.onAttachToHook(hook);

        this.hook = hook;
        if (hook != null) {
            loadPlayer();
        } else {
            releasePlayer();
            reportPlayStats();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPlayStats();
    }

    @Override
    public void reset() {
        super.reset();
        releasePlayer();
    }

    private void reportPlayStats() {
        if (isTracking() && loadState == 1 && card != null) {
            reportLoadStats(false, videoCached);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onPlayStateChanged(MonkeyPlayerView playerView, int state) {
        // state 4 starts the load timing, state 3 completes it
        if (state == 4) {
            // Only an idle card starts timing, so a repeated state 4 keeps the first start.
            // Example: state 4 at 5000 ms and state 3 at 5800 ms report 800 ms, or 0 if
            // videoCached.
            if (loadState == 0) {
                playStartTime = System.currentTimeMillis();
                setLoadState(1);
            }
        } else if (state == 3) {
            if (loadState == 1) {
                // Set to 2 before reporting, so reportLoadStats leaves it and a later state 3 is
                // not reported again.
                setLoadState(2);
                reportLoadStats(true, videoCached);
            }
        }
    }

    /**
     * A separate method from the parent's private one of the same name: it uses playStartTime and
     * this class's loadState, and does nothing while tracking is off.
     */
    private void reportLoadStats(boolean success, boolean isLocal) {
        if (!isTracking()) {
            return;
        }

        long loadTime = 0;

        if (!isLocal && playStartTime > 0) {
            loadTime = System.currentTimeMillis() - playStartTime;
        }

        this.playStartTime = 0;

        if(loadState == 1) {
            setLoadState(0);
        }

        SwipeStats.trackSwipeLoad(false, loadTime, success);
    }

}
