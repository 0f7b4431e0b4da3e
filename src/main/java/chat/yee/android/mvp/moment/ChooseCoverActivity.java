/*
 * Lets the user pick a cover frame from an edited video and optionally place one text sticker over
 * it. onCreate reads a VideoInfo and an optional StickerEditInfo from the intent; once the edit
 * container has been laid out it is sized to 9:16, and initEditor builds an NvsTimeline from the
 * clips, cut to the edit duration, and shows it in the live window. Dragging in CoverView seeks
 * the timeline, while a background task extracts nine thumbnails and posts them back to the UI
 * thread. Text is edited through ChooseCoverAddTextDialog, and editorInFront records whether the
 * edit controls may reappear. Done and back both run a scale animation, then finishWithResult
 * finishes the activity; only Done returns the cover time and the text sticker data.
 */
package chat.yee.android.mvp.moment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.VideoClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.story.StickerEditInfo;
import chat.yee.android.data.story.StickerTextExtras;
import chat.yee.android.data.story.TimestampedFrame;
import chat.yee.android.dialog.ChooseCoverAddTextDialog;
import chat.yee.android.mvp.widget.CoverView;
import chat.yee.android.mvp.widget.StickerEditorView;
import chat.yee.android.mvp.widget.TextStickerView;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.ViewUtils;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.List;

public class ChooseCoverActivity extends BaseInviteCallActivity implements Handler.Callback, ChooseCoverAddTextDialog.SelectColorDialogListener {

    @BindView(R.id.iv_choose_cover)
    NvsLiveWindowExt mCoverImage;

    @BindView(R.id.cover_view)
    CoverView cover_view;
    @BindView(R.id.ll_cover)
    View ani_view;
    /**
     * Last timestamp sought through the CoverView, in timeline units. It stays 0 until preListener
     * runs, and finishWithResult divides it by 1000.
     */
    long coverPosition;
    @BindView(R.id.container)
    View mEditContainer;
    @BindView(R.id.sticker_editor)
    StickerEditorView mStickerEditorView;

    @BindView(R.id.tv_default_add_text)
    TextView mAddTextTips;

    @BindView(R.id.tv_cover_cancel)
    TextView mCoverCancel;
    @BindView(R.id.tv_cover_done)
    TextView mCoverDone;

    @BindView(R.id.tv_add_text)
    TextView mAddTextIcon;
    @BindView(R.id.rl_other_all_view)
    RelativeLayout mAllOtherView;
    @BindView(R.id.iv_remove_added_text)
    ImageView mRemoveAddedTextImageView;
    @BindView(R.id.rl_choose_view)
    RelativeLayout mContentContainer;
    private ChooseCoverAddTextDialog addTextDialog;
    private Vibrator vibrator;
    /**
     * True while the editor owns the screen: set in onResume and when the text dialog is
     * dismissed, cleared in onPause and while the dialog is open. onStopMoveSticker checks it
     * before bringing the controls back.
     */
    private boolean editorInFront;
    /**
     * The single text sticker's info. It comes from the intent, is replaced by a new one in
     * onSelectColorAddTextResult, and is cleared when the text sticker is removed.
     * finishWithResult returns it only when StickerTextExtras.isValid accepts it.
     */
    private StickerEditInfo stickerInfo;
    /**
     * Animated stickers added to the timeline in initEditor; onDestroy takes them off the timeline
     * again.
     */
    private List<NvsTimelineAnimatedSticker> animatedStickers;
    private long editDuration;
    private long timelineDuration;
    private NvsTimeline timeline;
    private NvsStreamingContext streamingContext;
    private VideoInfo videoInfo;

