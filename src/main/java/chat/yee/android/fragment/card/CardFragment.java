/*
 * Runs the card-swiping tab. It fetches a batch of card ids, resolves them to users, prefetches
 * their media and feeds them to a CardAdapter shown in a SwipeLayout. When a batch is empty it
 * falls back to a countdown panel or an insufficient-cards panel. Location permission gates every
 * load, and a zero location or an explicit request defers the load until an ExitEvent finds
 * non-zero coordinates. The visibleToUser flag and the lifecycle callbacks decide whether the top
 * card resumes, pauses or hides, and whether guides open now or later. The super-like button
 * chains Lottie and scale animations that end by swiping the card right and calling the superlike
 * API.
 */
package chat.yee.android.fragment.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GuideTask;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.response.ApiResponse2;
import chat.yee.android.data.response.CardsResponse;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.dialog.CardFilerDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.SwipeGuideDialog;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.event.LogoutEvent;
import chat.yee.android.event.ReloadEvent;
import chat.yee.android.event.ResetEvent;
import chat.yee.android.event.TripleValueEvent;
import chat.yee.android.event.UserIdEvent;
import chat.yee.android.helper.CardPrefetcher;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.SwipeCardLoadingView;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.swipe.SwipeLayout;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.LocationUtil;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.SwipeVerifyCounter;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CardFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Views are injected by ButterKnife in onCreateView and released in onDestroyView, so
     * callbacks that can run later test a bound view for null before touching any of them.
     */
    @BindView(R.id.rl_card_list_view)
    SwipeLayout mCardListView;
    @BindView(R.id.rl_get_permission)
    RelativeLayout mGetPermissionAllView;
    @BindView(R.id.iv_add_super_like)
    ImageView mAddSuperLikeView;
    @BindView(R.id.rl_super_like)
    RelativeLayout mSuperLikeAndCountView;
    @BindView(R.id.iv_super_like)
    ImageView mSuperLikeStarView;
    @BindView(R.id.ltv_super_like_star)
    LottieAnimationView mSuperLikeStarLottie;
    @BindView(R.id.ltv_super_like_bottom_cover)
    LottieAnimationView mSuperLikeBottomCoverLottie;
    @BindView(R.id.tv_super_like_count)
    TextView mSuperLikeStarCountView;
    @BindView(R.id.ltv_super_like_guide)
    LottieAnimationView mSuperLikeGuideLottie;
    @BindView(R.id.fl_sufficient)
    View mSufficientView;
    @BindView(R.id.rl_insufficient)
    View mInsufficientView;
    @BindView(R.id.tv_time)
    TextView mTimeView;
    @BindView(R.id.iv_filter)
    ImageView mFilterView;
    @BindView(R.id.tv_open_setting)
    TextView mOpenSettingView;
    @BindView(R.id.rl_no_net)
    RelativeLayout mNoNetView;
    @BindView(R.id.tv_net_retry)
    TextView mNoNetRetryView;
    @BindView(R.id.match_tips)
    SwipeCardLoadingView mLoadingView;
    @BindView(R.id.task_progress_view)
    TextView mTaskProgressView;
    @BindView(R.id.task_progress_bar)
    ProgressBar mTaskProgressBar;
    @BindView(R.id.task_panel)
    View mTaskPanel;
    @BindView(R.id.verification_panel)
    View mVerificationPanel;
    @BindView(R.id.tv_count)
    TextView mAddCount;
    @BindView(R.id.rl_root_card_fragment)
    RelativeLayout mRootView;
    @BindView(R.id.mc_lottie)
    View mKnockLottieView;

    @BindView(R.id.ll_knock)
    LinearLayout mKnockView;
    @BindView(R.id.tv_knock)
    TextView mKnockRemindTimeView;
    /**
     * Returned by ButterKnife.bind; unbinding in onDestroyView clears the bound fields, which is
     * what the many null checks on views in async callbacks rely on.
     */
    Unbinder unbinder;
    /**
     * Built lazily by setupCardAdapter. loadCards resets and nulls it before each new batch, so
     * the next result builds a fresh adapter instead of appending.
     */
    private CardAdapter cardAdapter;
    /**
     * Absolute server time in milliseconds when the next batch is due. It is compared with
     * AppManager's server clock, not the device clock, by the timer, onEmpty, onResume and
     * updateCardsView.
     */
    long nextUpdateTime;
    /**
     * Prevents overlapping getCards requests; every terminal path of the request and of the user
     * fetch clears it.
     */
    private boolean loadingCards;
    /**
     * Set when the app settings screen is opened from the permission panel; onResume consumes it
     * to fetch location and refresh.
     */
    private boolean returnedFromSettings;
    /**
     * Latest CardsInfo from the server, reused by onEmpty, onResume and the swipe guide's card
     * count after the request itself is gone.
     */
    CardsResponse.CardsInfo lastCardsInfo;
    private boolean shouldShowGuide; // 是否显示新手引导
    /**
     * Persisted per user id under the SWIPE_IS_SHOW_GUIDE key. It is read in onCreateView and set
     * to true in memory by isMatched and showLikeGuide; only showLikeGuide writes it back to
     * preferences.
     */
    private boolean superLikeGuideShown = false; // 是否显示过卡片引导
    /**
     * Only onHiddenChanged changes it. It starts false, so onResume, onPause and onStop do nothing
     * until the fragment has been shown once.
     */
    private boolean visibleToUser = false;
    // 卡片预加载
    private CardPrefetcher cardPrefetcher;
    private SwipeGuideDialog swipeGuideDialog;
    /**
     * Chooses in onPause between hiding the adapter and only pausing the top card; onResume resets
     * it to false.
     */
    private boolean hideCardsOnPause;
    /**
     * When true, onResume reloads if the batch is due and reapplies lastCardsInfo instead of the
     * settings path.
     */
    private boolean refreshOnResume;
    private boolean resumePending;
    CurrentUser currentUser;
    // 标记正在等待用户信息更新
    boolean locationPending;
    // 滑动卡片喜欢的次数，3次后出现认证引导
    private int swipeLikeCount = 0;
    // 缓存卡片引导页的推荐用户
    private IUser pendingUser;

    /**
     * Ticks once a second while the countdown panel is up. With nextUpdateTime 3000 ms ahead it
     * shows the remaining time, re-posts itself, and after about three ticks diff drops to zero or
     * below, so it calls loadCards(true) and stops re-posting. A null mTimeView ends the chain
     * after the view is destroyed.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTimeView != null) {
                long diff = nextUpdateTime - AppManager.getInstance().getServerTimeMillis();
                if (diff > 0) {
                    mTimeView.setText(TimeUtils.formatCountdown(diff));
                    getHandler().postDelayed(timerRunnable, 1000);
                } else {
                    loadCards(true);
                }
            }
        }
    };

    /**
     * Posted 500 ms after the super-like count appears, to hide that temporary count label again.
     */
    Runnable hideSuperLikeCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSuperLikeStarCountView != null) {
                mSuperLikeStarCountView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Supplied by the host through setKnockClickListener; clicks on the knock view are forwarded
     * to it and ignored while it is null.
     */
    private View.OnClickListener knockClickListener;
    // 敲门
    private int knockTotal = -1;
    private int knockCount = 0;

    // repeated clicks are filtered by the SingleClick aspect
    @SingleClick
    @OnClick(R.id.ll_knock)
    public void onKnockClicked(View v) {
        // Forwards to the host's listener, if one is set.
        dispatchKnockClick(v);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both preferences are keyed by the current user id, so each account keeps its own guide
        // flag and like counter; they are reread each time the view is created.
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        unbinder = ButterKnife.bind(this, view); // bind views

        superLikeGuideShown = PreferenceStore.getInstance().getBoolean("SWIPE_IS_SHOW_GUIDE" + CurrentUserManager.getInstance().getUserId());
        swipeLikeCount = PreferenceStore.getInstance().getInt("SWIPE_LIKE_COUNT" + CurrentUserManager.getInstance().getUserId());
        return view;
    }

    /**
     * Plain load that does not force a new location request.
     */
    private void loadCards(boolean refresh) {
        loadCards(refresh, false);
    }

    /**
     * Shows the spinner, checks permission and location, then fetches card ids and their users.
     * With refresh true, an empty result does not switch to the empty-state panels. With
     * doWithLocation true the load is always deferred behind a location request. onViewCreated
     * passes true, so the first load continues only when receiveProfileUpdated sees non-zero
     * coordinates.
     */
    private void loadCards(boolean refresh, boolean doWithLocation) {
        // A null view means the layout is not bound, so there is nothing to show progress on.
        if (mLoadingView == null) return;
        // The spinner is shown before the permission check, so without permission it stays up
        // until onHiddenChanged or the permission flow hides it.
        mLoadingView.setVisibility(View.VISIBLE);

        if (!PermissionChecker.hasLocationPermission()) {
            return;
        }

        // Step1: Check location
        locationPending = (currentUser != null && currentUser.getLongitude() == 0 && currentUser.getLatitude() == 0) || doWithLocation;
        if (locationPending) {
            // No callback is passed; loading resumes through receiveProfileUpdated when the
            // profile reports coordinates.
            LocationUtil.requestLocation(null);
            return;
        }

        // Step2: Load cards
        if (loadingCards) return;
        loadingCards = true;
        ApiClient3.getApiService().getCards().enqueue(new ApiClient3.ApiCallback<CardsResponse>() {

            @Override
            public void onResponseSuccess(Call<CardsResponse> call, CardsResponse response) {
                // The view went away while the request was in flight; only the guard flag is
                // reset.
                if (mLoadingView == null) {
                    loadingCards = false;
                    return;
                }

                if (response != null) {
                    CardsResponse.CardsInfo cardsInfo = response.getData();
                    int[] ids = cardsInfo.getIds(); // ids could be null or empty
                    lastCardsInfo = cardsInfo;
                    // The server sends seconds; the 1000L makes the product a long, so a value of
                    // 90 becomes 90000 ms without int overflow.
                    nextUpdateTime = cardsInfo.getNextUpdateTime() * 1000L;

                    if (ids != null && ids.length != 0) {// has cards
                        // Both empty-state panels are hidden before the cards arrive.
                        mSufficientView.setVisibility(View.GONE);
                        mInsufficientView.setVisibility(View.GONE);

                        // The old adapter is reset and dropped so that the user fetch below builds
                        // a new one through setupCardAdapter.
                        if (cardAdapter != null) {
                            cardAdapter.resetHolder();
                        }
                        cardAdapter = null;

                        // Resolves the ids into users with the listed relations; the result drives
                        // prefetching, the card guide and the adapter.
                        ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend,userCommon,userStory,song,userGrid,card", new ICallback<List<IUser>>() {

                            @Override
                            public void onError(Throwable e) {
                                // Cleared even if the view is gone, so a later call can load
                                // again.
                                loadingCards = false;
                                if (mLoadingView == null) {
                                    return;
                                }
                                // hide loading view
                                mLoadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResult(List<IUser> users) {
                                loadingCards = false;

                                // fetch recommended users
                                prefetchCards(users);

                                // hide loading view
                                if (mLoadingView != null) {
                                    mLoadingView.setVisibility(View.GONE);
                                }

                                // With refresh false, an empty fetch shows the empty state. With
                                // refresh true it falls through: showCardGuide returns on the
                                // empty list and setupCardAdapter builds an adapter with no users.
                                if ((users == null || users.size() == 0) && !refresh) {
                                    // 没有拉到卡片，则显示空
                                    applyCardsInfo(cardsInfo);
                                    return;
                                }

                                showCardGuide(users);

                                // show cards
                                if (cardAdapter == null) {
                                    setupCardAdapter(users);

                                    if (cardAdapter != null) {
                                        cardAdapter.setDataListener(cardsInfo);
                                    }

                                    // HAVE_CLICK_CARD_TAB is written only by showSwipeGuide after
                                    // it actually shows, so the guide keeps being offered until
                                    // the fragment is visible during a load.
                                    shouldShowGuide = !PreferenceStore.getInstance().getBoolean("HAVE_CLICK_CARD_TAB");
                                    if (shouldShowGuide) {
                                        showSwipeGuide();
                                    }
                                }
                            }
                        }, ids);

                    } else { // no cards
                        // No user fetch follows on this path, so the guard is cleared here.
                        loadingCards = false;

                        // 如果没有卡片了，根据卡片状态显示
                        if (!lastCardsInfo.isSufficient()) {
                            SwipeStats.trackSwipeWithoutCard(lastCardsInfo.getRemainingCard());
                        }

                        // 如果没有卡片，显示刷新中界面
                        if (!refresh) {
                            applyCardsInfo(cardsInfo);
                        }
                        if (mLoadingView != null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onResponseFail(Call<CardsResponse> call, Throwable t) {
                // A failed request only clears the guard and the spinner; the visible panels stay
                // as they were.
                loadingCards = false;
                if (mLoadingView == null) {
                    return;
                }
                // hide loading view
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the card guide for the first user of a new batch. It does so only when
     * superLikeGuideShown is already true, a current user exists and hasAuditNotFailCards() is
     * false. While hidden, the user is parked in pendingUser for onHiddenChanged. Any exception
     * from navigation is swallowed.
     */
    private void showCardGuide(List<IUser> users) {

        try {
            if (users == null || users.isEmpty()) {
                return;
            }

            if (!superLikeGuideShown || currentUser == null) return;

            // 用户审核未失败，不显示
            if (currentUser.hasAuditNotFailCards()) {
                return;
            }

            // 仅在可见状态下跳转
            if (visibleToUser) {
                ActivityNavigator.openCardGuideFromFragment(this, users.get(0));
            } else {
                pendingUser = users.get(0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps one prefetcher at a time by releasing the previous batch's one first; both callback
     * outcomes only log the same message.
     */
    private void prefetchCards(List<IUser> users) {
        if (cardPrefetcher != null) {
            cardPrefetcher.release();
        }
        cardPrefetcher = new CardPrefetcher(getActivity(), users);
        cardPrefetcher.setCallback(new ICallback<Void>() {

            @Override
            public void onError(Throwable e) {
                Log.i("CardsPrefetch", "Prefetch finished");
            }

            @Override
            public void onResult(Void aVoid) {
                Log.i("CardsPrefetch", "Prefetch finished");
            }
        });
        cardPrefetcher.prefetchAll();
    }

    /**
     * On a ResetEvent, redraws the profile progress bar and percent text from the current user,
     * then refetches the guide tasks. The bar's null check skips all of it once the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGuideTaskUpdated(ResetEvent event) {
        // 如果刷新滑卡界面，将检查任务状态
        if (mTaskProgressBar != null) {
            CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
            if (user != null) {
                int progress = user.getProfileProgress();
                mTaskProgressBar.setProgress(progress);
                mTaskProgressView.setText(AppManager.getAppContext().getString(R.string.format_percent, progress));
            }
            refreshTaskPanel();
        }
    }
    /**
     * Same redraw for an ExitEvent; EventBus also delivers that event to receiveProfileUpdated, so
     * both run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdateEvent(ExitEvent event) {
        if (mTaskProgressBar != null) {
            CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
            if (user != null) {
                int progress = user.getProfileProgress();
                mTaskProgressBar.setProgress(progress);
                mTaskProgressView.setText(AppManager.getAppContext().getString(R.string.format_percent, progress));
            }
            refreshTaskPanel();
        }
    }

    /**
     * Detaches the adapter, hides the card list and shows one of two empty states. Sufficient info
     * shows the countdown panel with the user's profile progress and restarts the timer.
     * Insufficient info shows the insufficient panel without a timer.
     */
    private void applyCardsInfo(CardsResponse.CardsInfo cardsInfo) {
        if (mSufficientView == null) return;
        mCardListView.setAdapter(null);
        mCardListView.setVisibility(View.GONE);

        if (cardsInfo.isSufficient()) {
            mSuperLikeAndCountView.setVisibility(View.GONE);
            mSufficientView.setVisibility(View.VISIBLE);
            mInsufficientView.setVisibility(View.GONE);

            // Refreshes the currentUser field as a side effect; later checks in this class read
            // this snapshot.
            currentUser = CurrentUserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                int progress = currentUser.getProfileProgress();
                mTaskProgressBar.setProgress(progress);
                mTaskProgressView.setText(AppManager.getAppContext().getString(R.string.format_percent, progress));
            }

            // Removing before posting keeps a single timer chain running. While the fragment is
            // hidden no timer starts; updateCardsView starts it on the next show.
            if (!isHidden()) {
                getHandler().removeCallbacks(timerRunnable);
                getHandler().post(timerRunnable);
            }

        } else {
            mSuperLikeAndCountView.setVisibility(View.GONE);
            mSufficientView.setVisibility(View.GONE);
            mInsufficientView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the card list and feeds it users, creating the adapter on first use. A null button
     * view means the layout is gone. The adapter's listener routes swipes to the prefetcher,
     * removals to the super-like guide and failed likes to showLikeGuide. The last constructor
     * argument is true while the fragment is hidden.
     */
    private void setupCardAdapter(List<IUser> users) {
        if (mAddSuperLikeView == null) return;
        ViewUtils.setVisibilityChanged(mCardListView, true);
        mSuperLikeAndCountView.setVisibility(View.VISIBLE);

        if (cardAdapter == null) {
            cardAdapter = new CardAdapter(this, new CardAdapter.CardListener() {
                @Override
                public void onCardSwiped(IUser user) {
                    // Moves the prefetcher's focus to the swiped user.
                    if (cardPrefetcher != null && user != null) {
                        cardPrefetcher.setFocusUserId(user.getUserId());
                    }
                }

                @Override
                public void onCardRemoved(IUser user) {
                    // Plays the super-like guide animation after every card removal.
                    showSuperLikeGuide();
                }

                @Override
                public void onLikeFailed(IUser user) {
                    showLikeGuide(user);
                }

                @Override
                public void onNoCards() {
                    // With no cards left, the list is dismissed to the left.
                    if (mCardListView != null) {
                        mCardListView.dismissLeft();
                    }
                }

                @Override
                public boolean isMatched(IUser user) {
                    boolean shown = superLikeGuideShown;
                    superLikeGuideShown = true;
                    return shown;
                }
            }, !visibleToUser);
            cardAdapter.addData(users);
            mCardListView.setAdapter(cardAdapter);
            mAddSuperLikeView.setVisibility(View.VISIBLE);

            // 如果滑动卡片引导界面显示
            Dialog guideDialog = swipeGuideDialog == null ? null : swipeGuideDialog.getDialog();
            if (guideDialog != null && guideDialog.isShowing()) {
                cardAdapter.onHide();
            }
        } else {
            // Reached only when an adapter already exists: the users are appended and the
            // SwipeLayout is told to pick again.
            cardAdapter.addData(users);
            mCardListView.notifyChoosePick();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onTouch returns true, so touches no child takes are consumed by the root and do not
        // reach views behind the fragment.
        view.setOnTouchListener(this);

        mCardListView.setOnChoosePickListener(new SwipeLayout.OnChoosePickListener() {
            @Override
            public void onChoosePick(int position) {
                // Broadcasts the picked position through UserIdEvent.
                UserIdEvent.post(position);
            }

            @Override
            public void onViewPositionChanged(float offset) {
                if (mSuperLikeAndCountView != null) {
                    // The super-like row shows only when the offset is exactly 0 or 1 and hides at
                    // any value in between; the non-short-circuit | gives the same result here.
                    boolean visible = (offset == 0) | (offset == 1);
                    ViewUtils.setVisibilityChanged(mSuperLikeAndCountView, visible);
                }
            }

            @Override
            public void onEmpty() {
                // When the last card leaves: tracks which kind of exhaustion it was, drops the
                // prefetcher, reloads if the batch is already due, and shows the empty state from
                // lastCardsInfo. The reload is asynchronous, so the empty state appears first and
                // a successful reload replaces it.
                if (lastCardsInfo != null) {
                    if (lastCardsInfo.isSufficient()) {
                        SwipeStats.trackSwipeExhaust();
                    } else {
                        SwipeStats.trackSwipeWithoutCard(lastCardsInfo.getRemainingCard());
                    }

                    if (cardPrefetcher != null) {
                        cardPrefetcher.release();
                        cardPrefetcher = null;
                    }

                    // 如果更新时间已经到了，调用loadCards
                    if (nextUpdateTime < AppManager.getInstance().getServerTimeMillis()) {
                        loadCards(false);
                    }
                    applyCardsInfo(lastCardsInfo);
                }

            }
        });
        // Snapshot of the current user used by the location, guide and super-like checks in this
        // class.
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (mGetPermissionAllView != null) {
            if (PermissionChecker.hasLocationPermission()) {
                mGetPermissionAllView.setVisibility(View.GONE);
            } else {
                mGetPermissionAllView.setVisibility(View.VISIBLE);
                SwipeStats.trackSwipeWithoutLocation();
            }
            // Shows 0 when there is no current user.
            mSuperLikeStarCountView.setText(String.valueOf(currentUser == null ? 0 : currentUser.getSuperLikeCount()));
        }
        // register EventBus to refresh cards after update profile is done
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load always forces a location request.
        loadCards(false, true);
    }

    /**
     * Fetches the guide tasks, then picks which panel to show. A finished profile hides both
     * panels and a verified user gets the task panel. An unverified user at exactly 90 progress
     * gets the verification panel unless the verify task is completed, in which case neither
     * shows. Any other progress gets the task panel. Example: progress 90 and an incomplete verify
     * task with superlike 5 show the verification panel with string_ride followed by 5. Errors
     * leave the panels unchanged.
     */
    private void refreshTaskPanel() {
        CurrentUserManager.getInstance().fetchGuideTasks(false, false, new ICallback<GuideTasks>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onResult(GuideTasks tasks) {
                // The view may be gone by the time tasks arrive.
                if (mTaskPanel == null) return;
                CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
                if (user == null) return;

                if (user.isFinishProfile()) {
                    mTaskPanel.setVisibility(View.GONE);
                    mVerificationPanel.setVisibility(View.GONE);
                    return;
                }

                if (user.isVerified()) {
                    mTaskPanel.setVisibility(View.VISIBLE);
                    mVerificationPanel.setVisibility(View.GONE);
                    return;
                }

                GuideTask verifyTask = tasks.getVerifyTask();
                int progress = user.getProfileProgress();
                if (progress == 90) {
                    // Show verification panel
                    if (verifyTask != null && verifyTask.isCompleted()) {
                        mTaskPanel.setVisibility(View.GONE);
                        mVerificationPanel.setVisibility(View.GONE);
                    } else {
                        mTaskPanel.setVisibility(View.GONE);
                        mVerificationPanel.setVisibility(View.VISIBLE);
                        if (verifyTask != null) {
                            mAddCount.setText(ResourceUtil.getString(R.string.string_ride) + verifyTask.getSuperlike());
                        }
                    }
                } else {
                    mTaskPanel.setVisibility(View.VISIBLE);
                    mVerificationPanel.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Unregisters before unbinding, so no event handler runs on the cleared views afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }

    /**
     * Tracks visibility and reacts to it. Hiding stops the countdown and hides the adapter.
     * Showing continues only if the card tab is the checked tab of the host VideoChatActivity; a
     * host of another type throws a ClassCastException, which is ignored, and continues. It then
     * refreshes the task panel, loads or asks for location, and opens any deferred card guide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is done before the view is bound or after it is destroyed.
        if (mGetPermissionAllView == null) return;

        // Set first, so the calls below already see the new visibility.
        visibleToUser = !hidden;
        if (hidden) {
            if (timerRunnable != null) {
                getHandler().removeCallbacks(timerRunnable);
            }

            if (cardAdapter != null) {
                cardAdapter.onHide();
            }
        } else {
            try {
                VideoChatActivity activity = (VideoChatActivity) getActivity();
                if (activity != null && activity.getCheckedTabId() != R.id.rbt_card_video_chat_activity) {
                    return;
                }
            } catch (Exception ignored) {
                // ignore
            }

            refreshTaskPanel();

            if (PermissionChecker.hasLocationPermission()) {
                mGetPermissionAllView.setVisibility(View.GONE);
                // With permission granted, updateCardsView decides between a reload, the countdown
                // or resuming the top card.
                updateCardsView();
            } else {
                mGetPermissionAllView.setVisibility(View.VISIBLE);

                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                requestLocationPermission();
                SwipeStats.trackSwipeWithoutLocation();
            }

            // pendingUser is cleared even when the audit check keeps the guide closed, so the
            // guide is skipped for that user.
            if (pendingUser != null && superLikeGuideShown && currentUser != null) {
                // 用户审核未失败，不显示
                if (!currentUser.hasAuditNotFailCards()) {
                    ActivityNavigator.openCardGuideFromFragment(this, pendingUser);
                }
                pendingUser = null;
            }
        }
    }

    /**
     * True only while the guide's dialog exists and is on screen.
     */
    public boolean isSwipeGuideShowing() {
        return swipeGuideDialog != null && swipeGuideDialog.getDialog() != null && swipeGuideDialog.getDialog().isShowing();
    }

    /**
     * Rereads the persisted flag: it either shows the swipe guide or resumes the top card.
     */
    public void refreshCardTab() {
        shouldShowGuide = !PreferenceStore.getInstance().getBoolean("HAVE_CLICK_CARD_TAB");
        if (shouldShowGuide) {
            showSwipeGuide();
        } else {
            if (cardAdapter != null) {
                cardAdapter.resumeTopCard();
            }
        }
    }

    @OnClick(R.id.iv_add_super_like)
    public void onAddSuperLikeClicked() {
        // Opens the super likes page from the add button and tracks it as the growth icon source.
        ActivityNavigator.openSuperLikesFromFragment(this);
        SwipeStats.trackGrowthPage("growth_icon");
    }

    @OnClick(R.id.verification_panel)
    public void onVerificationClicked() {
        ActivityNavigator.openUserVerifyFromFragment(this, "swipe_finish");
    }

    // repeated clicks are filtered by the SingleClick aspect
    @SingleClick
    @OnClick(R.id.iv_super_like)
    public void onSuperLikeClicked(View v) {
        showSuperLikeAnimation(v);
    }

    // 超级喜欢动画，动画结束后发送超级喜欢
    private void showSuperLikeAnimation(View v) {
        mSuperLikeAndCountView.setVisibility(View.GONE);
        mSuperLikeStarView.setVisibility(View.GONE);

        mSuperLikeBottomCoverLottie.setImageAssetsFolder("lsj/");
        mSuperLikeBottomCoverLottie.setAnimation("super_like_cover.json");
        mSuperLikeBottomCoverLottie.setVisibility(View.VISIBLE);

        mSuperLikeStarLottie.setImageAssetsFolder("lsj/");
        mSuperLikeStarLottie.setAnimation("super_like_star.json");
        mSuperLikeStarLottie.setVisibility(View.VISIBLE);

        mSuperLikeBottomCoverLottie.playAnimation();
        mSuperLikeStarLottie.playAnimation();

        // The listener removes itself at the end, so each click leaves exactly one listener
        // attached.
        mSuperLikeStarLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (mSuperLikeStarLottie != null) {
                    mSuperLikeStarLottie.removeAnimatorListener(this);
                }

                // A null row means the view was destroyed during the animation, so nothing more
                // runs.
                if (mSuperLikeAndCountView != null && currentUser != null) {
                    // Example: a count of 0 opens the super likes page and puts the button back
                    // without a swipe.
                    if (currentUser.getSuperLikeCount() < 1) {
                        // 打开获取超级喜欢界面
                        ActivityNavigator.openSuperLikesFromFragment(CardFragment.this);

                        // 重置动画信息
                        mSuperLikeBottomCoverLottie.setTranslationX(0);
                        mSuperLikeStarLottie.setTranslationX(0);
                        mSuperLikeStarLottie.setVisibility(View.GONE);
                        mSuperLikeBottomCoverLottie.setVisibility(View.GONE);
                        mSuperLikeStarCountView.setVisibility(View.GONE);
                        mSuperLikeAndCountView.setVisibility(View.VISIBLE);
                        mSuperLikeStarView.setVisibility(View.VISIBLE);

                        SwipeStats.trackGrowthPage("super_like_btn");
                    } else {
                        if (mCardListView != null) {
                            // The user and position are read before dismissRight, and the closures
                            // below use these captured values.
                            IUser user = mCardListView.getCurrentItem();
                            int position = mCardListView.getInnerIndex();
                            mCardListView.dismissRight();
                            mCardListView.setUpdateListener(new SwipeLayout.UpdateListener() {
                                @Override
                                public void onAnimationUpdate(int left) {
                                    mSuperLikeBottomCoverLottie.setTranslationX(left);
                                    mSuperLikeStarLottie.setTranslationX(left);
                                    // Example: with a cover 200 px wide, left of -150 keeps
                                    // tracking and -210 ends the tracking and starts the count
                                    // animation.
                                    if (Math.abs(left) >= mSuperLikeBottomCoverLottie.getWidth()) {
                                        if (mSuperLikeAndCountView != null) {
                                            if (currentUser != null) {
                                                // Detaching first keeps the pop-in from starting
                                                // again on later animation frames.
                                                mCardListView.setUpdateListener(null);

                                                // The label shows the count minus one, for example 3
                                                // becomes 2. The currentUser object itself is not
                                                // changed here.
                                                mSuperLikeStarCountView.setText(String.valueOf(currentUser.getSuperLikeCount() - 1));
                                                mSuperLikeAndCountView.setScaleX(0);
                                                mSuperLikeAndCountView.setScaleY(0);
                                                mSuperLikeStarCountView.setVisibility(View.VISIBLE);
                                                mSuperLikeAndCountView.setVisibility(View.VISIBLE);
                                                mSuperLikeBottomCoverLottie.setTranslationX(0);
                                                mSuperLikeStarLottie.setTranslationX(0);
                                                mSuperLikeStarLottie.setVisibility(View.GONE);
                                                mSuperLikeBottomCoverLottie.setVisibility(View.GONE);

                                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mSuperLikeAndCountView, "scaleX", 0f, 1f);
                                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSuperLikeAndCountView, "scaleY", 0f, 1f);
                                                AnimatorSet animatorSet = new AnimatorSet();
                                                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                                                animatorSet.setDuration(200);
                                                animatorSet.start();
                                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        super.onAnimationEnd(animator);
                                                        if (mSuperLikeAndCountView == null) return;
                                                        mSuperLikeStarView.setScaleX(0);
                                                        mSuperLikeStarView.setScaleY(0);
                                                        mSuperLikeStarView.setVisibility(View.VISIBLE);

                                                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mSuperLikeStarView, "scaleX", 0f, 1f);
                                                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSuperLikeStarView, "scaleY", 0f, 1f);
                                                        AnimatorSet animatorSet = new AnimatorSet();
                                                        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                                                        animatorSet.setDuration(200);
                                                        // The star begins scaling 500 ms after this point,
                                                        // when the count label is also hidden by
                                                        // hideSuperLikeCountRunnable.
                                                        animatorSet.setStartDelay(500);
                                                        Handler handler = getHandler();
                                                        if (handler != null) {
                                                            handler.postDelayed(hideSuperLikeCountRunnable, 500);
                                                        }
                                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationStart(Animator animation) {
                                                                super.onAnimationStart(animation);
                                                                // The API call is tied to the start of the star
                                                                // animation, so a view destroyed before that point
                                                                // sends nothing.
                                                                superLike(user, position);
                                                            }
                                                        });
                                                        animatorSet.start();
                                                    }
                                                });

                                            }
                                        }
                                    }
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * Counts the swipe for SwipeVerifyCounter, tracks it with the card position and lastCardsInfo,
     * and posts the superlike. A response with a conversation opens the new-friend screen;
     * failures are ignored.
     */
    private void superLike(IUser user, int position) {
        // super like
        if (user == null) return;
        SwipeVerifyCounter.onCardSwiped(this);
        SwipeStats.trackSwipeProfileCard("super_like", user, position, lastCardsInfo);
        ApiClient3.getApiService().superlike(user.getUserId()).enqueue(new ApiClient3.ApiCallback<ApiResponse2<Conversation>>() {

            @Override
            public void onResponseSuccess(Call<ApiResponse2<Conversation>> call, ApiResponse2<Conversation> response) {
                if (response != null && response.getData() != null) {
                    ActivityNavigator.openNewFriendFromFragment(CardFragment.this, user, response.getData(), false, true);
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse2<Conversation>> call, Throwable t) {

            }
        });
    }

    @OnClick(R.id.iv_filter)
    public void onFilterClicked() {
        showCardFilter();
    }

    @OnClick(R.id.tv_open_setting)
    public void onOpenSettingClicked() {
        // onResume consumes this flag and reruns the location fetch after the user comes back from
        // settings.
        returnedFromSettings = true;
        ActivityNavigator.openAppSettingsDirect(this);
    }

    /**
     * Requests the location permission group. The rationale step always asks again. A grant
     * fetches location and refreshes the cards; a denial keeps the permission panel visible. Both
     * outcomes are tracked for the swipe page.
     */
    public void requestLocationPermission() {
        if (mGetPermissionAllView == null) return;
        PermissionUtils.permission(android.Manifest.permission_group.LOCATION)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        fetchLocationAndRefresh();
                        AppEventStats.trackLocationAccess("allow", "swipe_page");

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (mGetPermissionAllView != null) {
                            mGetPermissionAllView.setVisibility(View.VISIBLE);
                        }

                        AppEventStats.trackLocationAccess("refuse", "swipe_page");
                    }
                })
                .request();
    }

    /**
     * Shows the spinner while LocationUtil resolves a location. Success hides it and rebuilds the
     * card view; an error only hides it.
     */
    private void fetchLocationAndRefresh() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        LocationUtil.requestLocation(new ICallback() {
            @Override
            public void onError(Throwable e) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(Object obj) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                updateCardsView();
            }
        });
    }

    /**
     * Hides the permission panel, reruns the guide-or-resume check and syncs the no-network
     * banner, then compares nextUpdateTime with server time. A past time (diff below 0) loads with
     * refresh true. Otherwise, if the list has no children, the countdown restarts: diff 30000
     * shows that value at once and ticks from there. If cards are on screen, the top card resumes
     * while the fragment is visible.
     */
    private void updateCardsView() {
        if (mGetPermissionAllView == null) return;
        mGetPermissionAllView.setVisibility(View.GONE);
        refreshCardTab();

        if (NetWorkStateManager.isConnected()) {
            mNoNetView.setVisibility(View.GONE);
        } else {
            mNoNetView.setVisibility(View.VISIBLE);
            SwipeStats.trackSwipeWithoutNetwork();
        }

        long diff = nextUpdateTime - AppManager.getInstance().getServerTimeMillis();
        // A diff of exactly 0 falls to the else branch; the timer then triggers the load on its
        // next tick.
        if (diff < 0) {
            loadCards(true);
        } else {
            if (mCardListView.getChildCount() == 0) {
                getHandler().removeCallbacks(timerRunnable);
                mTimeView.setText(TimeUtils.formatCountdown(diff));
                getHandler().postDelayed(timerRunnable, 1000);
            } else {
                if (visibleToUser) {
                    if (cardAdapter != null) {
                        cardAdapter.resumeTopCard();
                    }
                }
            }
        }
    }

    /**
     * Request code 121 rechecks the location permission and updates the permission panel. Request
     * code 132 reads a user from the "data" extra and may ask once to turn on notifications.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 121) {
            if (PermissionChecker.hasLocationPermission()) {
                if (mGetPermissionAllView != null) {
                    mGetPermissionAllView.setVisibility(View.GONE);
                    refreshCardTab();
                }
            } else {
                if (mGetPermissionAllView != null) {
                    mGetPermissionAllView.setVisibility(View.VISIBLE);
                    SwipeStats.trackSwipeWithoutLocation();
                }
            }
        } else if (requestCode == 132) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            // Without a result intent the method returns before the prompt flag is written.
            if (data == null) return;
            IUser user = data.getParcelableExtra("data");
            boolean alreadyAsked = PreferenceStore.getInstance().getBoolean("CARD_NOTIFICATION_PERMISSION");
            boolean notificationEnabled = NotificationHelper.isNotificationEnabled(activity);
            // The prompt appears only if it was never shown before, a user came back and
            // notifications are off.
            if (!alreadyAsked && user != null && !notificationEnabled) {
                CommitDialog dialog = new CommitDialog();
                dialog.setMsg(ResourceUtil.formatString(R.string.permission_push_title, user.getFirstName()));
                dialog.setCommitText(ResourceUtil.getString(R.string.btn_turn_on));
                dialog.setCancelText(ResourceUtil.getString(R.string.btn_cancel));
                dialog.showDialog(getChildFragmentManager());
                dialog.setCanceledOnOutsideTouch(true);
                dialog.setListener(new CommitDialog.CommitListener() {
                    @Override
                    public boolean onCommit(CommitDialog commitDialog, View view) {
                        // 打开设置页面
                        ActivityNavigator.openAppSettingsDirect(CardFragment.this);
                        return false;
                    }

                    @Override
                    public boolean onCancel(CommitDialog commitDialog, View view) {
                        return false;
                    }

                    @Override
                    public boolean onLeftBtnClicked(CommitDialog commitDialog, View view) {
                        return false;
                    }
                });
            }
            // Written whenever this branch gets past the null checks, even if no dialog was shown.
            // The key has no user id, so the flag is shared by all accounts.
            PreferenceStore.getInstance().putBoolean("CARD_NOTIFICATION_PERMISSION", true);
        }
    }

    /**
     * The filter dialog calls reloadCards when the user changes the filter.
     */
    public void showCardFilter() {
        CardFilerDialog cardFilerDialog = new CardFilerDialog();
        cardFilerDialog.setUpdateCardsListener(this::reloadCards);
        cardFilerDialog.showDialog(getChildFragmentManager());
    }

    private void reloadCards() {
        loadCards(false);
    }

    /**
     * A LogoutEvent shows the no-network banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNoInternetEvent(LogoutEvent event) {
        updateNoNetView(false);
    }

    /**
     * A ReloadEvent hides the no-network banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveReConnectSuccessEvent(ReloadEvent event) {
        updateNoNetView(true);
    }

    private void updateNoNetView(boolean connected) {
        ViewUtils.setVisibilityChanged(mNoNetView, !connected);
        // The stat is tracked only when the banner ends up visible.
        if (mNoNetView != null && mNoNetView.getVisibility() == View.VISIBLE) {
            SwipeStats.trackSwipeWithoutNetwork();
        }
    }

    @OnClick(R.id.tv_net_retry)
    public void onNetRetryClicked() {
        loadCards(false);
    }

    /**
     * No action is wired to this view's clicks.
     */
    @OnClick(R.id.mc_lottie)
    public void onViewClicked() {
    }

    @OnClick(R.id.tv_edit)
    public void onEditClicked() {
        ActivityNavigator.openEditProfile(getActivity(), "after_last_swipe");
    }

    /**
     * Reads the field once, so a listener set to null at the same moment is not called after the
     * null check.
     */
    private void dispatchKnockClick(View v) {
        View.OnClickListener onClickListener = knockClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the root view.
        return true;
    }

    /**
     * Runs when a like fails. The first three calls raise the persisted counter; the call that
     * reaches 3 opens user verification for an unverified user and returns, skipping the guide
     * that time. From then on the counter stays at 3. Each call then checks the one-time card
     * guide, which sets and persists superLikeGuideShown.
     */
    public void showLikeGuide(IUser user) {
        if (currentUser == null) return;

        // Example: a stored count of 2 becomes 3 and opens verification; the next call finds 3 and
        // goes on to the guide check.
        if (swipeLikeCount < 3) {
            swipeLikeCount++;
            PreferenceStore.getInstance().putInt("SWIPE_LIKE_COUNT" + CurrentUserManager.getInstance().getUserId(), swipeLikeCount);
            if (swipeLikeCount == 3) {
                if (currentUser != null && !currentUser.isVerified()) {
                    ActivityNavigator.openUserVerify(getActivity(), "swipe_after_like");
                }
                return;
            }
        }

        if (!superLikeGuideShown) {
            superLikeGuideShown = true;

            PreferenceStore.getInstance().putBoolean("SWIPE_IS_SHOW_GUIDE" + CurrentUserManager.getInstance().getUserId(), true);

            // With hasAuditNotFailCards() false, the guide opens for the given user. Otherwise it
            // opens with no user, and only when the profile is pre-filled.
            if (!currentUser.hasAuditNotFailCards()) {
                ActivityNavigator.openCardGuideFromFragment(this, user);
            } else {
                if (currentUser.isPreFilled()) {
                    ActivityNavigator.openCardGuideFromFragment(this, null);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume handling applies only while the tab is visible.
        if (!visibleToUser) return;
        hideCardsOnPause = false;

        if (cardAdapter != null) {
            cardAdapter.resumeTopCard();
        }
        if (resumePending) {
            resumePending = false;
        }

        // refreshOnResume takes priority: it reloads if the batch is due and redraws the empty
        // state from lastCardsInfo.
        if (refreshOnResume) {
            refreshOnResume = false;

            if (nextUpdateTime < AppManager.getInstance().getServerTimeMillis()) {
                loadCards(false);
            }
            applyCardsInfo(lastCardsInfo);
        } else if (returnedFromSettings) {
            // Coming back from app settings fetches a location and rebuilds the card view.
            returnedFromSettings = false;
            // 外部重新加载
            fetchLocationAndRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A hidden tab was already handled by onHiddenChanged.
        if (!visibleToUser) return;

        if (cardAdapter != null) {
            // hideCardsOnPause picks a full hide over a plain pause of the top card.
            if (hideCardsOnPause) {
                cardAdapter.onHide();
            } else {
                cardAdapter.pauseTopCard();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping always hides the adapter when the tab is visible, whatever hideCardsOnPause
        // says.
        if (visibleToUser && cardAdapter != null) {
            cardAdapter.onHide();
        }
    }

    @Override
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        // The fragment has no presenter; it talks to the API and the managers directly.
        return null;
    }

    /**
     * Plays the super-like guide animation once. At its end the view is hidden and the listener
     * removes itself, so calls after each card removal do not stack listeners.
     */
    public void showSuperLikeGuide() {
        if (mSuperLikeGuideLottie == null) return;
        mSuperLikeGuideLottie.setImageAssetsFolder("lsj/");
        mSuperLikeGuideLottie.setAnimation("super_like_guide.json");
        mSuperLikeGuideLottie.setVisibility(View.VISIBLE);

        mSuperLikeGuideLottie.playAnimation();

        mSuperLikeGuideLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (mSuperLikeGuideLottie != null) {
                    mSuperLikeGuideLottie.removeAnimatorListener(this);
                    mSuperLikeGuideLottie.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the first-visit swipe guide, but only while the tab is visible. The dialog is created
     * once and reused, with the card count taken from lastCardsInfo, or 21 when there is none. The
     * adapter stays hidden while the dialog is up, and dismissal resumes the top card if still
     * visible. Persisting HAVE_CLICK_CARD_TAB stops loadCards and refreshCardTab from showing it
     * again.
     */
    public void showSwipeGuide() {
        if (!visibleToUser) return;
        if (swipeGuideDialog == null) {
            swipeGuideDialog = new SwipeGuideDialog();
            swipeGuideDialog.setCardCount(lastCardsInfo == null ? 21 : lastCardsInfo.getTotalCount());

            swipeGuideDialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
                @Override
                public void onDismiss(BaseFragmentDialog dlg) {
                    if (visibleToUser && cardAdapter != null) {
                        cardAdapter.resumeTopCard();
                    }
                }
            });
        }
        swipeGuideDialog.showDialog(getChildFragmentManager());

        if (cardAdapter != null) {
            cardAdapter.onHide();
        }

        PreferenceStore.getInstance().putBoolean("HAVE_CLICK_CARD_TAB", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKnockKnockUpdateEvent(TripleValueEvent event) {
        // 更新
        if (mKnockRemindTimeView == null) {
            return;
        }
        // Events whose thirdValue equals this instance's hashCode are ignored.
        if (this.hashCode() == event.thirdValue){
            return;
        }
        // Stores the counts and shows the knock title with count over total; for example 2 and 5
        // give the title followed by " 2/5".
        knockCount = event.firstValue;
        knockTotal = event.secondValue;
        mKnockRemindTimeView.setText(ResourceUtil.getString(R.string.title_homepage_knock) + " " +event.firstValue +"/"+event.secondValue);
    }

    /**
     * Resumes a load deferred by loadCards once the current user snapshot has a non-zero latitude
     * or longitude. loadCards recomputes locationPending itself, false here because coordinates
     * exist and no forced request is made, so clearing it afterwards agrees with that result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveProfileUpdated(ExitEvent event) {
        // 会员资料更新，处理获取位置
        if (locationPending && currentUser != null && (currentUser.getLatitude() != 0 || currentUser.getLongitude() != 0)) {
            loadCards(false);
            locationPending = false;
        }
    }

    /**
     * The host sets the handler that knock clicks are forwarded to; passing null turns forwarding
     * off.
     */
    public void setKnockClickListener(View.OnClickListener knockClickListener) {
        this.knockClickListener = knockClickListener;
    }
}
