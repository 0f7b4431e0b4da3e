/*
 * Backs the friends dashboard, where the user sends, accepts and tracks pair invites with friends.
 * A single in-memory list of FriendInvite objects (friendInvites) is built from server results
 * delivered through friendsCallback or from the local invite store, merged by filterFriends, and
 * handed to the view on the main thread. EventBus events and chat-state callbacks change single
 * invites in place, persist them through saveInvite on a background thread, and then reload the
 * list. While any invite is busy, inviting or being invited, a polling pass runs every 300 ms to
 * recompute the active-invite summary for the view. Invite and accept calls hold per-invite busy
 * flags for at least 800 ms, and accepting also deactivates every row until the request settles.
 */
package chat.yee.android.mvp.twop.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import chat.yee.android.event.AcceptFriendRequestEvent;
import chat.yee.android.event.CountEnabledEvent;
import chat.yee.android.event.ProgressEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.event.RewardEvent;
import chat.yee.android.event.StatusEvent;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.event.TwoPPairCancelEvent;
import chat.yee.android.event.UserActionEvent;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BaseUser;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.config.PairInvite;
import chat.yee.android.data.response.InviteEnableResponse;
import chat.yee.android.data.response.PairResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.FriendListHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.IChatStateService;
import chat.yee.android.stats.PairStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FriendInviteHelper;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.cache.FriendInviteCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Keeps per-invite state on the shared FriendInvite objects themselves, so the list, the events
 * and the network callbacks all see the same changes; view callbacks are always guarded by
 * isViewAttached or a null check.
 */
public class DashboardPresenter extends BaseMvpPresenter implements DashboardContract.Presenter {
    private DashboardContract.View view;

    /**
     * Scratch list reused by updateInviteStatus, which clears and refills it from friendInvites on
     * each pass so the count loop never walks the shared list that setFriends may replace.
     */
    private ArrayList<FriendInvite> visibleInvites;
    /**
     * Current merged list, null until the first load; it is replaced whole by setFriends, and
     * readers on both threads take a local snapshot of the reference before using it.
     */
    private List<FriendInvite> friendInvites;
    /**
     * Holds the isFromCache flag of the last setFriends call; filterFriends reads it to decide
     * whether a new server list replaces the memory list outright instead of being merged into it.
     */
    private boolean listIsFresh;
    /**
     * Store that saveInvite writes to; writes happen only off the main thread.
     */
    private FriendInviteCache inviteStore;

    private CurrentUser currentUser;

    private FriendListHelper friendsHelper;

    // invite status
    private final DashboardContract.ActiveInviteState inviteStatus;

    /**
     * Whether the polling loop should keep rescheduling itself; read and written only inside
     * synchronized blocks on the presenter.
     */
    private boolean refreshing = false;
    // true while a refresh pass is posted and not yet finished
    private boolean refreshPending = false;
    /**
     * Set from the server result's isFresh flag; while true, requestFriends(false) rebuilds from
     * memory instead of asking the helper again.
     */
    private boolean hasCachedFriends = false;

    /**
     * Last response shown by showPairRequest, kept so that entering the pair-connecting state can
     * tell the view which friend is connecting.
     */
    private PairResponse pendingPair;
    /**
     * Read once at construction and never refreshed, so it stays the id of the user who was
     * current at that time.
     */
    private int userId;
    /**
     * Main-looper handler for delayed busy releases; posts are tagged with the invite object as
     * token so cancelBusyAccept can remove them.
     */
    private Handler uiHandler;

    /**
     * Field initializers such as friendsCallback, refreshTask and stateListener run before this
     * body, so the objects registered here are already non-null.
     */
    public DashboardPresenter(DashboardContract.View view) {
        this.view = view;
        inviteStore = FriendInviteCache.getInstance();
        listIsFresh = false;
        friendsHelper = new FriendListHelper();
        inviteStatus = new DashboardContract.ActiveInviteState();
        userId = CurrentUserManager.getInstance().getUserId();
        visibleInvites = new ArrayList<>();
        friendsHelper.setCallback(friendsCallback);
        uiHandler = new Handler(Looper.getMainLooper());

        // register event
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // register status changed
        ChatStateServiceManager.getInstance().getTwoPService().registerStateListener(
                stateListener);
    }

    /**
     * Drops the view reference; later callbacks from the network or events then find no attached
     * view and skip UI work.
     */
    @Override
    protected void detachView() {
        // prevent leaking of view
        view = null;
    }

