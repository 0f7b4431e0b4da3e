/*
 * A full-screen dialog where the user picks, on a 0–1000 seek bar, how much of the remaining
 * 15-second budget to use, and passes that duration in microseconds to a listener when the
 * countdown button is tapped. The caller sets the elapsed time and the listener before the dialog
 * shows. onResume then writes the start label, sets progress to 1000 and calls setupSeekBar, which
 * may run a one-time hint animation and installs the listener that turns progress into
 * selectedTime. onStop sets progress back to 0. Sliding the StoryLikeSlideGroup closes the dialog,
 * and sliding is turned off while the seek bar is being dragged.
 */
package chat.yee.android.dialog;

import android.animation.TimeAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.StoryLikeSlideGroup;
import chat.yee.android.util.PreferenceStore;

public class SelectTimeDialog extends BaseFragmentDialog {

    private static final LogHelper LOG = new LogHelper(SelectTimeDialog.class.getSimpleName());

    @BindView(R.id.ll_select_time)
    RelativeLayout mSelectTimeALL;

    @BindView(R.id.rl_base)
    RelativeLayout mBaseALL;

    @BindView(R.id.tv_select_time)
    TextView mSelectTimeDuration;
    @BindView(R.id.tv_start_time)
    TextView mStartTime;
    @BindView(R.id.tv_end_time)
    TextView mEndTime;

    @BindView(R.id.seek_select_time)
    SeekBar mSelectTimeSeekBar;

    @BindView(R.id.slg_select_time)
    StoryLikeSlideGroup mStoryLikeSlideGroup;

    @BindView(R.id.tv_start_count_down)
    TextView mStartCountDown;

    Unbinder unbinder;

    /**
     * Duration chosen on the seek bar, in microseconds; this is what the start-countdown click
     * passes on.
     */
    private long selectedTime;
    /**
     * Time already used, in microseconds; setElapsedTime must be called before onResume, or the
     * labels and maxDuration stay at 0.
     */
    private long elapsedTime;
    private long maxDuration;

