/*
 * A dialog that slides in from the bottom and lets the user pick the start of a background-music
 * window and balance the video and music volumes. setVideoInfo, or setCaptureVideoInfo for capture
 * mode with a looping preview player, must run before onCreateView, because onCreateView reads
 * videoInfo. The scroll x position of the waveform is converted into a start value that is shown
 * as a time and reported to the listener when scrolling stops. The volume bars report user drags.
 * In non-capture mode, Done clears the snapshot that onDismiss would otherwise pass back through
 * resetInfo. The player is paused in onPause, restarted in onResume and released in onDetach.
 */
package chat.yee.android.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.mvp.widget.MusicWaveView;
import chat.yee.android.mvp.widget.ObservableScrollView;
import chat.yee.android.player.ExoMediaPlayer;
import chat.yee.android.util.ScreenUtils;

import java.util.concurrent.TimeUnit;

public class CutMusicDialog extends BaseFragmentDialog {
    @BindView(R.id.tv_trim)
    TextView mTrimView;
    @BindView(R.id.tv_volume)
    TextView mVolumeView;
    @BindView(R.id.iv_back)
    View mBackView;
    @BindView(R.id.video_group)
    View mVideoView;
    @BindView(R.id.tv_video_volume)
    TextView mVideoText;
    @BindView(R.id.volume_group)
    LinearLayout mVolumeGroup;
    @BindView(R.id.trim_group)
    RelativeLayout mTrimGroup;
    @BindView(R.id.hsv)
    ObservableScrollView mScrollView;
    @BindView(R.id.music_view)
    MusicWaveView mMusicWaveView;
    @BindView(R.id.tv_music_volume)
    TextView mMusicText;
    @BindView(R.id.sb_video_volume)
    SeekBar mVideoSeekBar;
    @BindView(R.id.sb_music_volume)
    SeekBar mMusicSeekBar;
    @BindView(R.id.tv_start_time)
    TextView mStartTimeView;
    @BindView(R.id.tv_guide)
    TextView mGuideView;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_group)
    LinearLayout llGroup;
    VideoInfo videoInfo;
    /**
     * Set once the user touches the scroll view; on Done this is recorded on the clip as state 1.
     */
    boolean touchedScroll;
    /**
     * Overwritten by every volume change, so a later programmatic setProgress after a user drag
     * sets it back to false.
     */
    boolean userSeeking;
    boolean captureMode;
    onMusicUpdateListener listener;
    Unbinder unbinder;
    /**
     * A snapshot of the volumes and clip range taken in setVideoInfo. When it is null, onDismiss
     * hands nothing back to the listener.
     */
    ClipState clipState;
    ExoMediaPlayer player;
    /**
     * The start of the selected window, derived from the scroll x. It is passed to formatTime as
     * is, and multiplied by 1000 when it is reported to the listener.
     */
    long startSeconds = 0;
    /**
     * Half the screen width in pixels. This is the waveform width that stands for the whole
     * selectable duration in the pixel conversions below.
     */
    float halfScreenWidth = ScreenUtils.getScreenWidth()/2;
    /**
     * The last playhead position, in pixels, handed to the waveform view.
     */
    float expireTime;

    /**
     * Holds the values copied from VideoInfo in setVideoInfo, so they can be handed back through
     * resetInfo.
     */
    public static final class ClipState {
        public int videoVolume;
        public int audioVolume;
        public long startPoint;
        public long endPoint;
    }

    public interface onMusicUpdateListener {
        void onUpdateVideoVolume(int progress);

        void onUpdateMusicVolume(int progress);

        void onUpdateTime(long startPoint, long endPoint);

        void resetInfo(ClipState clipState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_music;
    }

    @Override
    protected int getThemeResId() {
        return R.style.CustomDialogLucency;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromBottomToMiddleAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, so the states recorded on Done reflect only this showing.
        touchedScroll = false;
        userSeeking = false;

        setBackCancelable(true);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Keeps the music label as wide as the video label so both seek bars line up. A new layout
        // is asked for only when the width changes, or each layout pass would ask for the next.
        mVideoText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mMusicText.getLayoutParams().width != mVideoText.getWidth()) {
                    mMusicText.getLayoutParams().width = mVideoText.getWidth();
                    mMusicText.requestLayout();
                }
            }
        });

        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so the setProgress calls in onResume do not echo
                // back to the listener.
                if (listener != null && fromUser) {
                    listener.onUpdateVideoVolume(progress);
                }

                userSeeking = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mMusicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In capture mode the music volume is reported only once, on Done. The preview
                // player always follows the bar; for example, progress 40 sets the volume to 0.4.
                if (listener != null && fromUser && !captureMode) {
                    listener.onUpdateMusicVolume(progress);
                }
                if (player != null) {
                    player.setVolume(progress / 100f);
                }
                userSeeking = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both values are fixed when the view is created. Worked example in capture mode: the
        // total is 15,000,000, so timePerPixel is 15000. On a 1080 px screen borderPoint is 540,
        // so a scroll x of 270 gives startSeconds = 15000 * 270 / 540 = 7500. formatTime shows
        // that as 00:07, and the window is reported from 7,500,000.
        final float borderPoint = ScreenUtils.getScreenWidth() / 2f;
        final float timePerPixel = getTotalDuration() / 1000L;

        mScrollView.setOnScrollStatusListener(new ObservableScrollView.OnScrollStatusListener() {
            @Override
            public void onScrollStop() {
                // Nothing happens without a listener. Capture mode restarts the preview over the
                // new 15000-wide window. Other modes report the new window to the listener. In
                // both cases the waveform offset is then moved to match.
                if (listener != null) {
                    if (captureMode) {
                        playRange(startSeconds, startSeconds + 15*1000);
                        float offset = borderPoint * startSeconds*1000 / getTotalDuration();
                        mMusicWaveView.setoffset(offset);
                    } else {
                        listener.onUpdateTime(startSeconds * 1000, startSeconds * 1000 + getTotalDuration());
                        float offset = borderPoint * videoInfo.getAudioClip().getStartPoint() / getTotalDuration();
                        mMusicWaveView.setoffset(offset);
                    }

                }
            }

            @Override
            public void onScrolling(int x, int y, int oldx, int oldy) {
                // Below API 23 this callback tracks the scroll position. From API 23 onward,
                // View.setOnScrollChangeListener, which exists only from that level, does the same
                // work, so the position is never handled twice.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ) {
                    startSeconds = (long) (timePerPixel * x / borderPoint);
                    mStartTimeView.setText(formatTime(startSeconds));
                    mMusicWaveView.setBorder(x);
                    if (mGuideView != null) {
                        // The guide is visible only when the waveform is scrolled fully to the
                        // start.
                        mGuideView.setVisibility(x == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldx, int oldy) {
                    startSeconds = (long) (timePerPixel * x / borderPoint);
                    mStartTimeView.setText(formatTime(startSeconds));
                    mMusicWaveView.setBorder(x);
                    if (mGuideView != null) {
                        mGuideView.setVisibility(x == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the scroll view still receives and handles the touch; the
                // handler only records that a touch happened.
                touchedScroll = true;
                return false;
            }
        });

        if (captureMode) {
            // In capture mode the waveform polls the player for the playhead position in pixels.
            mMusicWaveView.setUpdateListener(new MusicWaveView.UpdateTime() {
                @Override
                public long update() {
                    return getPlayheadPosition();
                }
            });
        }

        // The waveform is placed at the clip's saved start. The scroll is posted so that it runs
        // after the scroll view has been laid out.
        if (videoInfo.getAudioClip() != null) {
            final long startPoint = videoInfo.getAudioClip().getStartPoint();
            final long endPoint = videoInfo.getAudioClip().getEndPoint();
            if (captureMode) {
                playRange(startPoint / 1000, endPoint / 1000);
            }
            mStartTimeView.setText(formatTime(videoInfo.getAudioClip().getStartPoint() / 1000));
            final float offset = borderPoint * startPoint / getTotalDuration();
            mMusicWaveView.setoffset(offset);
            mMusicWaveView.setBorder(offset);
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo((int) offset, 0);
                }
            });
        }

        ViewGroup.LayoutParams params = mGuideView.getLayoutParams();
        if(params != null){
            // The guide is set to half the screen width, which matches borderPoint.
            params.width = ScreenUtils.getScreenWidth() / 2;
            mGuideView.requestLayout();
        }

        return view;
    }

    /**
     * Formats a millisecond value as minutes and seconds; for example, 75,000 becomes 01:15.
     */
    public String formatTime(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFullScreen(true);
    }

    /**
     * Requires videoInfo to have an audio clip, because its start and end points are read without
     * a null check.
     */
    public void setVideoInfo(VideoInfo info) {
        this.videoInfo = info;
        clipState = new ClipState();
        clipState.videoVolume = videoInfo.getVideoVolume();
        clipState.audioVolume = videoInfo.getAudioVolume();
        AudioClip clip = videoInfo.getAudioClip();
        clipState.startPoint = clip.getStartPoint();
        clipState.endPoint = clip.getEndPoint();
        startSeconds = videoInfo.getAudioClip().getStartPoint() / 1000;
    }

    /**
     * If no Context is attached yet, the playRange call returns at once, and the preview then
     * starts from onCreateView's own playRange call.
     */
    public void setCaptureVideoInfo(VideoInfo info) {
        this.videoInfo = info;
        this.captureMode = true;
        if (info.getAudioClip() != null) {
            final long startPoint = info.getAudioClip().getStartPoint();
            final long endPoint = info.getAudioClip().getEndPoint();
            startSeconds = startPoint / 1000;
            playRange(startPoint / 1000, endPoint / 1000);
        }
    }

    /**
     * Does nothing while the dialog is detached. An existing player is reset and reused rather
     * than recreated. If there is no clip, any player is released and cleared, so a later call
     * creates a fresh one.
     */
    private void playRange(long startSeconds, long endSeconds) {
        if (getContext() == null) {
            return;
        }
        if (videoInfo != null && videoInfo.getAudioClip() != null) {
            if (player == null) {
                player = new ExoMediaPlayer(getContext());
                player.setLooping(true);
            } else {
                player.reset();
            }
            player.setSource(videoInfo.getAudioClip().getPath());
            player.setPlaybackRange(startSeconds, endSeconds);
            player.start();
        } else {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * Maps the player timestamp over a 15000-unit window onto half the screen width; for example,
     * 7500 on a 540 px half width gives 270.
     */
    public long getPlayheadPosition() {
        if (player != null) {
            long timeStamp = player.getTimeStamp();
            return (long) (halfScreenWidth * timeStamp / 15000);
        }
        return 0L;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoInfo != null) {
            // When the audio comes from the capture itself, the video volume is forced to 0 and
            // its controls are dimmed and disabled.
            if (videoInfo.isAudioFromCapture()) {
                mVideoSeekBar.setProgress(0);
                mVideoView.setAlpha(0.5f);
                mVideoSeekBar.setClickable(false);
                mVideoSeekBar.setEnabled(false);
            } else {
                mVideoSeekBar.setClickable(true);
                mVideoSeekBar.setEnabled(true);
                mVideoView.setOnTouchListener(null);
                mVideoSeekBar.setProgress(videoInfo.getVideoVolume());
                mVideoView.setAlpha(1.0f);
            }
            mMusicSeekBar.setProgress(videoInfo.getAudioVolume());
            try {
                // The waveform width is set in proportion to the clip duration over the total
                // duration. Any exception, such as a missing clip, is caught, so the rest of
                // onResume still runs.
                mMusicWaveView.setWidth((int) ((ScreenUtils.getScreenWidth() / 2 * videoInfo.getAudioClip().getDuration()) / getTotalDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The back view appears after a 500 ms delay. The null check covers the case where the
        // views were unbound before the delay ran out.
        mBackView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBackView != null) {
                    mBackView.setVisibility(View.VISIBLE);
                }
            }
        }, 500L);

        if (player != null) {
            player.start();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views. The delayed and posted runnables check mBackView for
        // null for this reason.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    public void setUpdateListener(onMusicUpdateListener listener) {
        this.listener = listener;
    }

    public void updatePlayhead(long timeStamp){
        // Converts a timestamp into pixels over half the screen width; for example, half the total
        // duration on a 540 px half width gives 270.
        expireTime = halfScreenWidth * timeStamp / getTotalDuration();;
        mMusicWaveView.setmExpireTime(expireTime);
    }

    // In capture mode the selectable window is fixed to 15 seconds (in microseconds).
    private long getTotalDuration() {
        if (captureMode) {
            return 15*1000*1000;
        }
        return videoInfo.getTotalDuration();
    }

    @OnClick({R.id.tv_trim, R.id.tv_volume, R.id.iv_back, R.id.tv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Trim and volume act as tabs: the chosen tab shows its group with bold 16sp
            // full-opacity text, and the other tab is hidden and dimmed.
            case R.id.tv_trim:
                mTrimGroup.setVisibility(View.VISIBLE);
                mTrimView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mTrimView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                mTrimView.setAlpha(1.0f);

                mVolumeGroup.setVisibility(View.GONE);
                mVolumeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mVolumeView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                mVolumeView.setAlpha(0.5f);
                break;
            case R.id.tv_volume:
                mVolumeGroup.setVisibility(View.VISIBLE);
                mVolumeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mVolumeView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                mVolumeView.setAlpha(1.0f);

                mTrimGroup.setVisibility(View.GONE);
                mTrimView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mTrimView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                mTrimView.setAlpha(0.5f);
                break;
            // Done hides the back view, reports the final window and music volume in capture mode,
            // and records the user actions on the clip before dismissing.
            case R.id.tv_done:
                if (mBackView != null) {
                    mBackView.setVisibility(View.GONE);
                }
                if (videoInfo != null && videoInfo.getAudioClip() != null) {
                    if (captureMode) {
                        if (listener != null) {
                            listener.onUpdateTime(startSeconds * 1000, startSeconds * 1000 + getTotalDuration());
                            listener.onUpdateMusicVolume(mMusicSeekBar.getProgress());
                        }
                    } else {
                        // Clearing the snapshot stops onDismiss from calling resetInfo, so the
                        // edits made in this dialog are kept.
                        clipState = null;
                    }
                    AudioClip clip = videoInfo.getAudioClip();
                    // Record whether the user scrolled the waveform (1) or moved a volume bar (2).
                    if (touchedScroll) {
                        clip.addState(1);
                    }
                    if (userSeeking) {
                        clip.addState(2);
                    }

                }
                dismissSafely();
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back view is hidden first, and the dismissal is posted so that it runs after this
        // hide.
        if (mBackView != null) {
            mBackView.setVisibility(View.GONE);
            mBackView.post(this::dismissSafely);
        }
    }

    @Override
    protected void onBackKey() {
        if (mBackView != null) {
            mBackView.setVisibility(View.GONE);
            mBackView.post(this::dismissSafely);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hands the snapshot taken in setVideoInfo back to the listener. This happens unless Done
        // cleared the snapshot, or the dialog was opened through setCaptureVideoInfo, which never
        // creates one.
        if (clipState != null && listener != null) {
            listener.resetInfo(clipState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The player is released and cleared here, so a later playRange call after reattaching
        // would build a new one.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
