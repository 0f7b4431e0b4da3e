/*
 * Lets the user finish a recorded story video. It builds one playback timeline from the clips and
 * music in the VideoInfo passed in, loops it in the live window, and overlays text and gif
 * stickers, a chosen cover and trimmed music. Every sticker request goes through fetchStickerInfo,
 * which may preprocess stickers before handing the list to one of three paths: the cover chooser,
 * a local save that compiles the timeline to a file, or the select-tree path that builds an upload
 * request and passes VideoInfo to the upload manager before closing. The streaming context,
 * timeline, saved playback position and select-tree loading flag are shared by all three paths.
 * Pausing, compiling and uploading each record or restore playback around their work, while
 * first-time guide animations run on top until a tap ends them.
 */
package chat.yee.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.CancelableCallback;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.VideoClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GifCategory;
import chat.yee.android.data.request.GetUploadStoryInfoRequest;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.data.story.GifItem;
import chat.yee.android.data.story.Sticker;
import chat.yee.android.data.story.StickerEditInfo;
import chat.yee.android.data.story.StickerExtras;
import chat.yee.android.data.story.StickerGifExtras;
import chat.yee.android.data.story.StickerTextExtras;
import chat.yee.android.data.exception.AppException;
import chat.yee.android.dialog.CutMusicDialog;
import chat.yee.android.dialog.SelectColorDialog;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.StickerPreprocessor;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.manager.StoryUploadManager;
import chat.yee.android.mvp.gif.GifFragment;
import chat.yee.android.mvp.widget.ImageStickerView;
import chat.yee.android.mvp.widget.MarqueeTextView;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.StickerEditorView;
import chat.yee.android.mvp.widget.TextStickerView;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.BitmapBlurer;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.VideoUtils;
import chat.yee.android.util.tracking.FacebookTracker;
import chat.yee.android.util.tracking.StoryListTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.utils.IntArray;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is its own compile and playback callback for the streaming context, so compile
 * progress, finish and failure and the end of playback all arrive here. The compile callbacks post
 * their view work back to the UI thread before touching views.
 */