    /**
     * Loads the user before starting the polling loop; startRefresh returns at once if the loop is
     * already running, so repeated starts are harmless.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCurrentUser();
        startRefresh();
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in the constructor so the bus and the state service stop
        // calling a destroyed presenter.
        super.onDestroy();
        // unregister event
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // remove state listener
        ChatStateServiceManager.getInstance().removeStateListener(stateListener);
    }

    //region: event bus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserUpdatedEvent(UserActionEvent event) {
        // Logs only when debug logging is on; the reload below happens either way.
        if (LogHelper.isDebugEnabled()) {
            Log.w("Dashboard", "Received refresh list event: " + event);
        }
        // Any user action forces a new server load rather than a rebuild from memory.
        requestFriends(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserUpdatedEvent(RelationChangedEvent2 event) {
        // Relation changes also force a server load.
        requestFriends(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedPairRequest(TwoPCountdownEvent event) {
        // Updates the sender's invite first, with a store fallback, so the reload that follows
        // already shows the incoming request.
        applyPairRequest(event);
        loadCachedFriends();
        if (isViewAttached()) {
            view.onReceivedPairRequest(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAcceptFriendRequestEvent(final AcceptFriendRequestEvent event) {
        // Runs on a background thread, so the store lookup and the save below stay off the main
        // thread; negative ids are ignored.
        if (event == null || event.getFriendId() < 0) {
            return;
        }
        // scan local repo for the friend info
        // update if the current user is not a 2P friend
        FriendInvite invite = findInvite(event.getFriendId(), true);
        // Only invites that are not yet 2P have their sent-invite id and time cleared, then saved
        // and reloaded.
        if (invite != null && !invite.isTwoP()) {
            invite.setInvitedTime(0);
            invite.setInvitedId(null);
            saveInvite(invite);
            // call again to update
            if (isViewAttached()) {
                loadCachedFriends();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onOnlineEvent(final CountEnabledEvent event) {
        // The event's count value serves as the friend id here; negative values are ignored.
        if (event == null || event.getCount() < 0) {
            return;
        }
        FriendInvite invite = findInvite(event.getCount(), true);
        if (invite != null) {
            invite.setOnline(event.isEnabled());
            // The reload reads the in-memory list, so it shows the new online flag only when the
            // invite was found there and not through the store fallback.
            if (isViewAttached()) {
                loadCachedFriends();
            }
            saveInvite(invite);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePairRequestCancelEvent(TwoPPairCancelEvent event) {
        // Ids of zero or below are ignored; the lookup below searches memory only, without the
        // store.
        if (event.getFriendId() <= 0) {
            return;
        }
        FriendInvite invite = findInvite(event.getFriendId());
        // Acts only while an outgoing invite is active: it clears the invite time, saves, and
        // restarts polling so the row's state is recomputed.
        if (invite != null && invite.isInviting()) {
            // update local data
            invite.setInviteTime(0);
            saveInvite(invite);
            // start refresh
            startRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAddFriendRequestEvent(FriendRequestEvent event) {
        if (isViewAttached()) {
            // The view fetches the request count itself; nothing here changes the invite list.
            view.getFriendRequestCount();
        }
    }

    //endregion

    private Runnable refreshTask = new Runnable() {
        // Each pass recomputes the summary, pushes it to the view on the main thread, and then
        // either posts the next pass or ends the loop.
        @Override
        public void run() {
            // refresh the active invites status
            updateInviteStatus();
            // Captured right after the update, so the reschedule decision uses this pass's result
            // even if the UI post runs later.
            final boolean keepRunning = inviteStatus.needRefresh;
            // update UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        view.onRefreshActiveInvites(inviteStatus);
                    }
                }
            });
            // Locks on the same object as startRefresh and stopRefresh so the two flags change
            // together.
            synchronized (DashboardPresenter.this) {
                // re-schedule if need refresh
                if (keepRunning && refreshing) {
                    // Continues only while active invites remain and nobody has called
                    // stopRefresh; the next pass runs 300 ms later.
                    scheduleRefresh();
                } else {
                    // stop refreshing
                    refreshPending = false;
                    stopRefresh();
                }
            }
        }
    };

    public void startRefresh() {
        // Example: with neither flag set, both become true and a pass is posted; if stopRefresh
        // runs while that pass waits and startRefresh follows, refreshing is set again but nothing
        // new is posted, because the waiting pass sees refreshing and keeps the loop going.
        synchronized (this) {
            // be sure not start twice
            if (refreshing) {
                return;
            }
            refreshing = true;
            // a pass still pending continues the loop
            if (refreshPending) {
                return;
            }
            refreshPending = true;
        }
        scheduleRefresh();
    }

    /**
     * Posts the shared refreshTask with a 300 ms delay through ThreadUtils.
     */
    private void scheduleRefresh() {
        ThreadUtils.postDelayed(refreshTask, 300);
    }

