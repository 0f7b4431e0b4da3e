/*
 * Runs the messages screen: a horizontal strip of new-friend conversations, a vertical
 * conversation list that pages in older entries, a notification badge, a friend-request counter
 * and an HMU animation. The fragment is the view for a ConversationListPresenter created in
 * onViewCreated, and the presenter sends data back through the MsgView callbacks such as
 * showNewFriends, showConversations and showError. onResume, onPause and onHiddenChanged drive
 * reloads and tell the presenter whether the screen is visible. Both adapters are built on the
 * first data delivery and reused afterwards, and long-press menu actions go back to the presenter.
 * Online-status updates from OnlineStatusHelper are tried on the new-friends strip first, then on
 * the conversation list.
 */
package chat.yee.android.fragment.message;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.ConversationAdapter;
import chat.yee.android.adapter.NewFriendsAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.HmuInfo;
import chat.yee.android.data.IUser;
import chat.yee.android.data.exception.NetworkException;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.dialog.ActionSheetDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.MonkeyChatUnPairDialog;
import chat.yee.android.dialog.NotReceiveHmuPushDialog;
import chat.yee.android.dialog.OtherProfileReportDialog;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.MosaicView;
import chat.yee.android.mvp.widget.SideTriggerRecyclerView;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment implements ConversationAdapter.ConversationClickListener, MsgContract.MsgView, OnlineStatusHelper.NotifyOnlineListener {

    @BindView(R.id.vs_empty_friends)
    ViewStub mEmptyFriendsStub;
    @BindView(R.id.friendsListView)
    SideTriggerRecyclerView mFriendListView;
    @BindView(R.id.friend_progress_view)
    CircularProgressView mFriendsLoadingView;
    /**
     * Inflated from mEmptyFriendsStub the first time the friend strip is empty, then kept and only
     * shown or hidden, because a ViewStub can be inflated only once.
     */
    View emptyFriendsView;
    @BindView(R.id.convo_list_view)
    RecyclerView mConvoListView;
    @BindView(R.id.lav_hmu)
    LottieAnimationView mHmuLottieView;
    @BindView(R.id.tv_hmu_remind_time)
    TextView mHmuRemindTimeTextView;
    @BindView(R.id.tv_hmu_friend_fragment)
    TextView mHmuTextView;
    @BindView(R.id.iv_hmu_remind_time)
    ImageView mHmuRemindImageView;
    @BindView(R.id.iv_click_hmu)
    ImageView mHmuClickImageView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_hmu_all_view)
    RelativeLayout mHmuAllView;
    @BindView(R.id.ll_hmu_friend_fragment)
    LinearLayout mHmuLinearLayout;
    @BindView(R.id.tv_notification_yellow_spot)
    TextView mNotificationYellowSpot;
    @BindView(R.id.iv_tv_notification)
    ImageView mNotification;
    @BindView(R.id.tv_friend_request_count)
    TextView mFriendRequestView;
    @BindView(R.id.see_all_tv)
    TextView seeAllTv;

    /**
     * Null until showConversations first gets a non-empty list, so every use checks for null.
     */
    private ConversationAdapter conversationAdapter;
    private MsgContract.MsgPresenter presenter;
    private NewFriendsAdapter friendsAdapter;
    /**
     * Created at most once, so a second call to setupFriendList does not stack another 8dp left
     * offset on each item.
     */
    private SpaceItemDecoration itemDecoration;
    private TextView makeFriendsButton;
    @BindView(R.id.vs_mosaic_view) ViewStub vsMosaicView;
    MosaicView mosaicView;
    /**
     * Lazily inflated from vsMosaicView in onMosaicClicked. The same container is reused for every
     * later mosaic.
     */
    FrameLayout mosaicContainer;
    /**
     * Status bar height in pixels, added as top padding to the root view. onMosaicClicked
     * subtracts it to turn screen coordinates into the padded layout's coordinates.
     */
    private int topInset;
    private RefreshListenerAdapter loadMoreListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // The eldest loaded conversation's updatedAt is the paging cursor. With no adapter or
            // no items there is nothing older to ask for.
            Conversation lastItem = conversationAdapter != null ? conversationAdapter.getEldestConversation() : null;
            if (lastItem == null) {
                // Load-more is switched off, but the footer is closed only after 2000 ms, so the
                // spinner is still briefly seen before it goes away.
                mRefreshLayout.setEnableLoadmore(false);
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 2000);
                return;
            }
            // The presenter answers through showConversations or showError, and both of those
            // decide whether paging stays enabled.
            presenter.loadOlder(lastItem.getUpdatedAt());
        }
    };

    private NewFriendsAdapter.ConvoClickListener friendClickListener = new NewFriendsAdapter.ConvoClickListener() {
        @Override
        public void onLongClickConvo(NewFriendsAdapter adapter, RichConversation richConversation, int position) {
            // Long-pressing a new-friend card opens the same action sheet that long-pressing a
            // conversation row opens.
            showConversationMenu(richConversation, position);
        }

        @Override
        public void onClickConvo(NewFriendsAdapter adapter, RichConversation richConversation, int position) {
            ActivityNavigator.openTextChat(getActivity(), richConversation);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Prevent hole touching the bottom activity
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The stored inset is applied as padding here and reused in onMosaicClicked, so the two
        // must stay in step.
        topInset = DimensionUtils.getStatusBarHeight(getContext());
        ViewUtils.addPaddingTop(view, topInset);

        // Pull-to-refresh and overscroll are off, so the refresh layout only serves as the
        // load-more footer. Load-more also starts disabled until showConversations finds at least
        // 20 items.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setAutoLoadMore(true);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setNestedScrollingEnabled(false);
        mRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(view.getContext())
                .setTarget(mRefreshLayout, DimensionUtils.dpToPxInt(40.0F)));
        // The load-more listener reads presenter. Load-more is disabled at this point and the
        // presenter is created on the next line, so it cannot fire before the presenter exists.
        mRefreshLayout.setOnRefreshListener(loadMoreListener);
        presenter = new ConversationListPresenter(this);
        // The friend spinner runs until the first showNewFriends call hides it in showFriendList.
        ViewUtils.setVisibilityChanged(mFriendsLoadingView, true);
        mFriendsLoadingView.setIndeterminate(true);

        // notify online
        OnlineStatusHelper.getInstance().setNotifyListener(this);
    }

    /**
     * Plays the HMU Lottie animation unless it is already visible, which stops overlapping runs.
     * The asset is loaded only when no animation is set yet, and a repeat count of 2 means one
     * play plus two repeats. Listeners are cleared before one is added, so repeated calls do not
     * pile up callbacks. Ending or cancelling hides the view, and that lets the next call play
     * again. Any exception is swallowed.
     */
    public void showHmuAnimation() {
        try {
            if (mHmuLottieView == null) {
                return;
            }
            if (mHmuLottieView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (mHmuLottieView.getAnimation() == null) {
                mHmuLottieView.setImageAssetsFolder("lsj/");
                mHmuLottieView.setAnimation("hmu.json");
                mHmuLottieView.setRepeatCount(2);
            }
            mHmuLottieView.setVisibility(View.VISIBLE);
            mHmuLottieView.removeAllAnimatorListeners();
            mHmuLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mHmuLottieView == null) {
                        return;
                    }
                    mHmuLottieView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (mHmuLottieView == null) {
                        return;
                    }
                    mHmuLottieView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mHmuLottieView.playAnimation();
        } catch (Exception ignore) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        return (PRESENTER) presenter;
    }

    /**
     * Conversations are reloaded on every resume, and refreshFriendRequestCount refetches the friend-request
     * count.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.reloadConversations();
        }
        refreshFriendRequestCount();
    }

    @Override
    public void onPause() {
        // The presenter's countdown is paused whenever the fragment leaves the foreground.
        super.onPause();
        if (presenter != null) {
            presenter.pauseCountdown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When a hidden fragment is shown again, the presenter learns it is visible, the HMU
        // animation replays if the presenter's HmuInfo is active, and the friend-request count is
        // fetched again.
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            // update notification
            presenter.setScreenVisible(!hidden);

            if (!hidden) {
                HmuInfo hmuInfo = presenter.getHmu();
                if (hmuInfo != null && hmuInfo.isActive()) {
                    showHmuAnimation();
                }
                refreshFriendRequestCount();
            }
        }
    }

    @OnClick(R.id.iv_tv_notification)
    public void onClickNotifications() {
        ActivityNavigator.openNotificationCenter(mActivity);
        // The badge is cleared through the presenter after the notification center opens. Nothing
        // is hidden locally here.
        if (presenter != null) {
            presenter.clearBadge();
        }
    }

    @OnClick(R.id.tv_friend_request_count)
    public void goFriendRequestListActivity() {
        // The second argument 1 is passed unchanged to ActivityNavigator.openFriendRequests.
        ActivityNavigator.openFriendRequests(getActivity(), 1);
    }

    public void openConversation(RichConversation conversation) {
        ActivityNavigator.openTextChat(getActivity(), conversation);
    }

    @Override
    public void onNotifyOnline(SparseIntArray online) {
        if (OnlineStatusHelper.getInstance().refreshNewFriendsIfVisible(online, mFriendListView)) {
            return;
        }
        OnlineStatusHelper.getInstance().refreshConversationsIfVisible(online, mConvoListView);
    }

    public void reloadData() {
        if (presenter != null) {
            presenter.loadFriends();
        }
    }

    @Override
    public void showNewFriends(int unreadCount, List<RichConversation> conversations) {
        List<RichConversation> currentConversations = new ArrayList<>();
        if (conversations != null) {
            currentConversations.addAll(conversations);
        }
        updateSeeAllButton(currentConversations.size());

        showFriendList(currentConversations);
    }

    private void updateSeeAllButton(int currentSize) {
        // The "see all" button appears only from 20 friends up. For example, 19 hides it, and 25
        // shows it with "25" put into the btn_see_all format string and a 24x24 arrow on the
        // right.
        boolean show = currentSize >= 20;
        if (show) {
            seeAllTv.setText(String.format(getResources().getString(R.string.btn_see_all), String.valueOf(currentSize)));
            Drawable drawable = ViewUtils.getScaledDrawable(getContext(), R.drawable.ic_list_next, 24.0f, 24.0f);
            seeAllTv.setCompoundDrawables(null, null, drawable, null);
        }
        ViewUtils.setVisibilityChanged(seeAllTv, show);
    }

    /**
     * The first call builds the adapter and list, and later calls only swap the items. In both
     * cases the empty state is updated and the loading spinner is hidden.
     */
    private void showFriendList(List<RichConversation> list) {
        if (friendsAdapter != null) {
            friendsAdapter.setItems(list);
            friendsAdapter.notifyDataSetChanged();
        } else {
            setupFriendList(list);
        }
        updateEmptyState();
        // The spinner's indeterminate mode is stopped only when setVisibilityChanged returns true,
        // which means the hide actually changed the view.
        if (!ViewUtils.setVisibilityChanged(mFriendsLoadingView, false)) {
            return;
        }
        mFriendsLoadingView.setIndeterminate(false);
    }

    /**
     * Returns at once for null, so the adapter stays null and updateEmptyState shows the empty
     * view. The layout manager and item decoration are added only if no layout manager is attached
     * yet.
     */
    private void setupFriendList(List<RichConversation> conversations) {
        if (conversations == null) {
            return;
        }
        mFriendListView.setPushRightSideCallBack(MsgFragment::onPushRightSide);
        if (mFriendListView.getLayoutManager() == null) {
            final CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mFriendListView.setLayoutManager(layoutManager);
            if (itemDecoration == null) {
                itemDecoration = new SpaceItemDecoration();
                mFriendListView.addItemDecoration(itemDecoration);
            }
        }
        friendsAdapter = new NewFriendsAdapter();
        friendsAdapter.setConvoClickListener(friendClickListener);
        friendsAdapter.setItems(conversations);
        mFriendListView.setAdapter(friendsAdapter);
    }

    private static void onPushRightSide() { }

    /**
     * Puts spacing (8dp in pixels) on the left of every item in the horizontal friend strip
     * whenever a layout manager is attached.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = DimensionUtils.dpToPxInt(8.0F);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getLayoutManager() != null) {
                outRect.left = spacing;
            }
        }
    }

    private void updateEmptyState() {
        // The empty view is wanted when the adapter has not been created yet or holds zero items.
        boolean showEmpty = friendsAdapter == null || friendsAdapter.getItemCount() == 0;
        if (showEmpty) {
            if (emptyFriendsView == null) {
                // If the stub is missing (for example before binding), the method returns without
                // showing anything.
                if (mEmptyFriendsStub == null) {
                    return;
                }
                emptyFriendsView = mEmptyFriendsStub.inflate();
                makeFriendsButton = emptyFriendsView.findViewById(R.id.make_friends);
                // Tapping anywhere on the empty view calls dismissVideoChat.
                emptyFriendsView.setOnClickListener(this::onEmptyViewClick);
            }
            if (makeFriendsButton != null) {
                makeFriendsButton.setText(R.string.btn_no_new_friend);
            }
            // The entrance animation runs only when the empty view really changes to visible, so
            // repeated updates do not replay it.
            if (ViewUtils.setVisibilityChanged(emptyFriendsView, true)) {
                animateEmptyViewIn();
            }
        } else {
            // emptyFriendsView may still be null here if the strip was never empty. The friend
            // list animates in only when the empty view actually goes from shown to hidden.
            if (ViewUtils.setVisibilityChanged(emptyFriendsView, false)) {
                animateFriendListIn();
            }
        }
    }

    private void onEmptyViewClick(View view) {
        dismissVideoChat();
    }

    private void animateFriendListIn() {
        if (mFriendListView == null) {
            return;
        }
        // Any running animation is cancelled before alpha and offset are reset, so a half-finished
        // animation cannot leave the list partly faded. The list then fades from 0 to 1 and rises
        // 20dp over 200 ms.
        ViewPropertyAnimator animator = mFriendListView.animate();
        animator.cancel();
        mFriendListView.setAlpha(0);
        mFriendListView.setTranslationY(DimensionUtils.dpToPxInt(20.0F));
        animator.alpha(1).translationY(0).setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    private void animateEmptyViewIn() {
        // Same fade-and-rise as the friend list: alpha 0 to 1 and 20dp up to 0 over 200 ms, after
        // cancelling any running animation.
        View emptyView = emptyFriendsView;
        if (emptyView == null) {
            return;
        }
        ViewPropertyAnimator animator = emptyView.animate();
        animator.cancel();
        emptyView.setAlpha(0);
        emptyView.setTranslationY(DimensionUtils.dpToPxInt(20.0F));
        animator.alpha(1).translationY(0).setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }


    private void dismissVideoChat() {
        FragmentActivity activity = getActivity();
        // This does something only when the host activity is a VideoChatActivity. Any other host
        // ignores the tap.
        if (activity instanceof VideoChatActivity) {
            ((VideoChatActivity) activity).goHomeAndStartChat();
        }
    }

    @Override
    public void showConversations(@Nullable List<RichConversation> conversations) {
        // The conversation list may not be bound yet when the presenter calls back early, and then
        // the data is dropped.
        if (mConvoListView == null) {
            return;
        }
        if (conversations != null && !conversations.isEmpty()) {
            if (conversationAdapter != null) {
                conversationAdapter.setItems(conversations);
            } else {
                // First non-empty delivery: a vertical layout, a 200 ms add animation and two
                // EdgeSpaceItemDecoration instances (8dp and 60dp) are set up once. Later
                // deliveries only call setItems on the existing adapter.
                CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mConvoListView.setHasFixedSize(true);
                mConvoListView.setLayoutManager(layoutManager);
                DefaultItemAnimator animator = new DefaultItemAnimator();
                animator.setAddDuration(200);
                mConvoListView.setItemAnimator(animator);
                mConvoListView.addItemDecoration(new EdgeSpaceItemDecoration(false, DimensionUtils.dpToPxInt(8.0F)));
                mConvoListView.addItemDecoration(new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(60.0F)));
                conversationAdapter = new ConversationAdapter(this);
                conversationAdapter.setClickListener(this);
                conversationAdapter.resetItems(conversations);
                mConvoListView.setAdapter(conversationAdapter);
            }
            // Paging stays on only when this batch has at least 20 items. For example, 20 keeps
            // load-more on and 12 turns it off.
            mRefreshLayout.setEnableLoadmore(conversations.size() >= 20);
        } else {
            // An empty or null list clears the existing adapter and turns paging off. The
            // RecyclerView keeps its layout and decorations.
            if (conversationAdapter != null) {
                conversationAdapter.clearItems();
                conversationAdapter.notifyDataSetChanged();
            }
            mRefreshLayout.setEnableLoadmore(false);
        }
    }

    @Override
    public void showFriendRequestCount(int count) {
        // A positive count turns load-more on and any other count turns it off. The pending
        // load-more footer is closed in both cases.
        if (count > 0) {
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.setEnableLoadmore(false);
        }

        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void showRichConversation(RichConversation conversation) {
        // do nothing
    }

    @Override
    public void showRichConversationError(RichConversation conversation, Throwable throwable) {
        // do nothing
    }

    @Override
    public void showHmuInfo(HmuInfo hmuInfo) {
        // do nothing
    }

    @Override
    public void updateHmu(HmuInfo hmuInfo) {
        // do nothing
    }

    @Override
    public void removeConversation(RichConversation conversation) {
        // do nothing
    }

    @Override
    public void removeConversationError(RichConversation conversation, Throwable e) {
        // do nothing
    }

    @Override
    public void updateConversation(RichConversation conversation) {
        // do nothing
    }

    @Override
    public void updateConversationError(RichConversation conversation, Throwable e) {
        // do nothing
    }

    @Override
    public void showError(Throwable throwable) {
        // Only a NetworkException stops further paging. Any error closes the load-more footer so
        // the spinner does not hang.
        if (throwable instanceof NetworkException) {
            mRefreshLayout.setEnableLoadmore(false);
        }
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void showFriend(IUser friend) {
        // The conversation list is tried first. If its adapter reports the user was updated there,
        // the friend strip is not touched.
        if (conversationAdapter != null) {
            if (conversationAdapter.updateUser(friend)) {
                return;
            }
        }

        if (friendsAdapter != null) {
            friendsAdapter.updateUser(friend);
        }
    }

    @Override
    public void showImConversation(Conversation conversation) {
        // Same order as showFriend: the friend strip adapter is tried only when the conversation
        // adapter reports no match.
        if (conversationAdapter != null) {
            if (conversationAdapter.updateConversation(conversation)) {
                return;
            }
        }

        if (friendsAdapter != null) {
            friendsAdapter.updateConversation(conversation);
        }
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        if (mNotificationYellowSpot == null) {
            return;
        }
        // Zero or negative counts hide the yellow spot. Positive counts show it with the text from
        // TextUtil.formatNotificationCount.
        if (unreadCount > 0) {
            mNotificationYellowSpot.setVisibility(View.VISIBLE);
            mNotificationYellowSpot.setText(TextUtil.formatNotificationCount(getContext(), unreadCount));
        } else {
            mNotificationYellowSpot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHmuRemindTime(HmuInfo hmuInfo, long currentTime) {
        if (mHmuRemindTimeTextView == null) {
            return;
        }
        // The number from hmuInfo.format(currentTime) is put directly in front of the
        // online_time_des_min string, with no space or plural handling.
        long number = hmuInfo.format(currentTime);
        String des = ResourceUtil.getString(R.string.online_time_des_min);
        mHmuRemindTimeTextView.setText(number + des);
    }

    @OnClick(R.id.iv_click_hmu)
    public void onClickHmu() {
        // disable click
    }

    @Override
    public void onConversationLongClicked(int index, RichConversation conversation) {
        showConversationMenu(conversation, index);
    }

    /**
     * Builds and shows the long-press action sheet. Null and official conversations get no menu,
     * and the method also needs an attached activity and a presenter. The presenter is copied to a
     * local variable so the click listener keeps the instance checked here.
     */
    private void showConversationMenu(RichConversation conversation, int position) {
        if (conversation == null || conversation.isOfficial()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MsgContract.MsgPresenter presenter = this.presenter;
        if (presenter == null) {
            return;
        }

        ActionSheetDialog sheetDialog = new ActionSheetDialog();
        sheetDialog.setFullScreen(false);
        Conversation imConversation = conversation.getConversation();
        IUser host = conversation.getUser();
        // The title is set only when the user has a non-empty first name. Otherwise the sheet has
        // no title.
        if (host != null && !TextUtils.isEmpty(host.getFirstName())) {
            sheetDialog.setTitle(conversation.getUser().getFirstName());
        }

        // The remove item is offered only for pair conversations. Report, block and cancel are
        // added every time the menu opens.
        if (imConversation != null && imConversation.isPair()) {
            sheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity,
                    R.id.item_remove, R.string.string_destroy, true));
        }

        sheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity,
                R.id.report_button, R.string.string_report, true));
        sheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity,
                R.id.item_block, R.string.string_block, true));
        sheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity,
                R.id.cancel_btn, R.string.btn_cancel));

        sheetDialog.setCanceledOnOutsideTouch(true);
        sheetDialog.setItemClickListener(new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(ActionSheetDialog dialog, View itemView, int itemId) {
                // Remove, report and block each open a further dialog or action. Block and cancel
                // are also tracked through ChatEventStats. The sheet is dismissed after every
                // item, including the default branch.
                switch (itemId) {
                    case R.id.mute_view:
                        presenter.muteHmu(conversation);
                        break;
                    case R.id.item_remove:
                        confirmRemoveConversation(conversation);
                        break;
                    case R.id.item_unmute:
                        presenter.unmuteHmu(conversation);
                        break;
                    case R.id.report_button:
                        reportConversation(conversation);
                        break;
                    case R.id.item_block:
                        blockConversation(conversation);
                        ChatEventStats.trackConvoMoreButton(true, "block", conversation.getUserId(), null);
                        break;
                    case R.id.cancel_btn:
                    default:
                        ChatEventStats.trackConvoMoreButton(true, "cancel", conversation.getUserId(), null);
                        break;
                }
                dialog.dismiss();
            }
        });
        sheetDialog.showDialog(activity.getSupportFragmentManager());
    }

    private void reportConversation(RichConversation conversation) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        OtherProfileReportDialog.showForConversation(conversation, activity.getSupportFragmentManager());
    }

    private void blockConversation(RichConversation conversation){
        // Conversations without a user get no block dialog.
        if (conversation.getUser() == null) return;

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CommitDialog.newInstance(getContext(), conversation, activity.getSupportFragmentManager(),
                new CommitDialog.CommitListener() {
                    @Override
                    public boolean onCommit(CommitDialog dialog, View button) {
                        // The presenter field is read again when the dialog is committed, and
                        // nothing is blocked if it is null by then. Each callback returns false,
                        // and that value goes to CommitDialog.
                        if (presenter != null){
                            presenter.blockUser(conversation);
                        }

                        return false;
                    }

                    @Override
                    public boolean onCancel(CommitDialog dialog, View button) {
                        return false;
                    }

                    @Override
                    public boolean onLeftBtnClicked(CommitDialog dialog, View button) {
                        return false;
                    }
                });
    }

    public void confirmRemoveConversation(RichConversation conversation) {
        if (conversation == null) {
            return;
        }

        // The dialog is shown in the child fragment manager. Only its confirm callback leads to
        // removeConversationLocally, so dismissing it changes nothing.
        MonkeyChatUnPairDialog dialog = MonkeyChatUnPairDialog.newInstance(conversation,
            new MonkeyChatUnPairDialog.DeleteConversationListener() {
                @Override
                public void onDeleteConversationSureClicked(RichConversation conversation) {
                    removeConversationLocally(conversation);
                }
            });
        dialog.showDialog(getChildFragmentManager());
    }

    private void removeConversationLocally(RichConversation conversation) {
        if (conversation == null) {
            return;
        }

        // Remove locally if present
        BaseListAdapter listAdapter = conversation.isInit() ? friendsAdapter : conversationAdapter;
        // The adapter is notified only when removeItem reports that the item was present. The
        // presenter is told in either case.
        if (listAdapter != null && listAdapter.removeItem(conversation)) {
            listAdapter.notifyDataSetChanged();
        }
        if (presenter == null) {
            return;
        }
        presenter.removeFromList(conversation);
    }

    @OnClick(R.id.see_all_tv)
    public void seeAllClick() {
        if (friendsAdapter != null) {
            // The friend items are posted as a sticky EventBus event, so the new-friends screen
            // opened next can read them even though it subscribes after the post. If no adapter
            // exists, that screen opens with nothing posted.
            EventBus.getDefault().postSticky(friendsAdapter.getItems());
        }
        ActivityNavigator.openNewFriendsList(getActivity());
    }

    /**
     * Clears notifications through the presenter, then shows the mosaic overlay over the tapped
     * row. The container swallows every touch so the list below cannot be scrolled or tapped while
     * it is up.
     */
    @Override
    public void onMosaicClicked(int position, RichConversation conversation, Bitmap bitmap, int clickY) {
        if (presenter != null) {
            presenter.clearNotifications();
        }

        if (mosaicContainer == null) {
            mosaicContainer = (FrameLayout) vsMosaicView.inflate();
            mosaicContainer.setOnTouchListener(MsgFragment::consumeTouch);
            mosaicView = mosaicContainer.findViewById(R.id.mosaic_view);
        }
        mosaicContainer.setVisibility(View.VISIBLE);
        mosaicView.setVisibility(View.VISIBLE);
        mosaicView.setBitmap(bitmap);
        // clickY is a screen coordinate and the root is padded by the status bar. For example,
        // clickY 500 with topInset 72 places the mosaic at 428.
        mosaicView.setTranslationY(clickY - topInset);
        // Each click installs a new listener bound to this conversation and position, so
        // hideMosaic removes the row that was tapped.
        mosaicView.setListener(() -> hideMosaic(conversation, position));
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * The mosaic view hides at once, and the row is removed with notifyItemRemoved so the removal
     * animates. convertStatus then runs on the conversation's Conversation object. The rows after
     * the gap are rebound so their positions stay right: with 10 rows and position 3, the 6 rows
     * now at 3 to 8 are refreshed. The touch-blocking container stays up 1000 ms longer.
     */
    private void hideMosaic(RichConversation conversation, int position) {
        mosaicView.setVisibility(View.GONE);
        conversationAdapter.removeItem(conversation);
        conversationAdapter.notifyItemRemoved(position);
        conversation.getConversation().convertStatus();
        conversationAdapter.notifyItemRangeChanged(position, conversationAdapter.getItemCount() - position);
        mConvoListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mosaicContainer.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 128 is handled. Every other result is ignored.
            case 128:
                maybeShowNotReceivePushDialog();
                break;
            default:
                break;
        }
    }

    public void maybeShowNotReceivePushDialog() {
        // The dialog appears once the stored click count reaches 2. Writing -1 afterwards pushes
        // the counter below the threshold again, and since the write happens after showDialog, a
        // missing activity leaves the count unchanged so the dialog is tried again next time.
        int clickCount = PreferenceStore.getInstance().getInt("HMU_NOTIFICATION_CLICK_COUNT");
        if (clickCount >= 2) {
            NotReceiveHmuPushDialog dialog = new NotReceiveHmuPushDialog();
            dialog.setListener(new NotReceiveHmuPushDialog.NotReceiveHmuPushDialogListener() {
                @Override
                public void onNotReceiveHMUPushClicked() {

                }
            });

            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            dialog.showDialog(activity.getSupportFragmentManager());

            PreferenceStore.getInstance().putInt("HMU_NOTIFICATION_CLICK_COUNT", -1);
        }
    }

    @Override
    public void refreshFriendRequestCount() {
        // The result arrives asynchronously, so each callback checks that the view still exists. A
        // count above zero shows the counter and zero hides it, and an error always hides it.
        FriendActions.fetchFriendRequestCount(new ICallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                if (mFriendRequestView == null) {
                    return;
                }

                mFriendRequestView.setVisibility(result > 0 ? View.VISIBLE : View.GONE);
                mFriendRequestView.setText(formatNotificationCount(result));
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
     * Caps the displayed count: 99 is shown as "99", while 100 or more shows the
     * max_notification_count string.
     */
    public static String formatNotificationCount(int count) {
        if (count <= 99) {
            return String.valueOf(count);
        } else {
            return ResourceUtil.getString(R.string.max_notification_count);
        }
    }
}