public class VideoEditActivity extends BaseInviteCallActivity implements
        SelectColorDialog.SelectColorDialogListener, NvsStreamingContext.CompileCallback,
        NvsStreamingContext.PlaybackCallback {
    private static final LogHelper LOG = new LogHelper(VideoEditActivity.class.getSimpleName());

    @BindView(R.id.tv_gif_empty_view)
    TextView mGifEmptyView;
    @BindView(R.id.auto_view)
    View mRootView;
    @BindView(R.id.iv_first_gif)
    GifImageView mFirstGifImageView;
    @BindView(R.id.tv_empty)
    TextView mEmptyTextView;
    @BindView(R.id.ltv_first_gif)
    LottieAnimationView mFirstGifLottie;
    @BindView(R.id.ltv_gif)
    LottieAnimationView mGifLottie;
    @BindView(R.id.btn_close_local_video_preview_activity)
    ImageButton mClose;
    @BindView(R.id.btn_add_gif)
    ImageButton mAddGif;
    @BindView(R.id.btn_save_local_video_preview_activity)
    ImageButton mSaveVideo;
    @BindView(R.id.btn_add_text_local_video_preview_activity)
    TextView mAddText;
    @BindView(R.id.ltv_add_text)
    LottieAnimationView mAddTextLottie;
    @BindView(R.id.btn_add_cover_local_video_preview_activity)
    ImageButton mAddCover;
    @BindView(R.id.ll_select_tree_local_video_preview_activity)
    LinearLayout mSelectTree;
    @BindView(R.id.tv_add_text_value_video_edit_activity)
    TextView mAddTextValue;
    @BindView(R.id.sticker_editor)
    StickerEditorView mStickerEditorView;
    @BindView(R.id.iv_trash_local_video_preview_activity)
    ImageView mTrashImageView;
    @BindView(R.id.iv_music_cover)
    CircleImageView mMusicCover;
    @BindView(R.id.iv_test_pic_local_video_preview_activity)
    ImageView mTestImage;
    @BindView(R.id.iv_show2_text_bitmap_local_video_preview_activity)
    ImageView mShowTextBitmap;
    @BindView(R.id.iv_cover)
    ImageView mCoverView;
    @BindView(R.id.videoView_local_video_preview_activity)
    NvsLiveWindow mSurfaceView;
    @BindView(R.id.fl_save_dialog_local_video_preview_activity)
    FrameLayout mSaveDialogFrameLayout;
    @BindView(R.id.iv_save_dialog_local_video_preview_activity)
    ImageView mSaveDialogImageView;
    @BindView(R.id.iv_cut)
    View mCutView;
    @BindView(R.id.ll_music_group)
    LinearLayout mMusicGroup;
    @BindView(R.id.iv_music_icon)
    ImageView mMusicIcon;
    @BindView(R.id.tv_music_name)
    MarqueeTextView mMusicName;

    /**
     * False until the first pause. resumePlayback uses it to choose between the first
     * connect-and-play-from-zero path and resuming at savedPlaybackPosition.
     */
    private boolean wasPaused = false;
    /**
     * Timeline position captured by pausePlayback and by compileTimelineToFile, and replayed after
     * a resume or after a compile ends.
     */
    private long savedPlaybackPosition;
    /**
     * The streaming context and main timeline both come from TimelineManager in initTimeline.
     * Every playback, compile and timeline sticker call goes through these two fields.
     */
    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    private SelectColorDialog selectColorDialog;
    /**
     * Chosen on the first save and kept, so later saves from the same screen write to the same
     * path.
     */
    private String outputPath;
    /**
     * Used only to log how many seconds a compile took.
     */
    private long composeStartTime;
    /**
     * Length of the timeline after the clips were trimmed in initTimeline. New text and gif
     * stickers span 0 to this value, and it is also copied into VideoInfo for the upload duration.
     */
    private long editDuration;
    private VideoInfo videoInfo;
    private Vibrator vibrator;
    /**
     * Stickers burned into the timeline for a compile or upload. They are held here so
     * removeAnimatedStickers can take them out again, after which the preview shows only the
     * editor's overlay views.
     */
    private List<NvsTimelineAnimatedSticker> animatedStickers;
    /**
     * Set when the cover chooser returns RESULT_OK, and sent with the upload request as the
     * cover-chosen flag.
     */
    private boolean isCoverChosen;
    private Dialog progressDialog;
    private GifFragment gifFragment;
    /**
     * Read from the general configs. When it is false, showEditorControls and setGifLottieActive
     * never bring the gif button back.
     */
    private boolean isGifEntryEnabled;
    /**
     * Seeded from the stored guide flag and set by stopGuideAnimations. Every guide runnable and
     * animator callback checks it first, so one tap stops the whole chain of delayed steps.
     */
    private boolean isGuideDismissed;
    /**
     * Limits the trash vibration to once per drag. onRemoveSticker and onRemoveCancel set it back
     * to true.
     */
    private boolean canVibrate = true;
    /**
     * While true, playTimeline does nothing and pausePlayback does not stop the stream. Only the
     * error path of onSelectTreeClicked clears it; on success the screen closes.
     */
    private boolean isSelectTreeLoading; //点击了选树的Loading显示,用来暂停视频
    /**
     * Non-null only while fetchStickerInfo is preprocessing. A second request during that time
     * gets an error instead of a new run, and onDestroy cancels a run still going.
     */
    private StickerPreprocessor stickerProcessor;
    /**
     * False while the text style dialog is up or the activity is paused, so a sticker drag ending
     * in that state does not bring the toolbar back over the dialog.
     */
    private boolean isResumed;

    /**
     * Text sticker info returned by the cover chooser. It is passed back in when the chooser
     * reopens, and its background colour decides the cover colour flag for the upload.
     */
    private StickerEditInfo coverStickerInfo;
    private String stickerTag;

    //贴纸开始下标
    private int stickerIndex;
    /**
     * Created on the first tap on the trim button and then reused. While it exists, the playback
     * position callback forwards every timeline position to it.
     */
    CutMusicDialog cutMusicDialog;
    /**
     * Reacts to sticker drags. Starting a drag hides the toolbar and shows the trash target.
     * Dragging onto the trash hides the sticker and vibrates once. Ending the drag brings the
     * controls back only when isResumed is true.
     */
    private StickerEditorView.EditListener editListener = new StickerEditorView.EditListener() {
        @Override
        public void onAddSticker(StickerEditorView editor, View sticker) {
        }

        @Override
        public void onTriggerRemove(StickerEditorView editor, View sticker, float x, float y) {
            vibrateOnTrash();
            fadeOutSticker(sticker, x, y);
        }

        @Override
        public void onRemoveSticker(StickerEditorView editor, View sticker) {
            // The sticker is made visible again before it goes. A removed "question" sticker or a
            // null view also resets the sticker index and tag; a "text" sticker needs nothing
            // more.
            if (sticker != null) {
                fadeInSticker(sticker);
                switch (StickerEditorView.getStickerType(sticker)) {
                    case "text":
                        break;
                    case "question":
                        resetStickerState();
                        break;
                }
            } else {
                resetStickerState();
            }
            // Re-arms the vibration for the next drag onto the trash.
            canVibrate = true;
        }

        @Override
        public void onRemoveCancel(StickerEditorView editor, View sticker) {
            fadeInSticker(sticker);
            canVibrate = true;
        }

        @Override
        public void onClickSticker(StickerEditorView editor, View sticker) {
        }

        @Override
        public void onActiveChanged(StickerEditorView editor,
                                    View oldActive, View newActive) {
        }

        @Override
        public void onStartMoveSticker(StickerEditorView editor, View sticker) {
            mTrashImageView.setVisibility(View.VISIBLE);
            hideToolbar();
        }

        @Override
        public void onStopMoveSticker(StickerEditorView editor, View sticker) {
            // The trash target is only shown while a drag is in progress.
            mTrashImageView.setVisibility(View.GONE);
            if (isResumed) {
                showEditorControls();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the screen stays on
        // and fullscreen from the first frame. The volume keys then control the music stream
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        AudioUtils.getInstance().requestFocus(16);
        TimelineManager.getInstance();
        setContentView(R.layout.activity_local_video_preview);
        ButterKnife.bind(this);
        // Everything below depends on this VideoInfo. It carries the clip list, audio clip,
        // volumes and flags that the rest of the screen reads and updates.
        videoInfo = getIntent().getParcelableExtra("INTENT_KEY_VIDEO_INFO");
        // The check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // With no usable clip the editor closes at once. The return keeps the views below from
        // being set up against an empty timeline.
        if (!initTimeline()) {
            finish();
            return;
        }
        setupStickerEditor();
        checkGuideAnimation();
        updateMusicDisplay(videoInfo.getAudioClip());
        // The music row is hidden entirely unless music entry is allowed for this video.
        if (!videoInfo.isMusicEntry()) {
            mMusicGroup.setVisibility(View.GONE);
        }
        //根据屏幕宽高比例动态设置padding
        float screenHeight = ScreenUtils.getPreferredHeight();
        float screenWidth = ScreenUtils.getScreenWidth();
        float ratioHeight = screenHeight / screenWidth;
        // Screens taller than 16:9 get equal top and bottom padding so the content area stays
        // 16:9. For example, a 1080 by 2340 screen has a ratio of about 2.17; 1080 × 1.7777778 is
        // 1920, so each side gets (2340 − 1920) / 2 = 210 pixels.
        if (ratioHeight > 1.7777778F) {
            int padding = (int) ((screenHeight - screenWidth * 1.7777778F) / 2);
            mRootView.setPadding(0, padding, 0, padding);
            mRootView.requestLayout();
        }
    }

    /**
     * When the clip has music info, shows the track's cover, its name and the trim button.
     * Otherwise it shows the generic music icon and label and hides the trim button, because there
     * is nothing to cut.
     */
    private void updateMusicDisplay(AudioClip selectedAudio) {
        if (selectedAudio != null && selectedAudio.getMusicInfo() != null) {
            mMusicIcon.setVisibility(View.GONE);
            mMusicCover.setVisibility(View.VISIBLE);
            MusicInfo musicInfo = selectedAudio.getMusicInfo();
            mMusicName.setText(musicInfo.getName());
            // Any exception from starting the cover load is ignored. The name and trim button
            // below are still updated.
            try {
                Glide.with(this).load(musicInfo.getCoverUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.icon_mo_music_album).fitCenter().dontAnimate())
                        .into(mMusicCover);
            } catch (Exception ignored) {
            }
            mCutView.setVisibility(View.VISIBLE);
        } else {
            mMusicIcon.setVisibility(View.VISIBLE);
            mMusicCover.setVisibility(View.GONE);
            mMusicName.setText(ResourceUtil.getString(R.string.string_music));
            mCutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initImmersionBar() {
        // Hides the status bar over a transparent background so the video can use the whole
        // screen.
        ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    /**
     * Wires the editor's drag and remove events to editListener and gives the editor the trash
     * view as its drop target for removal.
     */
    public void setupStickerEditor() {
        mStickerEditorView.setEditListener(editListener);
        mStickerEditorView.setRemoveView(mTrashImageView);
    }

    /**
     * Plays the first-time guide or, on later visits, a short gif hint, depending on the stored
     * STICKER_LOTTIE_SHOW flag. When the flag is unset and the gif entry is on, the gif guide
     * starts 500 ms later, crossfades into the gif button and starts the add-text guide, which
     * crossfades into the text button. With the gif entry off, only the add-text guide runs. Any
     * exception ends the setup with a debug log.
     */
    private void checkGuideAnimation() {
        try {
            if (mFirstGifLottie == null) {
                return;
            }
            final GeneralConfigs generalConfigs = CurrentUserManager.getInstance().getGeneralConfigs();
            if (generalConfigs == null) {
                return;
            }
            // The stored value also seeds isGuideDismissed, so on later visits every guide
            // callback that checks it returns early.
            Boolean isStickerLottieShow = PreferenceStore.getInstance().getBoolean("STICKER_LOTTIE_SHOW");
            isGuideDismissed = isStickerLottieShow;
            isGifEntryEnabled = generalConfigs.isGifEntry();
            if (isGifEntryEnabled) {
                //gif 入口开启的情况
                mGifEmptyView.setVisibility(View.GONE);
                // Returning visit: the text and trim buttons are shown at once, and the gif hint
                // plays where the gif button sits, set to repeat three times.
                if (isStickerLottieShow) {
                    final String resGif = "gif_default.json";
                    mGifLottie.setAnimation(resGif);
                    mGifLottie.setVisibility(View.VISIBLE);
                    mGifLottie.playAnimation();
                    mGifLottie.setRepeatCount(3);
                    mAddText.setAlpha(1);
                    mCutView.setAlpha(1);
                    mAddText.setVisibility(View.VISIBLE);
                    // The end listener only acts while isGuideDismissed is false. It then fades
                    // the hint out and the gif button in over 200 ms, and swaps their visibility.
                    mGifLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (isGuideDismissed) {
                                return;
                            }
                            ObjectAnimator alphaGifLottie = ObjectAnimator.ofFloat(mGifLottie,
                                    "alpha", 1f, 0f);
                            ObjectAnimator alphaAddGif = ObjectAnimator.ofFloat(mAddGif,
                                    "alpha", 0f, 1f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(alphaGifLottie).with(alphaAddGif);
                            animatorSet.setDuration(200);
                            animatorSet.start();
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (mAddGif == null) {
                                        return;
                                    }
                                    mGifLottie.setVisibility(View.INVISIBLE);
                                    mAddGif.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });

                } else {
                    // First visit. The guide starts 500 ms later, by which time a tap may already
                    // have set isGuideDismissed, so the runnable checks the flag before doing
                    // anything.
                    mFirstGifLottie.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isGuideDismissed) {
                                return;
                            }
                            if (mFirstGifLottie == null) {
                                return;
                            }
                            // The flag is stored as soon as the guide actually starts, so later
                            // visits take the returning path even if this one is left midway.
                            PreferenceStore.getInstance().putBoolean("STICKER_LOTTIE_SHOW", true);
                            final String resFirstGif = "gif_guide.json";
                            mFirstGifLottie.setAnimation(resFirstGif);
                            mFirstGifLottie.setVisibility(View.VISIBLE);
                            mEmptyTextView.setVisibility(View.VISIBLE);
                            mGifLottie.setVisibility(View.INVISIBLE);
                            mFirstGifLottie.playAnimation();
                            // The gif picture appears when the guide starts. When the guide ends,
                            // the picture and guide fade out while the gif button fades in, and
                            // the add-text guide starts alongside that 200 ms crossfade.
                            mFirstGifLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    if (isGuideDismissed) {
                                        return;
                                    }
                                    if (mFirstGifImageView == null) {
                                        return;
                                    }
                                    mFirstGifImageView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (isGuideDismissed) {
                                        return;
                                    }
                                    if (mAddTextLottie == null) {
                                        return;
                                    }
                                    ObjectAnimator alphaGifImageView = ObjectAnimator.ofFloat(mFirstGifImageView,
                                            "alpha", 1f, 0f);
                                    ObjectAnimator alphaFirstGifLottie = ObjectAnimator.ofFloat(mFirstGifLottie,
                                            "alpha", 1f, 0f);
                                    ObjectAnimator alphaddGif = ObjectAnimator.ofFloat(mAddGif,
                                            "alpha", 0f, 1f);

                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.play(alphaGifImageView).with(alphaFirstGifLottie).with(alphaddGif);
                                    animatorSet.setDuration(200);
                                    animatorSet.start();

                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (isGuideDismissed) {
                                                return;
                                            }
                                            if (mAddGif == null) {
                                                return;
                                            }
                                            mFirstGifImageView.setVisibility(View.GONE);
                                            mGifLottie.setVisibility(View.INVISIBLE);
                                            mAddGif.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    // The add-text guide runs while the gif crossfade is still
                                    // going. When it ends it fades into the add-text button, hides
                                    // the empty-state text and shows the trim button.
                                    final String resAddText = "video_ad_text_guide.json";
                                    mAddTextLottie.setAnimation(resAddText);
                                    mAddTextLottie.setVisibility(View.VISIBLE);
                                    mAddTextLottie.playAnimation();
                                    mAddTextLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (isGuideDismissed) {
                                                return;
                                            }
                                            if (mAddText == null) {
                                                return;
                                            }

                                            ObjectAnimator alphaLottie = ObjectAnimator.ofFloat(mAddTextLottie,
                                                    "alpha", 1f, 0f);
                                            ObjectAnimator alphaAddText = ObjectAnimator.ofFloat(mAddText,
                                                    "alpha", 0f, 1f);

                                            AnimatorSet animatorSet2 = new AnimatorSet();
                                            animatorSet2.play(alphaLottie).with(alphaAddText);
                                            animatorSet2.setDuration(200);
                                            animatorSet2.start();
                                            animatorSet2.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    if (isGuideDismissed) {
                                                        return;
                                                    }
                                                    if (mAddText == null) {
                                                        return;
                                                    }

                                                    mAddTextLottie.setVisibility(View.GONE);
                                                    mAddText.setVisibility(View.VISIBLE);
                                                    mEmptyTextView.setVisibility(View.GONE);
                                                    mCutView.setAlpha(1);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    }, 500);
                }
            } else {
                //gif入口关闭的情况
                mGifEmptyView.setVisibility(View.VISIBLE);
                mAddGif.setVisibility(View.GONE);
                mGifLottie.setVisibility(View.GONE);
                // Returning visit with the gif entry off: the text and trim buttons appear without
                // any animation.
                if (isStickerLottieShow) {
                    mAddText.setAlpha(1);
                    mAddText.setVisibility(View.VISIBLE);
                    mCutView.setAlpha(1);
                } else {
                    // The same add-text guide as the first-visit chain, without the gif steps and
                    // also delayed by 500 ms.
                    mAddTextLottie.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isGuideDismissed) {
                                return;
                            }
                            if (mAddTextLottie == null) {
                                return;
                            }
                            final String resAddText = "video_ad_text_guide.json";
                            mAddTextLottie.setAnimation(resAddText);
                            mAddTextLottie.setVisibility(View.VISIBLE);
                            mAddTextLottie.playAnimation();
                            mAddTextLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (isGuideDismissed) {
                                        return;
                                    }
                                    if (mAddText == null) {
                                        return;
                                    }

                                    ObjectAnimator alphaLottie = ObjectAnimator.ofFloat(mAddTextLottie,
                                            "alpha", 1f, 0f);
                                    ObjectAnimator alphaAddText = ObjectAnimator.ofFloat(mAddText,
                                            "alpha", 0f, 1f);

                                    AnimatorSet animatorSet2 = new AnimatorSet();
                                    animatorSet2.play(alphaLottie).with(alphaAddText);
                                    animatorSet2.setDuration(200);
                                    animatorSet2.start();
                                    animatorSet2.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (isGuideDismissed) {
                                                return;
                                            }
                                            if (mAddText == null) {
                                                return;
                                            }

                                            mAddTextLottie.setVisibility(View.GONE);
                                            mAddText.setVisibility(View.VISIBLE);
                                            mEmptyTextView.setVisibility(View.GONE);
                                            mCutView.setAlpha(1);
                                        }
                                    });
                                }
                            });
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            LogUtils.d("LottieAnimationView checkLottie()  Exception ： " + e);
        }

    }

    /**
     * Plays from position to the end of the timeline; negative positions start at 0. It returns
     * without playing while the select-tree upload is running, so a resume, the end-of-playback
     * loop or a cover result cannot restart playback then. needConnect is true only on the first
     * resume, which binds the timeline to the live window and registers both playback callbacks.
     */
    private void playTimeline(long position, boolean needConnect) {
        if (isSelectTreeLoading) {
            return;
        }
        if (needConnect) {
            streamingContext.connectTimelineWithLiveWindow(timeline, mSurfaceView);
            streamingContext.setPlaybackCallback(this);
            streamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
                @Override
                public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
                    // Keeps the trim dialog's playhead in step with playback whenever that dialog
                    // exists.
                    if (cutMusicDialog != null) {
                        cutMusicDialog.updatePlayhead(stamp);
                    }
                }
            });
        }

        streamingContext.playbackTimeline(timeline, position >= 0 ? position : 0, timeline.getDuration(),
                0, true, 0);
    }

    @OnClick(R.id.btn_close_local_video_preview_activity)
    public void onClosedClicked() {
        stopGuideAnimations();
        onBackPressed();
    }

    /**
     * Starts the post-to-story path. It marks loading so playback stays stopped and shows the
     * progress dialog, then gathers the stickers and hands them to applyStickerExtras, which goes
     * on to uploadStory. Only the error path clears the loading flag; on success the activity
     * finishes once the upload starts.
     */
    @OnClick(R.id.ll_select_tree_local_video_preview_activity)
    public void onSelectTreeClicked() {
        stopGuideAnimations();
        // A second tap while the first is still loading is ignored.
        if (videoInfo == null || isSelectTreeLoading) {
            return;
        }
        isSelectTreeLoading = true;
        showProgressDialog();
        fetchStickerInfo(new ICallback() {
            @Override
            public void onResult(Object result) {
                //noinspection unchecked
                handleStickers((List<StickerEditInfo>) result);
            }

            public void handleStickers(List<StickerEditInfo> stickers) {
                applyStickerExtras(stickers);
            }

            @Override
            public void onError(Throwable throwable) {
                isSelectTreeLoading = false;
                hideLoading();
            }
        });

    }

    /**
     * Summarises the editor's stickers into VideoInfo fields and one StickerExtras record for the
     * upload request. Text sticker texts are joined with no separator. Each gif sticker adds its
     * type, type id and id to three comma lists and marks sticker type 4 in a set that holds each
     * type once. Stickers of any other type are ignored here but still reach uploadStory in the
     * full list.
     */
    private void applyStickerExtras(List<StickerEditInfo> stickers) {
        int[] stickerTypeArray = null;
        int stickerCount = stickers.size();
        ArrayList<Sticker> stickerList = new ArrayList<>();
        // These three fields are reset here and are not set again in this method.
        videoInfo.addAMA = false;
        videoInfo.hasSticker = false;
        videoInfo.stickerQuestion = "";
        if (stickerCount > 0) {
            IntArray stickerSet = new IntArray(3);
            StringBuffer videoTextBuffer = null;
            boolean showTextBgColor = false;
            StringBuffer gifTypeBuffer = null;
            StringBuffer gifTypeIdBuffer = null;
            StringBuffer gifIdBuffer = null;
            for (int i = 0; i < stickerCount; ++i) {
                StickerEditInfo sticker = stickers.get(i);
                String stickerType = sticker.getStickerType();
                switch (stickerType) {
                    case "gif":
                        String gifType = StickerGifExtras.getGifType(sticker);
                        String gifTypeId = StickerGifExtras.getGifTypeId(sticker);
                        String gifId = StickerGifExtras.getGifId(sticker);

                        // A gif without a type is skipped entirely, which keeps the three lists
                        // aligned entry for entry.
                        if(!TextUtils.isEmpty(gifType)) {
                            if (gifTypeBuffer == null) {
                                gifTypeBuffer = new StringBuffer();
                            }
                            if (gifTypeIdBuffer == null) {
                                gifTypeIdBuffer = new StringBuffer();
                            }
                            if (gifIdBuffer == null) {
                                gifIdBuffer = new StringBuffer();
                            }

                            // Each entry ends with a comma. For example, two gifs with ids "a" and
                            // "b" build "a,b,", which is trimmed below to "a,b".
                            gifTypeBuffer.append(gifType + ",");
                            gifTypeIdBuffer.append(gifTypeId + ",");
                            gifIdBuffer.append(gifId + ",");
                            if (!stickerSet.contains(4)) {
                                stickerSet.add(4);
                            }
                        }
                        break;
                    case "text":
                        String videoText = StickerTextExtras.getText(sticker);
                        if (!TextUtils.isEmpty(videoText)) {
                            if (videoTextBuffer == null) {
                                videoTextBuffer = new StringBuffer();
                            }
                            videoTextBuffer.append(videoText);
                            // One text sticker with a background colour is enough to mark the text
                            // as coloured.
                            if (StickerTextExtras.getBgColor(sticker) != null) {
                                showTextBgColor = true;
                            }
                        }
                        break;
                }
            }

            // The VideoInfo text fields are only overwritten when some text sticker had text;
            // otherwise they keep their earlier values.
            if (videoTextBuffer != null) {
                videoInfo.setAddText(true);
                videoInfo.setVideoText(videoTextBuffer.toString());
                videoInfo.setTextBgColor(showTextBgColor);
            }

            if (gifTypeBuffer != null) {
                // Drops the trailing comma left by the last append before storing the list.
                int len = gifTypeBuffer.length();
                if(len > 1) {
                    gifTypeBuffer.deleteCharAt(len - 1);
                    videoInfo.setGifType(gifTypeBuffer.toString());
                }
            }

            if (gifTypeIdBuffer != null) {
                int len = gifTypeIdBuffer.length();
                if(len > 1) {
                    gifTypeIdBuffer.deleteCharAt(len - 1);
                    videoInfo.setGifTypeId(gifTypeIdBuffer.toString());
                }
            }

            if (gifIdBuffer != null) {
                int len = gifIdBuffer.length();
                if(len > 1) {
                    gifIdBuffer.deleteCharAt(len - 1);
                    videoInfo.setGifId(gifIdBuffer.toString());
                }
            }

            // stickerTypeArray stays null when no gif qualified, and uploadStory then leaves the
            // sticker type unset.
            if (stickerSet.size > 0) {
                stickerTypeArray = stickerSet.toArray();
            }
        }
        // The cover colour flag comes from the cover chooser's sticker, not from the editor
        // stickers.
        videoInfo.setCoverBgColor(coverStickerInfo != null
                && StickerTextExtras.getBgColor(coverStickerInfo) != null);

        videoInfo.setSwitchNearByClosed(false);
        // Each flag is stored as text by concatenating with an empty string, so "" + true gives
        // "true".
        StickerExtras info = new StickerExtras();
        info.setText("" + videoInfo.isAddText());
        info.setGifId(videoInfo.getGifId());
        // The gif type field of the extras is filled from the type id list, not the type name
        // list.
        info.setGifType(videoInfo.getGifTypeId());
        info.setType(-1);
        info.setCoverBgColor("" + videoInfo.isCoverBgColor());
        info.setTextBgColor("" + videoInfo.isTextBgColor());
        info.setCoverText("" + !TextUtils.isEmpty(videoInfo.getCoverText()));
        info.setTimer("" + videoInfo.isHaveTimerVideo());
        info.setStopGo("" + videoInfo.isStopGo());
        stickerList.add(info);

        uploadStory(stickers, stickerList, stickerTypeArray);
    }

    /**
     * Opens the text style dialog. A null stickerView means a new text sticker; otherwise that
     * sticker is edited. isResumed is cleared first so a drag ending meanwhile does not bring
     * controls back, and all controls hide while the dialog is up. The dialog is created once and
     * reused.
     */
    public void showColorDialog(String text, View stickerView, int textColor,
                                Integer backgroundColor) {
        isResumed = false;
        if (selectColorDialog == null) {
            selectColorDialog = new SelectColorDialog();
        }
        selectColorDialog.setInitialData(text, stickerView, textColor, backgroundColor);
        selectColorDialog.setListener(VideoEditActivity.this);
        selectColorDialog.showDialog(getSupportFragmentManager());
        hideAllControls();
    }

    @OnClick(R.id.btn_add_text_local_video_preview_activity)
    public void onAddTextClicked() {
        stopGuideAnimations();
        // New text starts white with no background colour.
        int white = ResourceUtil.getColor(R.color.white);
        showColorDialog(null, null, white, null);
    }

    /**
     * Stores the current stickers in VideoInfo and opens the cover chooser with request code 126.
     * onActivityResult handles 126 by restarting playback and, on success, storing the chosen
     * cover.
     */
    @OnClick(R.id.btn_add_cover_local_video_preview_activity)
    public void onAddCoverClicked() {
        stopGuideAnimations();
        showProgressDialog();
        fetchStickerInfo(new ICallback() {
            @Override
            public void onResult(Object result) {
                //noinspection unchecked
                handleStickers((List<StickerEditInfo>) result);
            }

            public void handleStickers(List<StickerEditInfo> stickers) {
                videoInfo.setStickerList(stickers);
                ActivityNavigator.openChooseCover(VideoEditActivity.this, videoInfo,
                        126, coverStickerInfo);
                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
            }
        });
    }

    /**
     * Builds the main timeline once. It clears the manager's earlier timelines, appends one video
     * track and lays the clips end to end, trimmed so the total never passes 14,800,000. Clips the
     * track rejects are skipped without moving the position. It returns false when there are no
     * clips, when no clip could be added, or when a timeline already exists.
     */
    private boolean initTimeline() {
        if (timeline == null) {
            TimelineManager.getInstance().releaseAll();
            mSurfaceView.setFillMode(1);
            streamingContext = TimelineManager.getInstance().getStreamingContext();
            timeline = TimelineManager.getInstance().getMainTimeline();
            streamingContext.setCompileCallback(this);
            TimelineManager.getInstance().applyDefaultCompileConfig();
            NvsVideoTrack videoTrack = timeline.appendVideoTrack();
            List<VideoClip> clipList = videoInfo.getClipList();
            int count = clipList != null ? clipList.size() : 0;
            if (count == 0) {
                return false;
            }

            int validIndex = 0;
            long timelineDuration = 0;
            for (int i = 0; i < count; ++i) {
                VideoClip videoClip = clipList.get(i);
                long clipDuration = videoClip.getDuration();

                // Trim the clip so the timeline stays within its maximum length
                long totalDuration = timelineDuration + clipDuration - 14800000L;
                if (totalDuration > 0) {
                    clipDuration -= totalDuration;
                }

                NvsVideoClip nvsVideoClip =
                        videoTrack.addClip(videoClip.getPath(), timelineDuration, 0, clipDuration);
                if (nvsVideoClip == null) {
                    continue;
                }

                applyClipRotation(videoClip, nvsVideoClip);

                timelineDuration += clipDuration;
                // The index counts only clips that were added, so a skipped clip does not shift
                // later indices. A null name is passed as the transition.
                videoTrack.setBuiltinTransition(validIndex++, null);
                nvsVideoClip.setPanAndScan(0, 1);
                // A clip that had to be trimmed filled the timeline, so later clips are not added.
                if (totalDuration > 0) {
                    break;
                }
            }
            // This also covers the case where every addClip returned null.
            if (timelineDuration <= 0) {
                finish();
                return false;
            }
            // Audio is applied only after the video track exists, because applyAudioClip also sets
            // the video track's volume through setVideoVolume.
            applyAudioClip(videoInfo.getAudioClip());
            editDuration = timelineDuration;
            videoInfo.setEditDuration(editDuration);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the clip's rotation to the SDK's rotation value 0 to 3 by first taking 360 − rotation.
     * A rotation of 90 gives 270, which maps to 3, and 270 gives 90, which maps to 1. A rotation
     * of 0 gives 360, which falls to the default of 0, as does any value that is not a multiple of
     * 90.
     */
    private void applyClipRotation(VideoClip videoClip, NvsVideoClip nvsVideoClip) {
        videoClip.prepareVideoInfo();
        int rotation = (360 - videoClip.getRotation());
        int videoRotation;
        switch (rotation) {
            case 90:
                videoRotation = 1;
                break;
            case 180:
                videoRotation = 2;
                break;
            case 270:
                videoRotation = 3;
                break;
            default:
            case 0:
                videoRotation = 0;
                break;
        }
        nvsVideoClip.setExtraVideoRotation(videoRotation);
    }

    /**
     * Replaces whatever is on the first audio track with the given clip, placed at timeline start
     * and cut to the clip's start and end points, then reapplies both volumes. A null clip just
     * empties the track and leaves the volumes as they are.
     */
    private void applyAudioClip(AudioClip audioClip) {
        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioClip != null) {
            if (audioTrack == null) {
                audioTrack = timeline.appendAudioTrack();
            } else {
                audioTrack.removeAllClips();
            }
            audioTrack.addClip(audioClip.getPath(), 0, audioClip.getStartPoint(),
                    audioClip.getEndPoint());

            // When isAudioFromCapture is true, the video track is muted and the video volume
            // stored in VideoInfo is overwritten with 0.
            if (videoInfo.isAudioFromCapture()) {
                setVideoVolume(0);
                setAudioVolume(videoInfo.getAudioVolume());
            } else {
                setVideoVolume(videoInfo.getVideoVolume());
                setAudioVolume(videoInfo.getAudioVolume());
            }
        } else {
            if (audioTrack != null) {
                audioTrack.removeAllClips();
            }
        }
    }

    /**
     * Stores the level in VideoInfo so it goes with the upload, and applies it unchanged to the
     * first video track.
     */
    private void setVideoVolume(@IntRange(from = 0, to = 100) int volume) {
        if (videoInfo != null) {
            videoInfo.setVideoVolume(volume);
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack != null) {
            TimelineManager.setTrackVolume(videoTrack, volume);
        }
    }

    /**
     * Stores the full 0 to 100 level in VideoInfo but applies one eighth of it to the track, using
     * integer division: 80 gives 10 and 7 gives 0.
     */
    private void setAudioVolume(@IntRange(from = 0, to = 100) int volume) {
        if (videoInfo != null) {
            videoInfo.setAudioVolume(volume);
        }
        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            TimelineManager.setTrackVolume(audioTrack, volume / 8);
        }
    }

    /**
     * Saves a copy to the device. It asks for storage permission, requesting again after a
     * rationale, then gathers the stickers and compiles the timeline into a file in the public
     * DCIM folder. A permanent denial opens the app settings screen; a plain denial does nothing.
     */
    @OnClick(R.id.btn_save_local_video_preview_activity)
    public void onSaveVideoClicked() {
        stopGuideAnimations();
        PermissionUtils.permission("android.permission-group.STORAGE").rationale(
                new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                showSaveProgress();
                fetchStickerInfo(new ICallback() {
                    @Override
                    public void onResult(Object result) {
                        //noinspection unchecked
                        handleStickers((List<StickerEditInfo>) result);
                    }

                    public void handleStickers(List<StickerEditInfo> stickers) {
                        // The file name comes from the current time on the first save only; later
                        // saves reuse the same path.
                        if (outputPath == null) {
                            File dstFile = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM), "Moment" + System
                                    .currentTimeMillis() + ".mp4");
                            outputPath = dstFile.getAbsolutePath();
                        }
                        compileTimelineToFile(stickers, outputPath);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideSaveProgress();
                    }
                });

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                if (!permissionsDeniedForever.isEmpty()) {
                    PermissionUtils.launchAppDetailsSettings();
                }
            }
        }).request();

    }

    /**
     * Remembers the playback position, burns the stickers into the timeline and starts a compile
     * over the whole duration. The result arrives in onCompileFinished or onCompileFailed, which
     * remove those stickers again and resume from the saved position.
     */
    private void compileTimelineToFile(List<StickerEditInfo> stickers, String outFilePath) {
        composeStartTime = System.currentTimeMillis();
        savedPlaybackPosition = streamingContext.getTimelineCurrentPosition(timeline);
        applyStickers(stickers);
        Log.i("VideoEdit", "Start compose");
        streamingContext.compileTimeline(timeline, 0, timeline.getDuration(),
                outFilePath, 4, 2, 0);
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        Log.d("VideoEdit", "Compose progress: " + i);
    }

    /**
     * Registers the compiled file through FileUtil.saveVideo with the screen size and total
     * duration. On success the media scanner is told about it, a toast shows, and STORY_SAVE is
     * reported to three trackers with the stop_go, timer and music flags.
     */
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.i("VideoEdit", "Finished cost: " + (System.currentTimeMillis() - composeStartTime) / 1000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtil.saveVideo(VideoEditActivity.this, outputPath, System.currentTimeMillis(),
                        ScreenUtils.getScreenWidth(), ScreenUtils.getPreferredHeight(),
                        videoInfo.getTotalDuration(), new ICallback() {
                            @Override
                            public void onResult(Object result) {
                                VideoUtils.scanMediaFiles(VideoEditActivity.this, outputPath);
                                MiddleToast.showMessage(ResourceUtil.getString(R.string.moment_savedtips));
                                hideSaveProgress();

                                Map<String, String> logEventMap = new HashMap<>();
                                logEventMap.put("stop_go", String.valueOf(videoInfo.isStopGo()));
                                logEventMap.put("timer", String.valueOf(videoInfo.isHaveTimerVideo()));
                                logEventMap.put("music", String.valueOf(videoInfo.getAudioClip() != null ? true : false));
                                FacebookTracker.getInstance().logFacebookEventWithMap("STORY_SAVE", logEventMap);
                                AnalyticsTracker.getInstance().trackEventWithMap("STORY_SAVE", logEventMap);
                                AnalyticsReporter.logEvent("STORY_SAVE", logEventMap);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                MiddleToast
                                        .showMessage(ResourceUtil.getString(R.string.moment_save_errortips));
                                hideSaveProgress();
                            }
                        });
                // Cleanup and playback run right after saveVideo is called, without waiting for
                // its callback.
                removeAnimatedStickers();
                mStickerEditorView.startAllStickerAnimations();
                playTimeline(savedPlaybackPosition, false);
            }
        });
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        // The toast is raised before the thread switch. The cleanup then runs on the UI thread,
        // the same as on the success path.
        ToastUtils.showLong(R.string.moment_save_fail_toast);
        CallbackDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSaveProgress();
                removeAnimatedStickers();
                mStickerEditorView.startAllStickerAnimations();
                playTimeline(savedPlaybackPosition, false);
            }
        });
    }


    private void applyStickers(List<StickerEditInfo> stickers) {
        // Stickers from an earlier compile or upload are removed first, so calling this twice does
        // not stack duplicates.
        removeAnimatedStickers();
        List<NvsTimelineAnimatedSticker> timelineStickers =
                TimelineManager.getInstance().addStickers(timeline, stickers);
        animatedStickers = timelineStickers;
    }

    /**
     * Returns whether anything was removed; the callers here ignore it. The list is cleared and
     * dropped so the next applyStickers starts empty.
     */
    private boolean removeAnimatedStickers() {
        if (animatedStickers != null && animatedStickers.size() > 0) {
            TimelineManager.getInstance().removeStickers(timeline, animatedStickers);
            animatedStickers.clear();
            animatedStickers = null;
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first undoes the gif picker. When the picker reports its empty text as gone, back
        // calls exitFullScreenSearch; otherwise it hides the picker. Only when no picker is open
        // does back release the timelines and leave.
        if (isGifFragmentShown()) {
            if (gifFragment.isEmptyTextGone()) {
                gifFragment.exitFullScreenSearch();
            } else {
                hideGifFragment();
            }
        } else {
            exitEditor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.debug(" onResume()");
        isResumed = true; //用来区分颜色选择对话框回退之后是否刷新按钮
        // Playback follows the activity lifecycle; resumePlayback decides between the first start
        // and later resumes.
        resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.debug(" onPause()");
        isResumed = false;
        pausePlayback();
    }

    /**
     * The first resume connects the timeline to the window and starts playback from 0. Later
     * resumes continue from the position saved by pausePlayback, without reconnecting.
     */
    public void resumePlayback() {
        if (mStickerEditorView == null) {
            return;
        }
        if (wasPaused) {
            wasPaused = false;
            playTimeline(savedPlaybackPosition, false);
        } else {
            playTimeline(0, true);
        }
        // Sticker overlay animations restart together with the video.
        mStickerEditorView.startAllStickerAnimations();
    }


    /**
     * This is also called when the gif picker opens, so hideGifFragment's call to
     * resumePlayback resumes from the saved position.
     */
    public void pausePlayback() {
        if (mStickerEditorView == null) {
            return;
        }
        // wasPaused and the position are saved before the early return, so the next resume
        // continues from here even when the stream was not stopped.
        wasPaused = true;
        mStickerEditorView.stopAllStickerAnimations();
        savedPlaybackPosition = streamingContext.getTimelineCurrentPosition(timeline);
        // During the select-tree upload the stream is not stopped here, because uploadStory has
        // already stopped it before burning in the stickers.
        if (isSelectTreeLoading) {
            return;
        }
        streamingContext.stop();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate took: audio focus, the EventBus registration and any sticker
        // preprocessing still running. The timelines are released by exitEditor, not here.
        super.onDestroy();
        AudioUtils.getInstance().abandonFocus(16);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (stickerProcessor != null) {
            stickerProcessor.cancel();
            stickerProcessor = null;
        }
    }

    /**
     * Shows the save overlay with its image spinning around its centre once every 800 ms, until
     * hideSaveProgress clears the animation.
     */
    public void showSaveProgress() {
        if (mSaveDialogFrameLayout != null) {
            mSaveDialogFrameLayout.setVisibility(View.VISIBLE);
            RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation
                    .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setDuration(800);
            mSaveDialogImageView.startAnimation(mRotateAnimation);
        }
    }

    /**
     * This can be reached from compile and save callbacks; when not on the main thread it reposts
     * itself to the UI thread before touching views.
     */
    public void hideSaveProgress() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSaveProgress();
                }
            });
            return;
        }
        if (mSaveDialogFrameLayout != null) {
            mSaveDialogImageView.clearAnimation();
            mSaveDialogFrameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Applies the text dialog result. With no target view, non-empty text creates a new padded
     * text sticker spanning 0 to editDuration, and empty text creates nothing. With a target,
     * empty text deletes that sticker and any other text restyles it.
     */
    @Override
    public void onSelectColorAddTextResult(String result, int color, float textSize, float lineSpacing,
                                           View viewToChange, Integer backgroundColor) {
        if (viewToChange == null) {
            if (!TextUtils.isEmpty(result)) {
                int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.MLR_text_sticker);
                mStickerEditorView.createPaddedTextSticker(
                        result, color, backgroundColor, textSize, new StickerEditInfo("text", 0, editDuration),
                        paddingHorizontal, 0, paddingHorizontal, 0);
            }
        } else {
            if (TextUtils.isEmpty(result)) {
                mStickerEditorView.removeSticker(viewToChange);
            } else {
                TextStickerView textStickerView = (TextStickerView) viewToChange;
                textStickerView.setStickerStyle(result, color, backgroundColor, textSize);
            }
        }
    }

    /**
     * The dialog was closed with back. Controls return, and isResumed is set again so that later
     * drags restore them too.
     */
    @Override
    public void onSelectColorBackprogressed() {
        isResumed = true; //用来区分颜色选择对话框回退之后是否刷新按钮
        showEditorControls();
    }

    @Override
    public void onSelectColorShowing() {
        isResumed = false;
    }

    /**
     * Reverses hideAllControls and hideToolbar, and returns early if the views are not bound. The
     * gif button only comes back when the gif entry is enabled, with the gif hint left invisible
     * so it does not cover the button.
     */
    public void showEditorControls() {
        if (mClose == null) {
            return;
        }
        mClose.setVisibility(View.VISIBLE);
        mAddText.setVisibility(View.VISIBLE);
        mAddCover.setVisibility(View.VISIBLE);
        if (isGifEntryEnabled) {
            mAddGif.setAlpha(1);
            mGifLottie.setVisibility(View.INVISIBLE);
            mAddGif.setVisibility(View.VISIBLE);
        }
        mSaveVideo.setVisibility(View.VISIBLE);
        mSelectTree.setVisibility(View.VISIBLE);
        mStickerEditorView.setVisibility(View.VISIBLE);
        mStickerEditorView.startAllStickerAnimations();
        mCutView.setAlpha(1);
        mMusicGroup.setAlpha(1);
    }

    /**
     * Hides every control and guide animation and stops the sticker animations. The music row and
     * trim button are faded to alpha 0 rather than hidden. It is used while the text dialog, gif
     * picker or trim dialog covers the screen.
     */
    public void hideAllControls() {
        if (mClose == null) {
            return;
        }
        mClose.setVisibility(View.GONE);
        mAddText.setVisibility(View.GONE);
        mAddCover.setVisibility(View.GONE);
        mAddGif.setVisibility(View.GONE);
        mSaveVideo.setVisibility(View.GONE);
        mSelectTree.setVisibility(View.GONE);
        mStickerEditorView.stopAllStickerAnimations();
        mStickerEditorView.setVisibility(View.GONE);
        mFirstGifImageView.setVisibility(View.GONE);
        mFirstGifLottie.setVisibility(View.GONE);
        mGifLottie.setVisibility(View.GONE);
        mAddTextLottie.setVisibility(View.GONE);
        mCutView.setAlpha(0);
        mMusicGroup.setAlpha(0);
        setGifLottieActive(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 126:
                // Cover chooser result. Playback restarts from 0 whatever the result, and only
                // RESULT_OK stores the cover time, image path, text and cover sticker.
                playTimeline(0, false);
                if (resultCode == Activity.RESULT_OK) {
                    long time = data.getLongExtra("data", 0);
                    StickerEditInfo dataSet = data.getParcelableExtra("dataSet");
                    coverStickerInfo = dataSet;
                    String coverPath = data.getStringExtra("dataPath");
                    if (videoInfo != null) {
                        isCoverChosen = true;
                        videoInfo.setCoverTime(time);
                        videoInfo.setCoverAddTextImagePath(coverPath);

                        if (dataSet != null) {
                            videoInfo.setCoverText(StickerTextExtras.getText(dataSet));
                        }
                    }
                }
                break;
            case 106:
                // Each result under request code 106 counts one more entry to upload; uploadStory
                // reports "re_enter" once the count passes 1.
                if (videoInfo != null) {
                    videoInfo.setEnterUploadCount(videoInfo.getEnterUploadCount() + 1);
                }
                break;
            case 1001:
                // An AudioClip result under the extra "data". Choosing the clip already in use
                // does nothing. Any other clip is cut to end at the edit duration, stored, shown
                // and placed on the audio track. A null clip in an OK result clears the music.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AudioClip newAudioClip = data.getParcelableExtra("data");
                    if (newAudioClip != null) {
                        AudioClip currentClip = videoInfo.getAudioClip();
                        if (currentClip != null && newAudioClip.getId() == currentClip.getId()) {
                            return;
                        }
                        // Ending at the edit duration means a track longer than the video is cut
                        // to the video's length.
                        newAudioClip.setEndPoint(videoInfo.getEditDuration());
                    }

                    videoInfo.setAudioClip(newAudioClip);
                    updateMusicDisplay(newAudioClip);
                    applyAudioClip(newAudioClip);
                }
                break;
        }
    }

    public void finishWithTransition() {
        // Calls the superclass back handling directly, bypassing this class's onBackPressed, then
        // finishes with the exit animation pair.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.video_player_exit_animation);
    }

    public void exitEditor() {
        // Releases the manager's timelines before closing. The upload path closes through
        // finishSaving instead, which does not call releaseAll.
        TimelineManager.getInstance().releaseAll();
        finishWithTransition();
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void fitsBar(View rootView) {
    }

    public void showProgressDialog() {
        // The dialog is made once and reused, and show is skipped while it is already showing, so
        // overlapping loads share one dialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        // Dismissal is skipped while the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        // Loops the preview by restarting from 0 at the end of the timeline. During the
        // select-tree upload, playTimeline does nothing.
        playTimeline(0, false);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    /**
     * Prepares the upload and leaves the screen. It stops playback and fills a
     * GetUploadStoryInfoRequest with stickers, duration, texts, cover choice and location. It then
     * burns the stickers into the timeline, freezes the preview with a screenshot in the cover
     * view, and 100 ms later starts the upload and finishes. Meanwhile STORY_EDIT_COMPLETE is
     * reported to three trackers.
     */
    public void uploadStory(List<StickerEditInfo> stickerInfoList, ArrayList<Sticker> stickerList,
                            int[] stickerTypeArray) {
        streamingContext.stop();
        GetUploadStoryInfoRequest uploadStoryInfoRequest = new GetUploadStoryInfoRequest();
        if ((stickerList != null && stickerList.size() > 0)) {
            uploadStoryInfoRequest.setStickerList(stickerList);
            if (stickerTypeArray != null) {
                uploadStoryInfoRequest.setStickerType(stickerTypeArray);
            }
        }
        // The duration is the edit duration divided by 1000 and rounded up: 14,800,000 gives
        // 14,800 and 14,800,001 gives 14,801.
        uploadStoryInfoRequest.setDuration((int) Math.ceil(videoInfo.getEditDuration() / 1000.0));
        uploadStoryInfoRequest.setVideoText(videoInfo.getVideoText());
        uploadStoryInfoRequest.setCoverText(videoInfo.getCoverText());
        uploadStoryInfoRequest.setCoverChose(isCoverChosen);
        // applyStickerExtras sets this flag to false just before calling here, so on that path
        // nearby stays allowed and the current user's coordinates are sent when known.
        if (videoInfo.isSwitchNearByClosed()) {
            uploadStoryInfoRequest.setAllowNearby(false);
        } else {
            uploadStoryInfoRequest.setAllowNearby(true);
            final CurrentUser current = CurrentUserManager.getInstance().getCurrentUser();
            if (current != null) {
                uploadStoryInfoRequest.setLatitude(current.getLatitude());
                uploadStoryInfoRequest.setLongitude(current.getLongitude());
            }

        }

        videoInfo.setUploadStoryInfoRequest(uploadStoryInfoRequest);
        applyStickers(stickerInfoList);
        // The screenshot keeps the current frame on screen in the cover view while finishSaving
        // disconnects the timeline from the window.
        Bitmap bitmap = mSurfaceView.takeScreenshot();
        mCoverView.setImageBitmap(bitmap);
        mCoverView.setVisibility(View.VISIBLE);
        // Uploading and finishing are deferred by 100 ms, after the cover view has been made
        // visible.
        mCoverView.postDelayed(() -> {
            finishSaving();
        }, 100);

        LOG.debug("postMoment gifType mVideoInfo : "
                + videoInfo);

        Map<String, String> logEventMap = new HashMap<>();
        logEventMap.put("text", String.valueOf(videoInfo.isAddText()));
        String enterType = "first_enter";
        // A count above 1 marks a return visit to the upload step.
        if (videoInfo.getEnterUploadCount() > 1) {
            enterType = "re_enter";
        }
        logEventMap.put("enter", enterType);
        logEventMap.put("cover_text", String.valueOf(!TextUtils.isEmpty(videoInfo.getCoverText())));
        logEventMap.put("text_bg_color", String.valueOf(videoInfo.isTextBgColor()));
        logEventMap.put("cover_bg_color", String.valueOf(videoInfo.isCoverBgColor()));

        logEventMap.put("gif_type", videoInfo.getGifTypeId());
        logEventMap.put("gif_id", videoInfo.getGifId());

        logEventMap.put("stop_go", String.valueOf(videoInfo.isStopGo()));
        logEventMap.put("timer", String.valueOf(videoInfo.isHaveTimerVideo()));
        logEventMap.put("music", String.valueOf(videoInfo.getAudioClip() != null ? true : false));
        FacebookTracker.getInstance().logFacebookEventWithMap("STORY_EDIT_COMPLETE", logEventMap);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_EDIT_COMPLETE", logEventMap);
        AnalyticsReporter.logEvent("STORY_EDIT_COMPLETE", logEventMap);

        StoryListTracker.getInstance().reportMoment1stUse("moment_create");
        hideLoading();
    }

    private void finishSaving() {
        // Detaches the timeline from the live window, hands VideoInfo, now holding its upload
        // request, to the upload manager and closes.
        streamingContext.connectTimelineWithLiveWindow(timeline, null);
        StoryUploadManager.getInstance().startUpload(videoInfo);
        finishWithTransition();
    }

    /**
     * Stops sticker animations and reads the editor's sticker list. If no sticker needs
     * preprocessing the list is delivered as it is. Otherwise a StickerPreprocessor runs, and when
     * it finishes the same list object read from the editor is delivered. Only one run at a time
     * is allowed; a request during a run gets an AppException. Callers show a loading state and
     * hide it in onError.
     */
    private void fetchStickerInfo(final ICallback<List<StickerEditInfo>> callback) {
        mStickerEditorView.stopAllStickerAnimations();
        final List<StickerEditInfo> stickers = mStickerEditorView.getStickerInfoList();
        if (!StickerPreprocessor.anyNeedsProcessing(stickers)) {
            CallbackDispatcher.deliverResult(callback, stickers);
            return;
        }
        if (stickerProcessor == null) {
            stickerProcessor = new StickerPreprocessor(stickers, new ICallback() {
                @Override
                public void onResult(Object result) {
                    //noinspection unchecked
                    handleStickers((List<StickerEditInfo>) result);
                }

                public void handleStickers(List<StickerEditInfo> processed) {
                    CallbackDispatcher.deliverResult(callback, stickers);
                    // Clearing the field after delivery lets the next request start a new run.
                    stickerProcessor = null;
                }

                @Override
                public void onError(Throwable throwable) {
                    CallbackDispatcher.deliverResult(callback, throwable);
                    stickerProcessor = null;
                }
            });
            stickerProcessor.resume();
        } else {
            final AppException alreadyProcessing = new AppException("Still processing stickers.");
            CallbackDispatcher.deliverResult(callback, alreadyProcessing);
        }
    }

    /**
     * Both the gif button and the gif hint open the picker.
     */
    @OnClick({R.id.btn_add_gif, R.id.ltv_gif})
    public void onAddGifClicked() {
        stopGuideAnimations();
        setGifLottieActive(true);
        showGifFragment();
    }

    /**
     * Only acts while the gif hint is still animating. It cancels and hides the hint and, when
     * active is true and the gif entry is enabled, shows the gif button in its place.
     */
    public void setGifLottieActive(boolean active) {
        if (mGifLottie != null && mGifLottie.isAnimating()) {
            mGifLottie.cancelAnimation();
            mGifLottie.setVisibility(View.INVISIBLE);
            if (active && isGifEntryEnabled) {
                mAddGif.setAlpha(1);
                mAddGif.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the gif picker over the editor. The fragment is added once and shown again on later
     * opens. Playback pauses, and a blurred screenshot of the current frame is given to the
     * picker. Picking a gif closes the picker and adds a sticker unless the editor already holds
     * 15 gif stickers.
     */
    public void showGifFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                0, R.anim.dialog_slide_out_from_middle_to_bottom,
                0, R.anim.dialog_slide_out_from_middle_to_bottom);
        if (gifFragment == null) {
            gifFragment = new GifFragment();
            fragmentTransaction.add(R.id.fl_giphy_fragment_layout, gifFragment).show(gifFragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.show(gifFragment).commitAllowingStateLoss();
        }
        pausePlayback();
        Bitmap blurBitmap =
                BitmapBlurer.create(this).setScale(720).setRadius(10).blur(mSurfaceView.takeScreenshot());
        gifFragment.setBlurBitmap(blurBitmap);
        gifFragment.setFullScreen(true);
        hideAllControls();
        gifFragment.setGifFragmentListener(new GifFragment.GifFragmentListener() {
            @Override
            public void onCloseFragmentClicked() {
                hideGifFragment();
            }

            @Override
            public void onSelectGif(GifItem item, GifCategory category) {
                hideGifFragment();
                // At most 15 gif stickers; a pick beyond that is dropped after the picker closes.
                if (mStickerEditorView.countStickersOfType("gif") < 15) {
                    addGifSticker(item, category);
                }
            }

            @Override
            public void onFragmentFullScreen() {
            }

            @Override
            public void onFragmentIncompleteScreen() {
            }
        });
    }

    /**
     * Also runs when the picker was never created; it then only restores the controls and
     * playback.
     */
    public void hideGifFragment() {
        if (gifFragment != null) {
            gifFragment.setFullScreen(false);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.dialog_slide_out_from_middle_to_bottom, 0,
                    R.anim.dialog_slide_out_from_middle_to_bottom);
            fragmentTransaction.hide(gifFragment).commitAllowingStateLoss();
        }
        showEditorControls();
        resumePlayback();
    }

    /**
     * The picker counts as open while it is full screen; hideGifFragment clears that before hiding
     * it.
     */
    public boolean isGifFragmentShown() {
        return gifFragment != null && gifFragment.isFullScreen();
    }

    /**
     * Adds a gif sticker spanning 0 to editDuration. A picked category supplies its display name
     * and id, and a search result uses "search" and "0". The view is added when loading starts and
     * removed if the load fails. Once the gif is ready, the file is fetched again to build the
     * sticker's source. A weak reference to the activity lets each callback stop after the screen
     * is gone.
     */
    private void addGifSticker(GifItem item, GifCategory category) {
        final StickerEditInfo info = new StickerEditInfo("gif", 0, editDuration);
        if (item != null) {
            info.setGifStickerExtras(category == null ? "search" : category.getDisplayName(),
                    category == null ? "0" : String.valueOf(category.getId()), item.getId());
        }

        final ImageStickerView stickerView = mStickerEditorView.createImageSticker(info);

        final String gifUrl = item.getImages().getFixed_width().getUrl();

        final WeakReference<Activity> activityRef = new WeakReference<Activity>(this);

        Glide.with(this).asGif()
                .load(gifUrl).into(new ImageViewTarget<GifDrawable>(stickerView) {
            @Override
            protected void setResource(@Nullable GifDrawable resource) {
                if (resource == null || ActivityNavigator.isActivityRefUnavailable(activityRef)) {
                    return;
                }
                stickerView.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                int editorWidth = mStickerEditorView.getWidth();
                // The sticker starts one third of the editor wide, for example 360 pixels in a
                // 1080 pixel editor, with its height following the content.
                stickerView.setLayoutParams(mStickerEditorView.createLayoutParams(
                        editorWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                mStickerEditorView.addSticker(stickerView);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (ActivityNavigator.isActivityRefUnavailable(activityRef)) {
                    return;
                }
                mStickerEditorView.removeSticker(stickerView);
            }

            @Override
            public void onResourceReady(@NonNull GifDrawable resource,
                                        @Nullable Transition<? super GifDrawable> transition) {

                if (ActivityNavigator.isActivityRefUnavailable(activityRef)) {
                    return;
                }

                // The minimum size follows the gif's intrinsic size.
                stickerView.setMinimumWidth(resource.getIntrinsicWidth());
                stickerView.setMinimumHeight(resource.getIntrinsicHeight());
                loadGifSticker(activityRef, gifUrl, info);
                super.onResourceReady(resource, transition);
            }
        });
    }


    /**
     * Preloads the gif as a cached file, then on the main thread copies it into the edit directory
     * under a time-based name. It stores that copy as the sticker's source path and starts
     * processing it. Load failures only print the trace, and both callbacks return false, leaving
     * normal handling to Glide.
     */
    private void loadGifSticker(final WeakReference<Activity> activityRef, String gifUrl,
                                final StickerEditInfo info) {
        Glide.with(this).asFile().load(gifUrl).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<File> target, boolean isFirstResource) {
                if (e != null) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(final File resource, Object model,
                                           Target<File> target, DataSource dataSource, boolean isFirstResource) {
                if (!ActivityNavigator.isActivityRefUnavailable(activityRef)) {
                    CallbackDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the activity may have gone while the runnable
                            // was waiting.
                            if (ActivityNavigator.isActivityRefUnavailable(activityRef)) {
                                return;
                            }
                            File dstFile = new File(FileUtil.getVeditDir(AppManager.getAppContext()),
                                    "vdit" + System.currentTimeMillis() + ".gif");
                            try {
                                FileUtil.copyFile(resource, dstFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the copy fails, the sticker gets no source path and
                                // processing is not started.
                                return;
                            }

                            info.setSrcPath(dstFile.getAbsolutePath());
                            processStickerSource(info);
                        }
                    });
                }
                return false;
            }
        }).preload();
    }

    /**
     * Asks StickerPreprocessor to build the sticker's processed file. On success the copied gif at
     * the sticker's source path is deleted; the path passed back is not used for that. isCancel
     * reports the activity as gone so the work can be dropped. Errors are only logged.
     */
    private void processStickerSource(final StickerEditInfo info) {
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(this);
        StickerPreprocessor.prepareStickerFile(info, new CancelableCallback() {
            @Override
            public void onResult(Object path) {
                deleteSourceFile((String) path);
            }

            @Override
            public boolean isCancel() {
                return ActivityNavigator.isActivityRefUnavailable(activityRef);
            }

            public void deleteSourceFile(String path) {
                if (info.getSrcPath() != null) {
                    File gifFile = new File(info.getSrcPath());
                    gifFile.delete();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("VideoEditActivity", "Create gif caf file fail");
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends any guide for good. It sets isGuideDismissed, stores the preference so later visits
     * take the returning path, and for whichever guide is still visible cancels it and shows the
     * final buttons. It does nothing once isGuideDismissed is true, including when that came from
     * the stored flag. Most tap handlers call it first, as does a tap on the root view.
     */
    private void stopGuideAnimations() {
        if (isGuideDismissed) {
            return;
        }
        isGuideDismissed = true;
        PreferenceStore.getInstance().putBoolean("STICKER_LOTTIE_SHOW", true);
        if (mFirstGifLottie != null && mFirstGifLottie.getVisibility() == View.VISIBLE) {
            // Listeners are removed before cancelling, so the cancel does not run their end steps.
            mFirstGifLottie.removeAllAnimatorListeners();
            mFirstGifLottie.cancelAnimation();
            mFirstGifLottie.setVisibility(View.GONE);
            mFirstGifImageView.setVisibility(View.GONE);
            mGifLottie.setVisibility(View.INVISIBLE);
            mAddGif.setVisibility(View.VISIBLE);
            mAddText.setVisibility(View.VISIBLE);
            mAddText.setAlpha(1);
            mEmptyTextView.setVisibility(View.GONE);
        }
        if (mAddTextLottie != null && mAddTextLottie.getVisibility() == View.VISIBLE) {
            mAddTextLottie.removeAllAnimatorListeners();
            mAddTextLottie.cancelAnimation();
            mAddTextLottie.setVisibility(View.GONE);
            mAddText.setVisibility(View.VISIBLE);
            mAddText.setAlpha(1);
            mEmptyTextView.setVisibility(View.GONE);
        }
        // The trim button is made opaque whichever guide was running.
        mCutView.setAlpha(1);
    }

    @OnClick(R.id.ll_music_group)
    public void onMusicClicked() {
        // Opens music selection, passing the clip currently in use.
        ActivityNavigator.openSelectMusic(this, videoInfo.getAudioClip());
    }

    /**
     * Opens the music trim dialog. Its listener edits the current audio clip in place. A new range
     * reapplies the clip and restarts playback from 0, volume changes go to setAudioVolume and
     * setVideoVolume, and resetInfo restores a saved range and both volumes. Controls hide while
     * the dialog is open and return when it is dismissed. The dialog and its listeners are made
     * once, and playback restarts from 0 on every open.
     */
    @OnClick(R.id.iv_cut)
    public void onMusicDialogClicked() {
        stopGuideAnimations();
        if (cutMusicDialog == null) {
            cutMusicDialog = new CutMusicDialog();
            cutMusicDialog.setUpdateListener(new CutMusicDialog.onMusicUpdateListener() {
                @Override
                public void onUpdateTime(long startPoint, long endPoint) {
                    // The trim button is only made visible when the clip has music info, so a
                    // current clip is expected here.
                    AudioClip audioClip = videoInfo.getAudioClip();
                    audioClip.setRange(startPoint, endPoint);
                    applyAudioClip(audioClip);
                    playTimeline(0, false);
                    //播放生效
                }

                @Override
                public void onUpdateMusicVolume(int value) {
                    setAudioVolume(value);
                }

                @Override
                public void onUpdateVideoVolume(int value) {
                    setVideoVolume(value);
                }

                @Override
                public void resetInfo(CutMusicDialog.ClipState state) {
                    AudioClip audioClip = videoInfo.getAudioClip();
                    audioClip.setRange(state.startPoint, state.endPoint);
                    applyAudioClip(audioClip);
                    playTimeline(0, false);
                    setAudioVolume(state.audioVolume);
                    setVideoVolume(state.videoVolume);
                }
            });

            cutMusicDialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
                @Override
                public void onDismiss(BaseFragmentDialog fragment) {
                    showEditorControls();
                }
            });
        }
        hideAllControls();
        cutMusicDialog.setVideoInfo(videoInfo);
        cutMusicDialog.showDialog(getSupportFragmentManager());
        playTimeline(0, false);
    }

    @OnClick(R.id.auto_view)
    public void onViewClicked() {
        stopGuideAnimations();
    }

    /**
     * Lighter than hideAllControls and used during a sticker drag. It leaves the sticker editor
     * and its animations running, hides only the buttons, and fades out the music row and trim
     * button.
     */
    public void hideToolbar() {
        mClose.setVisibility(View.GONE);
        mAddText.setVisibility(View.GONE);
        mAddCover.setVisibility(View.GONE);
        mAddGif.setVisibility(View.GONE);
        mSaveVideo.setVisibility(View.GONE);
        mSelectTree.setVisibility(View.GONE);
        mMusicGroup.setAlpha(0);
        mCutView.setAlpha(0);
    }

    /**
     * Vibrates for 100 ms the first time a drag reaches the trash. canVibrate stays false until
     * onRemoveSticker or onRemoveCancel resets it.
     */
    public void vibrateOnTrash() {
        if (canVibrate) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            canVibrate = false;
        }
    }

    private void fadeOutSticker(View sticker, float x, float y) {
        // The sticker is hidden at once, with no animation; fadeInSticker sets it back to full
        // opacity.
        sticker.setAlpha(0);
    }

    private void fadeInSticker(View sticker) {
        sticker.setAlpha(1);
    }

    private void resetStickerState() {
        stickerIndex = 0;
        stickerTag = "";
    }
}