    private StickerEditorView.EditListener editListener = new StickerEditorView.EditListener() {
        @Override
        public void onAddSticker(StickerEditorView editorView, View stickerView) {
            mAddTextTips.setVisibility(View.GONE);
        }

        @Override
        public void onTriggerRemove(StickerEditorView editorView, View stickerView, float x, float y) {
            vibrate();
            hideView(stickerView, x, y);
        }

        @Override
        public void onRemoveSticker(StickerEditorView editorView, View stickerView) {
            if (stickerView != null) {
                showView(stickerView);
            }
            // A null view or a text-type view clears stickerInfo, so a later Done returns no text
            // sticker and the dialog opens empty.
            if (stickerView == null || "text".equals(StickerEditorView.getStickerType(stickerView))) {
                stickerInfo = null;
            }
            // Once the editor has no children left, the add-text hint comes back.
            if (editorView.getChildCount() == 0) {
                mAddTextTips.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRemoveCancel(StickerEditorView editorView, View stickerView) {
            showView(stickerView);
        }

        @Override
        public void onClickSticker(StickerEditorView editorView, View stickerView) {
            showTextEditor();
        }

        @Override
        public void onStartMoveSticker(StickerEditorView editorView, View stickerView) {
            ViewUtils.setVisibilityChanged(mRemoveAddedTextImageView, true);
            ViewUtils.setVisibilityChanged(mAllOtherView, false);
            ViewUtils.setVisibilityChanged(mAddTextTips, false);
        }

        @Override
        public void onStopMoveSticker(StickerEditorView editorView, View stickerView) {
            ViewUtils.setVisibilityChanged(mRemoveAddedTextImageView, false);
            // While the text dialog is open, editorInFront is false, so ending a drag does not bring
            // the controls back over it.
            if (editorInFront) {
                showEditControls();
            }
        }

        @Override
        public void onActiveChanged(StickerEditorView editorView, View stickerView, View lastActiveStickerView) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TimelineManager.getInstance();

        setContentView(R.layout.activity_choose_cover);
        ButterKnife.bind(this);

        mainHandler = new Handler(this);
        videoInfo = getIntent().getParcelableExtra("INTENT_CHOOSE_COVER_ACTIVITY");
        stickerInfo = getIntent().getParcelableExtra("dataSet");


        // The container's size is unknown until layout, so sizing and initEditor wait for the
        // first layout pass that reports a non-zero width. The listener then removes itself, so
        // initEditor runs only once.
        mEditContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //宽高比是9:16
                float width = mEditContainer.getWidth();
                float height = mEditContainer.getHeight();
                if (width > 0) {
                    mEditContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    float ratio = 0.5625F;
                    float oldRatio = ratio * height;
                    // Shrinks the height in 10px steps until the 9:16 width fits. For example,
                    // 1080x2000 gives 1125 > 1080, and the loop stops at height 1920, giving
                    // 1080x1920. With 1080x1800, 1012.5 already fits, so the width becomes 1012
                    // and the height stays 1800.
                    if (oldRatio > width) {
                        do {
                            height -= 10f;
                            oldRatio = ratio * height;
                        } while (oldRatio > width);
                    }
                    ViewGroup.LayoutParams layoutParams = mEditContainer.getLayoutParams();
                    float newWidth = 9 * 1.0f / 16 * height;
                    layoutParams.width = (int) newWidth;
                    layoutParams.height = (int) height;
                    mEditContainer.setLayoutParams(layoutParams);
                    initEditor();
                }
            }
        });

