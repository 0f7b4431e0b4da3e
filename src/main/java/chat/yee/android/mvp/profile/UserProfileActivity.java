/*
 * Shows another user's profile. onCreate reads the IUser parcelable from the intent and closes at
 * once if it is missing or has a non-positive id. Otherwise it binds the gallery, profile and
 * friend button views, then hands the user to a UserProfilePresenter, which answers through the
 * CView methods. Scrolling fades the title bar in and shifts the back and more buttons once the
 * gallery scrolls out of view, pausing or resuming the gallery to match. The follow button
 * dispatches on the user's friend status to the presenter. The more button opens a sheet for
 * report and block, and block goes through a confirm dialog and a loading indicator that onBlocked
 * or onBlockFailed dismisses.
 */
package chat.yee.android.mvp.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.BaseUser;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.story.Story;
import chat.yee.android.dialog.ActionSheetDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.OtherProfileReportDialog;
import chat.yee.android.event.MomentFocusedEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class UserProfileActivity extends BaseInviteCallActivity implements UserProfileContract.CView {

    /**
     * Title bar states: NORMAL while the gallery is in view, ACTION_SHIFTED once scrolled past
     * fadeStart. The state is tracked so the button shift and the gallery pause or resume run only
     * when it changes.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_ACTION_SHIFTED = 1;

    @BindView(R.id.title_bar)
    View mTitleBar;
    @BindView(R.id.back_view)
    View mBackView;
    @BindView(R.id.more_view)
    View mMoreView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    @BindView(R.id.gallery_view)
    ProfileGalleryView mGalleryView;
    @BindView(R.id.profile_view)
    ProfileView mProfileView;
    @BindView(R.id.follow_view)
    View mFollowView;
    @BindView(R.id.friend_view)
    View mFriendView;
    @BindView(R.id.follow_view_circle)
    View mFollowViewCircle;
    @BindView(R.id.iv_following_icon)
    View mFollowIconView;
    @BindView(R.id.tv_following_text)
    TextView mFollowTextView;
    @BindView(R.id.tv_friend_count)
    TextView mFriendCountView;

    /**
     * Set by adjustFollowPosition after the first layout. Both stay 0 until then, so any positive
     * scroll counts as past fadeStart.
     */
    private int fadeStart;
    private int fadeRange;
    /**
     * Filled lazily with -10dp by setActionViewsShifted; 0 means not computed yet.
     */
    private int actionShiftOffset;

    /**
     * When true, onPause stops the profile view instead of pausing it; onResume clears it again.
     */
    private boolean returningFromDialog = false;
    private int titleBarState = STATE_NORMAL;

    private UserProfileContract.Presenter presenter;

    /**
     * from is the raw FROM extra and is reported in enter tracking; enterSource is the mapped
     * value passed to the presenter.
     */
    private String from;
    private String enterSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        final IUser user = intent.getParcelableExtra("IUSER");
        // A missing user or non-positive id finishes before any view setup, so presenter stays
        // null, which onBackPressed checks for.
        if (user == null || user.getUserId() <= 0) {
            finish();
            return;
        }
        from = intent.getStringExtra("FROM");
        // Defaults to 4 when the extra is absent and is passed unchanged to the presenter.
        int source = intent.getIntExtra("source", 4);
        // Known FROM values map to an enter source; for example "spotlight_more_list" gives
        // "spotlight_more_list_enter", while an empty or unlisted value leaves enterSource null.
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case "spotlight_discovery_bar":
                    enterSource = "spotlight_discovery";
                    break;
                case "spotlight_more_list":
                    enterSource = "spotlight_more_list_enter";
                    break;
                case "following_feed_suggestion":
                    enterSource = from;
                    break;
                default:
                    break;
            }
        }
        // The back and more buttons are pushed down, and the title bar grown, by the status bar
        // height so their content clears the status bar.
        final int statusBarHeight = DimensionUtils.getStatusBarHeight(this);
        ViewUtils.addTopMargin(mMoreView, statusBarHeight);
        ViewUtils.addTopMargin(mBackView, statusBarHeight);
        ViewUtils.addHeight(mTitleBar, statusBarHeight);
        // Refresh, load-more and overscroll all start disabled; the listener is attached, but
        // onLoadMore fires only once load-more is enabled.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(refreshListener);
        // The load-more footer fills the layout, with 8dp side margins and the black65 background
        // color.
        TwinklingRefreshLayoutFooter footer = new TwinklingRefreshLayoutFooter(this);
        footer.setBackgroundColor(getResources().getColor(R.color.black65));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp8);
        params.rightMargin = params.leftMargin;
        footer.setLayoutParams(params);
        mRefreshLayout.setBottomView(footer);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only vertical changes are passed on; scroll events that change only X are
                // ignored.
                if (scrollY != oldScrollY)
                    onScrolled(scrollY);
            }
        });
        // The intent's user is drawn at once, before the presenter exists; refreshed data arrives
        // later through onUserUpdated.
        setupLayout(user);
        bindUser(user, true);
        presenter = new UserProfilePresenter(hashCode(), user, this, enterSource, source);
        // Enter tracking is handed to ThreadUtils.execute rather than run inside onCreate.
        ThreadUtils.execute(() -> trackProfileEnter());
    }

    private void onScrolled(int scrollY) {
        updateTitleAlpha(scrollY);
        mGalleryView.fadeMuteView(scrollY);
    }

    /**
     * Alpha follows the distance to fadeStart. With fadeStart 900 and fadeRange 60: scrollY 870
     * gives deltaY 30 and alpha 0.5; scrollY 800 gives alpha 0 and restores the normal state;
     * scrollY 950 gives deltaY -50, alpha 1 and the shifted state. Inside the fade band the state
     * is left as it was.
     */
    private void updateTitleAlpha(int scrollY) {
        float alpha = 1;
        int deltaY = fadeStart - scrollY;
        if (deltaY < 0) {
            if (titleBarState != STATE_ACTION_SHIFTED) {
                titleBarState = STATE_ACTION_SHIFTED;
                setActionViewsShifted(true);
                mGalleryView.pause();
            }
        } else {
            if (deltaY < fadeRange) {
                alpha = 1 - deltaY / (float) fadeRange;
            } else {
                alpha = 0;
                if (titleBarState != STATE_NORMAL) {
                    titleBarState = STATE_NORMAL;
                    setActionViewsShifted(false);
                    mGalleryView.resume();
                }
            }
        }
        mTitleBar.setAlpha(alpha);
    }

    private void setActionViewsShifted(boolean shifted) {
        // The negative offset moves the buttons up by 10dp and is computed on first use.
        if (actionShiftOffset == 0)
            actionShiftOffset = -DimensionUtils.dpToPxInt(10.0F);
        int offset = shifted ? actionShiftOffset : 0;
        // The more button is moved only while it is visible; setupLayout hides it for official
        // users.
        if (mMoreView.getVisibility() == View.VISIBLE) mMoreView.setTranslationY(offset);
        mBackView.setTranslationY(offset);
    }

    private void setupLayout(IUser user) {
        View rootView = findViewById(R.id.root_view);
        // Waits for the first layout with a positive right edge, then removes itself, so
        // adjustFollowPosition runs once with real view heights.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right > 0) {
                    rootView.removeOnLayoutChangeListener(this);
                    adjustFollowPosition(user);
                }
            }
        });
        // Official users lose the follow, circle and more views. bindUser also skips the friend
        // button for them.
        if (user.isOfficial()) {
            ViewUtils.setVisibilityChanged(mFollowView, false);
            ViewUtils.setVisibilityChanged(mFollowViewCircle, false);
            ViewUtils.setVisibilityChanged(mMoreView, false);
            mGalleryView.applyMuteViewMargin(0);
        } else {
            mGalleryView.applyMuteViewMargin(1);
        }
    }

    /**
     * Moves the follow view down by the gallery height minus 28dp and centres the circle on the
     * gallery's height. The title fade starts half a title height above that point and spans half
     * a title height; for example, a gallery of 1000 and a title of 120 give fadeStart 940 and
     * fadeRange 60.
     */
    private void adjustFollowPosition(IUser user) {
        int height = mGalleryView.getHeight();
        if (!user.isOfficial()) {
            mFollowView.setTranslationY((height - DimensionUtils.dpToPxInt(28.0F)));
            mFollowViewCircle.setTranslationY(height - mFollowViewCircle.getHeight() / 2);
        }
        int halfTitleHeight = mTitleBar.getHeight() / 2;
        fadeStart = height - halfTitleHeight;
        fadeRange = halfTitleHeight;
    }

    private void trackProfileEnter() {
        FacebookTracker.getInstance().logEventWithParam("PROFILE_ENTER", "from", from);
        AnalyticsReporter.logEvent("PROFILE_ENTER", "from", from);
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // Users created today also get the d1 user property and a sign_up=d1 pair; everyone else
        // logs only the plain event.
        if (currentUser != null && currentUser.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_other_profile_enter", 1.0);
            AnalyticsTracker.getInstance().trackEventWithPairs("PROFILE_ENTER", "from", from, "sign_up", "d1");
        } else {
            AnalyticsTracker.getInstance().trackEventWithValues("PROFILE_ENTER", "from", from);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onMomentLoaded(List<Story> stories) {
    }

    @Override
    public void onMomentLoadFailed(Throwable e) {
    }

    /**
     * This is a non-initial bind, so the gallery is reset even when the user carries no images.
     */
    @Override
    public void onUserUpdated(IUser user) {
        bindUser(user, false);
    }

    private void bindUser(IUser user, boolean initial) {
        // on the first bind the gallery is only filled when the user already carries images
        if (!initial || user.getImages() != null) mGalleryView.setImages(user);
        mProfileView.bindProfile(user);
        // Official users have their follow views hidden, so their friend button is left untouched.
        if (!user.isOfficial()) updateFriendButton(user);
    }

    public void updateFriendButton(final IUser user) {
        int friendCount = user.getFriendCount();
        // Counts of 5000 or more read "5000+"; for example, 7321 shows as 5000+ and 4999 shows as
        // is.
        if (friendCount >= 5000) mFriendCountView.setText("5000+");
        else mFriendCountView.setText(String.valueOf(friendCount));
        // Blocking takes precedence over friend status: the follow view shows the blocking label
        // with no icon, and the friend view is dimmed to 0.3.
        if (BaseUser.isBlocked(user)) {
            mFollowView.setVisibility(View.VISIBLE);
            mFriendView.setAlpha(0.3f);
            mFollowIconView.setVisibility(View.GONE);
            mFollowTextView.setText(ResourceUtil.getString(R.string.btn_blocking));
            return;
        }
        // Each status sets the friend view alpha, the follow visibility, the icon and the label.
        // Any status other than 1 to 4 makes the follow view INVISIBLE, so it keeps its layout
        // space.
        switch (user.getFriendStatus()) {
            case 1:
                mFriendView.setAlpha(1f);
                mFollowView.setVisibility(View.VISIBLE);
                mFollowIconView.setVisibility(View.VISIBLE);
                mFollowIconView.setBackgroundResource(R.drawable.sl_ic_follow);
                mFollowTextView.setText(ResourceUtil.getString(R.string.btn_add));
                break;
            case 2: {
                mFriendView.setAlpha(0.3f);
                mFollowView.setVisibility(View.VISIBLE);
                mFollowIconView.setBackgroundResource(R.drawable.sl_ic_follow);
                mFollowTextView.setText(ResourceUtil.getString(R.string.btn_added));
            }
            break;
            case 3:
                mFriendView.setAlpha(1f);
                mFollowView.setVisibility(View.VISIBLE);
                mFollowIconView.setVisibility(View.VISIBLE);
                mFollowIconView.setBackgroundResource(R.drawable.sl_ic_follow);
                mFollowTextView.setText(ResourceUtil.getString(R.string.btn_accept));
                break;
            case 4:
                mFollowView.setVisibility(View.VISIBLE);
                if (BaseUser.isBlocked(user)) {
                    mFriendView.setAlpha(0.3f);
                    mFollowIconView.setVisibility(View.GONE);
                    mFollowTextView.setText(ResourceUtil.getString(R.string.btn_blocking));
                } else {
                    mFriendView.setAlpha(1f);
                    mFollowIconView.setVisibility(View.VISIBLE);
                    mFollowIconView.setBackgroundResource(R.drawable.icon_profile_dm);
                    mFollowTextView.setText(ResourceUtil.getString(R.string.btn_dm));
                }
                break;
            default:
                mFriendView.setAlpha(1f);
                mFollowView.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the stop-on-pause path applies only to the next pause after
        // it is set.
        returningFromDialog = false;
        mGalleryView.resume();
        mProfileView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGalleryView.pause();
        if (returningFromDialog)
            mProfileView.onStop();
        else
            mProfileView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProfileView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gallery is released only here; onPause only pauses it.
        mGalleryView.release();
    }

    /**
     * The follow view and its circle are toggled together, so repeat taps are ignored while a
     * friend request is pending.
     */
    private void setFollowClickable(boolean clickable) {
        mFollowView.setClickable(clickable);
        mFollowViewCircle.setClickable(clickable);
    }

    @Override
    public void onMomentFocused(MomentFocusedEvent event) {
    }

    @Override
    public void onFollowSuccess(IUser user) {
        setFollowClickable(true);
    }

    @Override
    public void onFollowFailed(Throwable e) {
        setFollowClickable(true);
    }

    @Override
    public void onFollowCancelled(IUser user) {
        setFollowClickable(true);
    }

    @Override
    public void onFollowCancelFailed(Throwable e) {
        setFollowClickable(true);
    }

    @Override
    public void onReported(IUser user) {
        // Report and block results always clear the loading indicator first. A successful block
        // also redraws the friend button from the returned user.
        dismissLoading();
        MiddleToast.showMessage(getString(R.string.report_toast_des));
    }

    @Override
    public void onReportFailed(Throwable e) {
        dismissLoading();
        MiddleToast.showMessage(getString(R.string.report_error_title));
    }

    @Override
    public void onBlocked(IUser user) {
        dismissLoading();
        updateFriendButton(user);
        MiddleToast.showMessage(getString(R.string.string_blocked));
    }

    @Override
    public void onBlockFailed(Throwable e) {
        dismissLoading();
    }

    @Override
    public void onAddFriendSuccess(IUser user) {
        setFollowClickable(true);
        updateFriendButton(user);
    }

    @Override
    public void onAddFriendFailed() {
        setFollowClickable(true);
    }

    @Override
    public void onShowDm(IUser user) {
        if(user == null) return;
        // Records the DM tap with the friendship source, then opens the conversation.
        FriendEventStats.trackDmButton("profile", String.valueOf(user.getFriendShipFrom()));
        FriendActions.openConversation(user, this);
    }

    @OnClick(R.id.back_view)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does nothing while finishing, or when onCreate returned before creating the presenter.
        if(isFinishing() || presenter == null) return;
        // The current user goes back as the "data" extra with RESULT_OK, unless the presenter
        // reports under age; in that case no result is set.
        if(!presenter.isUnderAge()) {
            Intent intent = new Intent();
            intent.putExtra("data", presenter.getUser());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
        // The exit animation is applied after super.onBackPressed has started finishing the
        // activity.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @OnClick(R.id.more_view)
    public void onMoreClick() {
        final IUser user = presenter.getUser();
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.report_button,
                R.string.string_report, true));
        // An already blocked user gets a disabled, recoloured "blocked" item instead of the active
        // block item.
        if (user != null && User.isBlocked(user)) {
            actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.item_block,
                    R.string.string_blocked, false)
                    .setEnabled(false)
                    .setColorRes(R.color.text_chat_progress_color));
        } else {
            actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.item_block,
                    R.string.string_block, true));
        }
        actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.cancel_btn,
                R.string.btn_cancel));
        actionSheetDialog.setCanceledOnOutsideTouch(true);
        actionSheetDialog.setItemClickListener(new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(ActionSheetDialog dialog, View view, int id) {
                // With no presenter or user the handler returns before dismiss, so the sheet stays
                // open.
                if (presenter == null) return;
                IUser curUser = presenter.getUser();
                if (null == curUser) {
                    return;
                }
                switch (id) {
                    case R.id.cancel_btn:
                        ProfileEventStats.trackProfileMoreButton("cancel", null, curUser.getUserId());
                        break;
                    case R.id.report_button:
                        showReportDialog();
                        break;
                    case R.id.item_block:
                        showBlockConfirmDialog();
                        ProfileEventStats.trackProfileMoreButton("block", null, curUser.getUserId());
                        break;
                }
                dialog.dismiss();
            }
        });
        actionSheetDialog.showDialog(getSupportFragmentManager());
    }

    private void showReportDialog() {
        if (presenter == null) return;
        OtherProfileReportDialog dialog = new OtherProfileReportDialog();
        dialog.setUser(presenter.getUser());
        dialog.showDialog(getSupportFragmentManager());
    }

    private void showBlockConfirmDialog() {
        CommitDialog commitDialog = new CommitDialog();
        commitDialog.setCommitText(ResourceUtil.getString(R.string.string_block)).
                setCancelText(ResourceUtil.getString(R.string.btn_cancel));
        // A null first name becomes empty before it is formatted into both the title and the
        // description.
        String firstName = presenter.getUser().getFirstName();
        if (firstName == null) firstName = "";
        commitDialog.setMsg(
                ResourceUtil.formatString(R.string.popup_block_check_title, firstName));
        commitDialog.showDialog(getSupportFragmentManager());
        commitDialog.setDesc(ResourceUtil.formatString(R.string.popup_block_check_des, firstName));
        commitDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                // Dismisses first, then starts the block request and shows the loading indicator
                // that the block callbacks clear.
                if (dialog != null) dialog.dismiss();
                presenter.block();
                showBlockingLoading();
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View view) {
                if (dialog != null) dialog.dismiss();
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
    }

    @OnClick(R.id.follow_view)
    public void onFollowClick() {
        // Statuses 1 and 3 disable the follow views before calling the presenter. Status 4 asks
        // the presenter to show a DM, and other statuses do nothing.
        IUser user = presenter.getUser();
        int status = user.getFriendStatus();
        switch (status) {
            case 1:
                setFollowClickable(false);
                presenter.addFriend();
                break;
            case 3:
                setFollowClickable(false);
                presenter.accept();
                break;
            case 4:
                presenter.showDm();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.ll_friend)
    public void onViewClicked() {
        if (presenter == null) {
            return;
        }
        IUser user = presenter.getUser();
        if (user == null) {
            return;
        }
        // Opens the friend list for the viewed user, but only once both presenter and user exist.
        ActivityNavigator.openFriendListWithUser(this, user);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * If a load is already running, the footer is simply finished after one second and no new load
     * starts; otherwise loadMoments is called.
     */
    private RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            if (presenter.isLoading()) {
                ThreadUtils.postDelayed(() -> completeLoadMore(), 1000L);
                return;
            }
            presenter.loadMoments();
        }

        private void completeLoadMore() {
            mRefreshLayout.finishLoadmore();
        }
    };
}
