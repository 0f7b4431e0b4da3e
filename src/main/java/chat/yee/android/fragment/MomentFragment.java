/*
 * Runs a two-tab story screen in which a ViewPager holds a following list at page 0 and a trending
 * list at page 1, and a RadioGroup of two tabs is kept in step with it in both directions.
 * onCreateView binds the views, builds the pager, registers with EventBus and checks the trending
 * tab. Swiping checks the matching tab. Checking a tab updates currentTab, the tab styles, the
 * camera button and StoryListTracker, then moves the pager. onHiddenChanged ends or resumes
 * tracking, EventBus subscribers drive the yellow dot and camera button, and onDestroyView
 * unregisters and unbinds.
 */
package chat.yee.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.PageFragmentAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.event.FeatureToggleEvent;
import chat.yee.android.event.PlainEvent;
import chat.yee.android.event.RefreshEvent;
import chat.yee.android.event.ToggleEvent2;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.FrozenDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.StoryUploadManager;
import chat.yee.android.mvp.moment.FollowingListFragment;
import chat.yee.android.mvp.moment.MomentListFragment;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.StorySession;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.tracking.StoryListTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.moment_group)
    View moment_group;
    @BindView(R.id.moment_title_radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.moment_tree)
    RadioButton mTreeTab;
    @BindView(R.id.moment_following)
    RadioButton mFollowingTab;
    /**
     * Indicator next to the tabs, shown or hidden by FeatureToggleEvent; its horizontal offset is
     * computed once in onCreateView.
     */
    @BindView(R.id.yellow_dot)
    View yellowDot;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Camera entry point; its clicks reach onCameraClick through the generated binding, and its
     * visibility depends on the selected tab.
     */
    @BindView(R.id.iv_start_camera)
    View mStartCameraView;

    Unbinder unbinder;

    /**
     * Inflated only once and reused when the view is created again; views are rebound on every
     * onCreateView because onDestroyView unbinds them.
     */
    private View rootView;

    private FollowingListFragment followingFragment;
    private MomentListFragment momentListFragment;

    /**
     * Holds "trending" or "following". Starting at "trending" makes the first check of the
     * trending tab a no-op in onCheckedChanged, so no switch is reported and no restyle is done on
     * creation.
     */
    String currentTab = "trending";
    /**
     * Mirrors the last onHiddenChanged value; while true, tab changes update state but send no
     * enter or switch reports.
     */
    boolean hidden;
    /**
     * Set when a FeatureToggleEvent shows the dot, and consumed on the next re-show to decide
     * whether the following feed is refreshed.
     */
    boolean yellowDotShown;

    public void applyGroupInset() {
        int statusBarHeight = DimensionUtils.getStatusBarHeight(getContext());
        setPadding(moment_group, statusBarHeight);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_moment, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);

        applyGroupInset();
        //防止穿透RadioGroup
        moment_group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return true;
            }
        });
        setupViewPager();
        // The guard avoids a second registration when onCreateView runs again on the same
        // instance.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.check(R.id.moment_tree);

        //复制一份画笔，避免修改Tab自身的画笔
        final TextPaint textPaint = mTreeTab.getPaint();
        TextPaint titlePaint = new TextPaint(textPaint);
        titlePaint.setTextSize(DimensionUtils.dpToPx(16));
        titlePaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        String str = ResourceUtil.getString(R.string.story_trending_title);
        float width = titlePaint.measureText(str);
        // Worked example: a 60px title, a 1080px screen and 16dp = 48px give 30 - 270 + 48 =
        // -192px of translation.
        float dotToLeft = width / 2f - ScreenUtils.getScreenWidth() / 4f + DimensionUtils.dpToPx(16);
        yellowDot.setTranslationX(dotToLeft);
        return rootView;
    }

    /**
     * Following is index 0 and trending is index 1, matching selectTabForPage and
     * onCheckedChanged. The pager starts on page 1 to agree with the initially checked trending
     * tab, and the offscreen limit of 3 exceeds the two pages, so both stay alive.
     */
    private void setupViewPager() {
        followingFragment = new FollowingListFragment();
        momentListFragment = new MomentListFragment();
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(followingFragment);
        fragmentList.add(momentListFragment);
        PageFragmentAdapter adapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(1);
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the radio button calls onCheckedChanged, which then sees the pager already on
        // this item and does not call setCurrentItem again.
        selectTabForPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Positions other than 0 and 1 are ignored, because the adapter holds only two pages.
     */
    private void selectTabForPage(int pos) {
        switch (pos) {
            case 0:
                mRadioGroup.check(R.id.moment_following);
                break;
            case 1:
                mRadioGroup.check(R.id.moment_tree);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stored before anything else so that tab changes made while hidden skip tracker reports;
        // the tracker itself is enabled only while visible.
        this.hidden = hidden;
        StoryListTracker.getInstance().setEnabled(!hidden);
        super.onHiddenChanged(hidden);
        if (hidden) { //关闭moment页面时添加湮灭事件
            // Reports leaving the current tab for "other", closes the story session, then tells
            // the list on the checked tab that its exposure has ended.
            StoryListTracker.getInstance().reportSwitch(currentTab, "other");
            StorySession.finishSession();
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.moment_following: {
                    followingFragment.reportExposure(false);
                    break;
                }
                case R.id.moment_tree: {
                    momentListFragment.reportExposure(false);
                    break;
                }
            }
        } else { //重新显示时刷新一次
            // On re-show, the list on the checked tab reports its visible items again, and a
            // RefreshEvent is posted. If the dot appeared while the screen was away and the
            // following tab is checked, the following feed is refreshed. The flag is cleared on
            // every re-show.
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.moment_following: {
                    followingFragment.updateVisibleStories();
                    break;
                }
                case R.id.moment_tree: {
                    momentListFragment.trackVisibleItems();
                    break;
                }
            }
            RefreshEvent.post();
            if (yellowDotShown && mFollowingTab.isChecked() && followingFragment != null) {
                followingFragment.refreshFeed();
            }
            yellowDotShown = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means subscribers only run while views are bound; rootView survives,
        // so onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Nulls every bound field; the binding throws if it is unbound twice.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickTrending(PlainEvent event) {
        if (mRadioGroup != null) {
            mRadioGroup.check(R.id.moment_tree);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideTreeYellowDot(FeatureToggleEvent event) {
        if (yellowDot == null) {
            return;
        }
        // An enabled event hides the dot and a disabled one shows it. The following branch of
        // onCheckedChanged also hides the dot itself and then calls
        // FeatureToggleEvent.postEnabled.
        if (event.isEnabled()) {
            yellowDot.setVisibility(View.GONE);
            yellowDotShown = false;
        } else {
            yellowDot.setVisibility(View.VISIBLE);
            yellowDotShown = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCameraView(ToggleEvent2 event) {
        // Applies only while the following tab is checked; selecting trending always makes the
        // button visible in onCheckedChanged.
        if (event != null && mStartCameraView != null && mFollowingTab.isChecked()) {
            mStartCameraView.setVisibility(event.isEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressWarnings({"unused", "ConstantConditions"})
    @SingleClick
    @OnClick(R.id.iv_start_camera)
    public void onCameraClick(View v) {
        // Checks run in order: an upload in progress shows a toast, a moment-banned user gets a
        // FrozenDialog, and otherwise the video screen opens with a source string taken from the
        // checked tab, which is null if neither tab is checked.
        if (StoryUploadManager.getInstance().isUploading()) {
            MiddleToast.showMessage(ResourceUtil.getString(R.string.moment_nonew_toast));
            return;
        }
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.isMomentBan()) {
            FrozenDialog dialog = new FrozenDialog();
            dialog.setupFrozenText();
            dialog.showDialog(getChildFragmentManager());
            return;
        }
        String source = null;
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.moment_following) {
            source = "following_post";
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.moment_tree) {
            source = "trending_post";
        }
        ActivityNavigator.openShotVideo(getActivity(),
                125, 2, "trending", source);
    }

    /**
     * Each branch acts only when its button is checked and currentTab differs, so repeated checks
     * cause no work. The enter and switch reports read the old currentTab before it is
     * overwritten, so their order relative to the assignment matters.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.moment_tree: {
                if (mTreeTab.isChecked()) {
                    if (!currentTab.equals("trending")) {
                        if (!hidden) {
                            StoryListTracker.getInstance().reportEnter("trending", currentTab);
                            StoryListTracker.getInstance().reportSwitch(currentTab, "trending");
                        }
                        currentTab = "trending";
                        mStartCameraView.setVisibility(View.VISIBLE);
                        mFollowingTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mFollowingTab.setTypeface(Typeface.SANS_SERIF);
                        mTreeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        mTreeTab.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                        // The pager moves only when it is on another item, which stops the loop
                        // back through onPageSelected.
                        if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
                            mViewPager.setCurrentItem(1);
                        }
                    }
                }
                break;
            }
            case R.id.moment_following: {
                if (mFollowingTab.isChecked()) {
                    if (!currentTab.equals("following")) {
                        if (!hidden) {
                            StoryListTracker.getInstance().reportEnter("following", currentTab);
                            StoryListTracker.getInstance().reportSwitch(currentTab, "following");
                        }
                        currentTab = "following";
                        // On following, the camera button shows only while the suggested-users
                        // list is hidden, as showCameraView keeps it.
                        if (followingFragment.isNoneListHidden()) {
                            mStartCameraView.setVisibility(View.VISIBLE);
                        } else {
                            mStartCameraView.setVisibility(View.GONE);
                        }
                        mTreeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mTreeTab.setTypeface(Typeface.SANS_SERIF);
                        mFollowingTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        mFollowingTab.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
                            mViewPager.setCurrentItem(0);
                        }
                        // Selecting following consumes a visible yellow dot: it is hidden here and
                        // FeatureToggleEvent.postEnabled is called.
                        if (yellowDot != null && yellowDot.getVisibility() == View.VISIBLE) {
                            yellowDot.setVisibility(View.GONE);
                            FeatureToggleEvent.postEnabled();
                        }
                    }
                }
                break;
            }
        }
        // Runs for every checked change, including the no-op ones, so the tracker's list type
        // always equals currentTab.
        StoryListTracker.getInstance().setListType(currentTab);
    }

    @Override
    public <PRESENTER extends BasePresenter> PRESENTER createPresenter() {
        // No presenter is used by this screen.
        return null;
    }
}
