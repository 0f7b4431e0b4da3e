/*
 * Shows one card's cover image, loaded through Glide into a FaceImageView, and can time each cover
 * load for SwipeStats. setCard and onAttachToHook decide when loadCover starts or retries a
 * request. The Glide listener moves loadState to loaded or failed, while card switches, pauses and
 * detaches settle a load still in flight as unsuccessful. Only a load still in state 1 is
 * reported, and reporting moves it back to idle, so each load is reported at most once.
 */
package chat.yee.android.mvp.widget.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import chat.yee.android.R;
import chat.yee.android.data.ImageCard;
import chat.yee.android.mvp.widget.FaceImageView;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.stats.SwipeStats;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageCardView extends RelativeLayout implements ImageCardWidget {

    FaceImageView coverView;

    protected ImageCard card;
    // -1 failed, 0 idle, 1 loading, 2 loaded
    private int loadState;
    /**
     * Only ever switched on, by startTracking; while set, cover loads are logged and timed.
     */
    private boolean tracking = false;
    /**
     * Start of the current tracked load; 0 means none was recorded, which makes reportLoadStats
     * send a load time of 0.
     */
    private long loadStartTime = 0;

    public ImageCardView(Context context) {
        super(context);

        initView(context, null, 0, 0);
    }

    /**
     * Runs from the constructor, before any subclass field initializers, so an override such as
     * VideoCardView's must not rely on its own fields and must still call findViews so coverView
     * is bound.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.lt_image_card_view, this);

        findViews();
    }

    protected void findViews() {
        coverView = findViewById(R.id.cover_view);
    }

    public boolean isTracking() {
        return tracking;
    }

    public void startTracking() {
        this.tracking = true;
    }

    private void setLoadState(int state) {
        loadState = state;
    }

    private boolean isLoadFailed() {
        return loadState == -1;
    }

    @Override
    public ImageCard getCard() {
        return card;
    }

    @Override
    public void setCard(ImageCard card) {
        ImageCard oldCard = this.card;
        this.card = card;
        if (card == null) {
            Glide.with(getContext()).clear(coverView);
            coverView.setImageDrawable(null);
            // Switching away from a cover that is still loading counts as an unsuccessful load,
            // reported before the state returns to idle.
            if (isTracking() && oldCard != null && loadState == 1) {
                reportLoadStats(false, false);
            }
            setLoadState(0);
        } else if (!card.equals(oldCard)) {
            if (isTracking() && oldCard != null && loadState == 1) {
                reportLoadStats(false, false);
            }
            coverView.setFacePosition(card.getFaceX(), card.getFaceY());
            loadCover(card);
        } else if (loadState == -1) {
            //load failed, reload it
            loadCover(card);
        }
    }

    @Override
    public void onAttachToHook(Hook hook) {
        if (hook != null) {
            if (isLoadFailed() && card != null) {
                loadCover(card);
            }
        } else {
            finishTracking();
        }
    }

    @Override
    public void onPause() {
        finishTracking();
    }

    private void finishTracking() {
        if (isTracking() && loadState == 1 && card != null) {
            reportLoadStats(false, false);
        }
    }

    @Override
    public void update() {
        //do nothing
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void reset() {
        //do nothing
    }

    @Override
    public void onPlayStateChanged(MonkeyPlayerView playerView, int state) {
        //do nothing
    }

    protected void loadCover(ImageCard card) {
        final String coverUrl = card.getCoverUrl();
        // An empty URL leaves the card idle, so nothing is later reported for it.
        if (TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).clear(coverView);
            coverView.setImageDrawable(null);
            setLoadState(0);
            return;
        }
        setLoadState(1);
        if (isTracking()) {
            loadStartTime = System.currentTimeMillis();
            Log.d("CardsPrefetch", "Card Load " + card.getPosition() + " load image:" + coverUrl + "  tag\uff1a" + getTag(R.id.data_tag));
        }
        Uri uri;
        // Any URL beginning with http, https included, is parsed as a URI; anything else is
        // treated as a local file path.
        if (coverUrl.startsWith("http")) {
            uri = Uri.parse(card.getCoverUrl());
        } else {
            //local file
            uri = Uri.fromFile(new File(coverUrl));
        }
        Glide.with(getContext()).load(uri)
                .apply(new RequestOptions().priority(Priority.IMMEDIATE))
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                        // The listener captured the card it was started for; if setCard has since
                        // moved on, returning true keeps Glide from putting this stale result into
                        // coverView and leaves loadState untouched.
                        if(card != ImageCardView.this.card) {
                            return true;
                        }

                        // Read before it is overwritten, so a load already reported as
                        // unsuccessful by a switch, pause or detach, and thus back at 0, is not
                        // reported again as a success.
                        int lastLoadState = loadState;

                        setLoadState(2);
                        if (isTracking()) {
                            Log.i("CardsPrefetch", "Card Loaded from:" + dataSource + "  cost: " + (System.currentTimeMillis() - loadStartTime) + "  " + coverUrl);
                            if(lastLoadState == 1) {
                                // Memory and disk cache hits count as local, which makes the
                                // reported time 0.
                                reportLoadStats(true, dataSource != DataSource.REMOTE);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if(card != ImageCardView.this.card) {
                            return true;
                        }

                        setLoadState(-1);

                        if (isTracking()) {
                            Log.i("CardsPrefetch", "Card Loaded fail:" + coverUrl);
                        }
                        return false;
                    }
                })
                .into(coverView);
    }

    /**
     * Example: started at 1000 ms, reported at 1350 ms and not local gives 350 ms. Clearing the
     * start time and moving state 1 back to 0 keep the same load from being reported twice. Image
     * cards pass true as the first argument; VideoCardView passes false.
     */
    private void reportLoadStats(boolean success, boolean isLocal) {
        long loadTime = 0;

        if (!isLocal && loadStartTime > 0) {
            loadTime = System.currentTimeMillis() - loadStartTime;
        }

        this.loadStartTime = 0;

        if(loadState == 1) {
            setLoadState(0);
        }

        SwipeStats.trackSwipeLoad(true, loadTime, success);
    }

}
