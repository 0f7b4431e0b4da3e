/*
 * Shows the user's friend list with pair actions, a team panel for the user and a partner, and a
 * search panel that slides up with the soft keyboard. A presenter, created in onCreate, loads
 * friends, sends invites and runs searches, then reports back through the DashboardContract.View
 * callbacks, which fill the adapters and switch the waiting indicator. The RecyclerView holds
 * either a header-wrapped friends adapter or a separate search adapter, and getActiveAdapter
 * returns whichever one list actions should resolve positions against. setShownAnimated starts and
 * stops the presenter, the keyboard listener and the soft input mode. While shown, keyboard
 * changes enter and leave search mode, which lifts and grows the root container and then restores
 * it to the rootHeight captured at first layout. Most invite and pair results end in onActionDone,
 * which refreshes the visible rows and asks the presenter to start refreshing.
 */
package chat.yee.android.mvp.twop.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import chat.yee.android.R;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.adapter.FriendInviteAdapter;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BaseUser;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.User;
import chat.yee.android.data.response.PairResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.FriendListHelper;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.SoftInputHelper;
import chat.yee.android.helper.ViewSlideTransition;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.IntProperty;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.IPauseStats;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ToastUtils2;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends BaseFragment implements DashboardContract.View {
    @BindView(R.id.fragment_layout)
    View mRootContainer;
    @BindView(R.id.progress_bar)
    CircularProgressView mPairProgressView;
    @BindView(R.id.friendsListView)
    RecyclerView mFriendsListView;
    @BindView(R.id.iv_current_user_creator)
    ImageView mCurrentUserCreatorView;
    @BindView(R.id.myAvatarView)
    ImageView mMyAvatarView;
    @BindView(R.id.otherNameView)
    TextView mOtherNameView;
    @BindView(R.id.empty_search_view)
    View mEmptySearchView;
    @BindView(R.id.otherAvatarView)
    ImageView mOtherAvatarView;
    @BindView(R.id.emptyFriendsView)
    View mEmptyView;
    @BindView(R.id.searchPanel)
    View mSearchView;
    @BindView(R.id.iv_clear_search_view)
    View mClearSearchView;
    @BindView(R.id.iv_back_search_view)
    View mCloseSearchView;
    @BindView(R.id.iv_search_icon_search_view)
    View mSearchIconView;
    @BindView(R.id.edt_search_view)
    EditText mSearchInputView;
    @BindView(R.id.item_team)
    View mTeamPanel;
    @BindView(R.id.item_friends)
    View mFriendsPanel;
    @BindView(R.id.twop_team_tips_view)
    View mTwoPTeamTipsView;
    @BindView(R.id.rl_go_invite)
    RelativeLayout mInviteView;
    @BindView(R.id.tv_friend_request_count)
    TextView mFriendRequestView;

    /**
     * Height of the root container at the first layout where it is positive, and zero until then.
     * hideSearch animates back to it, and search mode grows the container from it.
     */
    private int rootHeight;
    /**
     * Pair transition saved by handlePairEvent when no presenter exists yet. runPendingAction runs
     * it once and clears it after the first non-reload friends result.
     */
    private Runnable pendingAction;

    private DashboardPresenter presenter;
    private KeyboardDetectHelper keyboardHelper;

    /**
     * Main-thread handler that runs the debounced search and the posted layout-parameter changes.
     */
    private Handler handler = ThreadUtils.getMainHandler();
    /**
     * Holds the most recently queued query so that repeated identical text does not post the
     * search again.
     */
    private SearchRunnable searchRunnable = new SearchRunnable();
    /**
     * Set when the keyboard appears while the fragment is shown, and cleared only by
     * hideSearch(true).
     */
    private boolean isSearchMode = false; //expand status for search panel
    /**
     * Shown state as set through setShownAnimated, kept apart from the fragment lifecycle. The
     * keyboard listener ignores changes while it is false.
     */
    private boolean visible = false;
    /**
     * Header row inflated in initViews. It is taken off the header adapter during search mode and
     * put back by hideSearch(true).
     */
    private View searchHeaderView;
    private Rect searchBounds = new Rect();
    /**
     * Saves the activity's soft input mode in startPairEffect and restores it in stopPairEffect.
     */
    private SoftInputHelper pairEffectHelper = new SoftInputHelper();
    /**
     * Wraps friendsAdapter with searchHeaderView. It is created once by the first showFriends call
     * and reattached by an empty search.
     */
    private HeaderFooterAdapter headerAdapter;
    private FriendInviteAdapter friendsAdapter;
    /**
     * Adapter for search results, created lazily by the first onSearchOK call.
     */
    private FriendInviteAdapter searchAdapter;
    private ViewSlideTransition teamPanelSwitcher;
    /**
     * Set in onPause and cleared in onResume. hasShown reports false while it is true.
     */
    private boolean paused = false;

    @OnClick(R.id.iv_clear_search_view)
    public void onClearSearch() {
        // Clearing the text fires searchWatcher, which queues an empty query. An empty query
        // reattaches the full friends list.
        mSearchInputView.setText(null);
    }

    @OnClick(R.id.iv_back_search_view)
    public void onCloseSearch() {
        resetSearch();
    }

    /**
     * Returns early while the views are still unbound, for example before onViewCreated. Focus
     * moves from the input to the panel. The icon visibilities are set last because setText(null)
     * runs afterTextChanged, which shows the close icon and hides the search icon.
     */
    public void resetSearch() {
        if (mClearSearchView == null) {
            return;
        }
        mSearchView.setFocusable(true);
        mSearchView.setFocusableInTouchMode(true);
        mSearchView.requestFocus();
        mSearchInputView.setText(null);
        // Has no effect unless search mode is on.
        hideSearch(true);

        mClearSearchView.setVisibility(View.GONE);
        mCloseSearchView.setVisibility(View.GONE);
        mSearchIconView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_search_icon_search_view)
    public void onSearchClick() {
        // Runs the last debounced query at once. If nothing has been typed yet the query is null,
        // which search treats as empty and shows the full list.
        searchRunnable.run();
    }

    /**
     * Plain factory, because the fragment takes no arguments.
     */
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from here on, before any view is created. handlePairEvent defers
        // its work only while this field is still null.
        presenter = new DashboardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Keeps listening until the container reports a positive height, records it once, and then
        // unregisters. Until that happens rootHeight stays 0, and hideSearch would animate the
        // height to 0.
        mRootContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (rootHeight == 0) {
                            rootHeight = mRootContainer.getHeight();
                            if (rootHeight > 0) {
                                mRootContainer.getViewTreeObserver()
                                              .removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });

        mFriendsListView.setLayoutManager(new LinearLayoutManager(getActivity(),
                                                                  LinearLayoutManager.VERTICAL,
                                                                  false));
        // initViews must run before loadServerFriends, because the first showFriends call needs
        // searchHeaderView for the header adapter.
        initViews(view);
        // Slides from the friends panel to the team panel together with the tips view.
        // showPairedUser starts it and showNoPartner resets it.
        teamPanelSwitcher = new ViewSlideTransition(mFriendsPanel, mTeamPanel, mTwoPTeamTipsView);

        // Returning true consumes every touch on the fragment root, so touches do not reach views
        // behind the fragment.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //consume event
                return true;
            }
        });

        initKeyboardHelper();
        presenter.loadServerFriends();

        // Hides the invite button while the list scrolls down and brings it back when the list
        // scrolls up.
        mFriendsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Distance the button slides down: its height plus 8dp. For example, a 48px button
                // on a density-2 screen gives 48 + 16 = 64px.
                float animatingLength = mInviteView.getHeight() + DimensionUtils.dpToPxInt(8.0F);
                // Acts only when the button rests fully shown (translation 0) or fully hidden
                // (translation animatingLength). Scroll frames that arrive mid-animation therefore
                // do not restart it.
                if (mInviteView.getTranslationY() == 0 ||
                        animatingLength == mInviteView.getTranslationY()) {
                    // dy of zero counts as an upward scroll and shows the button.
                    if (dy <= 0) {
                        if (mInviteView.getVisibility() != View.VISIBLE) {
                            // Visibility is set before the animation starts so the slide-in is
                            // drawn from the first frame.
                            mInviteView.setVisibility(View.VISIBLE);
                            mInviteView.animate()
                                       .translationY(0)
                                       .alpha(1)
                                       .setDuration(200)
                                       .setListener(new AnimatorListenerAdapter() {
                                           @Override
                                           public void onAnimationStart(Animator animation) {
                                               super.onAnimationStart(animation);
                                               if (mInviteView != null) {
                                                   mInviteView.setVisibility(View.VISIBLE);
                                               }
                                           }
                                       })
                                       .start();
                        }
                    } else {
                        if (mInviteView.getVisibility() != View.GONE) {
                            mInviteView.animate()
                                       .translationY(animatingLength)
                                       .alpha(0)
                                       .setDuration(200)
                                       .setListener(new AnimatorListenerAdapter() {
                                           @Override
                                           public void onAnimationEnd(Animator animation) {
                                               super.onAnimationEnd(animation);
                                               if (mInviteView != null) {
                                                   // The button becomes GONE only if its alpha actually
                                                   // reached 0, so an animation that ends with the
                                                   // button partly visible leaves it shown.
                                                   if (mInviteView.getAlpha() == 0) {
                                                       mInviteView.setVisibility(View.GONE);
                                                   }
                                               }
                                           }
                                       })
                                       .start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the helper at most once. Without an activity it does nothing, and the next
     * setShownAnimated(true) call tries again.
     */
    private void initKeyboardHelper() {
        if (keyboardHelper != null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        keyboardHelper = new KeyboardDetectHelper(activity);
        keyboardHelper.setKeyboardListener(keyboardListener);
    }

    /**
     * Detaches the listener before dropping the helper so that keyboard changes no longer reach
     * this fragment.
     */
    private void releaseKeyboardHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
            keyboardHelper = null;
        }
    }

    /**
     * Changes visibility without forcing a friends reload.
     */
    public void setShown(boolean visible) {
        setShownAnimated(visible, false);
    }

    /**
     * When the state is unchanged, the only effect is an optional forced reload; for example,
     * setShownAnimated(true, true) while already shown only calls refreshFriends(true). Becoming
     * shown starts the presenter, keyboard listener, soft input mode and friend refresh. Becoming
     * hidden stops them and releases the adapter holders.
     */
    public void setShownAnimated(boolean visible, boolean reload) {
        if (this.visible == visible) {
            if (reload) {
                refreshFriends(true);
            }
            return;
        }

        this.visible = visible;
        if (visible) {
            if (presenter != null) {
                presenter.onStart();
            }
            initKeyboardHelper();
            startPairEffect();
            refreshFriends(reload);

            ChatStateServiceManager manager = ChatStateServiceManager.getInstance();
            // Stats on a pausable host activity are reset only when changeMode(1) returns true.
            if (manager.changeMode(1)) {
                FragmentActivity activity = getActivity();
                if (activity instanceof IPauseStats) {
                    IPauseStats ps = (IPauseStats) activity;
                    ps.resetStats();
                }
            }
        } else {
            if (presenter != null) {
                presenter.onStop();
            }
            releaseKeyboardHelper();
            stopPairEffect();
            clearAdapters();
        }
    }

    /**
     * Releases the holders of both adapters. The adapters and their items stay in place, so a
     * later show can reuse them.
     */
    private void clearAdapters() {
        if (friendsAdapter != null) {
            friendsAdapter.releaseAllHolders();
        }
        if (searchAdapter != null) {
            searchAdapter.releaseAllHolders();
        }
    }

    /**
     * The user's avatar is always refreshed. The full friends list is requested when forced or
     * when nothing is shown; otherwise the cached list is loaded. For example, 5 shown items with
     * forcedLoad false go to loadCachedFriends.
     */
    private void refreshFriends(boolean forcedLoad) {
        if (presenter == null) {
            return;
        }

        CurrentUser currentUser = presenter.getCurrentUser();
        onGetCurrentUser(currentUser);

        boolean needLoadFriends = forcedLoad || friendsAdapter == null ||
                friendsAdapter.getItemCount() == 0;
        if (needLoadFriends) {
            presenter.getFriendsList();
        } else {
            presenter.loadCachedFriends();
        }
    }

    /**
     * While shown, the activity keeps the keyboard hidden on entry and pans instead of resizing.
     * stopPairEffect restores the previous mode.
     */
    private void startPairEffect() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        pairEffectHelper.setSoftInputMode(activity, mode);
    }

    private void stopPairEffect() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        pairEffectHelper.restoreSoftInputMode(activity);
    }

    public boolean isShowing() {
        return visible;
    }

    @Override
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        return (PRESENTER) presenter;
    }

    /**
     * The search panel and its clear and close icons start hidden with only the search icon
     * visible. The watcher drives search from typing.
     */
    private void initViews(View root) {
        searchHeaderView = LayoutInflater.from(getActivity())
                                         .inflate(R.layout.header_view_search, null);
        mSearchView.setVisibility(View.GONE);
        mClearSearchView.setVisibility(View.GONE);
        mCloseSearchView.setVisibility(View.GONE);
        mSearchIconView.setVisibility(View.VISIBLE);

        mSearchInputView.addTextChangedListener(searchWatcher);
    }

    @OnClick(R.id.rl_go_invite)
    public void onInviteClick(View view) {
        ActivityNavigator.openFriendRequests(getActivity(), 2);
    }

    /**
     * Creates the friends adapter and its header wrapper on the first call and attaches them once.
     * Later calls only swap the items and notify the wrapper. In search mode the last query runs
     * again so the results reflect the new list. The empty view applies only outside search mode.
     */
    protected void showFriends(List<FriendInvite> friends) {
        if (mFriendsListView == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FriendInviteAdapter adapter = friendsAdapter;
        if (adapter == null) {
            adapter = new FriendInviteAdapter();
            friendsAdapter = adapter;
            adapter.setActionListener(actionListener);
        }
        adapter.setItems(friends);

        HeaderFooterAdapter wrapper = headerAdapter;
        if (wrapper == null) {
            wrapper = new HeaderFooterAdapter(adapter);
            headerAdapter = wrapper;
            wrapper.setHeader(searchHeaderView);
            mFriendsListView.setAdapter(wrapper);
        } else {
            wrapper.notifyDataSetChanged();
        }

        if (!isSearchMode) {
            int visibility = adapter.getItemCount() > 0? View.GONE : View.VISIBLE;
            mEmptyView.setVisibility(visibility);
        } else {
            searchRunnable.run();
        }

        refreshFriendList();
    }

    /**
     * Refreshes the friends rows and restarts the presenter refresh. It does nothing when no
     * friends adapter exists yet.
     */
    protected void refreshFriendList() {
        FriendInviteAdapter adapter = friendsAdapter;
        if (adapter != null) {
            adapter.refreshItems();

            if (presenter != null) {
                presenter.startRefresh();
            }
        }
    }

    @Override
    public void onGetCurrentUser(CurrentUser user) {
        FragmentActivity activity = getActivity();
        if (activity == null || mCurrentUserCreatorView == null) {
            return;
        }

        if (user == null) {
            mMyAvatarView.setImageResource(R.drawable.icon_normal);
        } else {
            boolean creator = User.isMomentCreator(user.getCharacter());
            mCurrentUserCreatorView.setVisibility(creator? View.VISIBLE : View.GONE);
            loadAvatar(activity, mMyAvatarView, user.isMale(), user.getThumbAvatar());
        }
    }

    /**
     * Gender picks the placeholder icon. An empty URL sets that icon directly without Glide.
     * Exceptions thrown while starting the Glide load are swallowed, leaving the view's current
     * image in place.
     */
    private void loadAvatar(Context context, ImageView iv, boolean male, String avatar) {
        if (male) {
            if (TextUtils.isEmpty(avatar)) {
                iv.setImageResource(R.drawable.icon_monkey_king_male);
            } else {
                try {
                    Glide.with(context)
                            .asBitmap()
                            .load(avatar)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_monkey_king_male)
                                    .fitCenter()
                                    .dontAnimate()
                            )
                            .into(iv);
                } catch (Exception e) {}
            }
        } else {
            if (TextUtils.isEmpty(avatar)) {
                iv.setImageResource(R.drawable.icon_monkey_king_female);
            } else {
                try {
                    Glide.with(context)
                            .asBitmap()
                            .load(avatar)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_monkey_king_female)
                                    .fitCenter()
                                    .dontAnimate()
                            )
                            .into(iv);
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onGetFriendsListOK(List<FriendInvite> friends, final boolean reload) {
        if (mFriendsListView == null) {
            return;
        }

        List<FriendInvite> availableFriends = new ArrayList<>();
        if (friends != null && friends.size() > 0) {
            for (FriendInvite f : friends) {
                if (f != null && !BaseUser.isBlocked(f.getBlockStatus())) {
                    availableFriends.add(f);
                }
            }
        }
        if (availableFriends.size() > 0) {
            FriendListHelper.sortFriends(availableFriends);
            mFriendsListView.setVisibility(View.VISIBLE);
        } else {
            mFriendsListView.setVisibility(View.GONE);
        }

        if (!reload) {
            showFriends(availableFriends);
            runPendingAction();
        } else {
            if (friendsAdapter == null || friendsAdapter.getItemCount() == 0) {
                showFriends(availableFriends);
            }
        }
    }

    @Override
    public void onGetFriendsListFail(String error) {
        FriendInviteAdapter adapter = friendsAdapter;
        if (adapter == null || adapter.getItemCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInvitePairOK(FriendInvite friend, PairResponse response) {
        if (response.isUnsupported()) {
            String text = ResourceUtil.formatString(R.string.twop_no_support_toast, friend.getName());
            ToastUtils2.showToast(text);
        } else {
            if (!response.hasChannel()) {
                showPairWaiting();
            }
        }
        onActionDone();
    }

    @Override
    public void onInvitePairFail(String error) {
        hidePairWaiting();
        onActionDone();
    }

    @Override
    public void onInviteEnable2POK() {
        onActionDone();
    }

    @Override
    public void onInviteEnable2PFail(String error) {
        onActionDone();
    }

    /**
     * Refreshes the rows of whichever adapter is attached, without reloading data, and then calls
     * refreshFriendList.
     */
    private void onActionDone() {
        refreshList(false);
    }

    /**
     * With reloadFromDb the cached friends are loaded again; otherwise only the active adapter's
     * rows are refreshed. In both cases refreshFriendList then refreshes the friends adapter and
     * restarts the presenter refresh.
     */
    private void refreshList(boolean reloadFromDb) {
        if (reloadFromDb) {
            if (presenter != null) {
                presenter.loadCachedFriends();
            }
        } else {
            FriendInviteAdapter adapter = getActiveAdapter();
            if (adapter != null) {
                adapter.refreshItems();
            }
        }

        refreshFriendList();
    }

    /**
     * Returns searchAdapter only while it is the attached adapter. In every other case, including
     * while the header wrapper is attached, it returns friendsAdapter.
     */
    protected FriendInviteAdapter getActiveAdapter() {
        RecyclerView.Adapter adapter = mFriendsListView.getAdapter();
        if (adapter != null && adapter == searchAdapter) {
            return searchAdapter;
        } else {
            return friendsAdapter;
        }
    }

    @Override
    public void onSearchOK(List<FriendInvite> friends) {
        if (getActivity() == null) {
            return;
        }

        if (searchAdapter == null) {
            searchAdapter = new FriendInviteAdapter();
            searchAdapter.setActionListener(actionListener);
        }
        searchAdapter.setItems(friends);

        RecyclerView.Adapter adapter = mFriendsListView.getAdapter();
        if (adapter == searchAdapter) {
            searchAdapter.refreshItems();
        } else {
            mFriendsListView.setAdapter(searchAdapter);
        }

        int visibility = searchAdapter.getItemCount() > 0? View.GONE : View.VISIBLE;
        if (mEmptySearchView.getVisibility() != visibility) {
            mEmptySearchView.setVisibility(visibility);
        }
    }

    /**
     * Leaves search mode fully, stops the waiting indicator, fills in the partner's avatar and
     * name, and slides to the team panel. A null partner still slides but keeps the previous name
     * and avatar.
     */
    public void showPairedUser(FriendInvite partner) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        hideSearch(true);

        hidePairWaiting();
        if (partner != null) {
            loadAvatar(activity, mOtherAvatarView, partner.isMale(), partner.getAvatar());
            mOtherNameView.setText(partner.getName());
        }

        if (teamPanelSwitcher != null) {
            teamPanelSwitcher.start();
        }
    }

    /**
     * Returns while the views are unbound. Otherwise it leaves search, slides back to the friends
     * panel, shows the placeholder name with the male icon, and refreshes the list.
     */
    public void showNoPartner() {
        if (mTeamPanel == null) {
            return;
        }

        hideSearch(true);

        if (teamPanelSwitcher != null) {
            teamPanelSwitcher.reset();
        }

        if (mOtherAvatarView != null) {
            mOtherNameView.setText(R.string.string_someone);
            mOtherAvatarView.setImageResource(R.drawable.icon_monkey_king_male);
        }

        onActionDone();
    }

    @Override
    public void onAccept2PPairOK(PairResponse response) {
        onActionDone();
    }

    @Override
    public void onAccept2PPairFail(String error) {
        ToastUtils2.showToast("Pair fail");
        onActionDone();
    }

    @Override
    public void onRefreshActiveInvites(DashboardContract.ActiveInviteState state) {
        FriendInviteAdapter adapter = getActiveAdapter();
        if (adapter != null) {
            if (state.needRefresh) {
                adapter.clearIdleHolders();
            } else {
                adapter.refreshItems();
            }
        }

        boolean serviceIdle = ChatStateServiceManager.getInstance().getState().matchesId(0);
        if (state.hasPair && !serviceIdle) {
            showPairWaiting();
        } else {
            hidePairWaiting();
        }
    }

    /**
     * Guarded by the indeterminate flag, so repeated calls change nothing. It pairs with
     * hidePairWaiting, which undoes the spinner, border colour and activated name text.
     */
    private void showPairWaiting() {
        View view = getView();
        if (view == null) {
            return;
        }
        if (mPairProgressView.isIndeterminate()) {
            return;
        }
        mPairProgressView.setIndeterminate(true);
        mPairProgressView.setBorderColor(view.getResources().getColor(R.color.blue));
        mOtherNameView.setActivated(true);
        mOtherNameView.setText(R.string.string_waiting);
    }

    private void hidePairWaiting() {
        View view = getView();
        if (view == null) {
            return;
        }
        if (!mPairProgressView.isIndeterminate()) {
            return;
        }
        mPairProgressView.setIndeterminate(false);
        mPairProgressView.setBorderColor(view.getResources().getColor(R.color.blue07));
        mOtherNameView.setActivated(false);
        mOtherNameView.setText(R.string.string_someone);
    }

    /**
     * An empty query puts the header-wrapped friends list back. Any other query goes to the
     * presenter, which answers through onSearchOK. The empty-search view is hidden before either
     * path.
     */
    private void search(String query) {
        mEmptySearchView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(query)) {
            mFriendsListView.setAdapter(headerAdapter);
            return;
        }

        presenter.search(query);
    }

    /**
     * Sends an accept without a second flag set, then refreshes the list.
     */
    private void acceptInvite(FriendInvite invite) {
        if (presenter != null) {
            presenter.acceptPair(invite, false);
        }

        onActionDone();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("Dashboard onResume()");
        paused = false;

        if (friendsAdapter != null && friendsAdapter.getItemCount() > 0) {
            refreshList(true);
        }

        if (presenter != null) {
            presenter.getFriendsList();
        }

        //Reset search condition
        resetSearch();
        getFriendRequestCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("Dashboard onPause()");
        if (presenter != null) {
            presenter.stopRefresh();
        }

        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releaseKeyboardHelper();
        clearAdapters();
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Half of the detected keyboard height, or 0 when no helper exists or no height is known. For
     * example, an 800px keyboard gives 400.
     */
    public int getKeyboardHeight() {
        if (keyboardHelper != null && KeyboardDetectHelper.getKeyboardHeight() != 0) {
            return KeyboardDetectHelper.getKeyboardHeight() / 2;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing outside search mode. clearForce false, used when the keyboard hides, animates
     * the container back but keeps search mode, the panel and the text. clearForce true also
     * leaves search mode, hides the keyboard, clears the text and restores the header. Without an
     * activity or keyboard helper it returns before animating, though search mode is already
     * cleared when clearForce is true.
     */
    protected void hideSearch(final boolean clearForce) {
        if (!isSearchMode) {
            return;
        }

        if (clearForce) {
            isSearchMode = false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (keyboardHelper == null) {
            return;
        }

        // Slides the container back to its resting position. When the slide ends, a
        // VideoChatActivity host shows its match views again.
        mRootContainer.animate()
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        FragmentActivity activity = getActivity();
                        if (activity instanceof VideoChatActivity) {
                            ((VideoChatActivity) activity).showMatchViews();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .setDuration(300)
                .translationY(0)
                .start();

        // Animates LayoutParams.height from its current value back to rootHeight over 300ms, for
        // example from 1400 down to 1000, alongside the slide.
        final ViewGroup.LayoutParams params = mRootContainer.getLayoutParams();
        ObjectAnimator animator = ObjectAnimator.ofInt(params, new IntProperty("height") {
            @Override
            public void applyValue(Object object, int value) {
                applyHeight((ViewGroup.LayoutParams) object, value);
            }

            @Override
            public Object get(Object object) {
                return readHeight((ViewGroup.LayoutParams) object);
            }

            // Each frame writes the height field at once but posts setLayoutParams to the handler,
            // which applies the change and requests a new layout.
            public void applyHeight(final ViewGroup.LayoutParams params, int value) {
                params.height = value;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRootContainer.setLayoutParams(params);
                    }
                });
            }

            public Integer readHeight(ViewGroup.LayoutParams params) {
                return params.height;
            }
        }, new int[]{ params.height, rootHeight });
        animator.setDuration(300)
                .start();

        if (clearForce) {
            KeyboardDetectHelper.hideKeyboard(activity, mSearchInputView);
            mEmptySearchView.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            mSearchInputView.setText(null);

            // Puts the search header back and scrolls to the top of the full list.
            if (headerAdapter != null) {
                headerAdapter.setHeader(searchHeaderView);
                headerAdapter.notifyDataSetChanged();
                mFriendsListView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public boolean hasShown() {
        return getView() != null && visible && !paused;
    }

    @Override
    public void onReceivedPairRequest(TwoPCountdownEvent event) {

    }

    @Override
    public void onStartPairConnecting(FriendInvite friend) {
        showPairedUser(friend);
    }

    @Override
    public void onStopPairConnecting() {
        showNoPartner();
    }

    @Override
    public void onIdle() {

    }

    /**
     * A null event is ignored. Without a presenter the transition is stored, replacing any earlier
     * stored one; otherwise it runs at once.
     */
    public void handlePairEvent(final int step, final TwoPChannelEvent event) {
        if (event == null) {
            return;
        }

        if (presenter == null) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    showPairTransition(step, event);
                }
            };
        } else {
            showPairTransition(step, event);
        }
    }

    /**
     * Runs the stored transition at most once, then clears it.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Only step 13 is handled. Events from the bar go to onAcceptPairEvent and all others to
     * onPairRequestDone, and then the list refreshes.
     */
    private void showPairTransition(int step, TwoPChannelEvent event) {
        if (step == 13) {
            Log.i("PairAnim", "Accept invite pair Show transition, is from bar: " + event.isFromBar());
            if (event.isFromBar()) {
                presenter.onAcceptPairEvent(event);
            } else {
                presenter.onPairRequestDone(event);
            }
            onActionDone();
        }
    }

    /**
     * Forwards an invite log to the presenter. It is dropped if there is no presenter.
     */
    protected void notifyPresenter(String action, FriendInvite friend) {
        if (presenter != null) {
            presenter.logInvite(action, friend);
        }
    }

    //search part

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable sequence) {
            String text = sequence.toString().trim();
            mSearchIconView.setVisibility(View.GONE);
            mCloseSearchView.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(text)) {
                mClearSearchView.setVisibility(View.GONE);
            } else {
                mClearSearchView.setVisibility(View.VISIBLE);
            }

            if (!searchRunnable.matchesQuery(text)) {
                handler.removeCallbacks(searchRunnable);
                searchRunnable.setQuery(text);
                handler.postDelayed(searchRunnable, 300);
            }
        }
    };

    /**
     * Debounced search task that remembers the last query it was given.
     */
    private class SearchRunnable implements Runnable {
        private String query;

        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * Never matches while no query has been stored, so the first edit always posts, even for
         * empty text.
         */
        public boolean matchesQuery(String query) {
            return this.query != null && this.query.equals(query);
        }

        @Override
        public void run() {
            search(query);
        }
    }

    /**
     * Ignores keyboard changes while the fragment is hidden or has no activity or helper. A shown
     * keyboard enters search mode, and the "search" action is logged only on entry. A hidden
     * keyboard calls hideSearch(false), so search mode and the typed text stay.
     */
    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        @Override
        public void onKeyboardChange(boolean visible) {
            if (!DashboardFragment.this.visible) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            if (keyboardHelper == null) {
                return;
            }

            // show search panel
            final int keyboardHeight = getKeyboardHeight();
            if (visible) {
                if (!isSearchMode) {
                    notifyPresenter("search", null);
                }
                isSearchMode = true;

                // The move is absolute (translationY), so the container ends keyboardHeight
                // above its resting position. For example, an 800px keyboard gives a 400px shift, and
                // rootHeight 1000 grows to 1400 so the list still fills the space.
                mRootContainer.animate()
                        .setDuration(300)
                        .translationY(-keyboardHeight)
                        .setInterpolator(null)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // Growth is posted to the handler. The container is rootHeight +
                                // keyboardHeight tall while lifted, for example 1000 + 400 = 1400.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.LayoutParams params = mRootContainer.getLayoutParams();
                                        params.height = rootHeight + keyboardHeight;
                                        mRootContainer.setLayoutParams(params);
                                    }
                                });
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Focus is requested again after the slide. A VideoChatActivity
                                // host then hides its match views.
                                mSearchInputView.requestFocus();
                                FragmentActivity activity = getActivity();
                                if (activity instanceof VideoChatActivity) {
                                    ((VideoChatActivity) activity).hideMatchViews();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .start();

                if (mSearchView.getVisibility() != View.VISIBLE) {
                    mSearchView.setVisibility(View.VISIBLE);
                }

                mSearchInputView.requestFocus();

                // The header row is removed while searching, and the list jumps to its top.
                if (headerAdapter != null) {
                    headerAdapter.setHeader((View) null);
                    headerAdapter.notifyDataSetChanged();
                    mFriendsListView.scrollToPosition(0);
                }
            } else {
                hideSearch(false);
            }
        }
    };

    /**
     * Records the panel's on-screen bounds on every event. A finger-down outside the panel hides
     * the keyboard. It always returns false, so the touch still reaches other handlers.
     */
    private View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {

        private int[] location = new int[2];

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            View searchView = mSearchView;
            searchView.getLocationOnScreen(location);

            searchBounds.set(location[0], location[1],
                    location[0] + searchView.getWidth(), location[1] + searchView.getHeight());

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mSearchInputView == null)  {
                    return false;
                }

                if (searchBounds.contains((int) event.getRawX(),
                        (int) event.getRawY())) {
                    return false;
                }
                KeyboardDetectHelper.hideKeyboard(getActivity(), mSearchInputView);
            }

            return false;
        }
    };

    /**
     * Resolves the position against the active adapter. Type 0 sends a pair invite, type 1
     * accepts, and any other type does nothing. The list refreshes afterwards in every case.
     */
    private FriendInviteAdapter.ActionListener actionListener = new FriendInviteAdapter.ActionListener() {
        @Override
        public void onAction(int type, int position) {
            FriendInviteAdapter adapter = getActiveAdapter();
            FriendInvite friend = adapter.getItem(position);
            switch (type) {
                case 0:
                    presenter.invitePair(friend);
                    break;
                case 1:
                    acceptInvite(friend);
                    break;
                default:
                    break;
            }

            onActionDone();
        }
    };

    @OnFocusChange(R.id.edt_search_view)
    public void onSearchEditFocusChanged(boolean hasFocus) {
        if (hasFocus && mSearchInputView != null) {
            String text = mSearchInputView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                mClearSearchView.setVisibility(View.GONE);
            } else {
                mClearSearchView.setVisibility(View.VISIBLE);
            }

            mSearchIconView.setVisibility(View.GONE);
            mCloseSearchView.setVisibility(View.VISIBLE);

            FriendEventStats.trackSearchClick("group_chat_dashboard");
        }
    }

    @OnClick(R.id.rl_chat_share_invite_container)
    public void onShareInviteClick(View v) {
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user != null) {
            String text = user.getShareText() + " " + user.getGroupChatPopupLink();
            ActivityNavigator.shareInvite(getActivity(), text);
            AppEventStats.trackGroupChatInvite("bottom_btn");
            FriendEventStats.trackInviteClick("group_chat_popup", null);
        }
    }

    @Override
    public void getFriendRequestCount() {
        FriendActions.fetchFriendRequestCount(new ICallback() {
            @Override
            public void onResult(Object value) {
                showRequestCount((Integer) value);
            }

            private void showRequestCount(Integer value) {
                if (mFriendRequestView == null) {
                    return;
                }

                mFriendRequestView.setVisibility(value > 0? View.VISIBLE : View.GONE);

                String valueString = formatCount(value);
                mFriendRequestView.setText(valueString);
            }

            @Override
            public void onError(Throwable e) {
                if (mFriendRequestView == null) {
                    return;
                }

                mFriendRequestView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Counts up to 99, including zero and negatives, are shown as digits; for example, 42 gives
     * "42". Anything above 99, such as 150, is replaced by the max_notification_count string.
     */
    public static String formatCount(int count) {
        if (count <= 99) {
            return String.valueOf(count);
        } else {
            return ResourceUtil.getString(R.string.max_notification_count);
        }
    }
}