    /**
     * Only clears the flag; a pass already posted still runs once and then ends the loop.
     */
    public void stopRefresh() {
        synchronized (this) {
            if (!refreshing) {
                return;
            }
            refreshing = false;
        }
    }

    /**
     * An empty or null list resets the summary. Example: three invites where one is busy and
     * another is being invited give activeCount 2, needRefresh true and hasPair true.
     */
    public void updateInviteStatus() {
        List<FriendInvite> friends = this.friendInvites;
        if ((friends == null) || friends.isEmpty()) {
            inviteStatus.reset();
            return;
        }
        // check records status
        List<FriendInvite> visibleInvites = this.visibleInvites;
        visibleInvites.clear();
        visibleInvites.addAll(friends);
        // count the records that need to be refreshed
        int activeCount = 0;
        boolean needRefresh = false;
        boolean hasPair = false;
        for (FriendInvite invite : visibleInvites) {
            // hasPair tracks only incoming invites, while the active count also includes busy and
            // outgoing ones.
            boolean hasActivePair = invite.isBeingInvited();
            // refresh when busy, inviting or being invited
            if (invite.isBusy() || invite.isInviting() || invite.isBeingInvited()) {
                // Counts each invite once, even when it is both busy and inviting.
                activeCount++;
                needRefresh |= true;
            }
            hasPair |= hasActivePair;
        }
        // update status
        inviteStatus.needRefresh = needRefresh;
        // The three fields are written last, one by one; the UI post in refreshTask reads the same
        // object.
        inviteStatus.hasPair = hasPair;
        inviteStatus.activeCount = activeCount;
    }

    /**
     * Calls the view without an attach check, so this is meant to run while the view is attached,
     * as it is from onStart.
     */
    public void loadCurrentUser() {
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        view.onGetCurrentUser(currentUser);
    }

    @Override
    public void getFriendsList() {
        requestFriends(true);
    }

    /**
     * A server load delivers its result asynchronously through friendsCallback; the cached path
     * goes through loadFriends instead.
     */
    public void requestFriends(boolean forceServer) {
        if (forceServer || !hasCachedFriends) {
            friendsHelper.start();
        } else {
            loadCachedFriends();
        }
    }

