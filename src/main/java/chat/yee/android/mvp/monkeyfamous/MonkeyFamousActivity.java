/*
 * Runs a matching screen over a horizontal list of MonkeyFamous profiles, with a live camera
 * preview behind it; MonkeyFamousPresenter does the work and calls back into the view methods
 * here. onCreate builds the presenter, asks it for the list and attaches the preview. onResume
 * then starts matching, accepts a pending match or reconnects, and onPause stops matching.
 * Presenter callbacks switch the screen between the tips view, the match panel (accept or unlock),
 * the connecting animation and the 3-2-1 countdown. selectedPosition, acceptOnResume and
 * reconnectOnResume carry state from those callbacks and from returning activities into the next
 * onResume.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.MonkeyFamousAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.MonkeyFamous;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.view.CameraVideoCapturer;
import chat.yee.android.mvp.widget.HorizontalSpaceItemDecoration;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.MonkeyFamousMatchTipsView;
import chat.yee.android.mvp.widget.MonkeyFamousSlideGroup;
import chat.yee.android.stats.MaterialFlowEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ProgressDialogFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitCompletionCallback;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitSendError;
import com.snapchat.kit.sdk.creative.media.SnapVideoFile;
import com.snapchat.kit.sdk.creative.models.SnapContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import project.android.imageprocessing.FastImageProcessingView;

public class MonkeyFamousActivity extends BaseInviteCallActivity implements MonkeyFamousContract, MonkeyFamousContract.CTView {
    private static final LogHelper LOG = new LogHelper(MonkeyFamousActivity.class.getSimpleName());

    private MonkeyFamousPresenter presenter;
    private FastImageProcessingView previewView;
    private CameraVideoCapturer videoPreviewPresenter;

    private MonkeyFamousAdapter adapter;
    /**
     * Adapter index of the highlighted match, or -1 for none; onMatchReceived sets it, and
     * clearSelectedHighlight and onMonkeyFamousUnlockSuccess read it only after a bounds check
     * against the adapter size.
     */
    private int selectedPosition = -1;
    /**
     * Only the first non-random common match opens the bottom panels with showPanels; every later
     * one calls resetPanels instead.
     */
    private boolean firstMatch = true;
    /**
     * Set when request 100 returns RESULT_CANCELED, so the next onResume calls acceptMatch(true)
     * instead of startMatch; the end of the 3-2-1 countdown clears it as well.
     */
    private boolean acceptOnResume;
    /**
     * Set after the unlock media has been handed to Snapchat or an SMS app, so returning here
     * triggers a reconnect followed by the unlock request.
     */
    private boolean reconnectOnResume;
    /**
     * Taken from the "FROM" intent extra and passed only to the analytics events logged in
     * onCreate.
     */
    private String fromSource;

    @BindView(R.id.mf_tips)
    View mMfTips;

    @BindView(R.id.rl_match_control_view)
    RelativeLayout mMatchControlAllView;

    @BindView(R.id.rl_match_user_info)
    RelativeLayout mMatchUserInfoView;

    @BindView(R.id.match_user_info)
    TextView mMatchUserInfo;

    @BindView(R.id.cv_avatar)
    CircleImageView mMatchUserAvatar;

    @BindView(R.id.iv_next)
    ImageView mNextImageView;

    @BindView(R.id.tv_next)
    TextView mNextTextView;

    @BindView(R.id.ll_next)
    LinearLayout mNextLinearLayout;

    @BindView(R.id.iv_accept)
    ImageView mAcceptImageView;

    @BindView(R.id.tv_accept)
    TextView mAcceptTextView;

    @BindView(R.id.ll_accept)
    LinearLayout mAcceptLinearLayout;

    @BindView(R.id.ll_unlock_accept)
    LinearLayout mUnlockAcceptLinearLayout;

    @BindView(R.id.mfv_match_tips)
    MonkeyFamousMatchTipsView mMatchTipsView;

    @BindView(R.id.rlv_select_famous)
    RecyclerView mSelectFamousRecyclerView;

    @BindView(R.id.btn_close)
    ImageButton mClose;

    @BindView(R.id.ll_connecting_animation)
    LinearLayout mConnectingAnimationAll;

    @BindView(R.id.mfg_bottom)
    MonkeyFamousSlideGroup mScrollBottomView;

    @BindView(R.id.ltv_connecting)
    LottieAnimationView mConnectingLottie;

    @BindView(R.id.ltv_321)
    LottieAnimationView m321Lottie;

    @BindView(R.id.ll_choose_famous)
    View mMaxView;

    @BindView(R.id.video_preview)
    FrameLayout mPreviewFrameLayout;

    @BindView(R.id.ll_next_accept_all)
    LinearLayout mNextAcceptAll;

    @BindView(R.id.tv_connecting_failed)
    TextView mConnectingFailed;

    private Dialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Makes the volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);

        // Audio focus is requested with id 8 here and released with the same id in onDestroy; the
        // two calls must stay paired.
        AudioUtils.getInstance().requestFocus(8);

        setContentView(R.layout.activity_monkey_famous);
        ButterKnife.bind(this);

        presenter = new MonkeyFamousPresenter(this);
        requestStoragePermission();
        fromSource = getIntent().getStringExtra("FROM");
        presenter.getMonkeyFamous();

        // The flag for analytics is the inverse of the presenter's finished-first-time state, and
        // the bottom panel starts open only after the first time is finished.
        final boolean isFirstTime = !presenter.isFinishFirstTime();
        mScrollBottomView.setOpen(presenter.isFinishFirstTime());
        MaterialFlowEvents.logMfEnter(fromSource, isFirstTime);
        MaterialFlowEvents.logMfStart(fromSource, isFirstTime);

        initCameraPreview();
        mScrollBottomView.setViews(mNextAcceptAll,mMaxView,mMfTips);
        // Pushes the close button below the status bar by the bar's height.
        addTopMargin(mClose, DimensionUtils.getStatusBarHeight(this));
    }

    //给控件设置顶部高度
    public  void addTopMargin(View v ,int margin) {
        // Views without margin-capable layout params are left untouched.
        if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)){
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // The margin is added to the current top margin, not set to it. A top margin of 8px and a
        // 24px status bar give 32px, and a second call on the same view would add another 24px.
        lp.setMargins(lp.leftMargin, lp.topMargin + margin, lp.rightMargin, lp.bottomMargin);
        v.requestLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera preview is resumed even when the presenter is missing.
        if (null != videoPreviewPresenter) {
            videoPreviewPresenter.onResume();
        }

        if (null == presenter) {
            return;
        }

        // Re-read on every resume because onActivityResult refreshes the first-time state through
        // getNewFinishFirstTime before this runs.
        mScrollBottomView.setOpen(presenter.isFinishFirstTime());

        // The reconnect path returns early, so it neither accepts nor starts a match. The unlock
        // request is posted 1000 ms later on the bottom view and checks the presenter again,
        // because the activity may be gone by then. The flag is cleared so that it runs once per
        // share.
        if (reconnectOnResume) {
            presenter.reconnect();
            mScrollBottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != presenter) {
                        presenter.monkeyFamousUnlock();
                    }
                }
            }, 1000);
            reconnectOnResume = false;
            return;
        }

        // A pending accept replaces the normal start of matching; otherwise every resume starts
        // matching again.
        if (acceptOnResume) {
            presenter.acceptMatch(true);
            acceptOnResume = false;
        } else {
            presenter.startMatch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != videoPreviewPresenter) {
            videoPreviewPresenter.onPause();
        }

        // Matching is stopped on each pause and restarted by onResume, so the two must stay
        // symmetric.
        if (null != presenter) {
            presenter.stopMatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AudioUtils.getInstance().abandonFocus(8);

        // The dialog is dismissed and the reference dropped.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Left empty, so the back key does nothing; the close button is the way out of this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Creates a new processing view for each call and gives it to a new CameraVideoCapturer; that
     * capturer is resumed and paused along with the activity.
     */
    public void initCameraPreview() {
        previewView = new FastImageProcessingView(this);
        previewView.setZOrderMediaOverlay(true);
        // The frame is emptied first so that a repeated call replaces the old preview instead of
        // stacking a second one over it.
        if (mPreviewFrameLayout != null && mPreviewFrameLayout.getParent() != null) {
            mPreviewFrameLayout.removeAllViews();
        }
        mPreviewFrameLayout.addView(previewView);
        videoPreviewPresenter = new CameraVideoCapturer(previewView);
    }

    public void requestStoragePermission() {
        // Asks for the storage permission group. After a rationale it always asks again, a grant
        // does nothing further, and a permanent denial opens the app's system settings page.
        PermissionUtils
                .permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                }).callback(new PermissionUtils.FullCallback() {

            @Override
            public void onGranted(final List<String> permissionsGranted) {
            }

            @Override
            public void onDenied(final List<String> permissionsDeniedForever, final List<String> permissionsDenied) {
                if (!permissionsDeniedForever.isEmpty()) {
                    PermissionUtils.launchAppDetailsSettings();
                }
            }
        }).request();
    }

    @Override
    public void onConnecting(final MonkeyFamous match, final String connectText) {
        // Hides the match controls, tips and close button and shows the user info. A match with no
        // video URL goes back to startMatch instead of playing the connecting animation.
        if (match == null || mMatchUserInfoView == null) {
            return;
        }

        mMatchControlAllView.setVisibility(View.GONE);
        mMatchTipsView.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mMatchUserInfoView.setVisibility(View.VISIBLE);


        if (TextUtils.isEmpty(match.getVideoUrl())) {
            if (presenter != null){
                presenter.startMatch();
            }
            return;
        }

        mConnectingAnimationAll.setVisibility(View.VISIBLE);
        mConnectingLottie.setAnimation("famous_connecting.json");
        mConnectingLottie.setVisibility(View.VISIBLE);
        mConnectingLottie.playAnimation();
    }

    @Override
    public void onConnectFail() {
    }

    @Override
    public void onConnectSuccess() {

    }

    /**
     * Unmarks the highlighted adapter item when selectedPosition is in range. The payload 1 asks
     * the adapter for a partial rebind of that row.
     */
    private void clearSelectedHighlight() {
        if (adapter != null && selectedPosition > -1 && selectedPosition < adapter.getItemCount()) {
            final MonkeyFamous famous = (MonkeyFamous) adapter.getItem(selectedPosition);
            if (famous != null) {
                famous.setSelect(false);
                adapter.notifyItemChanged(selectedPosition, 1);
            }
        }
    }

    /**
     * Common matches move the list highlight and choose between the accept and unlock panels. Any
     * other match only clears the highlight, records the index and always shows the accept panel.
     */
    @Override
    public void onMatchReceived(final boolean isCommonMatch, final MonkeyFamous monkeyFamous, final int matchIndex, final boolean isRandom) {
        if (isCommonMatch) {
            if (adapter == null) {
                return;
            }

            // Read before the old highlight is cleared; the same size is then used to check the
            // new index.
            final int itemCount = adapter.getItemCount();
            clearSelectedHighlight();

            // An index outside the list, such as -1, leaves nothing highlighted and the panels
            // untouched, but the accept or unlock panel is still shown below.
            selectedPosition = matchIndex;
            if (selectedPosition > -1 && selectedPosition < itemCount) {
                final MonkeyFamous selectFamous = (MonkeyFamous) adapter.getItem(selectedPosition);
                if (selectFamous != null) {
                    selectFamous.setSelect(true);
                    adapter.notifyItemChanged(selectedPosition, 1);
                    mSelectFamousRecyclerView.scrollToPosition(selectedPosition);

                    // Random matches scroll to the item without opening or resetting the bottom
                    // panels.
                    if (!isRandom) {
                        if (firstMatch) {
                            firstMatch = false;
                            mScrollBottomView.showPanels();
                        } else {
                            mScrollBottomView.resetPanels();
                        }
                    }
                }
            }

            // A match that isEnabled reports as false gets the unlock panel;
            // onMonkeyFamousUnlockSuccess later switches it to accept.
            if (monkeyFamous.isEnabled()) {
                showAcceptView(monkeyFamous);
            } else{
                showUnlockView(monkeyFamous);
            }
        } else {
            // Other matches only clear the list highlight. The index is only stored for the
            // unlock step.
            clearSelectedHighlight();
            selectedPosition = matchIndex;

            showAcceptView(monkeyFamous);
        }
    }

    //获取名人列表
    @Override
    public void onGetMonkeyFamousSuccess(final List<MonkeyFamous> showMonkeyFamousList, final List<MonkeyFamous> otherMonkeyFamousList) {
        if (mSelectFamousRecyclerView == null) {
            return;
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectFamousRecyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new MonkeyFamousAdapter(this);
            mSelectFamousRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(DimensionUtils.dpToPxInt(10), DimensionUtils.dpToPxInt(16)));

            adapter.resetItems(showMonkeyFamousList);
            adapter.setOnItemClickListener(itemClickListener);
            mSelectFamousRecyclerView.setAdapter(adapter);
        } else{
            adapter.setItems(showMonkeyFamousList);
        }
    }

    //关闭按钮
    @OnClick(R.id.btn_close)
    public void onCloseClicked() {
        // The exit animation is applied straight after finish so that it replaces the default
        // close transition.
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    //skip按钮
    @OnClick(R.id.ll_next)
    public void onNextClicked() {
        // The current match is logged before skipMatch runs, and a new "next" start event is
        // logged after it.
        if (presenter != null) {
            MonkeyFamous monkeyFamous = presenter.getMatch();
            if (monkeyFamous != null) {
                MaterialFlowEvents.logMfNext(String.valueOf(monkeyFamous.getId()), !presenter.isFinishFirstTime());
            }
            presenter.skipMatch();
            MaterialFlowEvents.logMfStart("next", !presenter.isFinishFirstTime());
        }
    }

    //Accept按钮
    @OnClick(R.id.ll_accept)
    public void onAcceptClicked() {
        // false marks a tap on the button, while a pending accept replayed from onResume passes
        // true.
        if (presenter != null) {
            presenter.acceptMatch(false);
            MonkeyFamous monkeyFamous = presenter.getMatch();
            if (monkeyFamous != null) {
                MaterialFlowEvents.logMfAccept(String.valueOf(monkeyFamous.getId()), !presenter.isFinishFirstTime());
            }
        }
    }

    @OnClick(R.id.ll_unlock_accept)
    public void onUnLockAcceptClicked(){
        if (null == presenter){
            return;
        }
        // Starts the download of the unlock media and shows the loading dialog; both the success
        // and the failure callback hide it.
        presenter.downLoadMMSMessageGif();
        showLoadingDialog();
    }

    public void showMatchTips() {
        // Runs through ActivityNavigator.runTask. It hides the match panel, user info and
        // connecting animation, cancels any running Lottie animation so its end listener does not
        // fire later, then shows and animates the tips view with the close button.
        ActivityNavigator.runTask(new Runnable() {
            @Override
            public void run() {
                if (mMatchTipsView == null) {
                    return;
                }

                mMatchControlAllView.setVisibility(View.GONE);
                mMatchUserInfoView.setVisibility(View.GONE);
                mConnectingAnimationAll.setVisibility(View.GONE);

                if (m321Lottie.isAnimating()) {
                    m321Lottie.cancelAnimation();
                }

                if (mConnectingLottie.isAnimating()) {
                    mConnectingLottie.cancelAnimation();
                }

                mMatchTipsView.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);
                mMatchTipsView.startAnimation();
            }
        });
    }

    //展示Accept界面 隐藏解锁部分
    public void showAcceptView(final MonkeyFamous monkeyFamous) {
        // Shows the accept button row and hides the unlock row; apart from that it matches
        // showUnlockView.
        if (mMatchUserInfo == null || monkeyFamous == null) {
            return;
        }

        mMatchTipsView.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mMatchTipsView.stopAnimation();
        mMatchUserInfoView.setVisibility(View.VISIBLE);

        mUnlockAcceptLinearLayout.setVisibility(View.GONE);
        mAcceptLinearLayout.setVisibility(View.VISIBLE);
        // Builds bold HTML with a line break after the name. A female "Ann", 20, from "Paris"
        // renders as "Meet Ann" over "She is 20 from Paris".
        final String s = "Meet <" + "font><b>" + monkeyFamous.getName() + "</b> <br> </font>" +
                "<font><b>" + (monkeyFamous.isMale() ? "He" : "She") + "</b> </font>" +
                " is <font><b>" + monkeyFamous.getAge() + "</b> </font>" +
                " from <font><b>" + monkeyFamous.getCity() + "</b> </font>";


        // From Android N the legacy-mode overload is used; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMatchUserInfo.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mMatchUserInfo.setText(Html.fromHtml(s));
        }

        // The avatar loads with a gender placeholder and no disk cache. Exceptions are swallowed
        // so that a failed load does not stop the panel from appearing below.
        try {
            Glide.with(this)
                    .load(monkeyFamous.getAvatarUrl())
                    .apply(new RequestOptions()
                            .placeholder(monkeyFamous.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                            .fitCenter()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(mMatchUserAvatar);
        } catch (final Exception e) {
        }

        mMatchControlAllView.setVisibility(View.VISIBLE);
    }

    //展示解锁界面 隐藏Accept部分
    public void showUnlockView(final MonkeyFamous monkeyFamous){
        // Same layout as showAcceptView, but with the unlock button row shown in place of the
        // accept row.
        if (mMatchUserInfo == null || monkeyFamous == null) {
            return;
        }

        mMatchTipsView.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mMatchTipsView.stopAnimation();
        mMatchUserInfoView.setVisibility(View.VISIBLE);

        mAcceptLinearLayout.setVisibility(View.GONE);
        mUnlockAcceptLinearLayout.setVisibility(View.VISIBLE);
        final String s = "Meet <" + "font><b>" + monkeyFamous.getName() + "</b> <br> </font>" +
                "<font><b>" + (monkeyFamous.isMale() ? "He" : "She") + "</b> </font>" +
                " is <font><b>" + monkeyFamous.getAge() + "</b> </font>" +
                " from <font><b>" + monkeyFamous.getCity() + "</b> </font>";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMatchUserInfo.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mMatchUserInfo.setText(Html.fromHtml(s));
        }

        try {
            Glide.with(this)
                    .load(monkeyFamous.getAvatarUrl())
                    .apply(new RequestOptions()
                            .placeholder(monkeyFamous.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                            .fitCenter()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(mMatchUserAvatar);
        } catch (final Exception e) {
        }

        mMatchControlAllView.setVisibility(View.VISIBLE);
    }

    //拿到解锁名人的返回数据
    @Override
    public void onMonkeyFamousUnlockSuccess() {
        // Shows the accept panel for the presenter's current match. If selectedPosition still
        // points inside the list, it also marks that item and the match enabled, refreshes the row
        // and hands the whole list to the presenter for caching, so the unlock lasts past this
        // screen.
        if (adapter == null || presenter == null) {
            return;
        }

        final MonkeyFamous monkeyFamous = presenter.getMatch();
        showAcceptView(monkeyFamous);
        if (selectedPosition > -1 && selectedPosition < adapter.getItemCount()) {
            final MonkeyFamous selectFamous = (MonkeyFamous) adapter.getItem(selectedPosition);
            if (selectFamous != null) {
                selectFamous.setEnabled(true);
                monkeyFamous.setEnabled(true);
                adapter.notifyItemChanged(selectedPosition, 1);
                List<MonkeyFamous> list = adapter.getItems();
                presenter.updateFamousCatchData(list);
            }
        }
    }

    //下载视频成功
    @Override
    public void downLoadVideoSuccess(final String path) {
        // Plays the 3-2-1 countdown and calls presenter.connected() when it ends. Old listeners
        // are removed first so that an earlier download cannot fire connected a second time.
        // acceptOnResume is cleared at that point so a later resume does not accept again.
        ActivityNavigator.runTask(new Runnable() {
            @Override
            public void run() {
                if (mMatchUserInfoView == null) {
                    return;
                }

                m321Lottie.setAnimation("famous_321.json");
                m321Lottie.setVisibility(View.VISIBLE);
                m321Lottie.playAnimation();
                m321Lottie.removeAllAnimatorListeners();
                m321Lottie.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (null == m321Lottie) {
                            return;
                        }

                        acceptOnResume = false;
                        if (presenter != null){
                            presenter.connected();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        });
    }

    //下载视频失败
    @Override
    public void downLoadVideoFailed() {
        // Shows the connecting-failed text for 1500 ms and then hides it again.
        ActivityNavigator.runTask(new Runnable() {
            @Override
            public void run() {
                if (mConnectingFailed == null) {
                    return;
                }

                mConnectingFailed.setVisibility(View.VISIBLE);
                mConnectingFailed.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectingFailed != null) {
                            mConnectingFailed.setVisibility(View.GONE);
                        }
                    }
                },1500);
            }
        });
    }

    //下载解锁视频成功
    @Override
    public void downLoadMMSMessageGifSuccess(String path,boolean isSnapChatOpen) {
        // Sends the file to Snapchat when the presenter reports it is open; otherwise shares it
        // through ACTION_SEND with a FileProvider content URI, the configured SMS text and an
        // image type.
        if(isSnapChatOpen){
            sendVideoToSnapchat(new File(path));
        }else {
            Uri fileUri = FileProvider.getUriForFile(this, getString(R.string.file_authorities), new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.putExtra("sms_body", GeneralConfigHelper.getInstance().getUnlockSmsContent());
            intent.setData(Uri.parse("smsto: "));
            intent.setType("image/*");
            startActivity(intent);
        }
        // Set whichever way the file was sent, so the next onResume reconnects and then asks the
        // presenter to unlock.
        reconnectOnResume = true;
        hideLoadingDialog();
    }

    //下载解锁视频失败
    @Override
    public void downLoadMMSMessageGifFailed(final boolean isZipLoadFailed) {
        // The dialog is always hidden, but the failure toast appears only when the zip load
        // failed.
        hideLoadingDialog();
        if (!isZipLoadFailed){
            return;
        }

        MiddleToast.showMessage(getString(R.string.mf_unlock_fail_tip));
    }

    /**
     * Wraps the file as Snapchat video content with the configured attachment link. Both send
     * callbacks are empty, and any exception is only printed.
     */
    private void sendVideoToSnapchat(File videoFile){
        try {
            SnapVideoFile snapVideoFile = SnapCreative.getMediaFactory(this).getSnapVideoFromFile(videoFile);
            SnapContent snapContent = new SnapVideoContent(snapVideoFile);
            snapContent.setAttachmentUrl(GeneralConfigHelper.getInstance().getUnlockSnapLink());
            SnapCreative.getApi(this).sendWithCompletionHandler(snapContent, new SnapCreativeKitCompletionCallback() {
                @Override
                public void onSendSuccess() {
                }

                @Override
                public void onSendFailed(SnapCreativeKitSendError sendError) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 100 both results refresh the first-time state. A cancel queues an
        // accept for onResume and reconnects; any other result logs a fresh start with source
        // "exit".
        if (requestCode == 100) {
            if (resultCode == RESULT_CANCELED) {
                acceptOnResume = true;
                if (presenter != null) {
                    presenter.getNewFinishFirstTime();
                    presenter.reconnect();
                }
            } else {
                if (presenter != null) {
                    presenter.getNewFinishFirstTime();
                    MaterialFlowEvents.logMfStart("exit", !presenter.isFinishFirstTime());
                }
            }
        }
    }

    public void showLoadingDialog() {
        // The dialog is created once and then reused; it is shown only if it is not already on
        // screen.
        if (progressDialog == null){
            progressDialog = ProgressDialogFactory.getInstance().createBlackDialog(this);
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Dismissed but kept, so the next showLoadingDialog reuses it; onDestroy drops the
        // reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hands the tapped item and its position to presenter.selectMatch, which does not change the
     * highlight itself.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (adapter == null || presenter == null) {
                return;
            }
            presenter.selectMatch((MonkeyFamous) adapter.getItem(position), position);
        }
    };

    @Override
    public void onMatchStart(final boolean isReconnect) {
        showMatchTips();
    }

    @Override
    public void onMatchPaused() {

    }

    @Override
    public void onMatchStopped() {

    }
}
