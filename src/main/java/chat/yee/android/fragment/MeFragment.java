/*
 * Shows the current user's own profile page. A photo gallery, profile details, a friend count and
 * a settings entry sit inside a scroll view, under a title bar that fades in as the gallery
 * scrolls away. onViewCreated binds views, fits them around the status bar, hooks layout, touch
 * and scroll listeners and registers on the EventBus. The first real layout pass records the
 * gallery-based fade thresholds that applyScrollOffset then uses on each scroll. Profile data is
 * loaded the first time the page is shown and again on each ExitEvent. Hidden-state changes and
 * lifecycle callbacks decide when the gallery and profile view pause, resume or stop.
 */
package chat.yee.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.dialog.ProfileIntegrityDialog;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.event.ResetEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ViewUtils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.gallery_view)
    ProfileGalleryView mGalleryView;
    @BindView(R.id.edit_view)
    View mEditView;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    @BindView(R.id.title_bar)
    View mTitleBar;
    @BindView(R.id.profile_view)
    ProfileView mProfileView;
    @BindView(R.id.setting_view)
    View mSettingsView;
    @BindView(R.id.dotView)
    View mSettingsDotView;
    @BindView(R.id.tv_friend_count)
    TextView mFriendCountView;
    @BindView(R.id.tv_friend_tips)
    TextView mFriendTips;
    @BindView(R.id.profile_dot_view)
    View mProfileDotView;
    /**
     * Only onHiddenChanged sets this, so it stays false until the fragment is shown after a hide;
     * it gates both the first profile load and the forwarding of resume, pause and stop.
     */
    private boolean visibleToUser = false;
    /**
     * refreshProfileIfNeeded loads only while this is false and sets it afterwards; nothing resets
     * it.
     */
    private boolean profileLoaded = false;

    /**
     * Scroll offsets in pixels from updateLayoutOffsets: the title bar fades in over the fadeRange
     * pixels that end at fadeStart.
     */
    private int fadeStart;
    private int fadeRange;
    /**
     * Filled lazily by setSettingsHidden with minus 10dp in pixels; zero means not yet computed.
     */
    private int settingsHiddenOffset;
    /**
     * Records which side of the fade window the scroll was on last, so hiding settings and pausing
     * or resuming the gallery happen once per crossing rather than on every scroll event.
     */
    private int titleState = 0; //0 normal 1 hidden

    /**
     * Cleared in onResume and read in onPause to choose between stopping and pausing the profile
     * view.
     */
    private boolean isPaused;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handlers through
        // MeFragment_ViewBinding; every field use below depends on this running first.
        ButterKnife.bind(this, view);

        // Moves the settings button and its dot below the status bar and grows the title bar by
        // the same height, so its content clears the status bar.
        int statusHeight = DimensionUtils.getStatusBarHeight(getContext());
        ViewUtils.addTopMargin(mSettingsView, statusHeight);
        ViewUtils.addTopMargin(mSettingsDotView, statusHeight);
        ViewUtils.addHeight(mTitleBar, statusHeight);


        mGalleryView.setIsMine(true);
        mProfileView.setIsMine(true);
        // The refresh layout here only hosts the footer; refresh, load-more and overscroll are all
        // turned off.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableOverScroll(false);
        mProfileView.setCanShowMusicEnterAnim(false);
        mProfileView.setEntryClickListener(new ProfileView.EntryClickListener() {
            @Override
            public void onVerifyEntryClick() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ActivityNavigator.openUserVerify(activity, "me_btn");
                }
            }

            @Override
            public void onTaskEntryClick() {
                onTaskEntryClicked();
            }
        });
        TwinklingRefreshLayoutFooter footer = new TwinklingRefreshLayoutFooter(view.getContext());
        footer.setBackgroundColor(getResources().getColor(R.color.black65));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // The footer fills its parent, minus a dp8 margin on each side.
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp8);
        params.rightMargin = params.leftMargin;
        footer.setLayoutParams(params);
        mRefreshLayout.setBottomView(footer);

        final CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // Without a current user, only the setup above takes effect: no layout, touch or scroll
        // listeners, no EventBus registration and no profile load.
        if (currentUser == null) {
            return;
        }

        // Official accounts get no settings button or dot, and the gallery's mute view gets margin
        // mode 0 instead of 1.
        if (currentUser.isOfficial()) {
            ViewUtils.setVisibilityChanged(mSettingsDotView, false);
            ViewUtils.setVisibilityChanged(mSettingsView, false);
            mGalleryView.applyMuteViewMargin(0);
        } else {
            mGalleryView.applyMuteViewMargin(1);
        }

        // Heights read in updateLayoutOffsets are zero before the first real layout, so this waits
        // for a pass with a nonzero right edge, then removes itself so the offsets are computed
        // once.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                if (right > 0) {
                    v.removeOnLayoutChangeListener(this);
                    updateLayoutOffsets();
                }
            }
        });

        // consume touches so they do not reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only vertical movement matters; callbacks where scrollY is unchanged are skipped.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                NestedScrollView nestedScrollView,
                int scrollX,
                int scrollY,
                int oldX,
                int oldY) {
                if (scrollY != oldY) {
                    applyScrollOffset(scrollY);
                }
            }
        });

        // EventBus throws if a subscriber registers twice, so registration is guarded for a second
        // onViewCreated on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Covers onHiddenChanged(false) arriving before the view existed: it returned early with
        // mGalleryView null, so the first load happens here.
        if (visibleToUser){
            refreshProfileIfNeeded();
        }
    }

    /**
     * Example: with a gallery 1000px tall and a title bar 200px tall, h is 100, fadeStart is 900
     * and fadeRange is 100, so the title bar fades in between scroll offsets 800 and 900.
     */
    private void updateLayoutOffsets() {
        final int offset = mScrollView.getScrollY();
        final int visibleBottom = offset + mRefreshLayout.getHeight();
        mProfileView.updateVisibleRange(offset, visibleBottom);

        final int galleryHeight = mGalleryView.getHeight();
        // Centers the edit button on the gallery's bottom edge: a 1000px gallery and an 80px
        // button give a translation of 960.
        mEditView.setTranslationY(galleryHeight - mEditView.getHeight() / 2);

        final int h = mTitleBar.getHeight() / 2;
        fadeStart = galleryHeight - h;
        fadeRange = h;
    }

    /**
     * Worked with fadeStart 900 and fadeRange 100: offset 850 gives dis 50 and alpha 0.5; offset
     * 950 gives dis -50, alpha 1, and the first crossing hides settings and pauses the gallery;
     * offset 700 gives dis 200 and alpha 0, and the first return restores state 0.
     */
    private void applyScrollOffset(int offset) {
        final int visibleBottom = offset + mRefreshLayout.getHeight();
        mGalleryView.fadeMuteView(offset);
        mProfileView.onScrolled(offset, visibleBottom);

        float alpha = 1;
        int dis = fadeStart - offset;
        // Scrolled past fadeStart, the title bar stays fully opaque; the hide and pause run only
        // when titleState was not already 1.
        if (dis < 0) {
            if (titleState != 1) {
                titleState = 1;
                setSettingsHidden(true);
                mGalleryView.pause();
            }
        } else if (dis < fadeRange) {
            // Linear ramp inside the window; dis equal to fadeRange falls to the else branch with
            // alpha 0. titleState is left as it was, so the gallery stays paused until the scroll
            // drops below the window.
            alpha = 1 - dis / (float) fadeRange;
        } else {
            alpha = 0;
            if (titleState != 0) {
                titleState = 0;
                setSettingsHidden(false);
                mGalleryView.resume();
            }
        }
        mTitleBar.setAlpha(alpha);
    }

    /**
     * Does nothing while the settings button is not visible, which covers official accounts whose
     * button was hidden in onViewCreated.
     */
    private void setSettingsHidden(boolean hidden) {
        if (mSettingsView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (settingsHiddenOffset == 0) {
            int distance = DimensionUtils.dpToPxInt(10.0F);
            settingsHiddenOffset = -distance;
        }

        // Hidden shifts the button and its dot up by 10dp; shown puts both back at zero
        // translation.
        int offset = hidden ? settingsHiddenOffset : 0;
        mSettingsView.setTranslationY(offset);
        mSettingsDotView.setTranslationY(offset);
    }

    @OnClick(R.id.setting_view)
    public void onClickSettings() {
        ActivityNavigator.openSettings(this);
    }

    /**
     * Returns silently while views are unbound or there is no current user.
     */
    public void refreshProfile() {
        if (mGalleryView == null) {
            return;
        }
        final CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        mGalleryView.setImages(currentUser);
        mProfileView.bindProfile(currentUser);
        final int friendCount = currentUser.getFriendCount();
        // Counts of 5000 and above collapse to "5000+": 5000 and 12000 both show "5000+", while
        // 4999 shows "4999".
        if (friendCount >= 5000) {
            mFriendCountView.setText("5000+");
        } else {
            mFriendCountView.setText(String.valueOf(friendCount));
        }
        // Each refresh hides the settings dot, whatever its earlier state.
        ViewUtils.setVisibilityChanged(mSettingsDotView, false);

        // The profile dot shows when either the audit hint or the profile hint is set.
        final boolean notifyDotVisible = currentUser.hasAuditDotHint()
            || currentUser.hasProfileDotHint();
        if (notifyDotVisible) {
            ViewUtils.setVisibilityChanged(mProfileDotView, true);
        } else {
            ViewUtils.setVisibilityChanged(mProfileDotView, false);
        }
    }

    private void onTaskEntryClicked() {
        checkProfileIntegrity();
    }

    /**
     * Delivered on the main thread (ThreadMode.MAIN), so refreshProfile can touch views directly;
     * it returns early if they are unbound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveProfileUpdated(ExitEvent event) {
        refreshProfile();
    }

    /**
     * Task info is fetched only while the profile view is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGuideTaskUpdated(ResetEvent event) {
        if (mProfileView != null) {
            mProfileView.fetchTaskInfo();
        }
    }

    /**
     * Jumps back to the top and hides the title bar at once, rather than waiting for the scroll
     * callback to reset the alpha.
     */
    @OnClick(R.id.title_bar)
    public void onTitleClicked() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
            mTitleBar.setAlpha(0f);
        }
    }

    /**
     * Opens profile editing only when the user has no images; with images, or with no current
     * user, the click does nothing.
     */
    @OnClick(R.id.gallery_view)
    public void onGalleryClick() {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null || currentUser.hasImages()) {
            return;
        }

        ActivityNavigator.openEditProfileFromFragment(this, "mepage_no_photo");
    }

    @OnClick(R.id.edit_view)
    public void onEditClick() {
        ActivityNavigator.openEditProfileFromFragment(this, "mepage_edit_btn");
    }

    /**
     * No presenter backs this screen.
     */
    @Override
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        return null;
    }

    public void onVisibilityChanged(boolean visibleToUser) {

    }

    /**
     * The gallery and profile view resume only if the page is shown and the views are bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (visibleToUser && mGalleryView != null) {
            mGalleryView.resume();
            mProfileView.onResume();
        }
    }

    /**
     * Pauses the gallery, then stops the profile view if isPaused is set, otherwise pauses it;
     * both happen only while the page is shown and bound.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser && mGalleryView != null) {
            mGalleryView.pause();
            if (isPaused){
                mProfileView.onStop();
            }else {
                mProfileView.onPause();
            }
        }
    }


    /**
     * Gated on mProfileView rather than mGalleryView, but under the same visibility rule as
     * onResume and onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (visibleToUser && mProfileView != null){
            mProfileView.onStop();
        }
    }

    /**
     * visibleToUser is updated before the null check, so onViewCreated sees the right value even
     * when views were not yet bound.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
        if (mGalleryView == null) {
            return;
        }
        if (!hidden) {
            // Resumes only when the activity's checked tab is this page's tab. If the host is not
            // a VideoChatActivity, the cast throws, the catch swallows it, and resume goes ahead
            // without the check.
            try {
                VideoChatActivity activity = (VideoChatActivity) getActivity();
                if (activity != null && activity.getCheckedTabId() != R.id.rbt_me_video_chat_activity) {
                    return;
                }
            } catch (Exception e) {}

            mGalleryView.resume();
            mProfileView.onResume();
            if (refreshProfileIfNeeded()){
                return;
            }
        } else {
            // Going hidden pauses the gallery, stops music, pauses the profile view and turns
            // voice off for this fragment's hashCode key.
            mGalleryView.pause();
            mProfileView.stopMusic();
            mProfileView.onPause();
            AudioUtils.getInstance().setVoiceEnabled(this.hashCode(), false);
        }
    }

    /**
     * Returns true only on the call that performed the first load. profileLoaded is set even when
     * refreshProfile returned early for lack of views or a user.
     */
    private boolean refreshProfileIfNeeded() {
        if (!profileLoaded){
            refreshProfile();
            profileLoaded = true;
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both release calls dereference the views directly, so they must have been bound by
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mGalleryView.release();
        mProfileView.release();
    }

    /**
     * Fetches guide tasks and shows the integrity dialog with them. On error, or when the fragment
     * is no longer added by the time they arrive, nothing is shown.
     */
    public void checkProfileIntegrity() {
        CurrentUserManager.getInstance().fetchGuideTasks(false, false, new ICallback<GuideTasks>() {
            @Override
            public void onResult(GuideTasks data) {
                // The result arrives asynchronously; the isAdded check keeps
                // getChildFragmentManager from being called on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                ProfileIntegrityDialog dialog = new ProfileIntegrityDialog();
                dialog.setTaskData(data);
                dialog.showDialog(getChildFragmentManager());
                // The popup is tracked only after the dialog has been shown.
                AppEventStats.trackGuidePopup();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The friend row has no field, only this handler, wired through MeFragment_ViewBinding.
     */
    @OnClick(R.id.ll_friend)
    public void onViewClicked() {
        ActivityNavigator.openFriendList(getActivity());
    }
}