    private OnClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View bindView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, bindView);
        // The listener returns false, so the seek bar still gets every event and drags as usual.
        mSelectTimeSeekBar.setOnTouchListener((v, event) -> onSeekBarTouch(v, event));
        return bindView;
    }

    // Block the slide-to-close gesture while the seek bar is being dragged
    private boolean onSeekBarTouch(View v, MotionEvent event) {
        // After onDestroyView the bound views are null, so a late touch event does nothing here.
        if(mStoryLikeSlideGroup == null){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStoryLikeSlideGroup.setSlideEnabled(false);
                break;

            case MotionEvent.ACTION_UP:
                mStoryLikeSlideGroup.setSlideEnabled(true);
                break;

            // A cancelled gesture also turns sliding back on, so the slide group is not left
            // disabled when a drag is cut off.
            case MotionEvent.ACTION_CANCEL:
                mStoryLikeSlideGroup.setSlideEnabled(true);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFullScreen(true);
        mStoryLikeSlideGroup.setTargetView(mSelectTimeALL);
        mStoryLikeSlideGroup.setmListener(
                new StoryLikeSlideGroup.SlideListener() {
                    @Override
                    public void onClose() {
                        dismissSafely();
                    }
                }
        );
    }

    /**
     * Example: elapsed 5,000,000 gives maxDuration 10,000,000, and selectedTime starts as that
     * full remainder.
     */
    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        // total duration is 15 s, in microseconds
        this.maxDuration = 15000000L - this.elapsedTime;
        this.selectedTime = this.maxDuration;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSelectTimeSeekBar == null) {
            return;
        }
        // Example: elapsed 3,500,000 µs shows "3.5s"; String.format uses the default locale for
        // the decimal mark.
        float startTime = elapsedTime / 1000000f;
        String startTimeStr = String.format("%.1f", startTime) + "s";
        mStartTime.setText(startTimeStr);
        // On first show this runs before setupSeekBar installs the change listener, so it updates
        // neither the label nor selectedTime. selectedTime keeps the full remainder set in
        // setElapsedTime, which matches progress 1000.
        mSelectTimeSeekBar.setProgress(1000);
        setupSeekBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.debug("onPause() ");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.debug("onStop() ");
        if (mSelectTimeSeekBar == null) {
            return;
        }
        // Once the change listener is installed, this reset runs it with progress 0. If
        // elapsedTime is 0, the listener raises selectedTime to 1 s and moves the thumb to 67.
        mSelectTimeSeekBar.setProgress(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view, which is why the callbacks and animators check for null
        // before using one.
        unbinder.unbind();
    }

    @OnClick(R.id.rl_base)
    public void onCloseClicked(View view) {
        dismissSafely();
    }

    @OnClick(R.id.tv_start_count_down)
    public void onStartCountDownClicked(View view) {
        // The dialog is dismissed even when no listener is set; the selected time is then simply
        // dropped.
        if (clickListener != null) {
            LOG.debug("onStartCountDownClicked 9999999  9999  mSelectProgressTime : " + selectedTime);
            clickListener.startCutdownClicked(selectedTime);
        }
        dismissSafely();
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setupSeekBar() {
        if (mSelectTimeSeekBar == null) {
            return;
        }
        // One-time hint animation: slide the seek bar down and back up
        if (!PreferenceStore.getInstance().getBoolean("SEEKBAR_ANIMATION_SHOW")) {
            mSelectTimeSeekBar.setEnabled(false);
            PreferenceStore.getInstance().putBoolean("SEEKBAR_ANIMATION_SHOW", true);
            TimeAnimator timeAnimator = new TimeAnimator();
            timeAnimator.setStartDelay(100);
            timeAnimator.start();
            timeAnimator.setInterpolator(new AccelerateInterpolator());
            timeAnimator.setTimeListener(new TimeAnimator.TimeListener() {
                @Override
                public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                    // If the view is gone, the animator stops itself instead of touching a
                    // released seek bar.
                    if (mSelectTimeSeekBar == null) {
                        animation.cancel();
                        return;
                    }

                    // Phase one moves progress down 10/9 per millisecond: at 300 ms it is 1000 −
                    // 333 = 667. At 600 ms it snaps to 330, then a second animator takes over.
                    if (totalTime >= 600) {
                        mSelectTimeSeekBar.setProgress(330);
                        timeAnimator.cancel();
                        // This new local shadows the outer animator; the cancel call inside its
                        // listener stops this second one.
                        TimeAnimator timeAnimator = new TimeAnimator();
                        timeAnimator.setStartDelay(300);
                        timeAnimator.setInterpolator(new AccelerateInterpolator());
                        timeAnimator.start();
                        timeAnimator.setTimeListener(new TimeAnimator.TimeListener() {
                            @Override
                            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                                if (mSelectTimeSeekBar == null) {
                                    animation.cancel();
                                    return;
                                }
                                // Phase two raises progress 2.5 per millisecond from 330: at 100
                                // ms it is 580, and at 268 ms it is 1000. From 270 ms it holds
                                // 1000 and enables the seek bar again.
                                if (totalTime >= 270) {
                                    mSelectTimeSeekBar.setProgress(1000);
                                    timeAnimator.cancel();
                                    mSelectTimeSeekBar.setEnabled(true);
                                } else {
                                    int process = (int) ((totalTime * 10) / 4 + 330);
                                    if (process <= 1000) {
                                        mSelectTimeSeekBar.setProgress(process);
                                    }
                                }
                            }
                        });
                    } else {
                        int process = (int) (1000 - ((totalTime * 10) / 9));
                        if (process >= 330) {
                            mSelectTimeSeekBar.setProgress(process);
                        }
                    }
                }
            });
        }

        mSelectTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mSelectTimeDuration == null) {
                    return;
                }

                // Progress is a per-mille share of the remainder: with maxDuration 10,000,000,
                // progress 500 gives 5,000,000.
                selectedTime = (long) ((progress / 1000f) * maxDuration);
                // With nothing recorded yet, the minimum is 1 s. Calling setProgress(67) runs this
                // method again, giving 67/1000 × 15,000,000 = 1,005,000, which is above the floor,
                // so it stops there.
                if (elapsedTime == 0 && selectedTime < 1000000) {
                    selectedTime = 1000000;
                    mSelectTimeSeekBar.setProgress(67);
                }

                // At 14.95 s or more in total, the full remainder is used, so float rounding
                // cannot leave a few microseconds unused. The label still shows the time computed
                // before this snap.
                float time = (selectedTime + elapsedTime) / 1000000f;
                if (time >= 14.95f) {
                    selectedTime = maxDuration;
                }
                mSelectTimeDuration.setText(String.format("%.1f", time) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_time;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromBottomToMiddleAnimation;
    }

    /**
     * Receives the chosen duration in microseconds.
     */
    public interface OnClickListener {
        void startCutdownClicked(long time);
    }
}