        setupCoverView();
        // Posted so the animation starts after the view is attached. It slides the cover strip up
        // from 114dp below its place over 300ms.
        ani_view.post(new Runnable() {
            @Override
            public void run() {
                Animation translate = new TranslateAnimation(0, 0,
                        com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(ChooseCoverActivity.this, 114.0f), 0);
                translate.setDuration(300);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ani_view.startAnimation(translate);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void fitsBar(View v) {

    }

    /**
     * Must run after the container has been sized, because getStickerMargin reads the container
     * widths. Both durations are taken from the video's edit duration, which later converts
     * CoverView offsets into timestamps.
     */
    private void initEditor() {
        mStickerEditorView.setEditListener(editListener);
        mStickerEditorView.setRemoveView(mRemoveAddedTextImageView);

        mCoverImage.setFillMode(1);

        editDuration = videoInfo.getEditDuration();
        timelineDuration = editDuration;

        timeline = TimelineManager.getInstance().createDefaultTimeline(true);
        streamingContext = TimelineManager.getInstance().getStreamingContext();

        //添加视频
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        List<VideoClip> clips = videoInfo.getClipList();
        int count = clips != null ? clips.size() : 0;
        int index = 0;
        long limitedDuration = videoInfo.getEditDuration();
        long startTime = 0;

        // Appends clips back to back and trims the clip that crosses limitedDuration. For example,
        // with a limit of 10000 and two clips of 6000, the first is added whole; the second gives
        // 6000+6000-10000 = 2000 over, so it is added as 4000 and the loop stops.
        for (int i = 0; i < count; ++i) {

            VideoClip videoClip = clips.get(i);
            long clipDuration = videoClip.getDuration();
            boolean overflow = false;
            if (startTime + clipDuration - limitedDuration > 0) {//choose cover 会裁剪
                clipDuration -= (startTime + clipDuration - limitedDuration);
                overflow = true;
            }

            String filePath = videoClip.getPath();
            NvsVideoClip clip = videoTrack.addClip(filePath, startTime, 0, clipDuration);
            // A clip the track refuses is skipped without moving startTime or index, so the next
            // clip takes its place on the track. The overflow break is skipped too, so another
            // clip can still be tried.
            if (clip == null) {
                continue;
            }
            startTime += clipDuration;
            ++index;

            // index counts only the clips actually appended, so index - 1 is the clip just added,
            // and null is passed as its built-in transition.
            videoTrack.setBuiltinTransition(index - 1, null);//添加切换设置

            clip.setPanAndScan(0.0f, 1.0f);
            if (overflow) {
                break;
            }

        }
        // The timeline must be connected to the live window before seekTo, or the first frame
        // cannot be shown.
        streamingContext.connectTimelineWithLiveWindowExt(timeline, mCoverImage);
        seekTo(0);
        // Recreates the text sticker passed in through the intent, padded horizontally by the same
        // margin that new stickers get.
        if (stickerInfo != null){
            String text = StickerTextExtras.getText(stickerInfo);
            if (!TextUtils.isEmpty(text)){
                int margin = getStickerMargin();
                mStickerEditorView.createPaddedTextSticker(text,
                                                    StickerTextExtras.getTextColor(stickerInfo),
                                                    StickerTextExtras.getBgColor(stickerInfo),StickerTextExtras.getTextSize(stickerInfo),
                                                    stickerInfo,
                                                margin, 0, margin, 0);

            }

        }

        //添加气泡
        List<StickerEditInfo> stickerList = videoInfo.getStickerList();
        if (stickerList != null && stickerList.size() > 0) {
            animatedStickers = TimelineManager.getInstance().addStickers(timeline, stickerList);
        }

    }

    /**
     * Returns half of how much wider the edit container is than the content container minus twice
     * the margin dimension, and never less than 0. With a margin of 20 and a content width of
     * 1080, the text area is 1040: an edit width of 1080 gives 20, and 1012 gives 0.
     */
    private int getStickerMargin() {
        int margin = getResources().getDimensionPixelSize(R.dimen.MLR_cover_text_sticker);
        int textContainerWidth = mContentContainer.getWidth() - margin * 2;
        int deltaWidth = mEditContainer.getWidth() - textContainerWidth;
        return deltaWidth > 0 ? deltaWidth / 2 : 0;
    }

    public void seekTo(long timestamp) {
        streamingContext.seekTimeline(timeline, timestamp, 0, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        editorInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        editorInFront = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void setupCoverView() {
        cover_view.setOnPreListener(new CoverView.OnPreListener() {
            @Override
            public void preListener(int position, float offset, float x) {
                // Maps the 0..1 offset onto the timeline. For example, 0.5 of 10000000 gives
                // 5000000. At exactly 1.0 one unit is taken off, so the seek lands on the last
                // position inside the timeline and not at its end.
                long timestamp = (long) (timelineDuration * offset);
                if (offset == 1.0f) {
                    timestamp -= 1l;
                }
                seekTo(timestamp);
                coverPosition = timestamp;
            }

            @Override
            public void init() {
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        extractCoverFrames();
                        if (videoInfo == null) return;
                    }
                });
                // The stored cover time is at 1/1000 of the timeline scale, the same scale
                // finishWithResult returns, so it is multiplied back before being turned into a
                // 0..1 progress.
                long initTimeStamp = videoInfo.getCoverTime();
                //给一个初始坐标值
                cover_view.setProgress((initTimeStamp * 1000f) / timelineDuration);
            }
        });
    }

    /**
     * Runs on a background thread and hands each bitmap to the UI thread through postCoverFrame.
     * Only one frame retriever is open at a time, and it is released when the clip changes and at
     * the end.
     */
    private void extractCoverFrames() {
        int frameCount = 9;

        NvsVideoFrameRetriever frameRetriever = null;
        int frameHeight = 100;
        int clipIndex = -1;
        long startTime = 0;
        // The nine thumbnails are spaced evenly from 0. For example, with clips of 4000 and 6000
        // and a duration of 10000, the step is 1111: frames 0-3 come from clip 0, and frame 4 at
        // 4444 moves to clip 1, whose start is 4000, and is read at 444.
        long timestampDelta = timelineDuration / frameCount;
        long endTime = 0;

        List<VideoClip> clipList = videoInfo.getClipList();
        int clipCount = clipList != null ? clipList.size() : 0;
        if (clipCount == 0) {
            return;
        }

        // Moves on to the clip holding the thumbnail time once it passes the end of the current one
        for (int i = 0; i < frameCount; ++i) {

            long timestamp = timestampDelta * i;
            // endTime == 0 opens the first clip. After that the retriever moves on to the clip
            // holding the timestamp once it passes the end of the current one, and the old
            // retriever is released first.
            if (timestamp > endTime || endTime == 0) {
                VideoClip clip = null;
                while ((timestamp > endTime || endTime == 0) && ++clipIndex < clipCount) {
                    clip = clipList.get(clipIndex);
                    startTime = endTime;
                    endTime += clip.getDuration();
                }
                // If the timestamp lies beyond the last clip, extraction stops and the later
                // thumbnails are not produced.
                if (clipIndex >= clipCount) {
                    break;
                }

                if (frameRetriever != null) {
                    frameRetriever.release();
                }
                frameRetriever = streamingContext.createVideoFrameRetriever(clip.getPath());
            }
            // The retriever works in the clip's own time, so the clip's start on the timeline is
            // subtracted.
            Bitmap bitmap = frameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(timestamp - startTime, frameHeight);
            // The frame's timestamp is stored at the same 1/1000 scale that the cover time uses.
            TimestampedFrame frame = new TimestampedFrame(timestamp / 1000, bitmap);

            postCoverFrame(i, frame);
        }

        if (frameRetriever != null) {
            frameRetriever.release();
        }
    }

    private void postCoverFrame(final int index, final TimestampedFrame frame) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCoverFrame(index, frame);
            }
        });
    }

    @OnClick({R.id.tv_cover_cancel, R.id.tv_cover_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel goes through onBackPressed, so both it and the back key exit without setting
            // a result.
            case R.id.tv_cover_cancel:
                onBackPressed();
                break;
            case R.id.tv_cover_done:
                animateExit(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        animateExit(false);
    }

    /**
     * Runs after the exit animation. Only a successful exit builds the result: the cover time in
     * "data", and either the sticker info in "dataSet" with an image path in "dataPath", or an
     * empty "dataPath" when there is no valid text.
     */
    private void finishWithResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("data", (coverPosition / 1000));

            if (videoInfo != null) {
                // The image from an earlier cover edit is deleted before a new one is written.
                String path = videoInfo.getCoverAddTextImagePath();
                if (!TextUtils.isEmpty(path)) {
                    FileUtil.deleteFile(path);
                }
            }

            if (stickerInfo != null && StickerTextExtras.isValid(stickerInfo)) {
                View view = stickerInfo.getView();
                // A valid sticker without a view adds neither "dataSet" nor "dataPath".
                if (view != null) {
                    //记录propertyInfo
                    stickerInfo.obtainViewProperties(view, mEditContainer.getWidth(),
                            mEditContainer.getHeight());

                    intent.putExtra("dataSet", stickerInfo);
                    if (mStickerEditorView != null) {

                        // The whole sticker editor layer is rendered at its current size and saved
                        // under a file named by the current time. If saving fails, no "dataPath"
                        // extra is added.
                        Bitmap bitmap = ViewUtils.createViewBitmap(mStickerEditorView,
                                mStickerEditorView.getWidth(),
                                mStickerEditorView.getHeight());


                        File file = new File(FileUtil.getVeditDir(AppManager.getAppContext()), System.currentTimeMillis() + ".png");
                        boolean storeResult = FileUtil.saveAsWebp(bitmap, file);
                        if (storeResult) {
                            intent.putExtra("dataPath",
                                    file.getAbsolutePath());

                        }
                    }


                }
            } else {
                intent.putExtra("dataPath", "");
            }
            setResult(RESULT_OK, intent);
        }

        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_fast_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        // Takes the animated stickers that initEditor added off the timeline before the list is
        // dropped.
        if (animatedStickers != null) {
            TimelineManager.getInstance().removeStickers(timeline, animatedStickers);
            animatedStickers.clear();
            animatedStickers = null;
        }
    }

    private void showCoverFrame(int index, TimestampedFrame frame) {

        // Guards against a frame arriving after the view binding has been cleared.
        if (cover_view != null) {
            cover_view.setItem(index, frame);

        }
    }


    /**
     * Message 1 carries a thumbnail, with its index in arg1 and its frame in obj. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int index = msg.arg1;
                TimestampedFrame frame = (TimestampedFrame) msg.obj;
                showCoverFrame(index, frame);
                break;
        }
        return false;
    }


    @OnClick({R.id.tv_add_text, R.id.tv_default_add_text})
    public void addTextIconClicked() {
        showTextEditor();
    }

    /**
     * Opens the dialog empty, with white text and no background, when there is no sticker.
     * Otherwise it fills the dialog from the existing sticker, whose view makes the dialog edit
     * that sticker instead of creating one.
     */
    private void showTextEditor() {
        String textContent = null;
        Integer textColor = ResourceUtil.getColor(R.color.white);
        Integer bgColor = null;
        View stickerView = null;

        if (stickerInfo != null) {
            stickerView = stickerInfo.getView();
            textContent = StickerTextExtras.getText(stickerInfo);
            textColor = StickerTextExtras.getTextColor(stickerInfo);
            bgColor = StickerTextExtras.getBgColor(stickerInfo);
        }
        openTextDialog(textContent, stickerView, textColor, bgColor);
    }

    public void vibrate() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Only makes the view fully transparent while it is held over the remove target; x and y are
     * not read here. showView restores it when the removal completes or is cancelled.
     */
    private void hideView(View v, float x, float y) {
        v.setAlpha(0f);
    }

    private void showView(View v) {
        v.setAlpha(1f);
    }

    /**
     * editorInFront is cleared before the dialog shows. The dialog is created once and reused, and
     * each call resets its text, colours and listener.
     */
    public void openTextDialog(String content, View stickerView, int textColor, Integer bgColor) {
        editorInFront = false;
        if (addTextDialog == null) {
            addTextDialog = new ChooseCoverAddTextDialog();
        }
        addTextDialog.setTextParams(content, stickerView, textColor, bgColor);
        addTextDialog.setSelectColorDialogListener(this);
        addTextDialog.showDialog(getSupportFragmentManager());
        hideEditControls();
    }

    public void showEditControls() {
        // Returns early once the view binding has cleared the fields. The hint shows only when
        // there is no valid text sticker.
        if (mAllOtherView == null) return;

        mAllOtherView.setVisibility(View.VISIBLE);
        mStickerEditorView.setVisibility(View.VISIBLE);

        ViewUtils.setVisibilityChanged(mAddTextTips, !StickerTextExtras.isValid(stickerInfo));
    }

    public void hideEditControls() {
        if (mAllOtherView == null) return;

        mAllOtherView.setVisibility(View.GONE);
        mStickerEditorView.setVisibility(View.GONE);
        mAddTextTips.setVisibility(View.GONE);
    }

    @Override
    public void onSelectColorAddTextResult(String text, int color, final float textSize, final float padding, View stickerView, Integer bgColor) {
        // A null view means the dialog was creating a sticker: empty text creates nothing, and
        // non-empty text creates a sticker spanning the whole edit duration. For an existing
        // sticker, empty text removes it and other text restyles it in place.
        if (stickerView == null) {
            if (!TextUtils.isEmpty(text)) {
                stickerInfo = new StickerEditInfo("text", 0, editDuration);
                int margin = getStickerMargin();
                mStickerEditorView.createPaddedTextSticker(text,
                        color,
                        bgColor, textSize,
                        stickerInfo,
                        margin, 0, margin, 0);
            }
        } else {
            if (TextUtils.isEmpty(text)) {
                mStickerEditorView.removeSticker(stickerView);
            } else {
                TextStickerView tv = (TextStickerView) stickerView;
                tv.setStickerStyle(text, color, bgColor, textSize);
            }
        }
    }

    @Override
    public void onSelectColorBackprogressed() {
        editorInFront = true;
        showEditControls();
    }

    @Override
    public void onSelectColorShowing() {
        editorInFront = false;
    }

    /**
     * Hides the controls, then scales the edit container up to the content container's size over
     * 150ms and finishes when the animation ends. For example, 1080x1920 inside 1080x2000 scales
     * by 1 and about 1.042. Any animation already running on the container is cancelled first.
     */
    public void animateExit(final boolean done) {
        if (mAllOtherView == null) return;

        mRemoveAddedTextImageView.setVisibility(View.GONE);
        mAllOtherView.setVisibility(View.GONE);
        mAddTextTips.setVisibility(View.GONE);

        final ViewPropertyAnimator vpa = mEditContainer.animate();
        vpa.cancel();
        vpa.scaleX(mContentContainer.getWidth() / (float) mEditContainer.getWidth())
                .scaleY(mContentContainer.getHeight() / (float) mEditContainer.getHeight())
                .setDuration(150)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishWithResult(done);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

}
