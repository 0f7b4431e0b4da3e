/*
 * Plays a playlist of moments one clip at a time, using a clip progress bar and a single play
 * view. Most widget calls are passed straight to the play view. This layout itself moves through
 * the playlist index for next and previous, moves the bar to the current clip, and fades the bar
 * along with the overlays. Player state changes start or stop a runnable that reschedules itself
 * and reads the player's time every 50 ms while the state is 3.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import chat.yee.android.R;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.mvp.moment.playback.MomentPlay;
import chat.yee.android.mvp.moment.playback.MomentPlayModel;
import chat.yee.android.mvp.moment.playback.MomentPlaylist;
import chat.yee.android.player.IPlayer;

public class MomentPlayLayout extends RelativeLayout
        implements MomentPlay.Widget<MomentPlaylist> {

    private ClipProgressView progressView;
    private MomentPlayView playView;

    /**
     * The playlist currently shown. While it is null, progress updates do nothing and next and
     * previous return false.
     */
    private MomentPlaylist moment;

    public MomentPlayLayout(Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    /**
     * Inflates the layout into this view and looks up the two children that every other method
     * uses, so it must run first.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.lt_moment_play_set, this);

        progressView = findViewById(R.id.progress_view);
        playView = findViewById(R.id.play_view);
    }

    @Override
    public void setMoment(MomentPlaylist moment) {
        this.moment = moment;
        // A null or empty playlist resets the bar to one empty clip and stops polling. Otherwise
        // the bar gets one segment per clip and the current clip starts at zero progress.
        if (moment == null || moment.isEmpty()) {
            progressView.setProgress(0);
            progressView.setClipCount(1);
            playView.setMoment(null);
            cancelProgressUpdate();
        } else {
            progressView.setClipCount(moment.getCount());
            playView.setMoment(moment.getCurrent());
            progressView.setClipProgressFraction(moment.getIndex(), 0, 0);
        }
    }

    @Override
    public void startPlayback() {
        playView.startPlayback();
    }

    @Override
    public void stopPlayback() {
        playView.stopPlayback();
        progressView.setProgress(0);
    }

    @Override
    public void onStateChange(IPlayer player, int state) {
        playView.onStateChange(player, state);

        // State 3 starts polling. States -1, 5 and 6 stop it. Any other state leaves a running
        // poll as it is.
        switch (state) {
            case 3:
                scheduleProgressUpdate();
                break;
            case -1:
            case 5:
            case 6:
                cancelProgressUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean playbackNext(boolean interrupted) {
        if (moment != null) {
            moment.getCurrent();
            MomentPlayModel next = moment.getNext();
            if (next != null) {
                // The index moves only when a next clip exists, so at the end of the list nothing
                // changes and false is returned. Stats are reported while the play view still
                // holds the outgoing clip, before it switches to next.
                moment.moveIndex(1);
                playView.reportStats(interrupted);
                playView.setMoment(next);
                playView.startPlayback();
                progressView.setClipProgressFraction(moment.getIndex(), 0, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean playbackPrev() {
        if (moment != null) {
            MomentPlayModel prev = moment.getPrevious();
            if (prev != null) {
                // Unlike playbackNext, this reports no stats, and it stops playback before
                // restarting on the previous clip.
                moment.moveIndex(-1);
                playView.setMoment(prev);
                playView.stopPlayback();
                playView.startPlayback();
                progressView.setClipProgressFraction(moment.getIndex(), 0, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void swipeUp() {
        playView.swipeUp();
    }

    @Override
    public boolean autoPause() {
        return playView.autoPause();
    }

    @Override
    public void autoResume() {
        playView.autoResume();
    }

    @Override
    public void onPause() {
        playView.onPause();
    }

    @Override
    public void onResume() {
        playView.onResume();
    }

    @Override
    public void onDestroy() {
        playView.onDestroy();
    }

    @Override
    public void hideOverlays(boolean animated) {
        playView.hideOverlays(animated);

        ViewPropertyAnimator animator = progressView.animate();
        // Cancelling first stops a fade-in that showOverlays may have started, so it cannot
        // override the new alpha.
        animator.cancel();
        if (animated) {
            animator
                    .alpha(0.0f)
                    .setDuration(500)
                    .start();
        } else {
            progressView.setAlpha(0.0f);
        }
    }

    @Override
    public void showOverlays() {
        playView.showOverlays();

        ViewPropertyAnimator animator = progressView.animate();
        animator.cancel();
        // Showing always fades in over 300 ms and has no instant option.
        animator
                .alpha(1.0f)
                .setDuration(300)
                .start();
    }

    @Override
    public boolean isPreFetched() {
        return playView.isPreFetched();
    }

    @Override
    public void showPlayBTN(boolean show) {
        playView.showPlayBTN(show);
    }


    @Override
    public void showLoading(boolean show) {
        playView.showLoading(show);
    }

    @Override
    public void updateInfo() {
        playView.updateInfo();
    }

    @Override
    public void updateThumbnail() {
        playView.updateThumbnail();
    }

    @Override
    public void updateUserInfo() {
        playView.updateUserInfo();
    }

    @Override
    public void updateFollowStatus() {
        playView.updateFollowStatus();
    }

    @Override
    public void receiveRelationChangedEvent(final RelationChangedEvent event) {
        playView.receiveRelationChangedEvent(event);
    }

    @Override
    public void receiveBlockChangedEvent(final RelationChangedEvent2 event) {
        playView.receiveBlockChangedEvent(event);
    }

    @Override
    public boolean dispatchClick(int x, int y) {
        return playView.dispatchClick(x, y);
    }

    @Override
    public boolean dispatchDoubleClick(boolean heartClicked, int x, int y) {
        return playView.dispatchDoubleClick(heartClicked, x, y);
    }

    /*
     * Playback progress
     */

    private ProgressUpdater progressUpdater;

    /**
     * Updates once right away, then posts the runnable to run 50 ms later. The runnable calls back
     * here, so updates repeat until cancelProgressUpdate runs.
     */
    private void scheduleProgressUpdate() {
        updateProgress();

        if (progressUpdater == null) {
            progressUpdater = new ProgressUpdater();
        }
        postDelayed(progressUpdater, 50);
    }

    /**
     * The cancelled flag keeps the old runnable from rescheduling itself if it still runs.
     * Clearing the field makes the next schedule create a new one.
     */
    private void cancelProgressUpdate() {
        if (progressUpdater != null) {
            removeCallbacks(progressUpdater);
            progressUpdater.cancelled = true;
            progressUpdater = null;
        }
    }

    private void updateProgress() {
        // Current moment
        if (moment == null) {
            return;
        }
        // Player
        IPlayer player = playView.getPlayer();
        if (player == null) {
            return;
        }
        // Current time/duration
        long currentTime = 0, duration = 0;
        // Time and duration are read only in state 3 or above, other than 6. Otherwise the clip at
        // the current index shows zero time and zero duration.
        if (player.getState() >= 3
                && player.getState() != 6) {
            currentTime = player.getTimeStamp();
            duration = player.getDuration();
        }
        progressView.setClipProgressFraction(moment.getIndex(), currentTime, duration);
    }

    /**
     * Each instance has its own cancelled flag, so an instance dropped by cancelProgressUpdate
     * stays stopped after a later schedule creates a new one.
     */
    private class ProgressUpdater implements Runnable {

        public ProgressUpdater() {
        }

        private boolean cancelled = false;

        @Override
        public void run() {
            if (!cancelled) {
                scheduleProgressUpdate();
            }
        }
    }
}