    /**
     * Runs on a background thread. With an empty memory list it reads the store only when
     * cacheEnable is true; otherwise it returns without notifying the view.
     */
    protected void loadFriends(final boolean cacheEnable) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Snapshot of the reference, so a concurrent setFriends cannot swap the list
                // during this run.
                final List<FriendInvite> localInvites = friendInvites;
                final boolean isFromCache;
                List<FriendInvite> tempInvites;
                // load from local repo if
                // friends has not been loaded
                if (localInvites == null || localInvites.isEmpty()) {
                    // skip if not enabled
                    if (!cacheEnable) {
                        return;
                    }
                    // First-load path: the store contents count as cached data for the merge and
                    // for the view.
                    tempInvites = FriendListHelper.loadCachedFriends();
                    isFromCache = true;
                } else {
                    tempInvites = localInvites;
                    isFromCache = false;
                }
                // An empty or null result leaves the list and the view unchanged.
                if (tempInvites != null && !tempInvites.isEmpty()) {
                    // select the old object to maintain
                    // the consistence of origin object
                    final List<FriendInvite> result = filterFriends(tempInvites, isFromCache);
                    // cache a merged list
                    setFriends(result, isFromCache);
                    // update UI if the view is still attached
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                view.onGetFriendsListOK(result, isFromCache);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * listIsFresh takes the isFromCache value as given, so a later filterFriends call sees where
     * the current list came from.
     */
    protected void setFriends(List<FriendInvite> list, boolean isFromCache) {
        friendInvites = list;
        listIsFresh = isFromCache;
    }

    /**
     * Passes false, so before the first load this does nothing; afterwards it re-filters and
     * re-sorts the memory list without reading the store.
     */
    public void loadCachedFriends() {
        loadFriends(false);
    }

    /**
     * Reads the helper's cached friends and filters them as cached data, so a non-empty memory
     * list is kept as is and only re-sorted.
     */
    public void loadServerFriends() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<FriendInvite> latestInvites = FriendListHelper.loadCachedFriends();
                if (latestInvites != null && !latestInvites.isEmpty()) {
                    // select the old object to maintain
                    // the consistence of origin object
                    final List<FriendInvite> clonedList = filterFriends(latestInvites, true);
                    // cache a merged list
                    setFriends(clonedList, true);
                    // update UI if the view is still attached
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                view.onGetFriendsListOK(clonedList, true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Built before the constructor body runs, so the helper receives a non-null callback there.
     */
    private ICallback<FriendListHelper.FriendListResult> friendsCallback =
            new ICallback<FriendListHelper.FriendListResult>() {
                @Override
                public void onResult(FriendListHelper.FriendListResult data) {
                    handleFriendsResult(data);
                }

                @Override
                public void onError(Throwable e) {

                }

                public void handleFriendsResult(final FriendListHelper.FriendListResult result) {
                    // Updated on the thread that delivers the result, before the merge starts in
                    // the background.
                    hasCachedFriends = result.isFresh();
                    // merge the list on a background thread
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Passes false so the merge keeps the existing objects, unless the
                            // current list came from the cache or is empty, in which case it is
                            // replaced.
                            List<FriendInvite> filteredList =
                                    filterFriends(result.getFriends(), false);
                            // cache a merged list
                            setFriends(filteredList, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isViewAttached()) {
                                        view.onGetFriendsListOK(filteredList, false);
                                    }
                                }
                            });
                        }
                    });
                }
            };

    @Override
    public void invitePair(final FriendInvite invite) {
        invite.setBusyInvite(true);
        final long startTime = System.currentTimeMillis();
        ApiClient3.getApiService().invite2PPair(invite.getFriendId()).enqueue(
                new ApiClient3.ApiCallback() {

                    public void handleInviteResponse(Call<PairResponse> call,
                            final PairResponse response) {
                        // The active time is refreshed even for unsupported responses; only the
                        // invite fields and the save are skipped.
                        invite.refreshActiveTime();
                        // skip if not supported
                        if (!response.isUnsupported()) {
                            invite.setInvitedId(response.getId());
                            invite.setInvitedTime(response.getNextInviteAt());
                            // clear missing flag
                            invite.setMissedPair(false);
                            // save the updated invite
                            saveInvite(invite);
                        }
                        // Runs on both the supported and the unsupported path, so the row never
                        // stays locked after a success.
                        releaseBusyInvite(invite, startTime);
                        if (isViewAttached()) {
                            // if there is a channel info included
                            // in response, use it immediately
                            if (response.hasChannel()) {
                                // A response that already carries a channel goes straight to the
                                // pair flow, ahead of the normal success callback.
                                showPairRequest(response, "accept");
                            }
                            // update ui
                            view.onInvitePairOK(invite, response);
                        }
                    }

                    @Override
                    public void onResponseSuccess(retrofit2.Call call, Object result) {
                        handleInviteResponse(call, (PairResponse) result);
                    }

                    @Override
                    public void onResponseFail(retrofit2.Call call, Throwable t) {
                        // On failure the invited time is cleared in memory only; nothing is saved.
                        invite.setInvitedTime(0);
                        // release anyway
                        releaseBusyInvite(invite, startTime);
                        if (isViewAttached()) {
                            view.onInvitePairFail(t != null ? t.getMessage() : "Response fail");
                        }
                    }
                });
        // tracking
        logInvite("pair", invite);
        // Tracking happens once the request is queued, whatever its outcome.
        PairStats.trackPairRequest("request_btn", null);
    }

    @Override
    public void inviteEnable2P(final FriendInvite invite) {
        invite.setBusyInvite(true);
        ApiClient3.getApiService().inviteEnable2P(invite.getFriendId()).enqueue(
                new ApiClient3.ApiCallback() {

                    public void handleInviteEnableResponse(
                            final Call<InviteEnableResponse> call, InviteEnableResponse response) {
                        // The server timestamp becomes the invited time, and the pending flag
                        // marks the row until it is cleared elsewhere.
                        invite.setInvitedTime(response.getTimestamp());
                        invite.setHasPendingInvite(true);
                        invite.setBusyInvite(false);
                        if (isViewAttached()) {
                            view.onInviteEnable2POK();
                        }
                        saveInvite(invite);
                    }

                    @Override
                    public void onResponseSuccess(retrofit2.Call call, Object result) {
                        handleInviteEnableResponse(call, (InviteEnableResponse) result);
                    }

                    @Override
                    public void onResponseFail(retrofit2.Call call, Throwable t) {
                        // Failure clears the invited time and the pending flag in memory only;
                        // nothing is saved.
                        invite.setInvitedTime(0);
                        invite.setHasPendingInvite(false);
                        // release the lock anyway
                        invite.setBusyInvite(false);
                        if (isViewAttached()) {
                            view.onInvitePairFail(t != null ? t.getMessage() : "Response fail");
                        }
                    }
                });
        // tracking
        logInvite("invite 1P", invite);
    }

    @Override
    public void acceptPair(final FriendInvite invite, final boolean isSilent) {
        if (!isSilent) {
            RewardEvent.post(invite.getFriendId());
        }
        final long startTime = System.currentTimeMillis();
        // Every row is deactivated while the request runs; each exit path below either reactivates
        // them or schedules a release.
        invite.setBusyAccept(true);
        // disable touch for the group
        setAllActivated(false);

        // The origin string is passed to the helper with the request.
        String origin = isSilent ? "accept_reminder" : "accept_btn";
        FriendInviteHelper.sendAcceptRequest(invite, new ICallback<PairResponse>() {

            // Clears the incoming invite and stamps the pair time before deciding how to finish,
            // so both branches save or keep the same updated fields.
            public void handleAcceptResponse(PairResponse response) {
                // setup local data
                invite.setPairTime(System.currentTimeMillis());
                invite.setInviteTime(0);
                invite.setInviteId(null);
                // clear missing flag
                invite.setMissedPair(false);
                // add active time
                invite.refreshActiveTime();
                // post the pair event unless the
                // response is a request back
                if (!response.isRequestback()) {
                    // reset touch
                    setAllActivated(true);
                    // unlock
                    releaseBusyAccept(invite, startTime);
                    // save
                    saveInvite(invite);
                    // post event
                    showPairRequest(response, "accept");
                } else {
                    // mark it as "accepting"
                    markAccepting(invite, false);
                }
                // update UI directly
                if (isViewAttached()) {
                    // The view is told in both branches, including request-back.
                    view.onAccept2PPairOK(response);
                }
            }

            @Override
            public void onResult(PairResponse result) {
                handleAcceptResponse(result);
            }

            // Reactivates the rows and releases the busy flag using the same 800 ms minimum hold
            // as a success.
            @Override
            public void onError(Throwable e) {
                // reset touch
                setAllActivated(true);
                // unlock
                releaseBusyAccept(invite, startTime);
                // update UI directly
                if (isViewAttached()) {
                    view.onAccept2PPairFail(e == null ? null : e.getMessage());
                }
                if (isSilent) {
                    // Only silent accepts report failure this way, because no button was pressed
                    // for them.
                    ProgressEvent.post(invite.getFriendId());
                }
            }
        }, origin);
        logInvite("accept", invite);
    }

    /**
     * With force true it also takes the lock itself, for flows such as onPairRequestDone where
     * acceptPair did not set it.
     */
    private void markAccepting(final FriendInvite invite, boolean force) {
        if (force) {
            // disable touch for the group
            setAllActivated(false);
            invite.setBusyAccept(true);
        }
        // schedule busy(invisible) release
        scheduleBusyRelease(invite, System.currentTimeMillis() + PairInvite.getExpireTime());
    }

    /**
     * Turns a wall-clock target into a delay on the uptime clock the Handler uses. Example: a
     * target 30000 ms ahead posts at uptimeMillis() + 30000; a target of zero or in the past posts
     * nothing.
     */
    private void scheduleBusyRelease(final FriendInvite invite, long targetTime) {
        if (targetTime <= 0) {
            return;
        }
        long actualDelay = targetTime - System.currentTimeMillis();
        if (actualDelay <= 0) {
            // skip for 0 or negative delay
            return;
        }
        uiHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Looks the invite up by id at run time, because the list may have been replaced
                // since the post, and acts only if it is still accepting.
                FriendInvite temp = findInvite(invite.getFriendId());
                // release lock if is accepting in case of unknown
                // exceptions
                if (temp != null && temp.isBusyAccept()) {
                    temp.setBusyAccept(false);
                    setAllActivated(true);
                }
            }
        }, invite, SystemClock.uptimeMillis() + actualDelay);
    }

    private void cancelBusyAccept(FriendInvite invite) {
        // Removes the pending releases posted with this invite object as token, then releases the
        // lock at once if it is still held.
        uiHandler.removeCallbacksAndMessages(invite);
        FriendInvite temp = findInvite(invite.getFriendId());
        if (temp != null && temp.isBusyAccept()) {
            temp.setBusyAccept(false);
            setAllActivated(true);
        }
    }

    /**
     * Keeps the busy flag set for at least 800 ms from the start. Example: a response after 300 ms
     * clears it after a further 500 ms; one after 900 ms clears it at once.
     */
    private void releaseBusyAccept(final FriendInvite invite, final long startTime) {
        long diff = System.currentTimeMillis() - startTime;
        if (diff >= 800) {
            invite.setBusyAccept(false);
        } else {
            long delay = 800 - diff;
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    invite.setBusyAccept(false);
                }
            }, delay);
        }
    }

    /**
     * Same 800 ms minimum hold as releaseBusyAccept, applied to the invite-busy flag.
     */
    private void releaseBusyInvite(final FriendInvite invite, final long startTime) {
        long diff = System.currentTimeMillis() - startTime;
        if (diff >= 800) {
            invite.setBusyInvite(false);
        } else {
            long delay = 800 - diff;
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    invite.setBusyInvite(false);
                }
            }, delay);
        }
    }

    @Override
    public void search(final String keywords) {
        final List<FriendInvite> friends = this.friendInvites;
        if (friends == null || friends.isEmpty()) {
            view.onSearchOK(Collections.<FriendInvite>emptyList());
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FriendInvite> result = new ArrayList<>(friends.size());
                // case-insensitive name match, skipping blocked users
                String target = keywords.toUpperCase();
                for (FriendInvite item : friends) {
                    String name = item.getName();
                    if (!TextUtils.isEmpty(name) && name.toUpperCase().contains(target) &&
                            !BaseUser.isBlocked(item.getBlockStatus())) {
                        result.add(item);
                    }
                }
                // Results use the same ordering as the main list.
                FriendListHelper.sortFriends(result);
                // update UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            view.onSearchOK(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a response from the channel event, with the current user as inviter and the sender as
     * invitee, and shows it with an origin that depends on whether the event came from a
     * notification.
     */
    protected void handleWaitingEvent(TwoPChannelEvent event) {
        PairResponse response = new PairResponse();
        response.setChannelKey(event.getChannelKey());
        response.setChannelName(event.getChannelName());
        response.setInviteeId(event.getSenderId());
        response.setInviterId(getUserId());
        response.setId(event.getPairId());
        showPairRequest(response, event.isFromNotification() ? "waiting_bg" : "waiting");

    }

    /**
     * Does nothing while the view is detached, so pendingPair then keeps its earlier value.
     */
    protected void showPairRequest(PairResponse response, String origin) {
        if (!isViewAttached()) {
            return;
        }
        pendingPair = response;
        // Other friends' incoming invites are dropped once one pair goes ahead.
        clearInvitedExcept(response.getFriendId(getUserId()));
        StatusEvent.post(response.getInviterId());
        // The response itself is posted on the bus, after a status event carrying the inviter id.
        EventBus.getDefault().post(response);
        // tracking
        PairStats.trackPairConnect(origin, null);
    }

    /**
     * On the main thread it re-posts itself to a background thread; the changes stay in memory and
     * are not saved.
     */
    private void clearInvitedExcept(final int friendId) {
        if (ThreadUtils.isMainThread()) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    clearInvitedExcept(friendId);
                }
            });
        } else {
            final List<FriendInvite> invites = friendInvites;
            if (invites != null && !invites.isEmpty()) {
                for (FriendInvite invite : invites) {
                    if (invite.getFriendId() != friendId && invite.isBeingInvited()) {
                        invite.setInvitedTime(0);
                    }
                }
            }
        }
    }

    /**
     * Also hops off the main thread. The first row stands in for all of them because every row is
     * always set together; an empty or null list is skipped.
     */
    private void setAllActivated(final boolean activated) {
        if (ThreadUtils.isMainThread()) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    setAllActivated(activated);
                }
            });
        } else {
            final List<FriendInvite> invites = friendInvites;
            if (invites != null && !invites.isEmpty()) {
                // skip if already in the requested state
                if (invites.get(0).isActivated() == activated) {
                    return;
                }
                for (FriendInvite invite : invites) {
                    invite.setActivated(activated);
                }
            }
        }
    }

    /**
     * Hook for subclasses; invite, enable and accept all call it with a type label.
     */
    protected void logInvite(String type, FriendInvite invite) {
        // no-op by default
    }

    /**
     * Store writes always happen off the main thread; main-thread callers are re-posted to the
     * background.
     */
    public void saveInvite(final FriendInvite invite) {
        if (ThreadUtils.isMainThread()) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    saveInvite(invite);
                }
            });
        } else {
            inviteStore.save(invite);
        }
    }


    /**
     * Uses the event's expire time as the incoming invite time, marks the invite pending and
     * online, and saves it; an unknown sender is ignored.
     */
    public void applyPairRequest(TwoPCountdownEvent event) {
        // loop for the existing target
        FriendInvite existInvite = findInvite(event.getSenderId(), true);
        // update if matched
        if (existInvite != null) {
            existInvite.setInviteTime(event.getExpireTime());
            existInvite.setHasPendingInvite(true);
            existInvite.refreshActiveTime();
            // set user online
            if (!existInvite.isOnline()) {
                existInvite.setOnline(true);
            }
            // save back
            saveInvite(existInvite);
        }
    }

    /**
     * An unknown sender gets a bare invite holding only the friend id, which is not added to the
     * list; the accept is silent.
     */
    public void onAcceptPairEvent(TwoPChannelEvent event) {
        int friendId = event.getSenderId();
        // loop for the existing target
        FriendInvite existInvite = findInvite(friendId, true);
        // use this if does not exist
        if (existInvite == null) {
            existInvite = new FriendInvite();
            existInvite.setFriendId(friendId);
        }
        // accept back silently
        acceptPair(existInvite, true);
    }

    /**
     * Clears both directions of the invite and stamps the pair time. A complete event cancels any
     * scheduled busy release and shows the waiting screen; an incomplete one is treated as a
     * request-back and locks the rows.
     */
    public void onPairRequestDone(final TwoPChannelEvent event) {
        int friendId =
                event.getSenderId();
        // loop for the existing target
        FriendInvite existInvite = findInvite(friendId, true);
        // update if matched
        if (existInvite != null) {
            existInvite.setInvitedId(null);
            existInvite.setInvitedTime(0);
            existInvite.setInviteId(null);
            existInvite.setInviteTime(0);
            // new time
            existInvite.setPairTime(System.currentTimeMillis());
            // save back
            saveInvite(existInvite);
        } else {
            // use this if does not exist
            existInvite = new FriendInvite();
            existInvite.setFriendId(friendId);
        }
        // remove last request event
        if (!event.isIncomplete()) {
            // Cancels the expire-time release scheduled by markAccepting and frees the lock now.
            cancelBusyAccept(existInvite);
            // show waiting for NORMAL pair request
            handleWaitingEvent(event);
        } else {
            // mark request back
            markAccepting(existInvite, true);
        }
    }

    /**
     * Cached input keeps the memory list when it is non-empty; a server list replaces it when the
     * current list came from the cache or is empty; an empty server list yields null; otherwise
     * the two are merged. The result is always a sorted copy or null.
     */
    private List<FriendInvite> filterFriends(List<FriendInvite> src, boolean isFromCache) {
        // copy current values from memory
        List<FriendInvite> memInvites = friendInvites;
        boolean invalidSrc = (src == null || src.isEmpty());
        boolean invalidCache = (memInvites == null || memInvites.isEmpty());
        List<FriendInvite> temp;
        if (isFromCache) {
            // prefer to cached list, use the source list if cached
            // is invalid
            temp = invalidCache ? src : memInvites;
        } else if (listIsFresh || invalidCache) {
            // prefer to source list
            temp = src;
        } else if (invalidSrc) {
            // drop the source list if invalid
            temp = null;
        } else {
            // keep the existing objects of friends still in the source list
            // and append the new friends from the source list
            SparseArray<FriendInvite> array = new SparseArray<>(src.size());
            // Indexes the new list by friend id so each existing invite is matched in one lookup.
            for (FriendInvite invite : src) {
                array.put(invite.getFriendId(), invite);
            }
            List<FriendInvite> clonedList = new ArrayList<>(src.size());
            // Example: memory [A, B, C] and source [B', C', D] keep the old objects B and C, drop
            // A, and remove B' and C' from the index.
            for (FriendInvite invite : memInvites) {
                if (array.get(invite.getFriendId()) != null) {
                    array.remove(invite.getFriendId());
                    clonedList.add(invite);
                }
            }
            // add rest of friends
            int leftSize = array.size();
            // Friends left in the index are new ones, here D, appended in the index's ascending id
            // order before the final sort.
            if (leftSize > 0) {
                for (int i = 0; i < leftSize; i++) {
                    clonedList.add(array.valueAt(i));
                }
            }
            temp = clonedList;
        }
        // A sorted copy, so the list passed in is never reordered.
        return temp != null ? FriendListHelper.sortedCopy(temp) : null;
    }

    /**
     * Searches memory only and returns null when the id is absent.
     */
    public FriendInvite findInvite(int friendId) {
        return findInvite(friendId, false);
    }

    /**
     * Returns the first invite in memory with that id; otherwise it asks the store when
     * fallbackToDb is set.
     */
    public FriendInvite findInvite(final int friendId, boolean fallbackToDb) {
        List<FriendInvite> latest = friendInvites;
        if (latest != null && !latest.isEmpty()) {
            for (FriendInvite invite : latest) {
                if (invite.getFriendId() == friendId) {
                    return invite;
                }
            }
        }
        return fallbackToDb ? FriendInviteCache.getInstance().findByEntityId(friendId) : null;
    }

    /**
     * Null until loadCurrentUser has run.
     */
    @Override
    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    //region: state listener

    private IChatStateService.OnStateChangeListener stateListener =
            new IChatStateService.OnStateChangeListener() {

                // Most of these state callbacks are empty; only pair-connecting enter and exit and
                // pair-accepted exit act.
                @Override
                public void onIdleEnter() {

                }

                @Override
                public void onIdleExit() {

                }

                @Override
                public void onAcceptByMyselfEnter() {

                }

                @Override
                public void onAcceptByMyselfExit() {

                }

                @Override
                public void onAcceptByOtherEnter() {

                }

                @Override
                public void onAcceptByOtherExit() {

                }

                @Override
                public void onConnectingEnter() {

                }

                @Override
                public void onConnectingExit() {

                }

                @Override
                public void onMatchReceivedEnter() {

                }

                @Override
                public void onMatchReceivedExit() {

                }

                @Override
                public void onPairConnectingEnter() {
                    // Polling stops while a pair connects; the view gets the invite of the other
                    // user in pendingPair, looked up in memory only, which may be null.
                    stopRefresh();
                    // show UI
                    if (view != null && pendingPair != null) {
                        view.onStartPairConnecting(findInvite(
                                pendingPair.getFriendId(getUserId())));
                    }
                }

                @Override
                public void onPairConnectingExit() {
                    // hide UI
                    if (view != null) {
                        // Hides the connecting UI whichever state comes next.
                        view.onStopPairConnecting();
                    }
                }

                @Override
                public void onPairAcceptedEnter() {

                }

                @Override
                public void onPairAcceptedExit() {
                    // Leaving the accepted state returns the view to idle.
                    if (view != null) {
                        view.onIdle();
                    }
                }

                @Override
                public void onPairConnectedEnter() {

                }

                @Override
                public void onPairConnectedExit() {

                }

                @Override
                public void onMatchingEnter() {

                }

                @Override
                public void onMatchingExit() {

                }

                @Override
                public void onMatchingPauseEnter() {

                }

                @Override
                public void onMatchingPauseExit() {

                }

                @Override
                public void onConnectedEnter() {

                }

                @Override
                public void onConnectedExit() {

                }

                @Override
                public void onReconnectingEnter() {

                }

                @Override
                public void onReconnectingExit() {

                }
            };

    //endregion

    public int getUserId() {
        // Fixed at construction; showPairRequest and handleWaitingEvent use it to find the other
        // party in a response.
        return userId;
    }

    /**
     * Returns null once detachView has run.
     */
    @Override
    public BaseView getView() {
        return view;
    }
}
