/*
 * Builds the friend list for the UI in stages. Friends are first loaded from RelationUserCache on
 * a background thread. While a run is in progress, pair invites fetched from the network are
 * merged into those friends. The merged list is then passed to the callback and written to
 * FriendInviteCache. Each stage reports through dispatch(), which moves to the main thread before
 * advance() records the stage in flags. Stage data that arrives before friends are loaded is held
 * back by a pending bit and merged once FRIENDS_DONE is set. Static helpers convert database
 * users, merge pair and unlock invites keyed by friend id, and sort friends.
 */
package chat.yee.android.helper;

import android.util.Log;
import android.util.LongSparseArray;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.config.PairInvite;
import chat.yee.android.data.db.DBRelationUser;
import chat.yee.android.data.response.ItemListResponse;
import chat.yee.android.data.response.UnlockFriendInviteResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FlagUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.cache.FriendInviteCache;
import chat.yee.android.util.cache.RelationUserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class FriendListHelper extends CallbackDispatcher {

    /**
     * Stage bits kept in flags. They match the *_DONE values below (1, 2, 4), so the two
     * sets of names can be used interchangeably.
     */
    private static final int DISPATCH_FRIENDS = 1;
    private static final int DISPATCH_PAIR = 2;
    private static final int DISPATCH_INVITE = 4;

    /**
     * Holds the stage-done bits (1, 2, 4) and the pending bits (8 for pair, 16 for invite);
     * reset() sets it back to 0 on every start().
     */
    private int flags = 0;
    /**
     * Accumulates across a run: advance ORs in each stage's error, so one failed stage marks the
     * whole result as failed.
     */
    private boolean hasError = false;
    private boolean fromCache = false;
    /**
     * Pair invites from the latest network response, kept until applyPendingPairs takes them and
     * sets the field back to null.
     */
    private List<PairInvite> pendingPairs;
    private List<UnlockFriendInviteResponse> pendingInvites;
    private List<FriendInvite> friendInvites;
    private ICallback<FriendListResult> callback;

    /**
     * Claimed under the lock in start() and cleared in advance() once a result is delivered, so
     * runs do not overlap.
     */
    private volatile boolean busy = false;

    public void setCallback(ICallback<FriendListResult> callback) {
        this.callback = callback;
    }

    /**
     * A start() made while a run is busy returns at once; that caller hears about the running
     * run's result through the same callback.
     */
    public void start() {
        synchronized (this) {
            if (busy) {
                return;
            }
            busy = true;
        }

        // Clears the previous run's flags and list before loading, so leftover FRIENDS_DONE or
        // PAIR_DONE bits cannot make isReady() true early.
        reset();
        loadAsync();
    }

    private void loadAsync() {
        ThreadUtils.runInBackground(FriendListHelper.this::loadFriends);
    }

    /**
     * Runs on the background thread; toFriendInvites drops official accounts from the query
     * result.
     */
    private void loadFriends() {
        friendInvites = toFriendInvites(RelationUserCache.getInstance().queryBlockedFriends());

        dispatch(DISPATCH_FRIENDS, false);
    }

    /**
     * Sent only from advance(), after friends have loaded and the list is non-empty. On success or
     * failure the request dispatches DISPATCH_PAIR, so PAIR_DONE is reached either way; failure
     * also sets the error.
     */
    private void requestPairList() {
        ApiClient3.getApiService().get2PPairList()
                .enqueue(new ApiClient3.ApiCallback<ItemListResponse>() {

                    @Override
                    public void onResponseSuccess(Call<ItemListResponse> call,
                                                  ItemListResponse response) {
                        handlePairList(call, response);
                    }

                    public void handlePairList(Call<ItemListResponse> call,
                                                ItemListResponse response) {
                        FriendListHelper.this.pendingPairs = response.getData();
                        dispatch(DISPATCH_PAIR, false);
                    }

                    @Override
                    public void onResponseFail(Call<ItemListResponse> call, Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                        dispatch(DISPATCH_PAIR, true);
                    }
                });
    }

    /**
     * Called from the background load and from the network callback; on a background thread the
     * step is posted to the main thread, otherwise it runs inline.
     */
    private void dispatch(final int flag, final boolean hasError) {
        if (ThreadUtils.isBackgroundThread()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    advance(flag, hasError);
                }
            });
        } else {
            advance(flag, hasError);
        }
    }

    /**
     * Worked example: friends load with 3 entries, so FRIENDS_DONE is set and flags becomes 1; the
     * pair request is sent and the run is not ready. When the pair response arrives, PAIR_DONE is
     * added, flags becomes 3, isReady() passes and the result is delivered. With 0 friends,
     * FRIENDS_DONE and PAIR_DONE are both set in the same call, so the empty list is delivered
     * with no request.
     */
    private synchronized void advance(int flag, boolean err) {
        this.hasError |= err;

        switch(flag) {

            case DISPATCH_FRIENDS: {
                // Sets FRIENDS_DONE before anything else, so pair or invite data parked earlier
                // can now merge.
                applyPending();

                if (friendInvites != null && friendInvites.size() > 0) {
                    requestPairList();
                } else {
                    // With no friends there is nothing to merge invites into, so the pair stage
                    // counts as done without a network call.
                    setFlag(PAIR_DONE);
                }
            }
            break;

            case DISPATCH_PAIR: {
                applyPendingPairs();
            }
            break;

            case DISPATCH_INVITE: {
                applyPendingInvites();
            }
            break;
        }

        final boolean fromCache = this.fromCache;

        if (isReady()) {
            // Both branches of this expression give friendInvites, which may be null;
            // FriendListResult.getFriends() returns an empty list in that case.
            final List<FriendInvite> friends = friendInvites != null && !friendInvites.isEmpty() ?
                    friendInvites : friendInvites;

            deliverResult(hasError, fromCache, friends);

            // Lets the next start() begin a fresh run.
            busy = false;

            // Cache
            cacheFriendsAsync(friendInvites, hasError);
        }

        if (LogHelper.isDebugEnabled()) {
            logState(flag);
        }
    }

    /**
     * The callback is read when the posted Runnable runs, so if setCallback is called in the
     * meantime, the new callback receives the result.
     */
    private void deliverResult(final boolean hasError, final boolean fromCache, List<FriendInvite> friends) {
        final FriendListResult result = new FriendListResult(hasError, fromCache, friends);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * The case labels use the *_DONE constants, which have the same values as the DISPATCH_* codes
     * passed in as flag.
     */
    private void logState(int flag) {
        String type;
        switch (flag) {
            case INVITE_DONE:
                type = "Invite";
                break;
            case PAIR_DONE:
                type = "Pair";
                break;
            case FRIENDS_DONE:
                type = "Friends";
                break;
            default:
                type = null;
                break;
        }

        Log.i("FriendListHelper", "Conclude " +
                type +
                "   hasPendingPair: " + hasFlag(PAIR_FLAG) +
                "   hasPendingInvite: " + hasFlag(INVITE_FLAG) +
                "  hasError: " + hasError +
                "  fromCache: " + fromCache +
                "  Busy: " + busy +
                " " + friendInvites);
    }

    /**
     * On success the cache is emptied and then refilled. On failure the list is inserted on top of
     * the existing entries, so older cached friends remain.
     */
    private synchronized void cacheFriends(List<FriendInvite> list, boolean hasError) {
        FriendInviteCache cache = FriendInviteCache.getInstance();
        if (!hasError) {
            cache.removeAll();
        }

        cache.insertAll(list);
    }

    /**
     * The write is posted through runOnMainThread, so it runs on the main thread.
     */
    private void cacheFriendsAsync(final List<FriendInvite> friendInvites, final boolean hasError) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FriendListHelper.this.cacheFriends(friendInvites, hasError);
            }
        });
    }

    private static final int FRIENDS_DONE = 1;
    private static final int PAIR_DONE = 2;
    private static final int INVITE_DONE = 4;

    /**
     * The pending bits are 8 and 16, above the done bits 1, 2 and 4, so both kinds of bit fit in
     * one int without clashing.
     */
    private static final int PAIR_FLAG = 1 << 3;
    private static final int INVITE_FLAG = 1 << 4;

    /**
     * Marks friends as loaded, then merges any pair or invite data that arrived before the friends
     * did.
     */
    private boolean applyPending() {
        setFlag(FRIENDS_DONE);

        if (hasFlag(PAIR_FLAG)) {
            applyPendingPairs();
        }

        if (hasFlag(INVITE_FLAG)) {
            applyPendingInvites();
        }

        return true;
    }

    /**
     * Until FRIENDS_DONE is set, it only sets PAIR_FLAG and returns false. After that it takes
     * pendingPairs and sets PAIR_DONE even when there is nothing to merge, so an empty response
     * still completes the run. It returns true only when pairs were merged into a non-empty friend
     * list, and then empties the response list.
     */
    private boolean applyPendingPairs() {
        if (!hasFlag(FRIENDS_DONE)) { // Not ready yet, wait.
            setFlag(PAIR_FLAG);
            return false;
        }

        clearFlag(PAIR_FLAG);
        setFlag(PAIR_DONE);

        List<PairInvite> pairs = pendingPairs;
        pendingPairs = null;
        if (pairs != null && !pairs.isEmpty()) {
            List<FriendInvite> friends = friendInvites;
            if (friends != null && !friends.isEmpty()) {
                applyPairInvites(friends, pairs);

                pairs.clear();
                return true;
            }
        }

        return false;
    }

    /**
     * Follows the same pattern as applyPendingPairs, using INVITE_FLAG and INVITE_DONE. isReady()
     * does not check INVITE_DONE, so the invite stage never holds back delivery.
     */
    private boolean applyPendingInvites() {
        if (!hasFlag(FRIENDS_DONE)) { // Not ready yet, wait.
            setFlag(INVITE_FLAG);
            return false;
        }

        clearFlag(INVITE_FLAG);
        setFlag(INVITE_DONE);

        List<UnlockFriendInviteResponse> invites = pendingInvites;
        pendingInvites = null;
        if (invites != null && !invites.isEmpty()) {
            List<FriendInvite> friends = friendInvites;
            if (friends != null && !friends.isEmpty()) {
                applyInvites(friends, invites);

                invites.clear();
                return true;
            }
        }

        return false;
    }

    private void setFlag(int flag) {
        flags = FlagUtils.addFlag(flags, flag);
    }

    private void clearFlag(int flag) {
        flags = FlagUtils.removeFlag(flags, flag);
    }

    public boolean hasFlag(int flag) {
        return FlagUtils.hasFlag(flags, flag);
    }

    private void reset() {
        flags = 0;
        hasError = false;
        fromCache = false;
        friendInvites = null;
    }

    /**
     * Requires only the friend and pair stages.
     */
    private boolean isReady() {
        return hasFlag(FRIENDS_DONE) &&
                hasFlag(PAIR_DONE);
    }

    /////////////////// -- Helpers -- ///////////////////

    public static class FriendListResult {

        private List<FriendInvite> friends;
        public boolean hasError;
        public boolean fromCache;

        public FriendListResult(boolean hasError, boolean fromCache, List<FriendInvite> friends) {
            this.hasError = hasError;
            this.fromCache = fromCache;
            this.friends = friends;
        }

        /**
         * Never returns null.
         */
        public List<FriendInvite> getFriends() {
            return friends == null ? Collections.<FriendInvite>emptyList() : friends;
        }

        /**
         * True only when the run had no error and fromCache is false.
         */
        public boolean isFresh() {
            return !hasError && !fromCache;
        }
    }

    /**
     * Returns a new list that skips official users. For null or empty input it returns the
     * immutable Collections.emptyList(), which callers cannot add to.
     */
    public static List<FriendInvite> toFriendInvites(List<DBRelationUser> blocked) {
        if (blocked != null && !blocked.isEmpty()) {
            List<FriendInvite> list = new ArrayList<>(blocked.size());
            for (DBRelationUser fr : blocked) {
                if (fr.isOfficial()) continue;
                list.add(toFriendInvite(fr));
            }
            return list;
        }

        return Collections.emptyList();
    }

    public static FriendInvite toFriendInvite(DBRelationUser user) {
        FriendInvite f = new FriendInvite();
        f.setFriendId(user.getUserId());
        f.setAvatar(user.getThumbAvatar());
        f.setName(user.getFirstName());
        f.setOnline(user.isOnline());
        f.setCountry(user.getCountry());
        f.setAge(user.getAge());
        f.setBlockStatus(user.getBlockStatus()); // blocked

        f.setFriendShipFrom(user.getFriendShipFrom());
        f.setFriendCreatedAt(user.getFriendCreatedAt());
        f.setCharacter(user.getCharacter());
        f.setActiveTime(user.getActiveTime2P());
        // Gender is stored as 1 for male and 0 otherwise.
        f.setGender(user.isMale() ? 1 : 0);

        return f;
    }

    /**
     * Keys each invite by the other party. With myId 10, an invite from 10 to 42 and an invite
     * from 42 to 10 are both keyed 42. If two invites share a key, put keeps the later one.
     * Friends with no matching invite are left unchanged. The list is changed in place and the
     * same list is returned.
     */
    public static List<FriendInvite> applyPairInvites(List<FriendInvite> list,
                                                      List<PairInvite> invites) {
        PairInvite.invalidateExpireTime();

        LongSparseArray<PairInvite> hash = new LongSparseArray<>(invites.size());
        final long myId = CurrentUserManager.getInstance().getUserId();
        for (PairInvite invite : invites) {
            PairInvite.calcExpireTime(invite);

            long friendId = myId == invite.getInviterId()
                    ?
                    invite.getInviteeId()
                    :
                    invite.getInviterId();
            hash.put(friendId, invite);
        }

        for (FriendInvite friend : list) {
            PairInvite invite = hash.get(friend.getFriendId());
            if (invite != null) {
                applyPairInvite(friend, invite);
            }
        }

        return list;
    }

    public static FriendInvite applyPairInvite(FriendInvite friend, PairInvite invite) {
        if (invite.isAccpted()) {
            friend.setPairTime(invite.getInviteAt());
        } else {
            long invitedId = invite.getInviterId();
            if (friend.getFriendId() != invitedId) { // Me -> F
                friend.setInvitedTime(invite.getNextInviteAt());
            } else { // F -> Me
                friend.setInviteTime(invite.getNextInviteAt());
                friend.setMissedPair(invite.isMissed());
                if (friend.isInviting()) {
                    friend.setHasPendingInvite(true);
                }
            }
        }

        return friend;
    }

    /**
     * Keeps only invites whose userId is my id, keyed by invitee. Friends where isTwoP() is true
     * are skipped and get no unlock data. The list is changed in place.
     */
    public static List<FriendInvite> applyInvites(List<FriendInvite> list,
                                                  List<UnlockFriendInviteResponse> invites) {
        UnlockFriendInviteResponse.invalidateExpireTime();

        final LongSparseArray<UnlockFriendInviteResponse> invitesHash =
                new LongSparseArray<>(invites.size());
        final long myId = CurrentUserManager.getInstance().getUserId();
        for (UnlockFriendInviteResponse invite : invites) {
            UnlockFriendInviteResponse.calcExpireTime(invite);
            if (myId == invite.getUserId()) {
                invitesHash.put(invite.getInviteeId(), invite);
            }
        }

        for (FriendInvite invite : list) {
            if (invite.isTwoP()) continue;
            final UnlockFriendInviteResponse response = invitesHash.get(invite.getFriendId());
            if (response != null) {
                applyInvite(invite, response);
            }
        }

        return list;
    }

    /**
     * A pending invite is one that is not yet handled; the sender's id is stored as its decimal
     * string.
     */
    public static void applyInvite(FriendInvite friend, UnlockFriendInviteResponse invite) {
        friend.setInvitedTime(invite.getNextInviteAt());
        friend.setInvitedId(String.valueOf(invite.getUserId()));
        boolean hasPendingInvite = !invite.handled();
        friend.setHasPendingInvite(hasPendingInvite);
    }

    /**
     * Any exception while reading the cache gives an immutable empty list instead.
     */
    public static List<FriendInvite> loadCachedFriends() {
        try {
            return FriendInviteCache.getInstance().findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * Makes a shallow copy, then sorts it; the input list's order is not changed.
     */
    public static List<FriendInvite> sortedCopy(List<FriendInvite> list) {
        final List<FriendInvite> out = new ArrayList<>(list.size());
        for (FriendInvite friend : list) {
            out.add(friend);
        }
        sortFriends(out);
        return out;
    }

    public static void sortFriends(List<FriendInvite> list) {
        // Lists of size 0 or 1 are returned without sorting, which also keeps Collections.sort
        // away from the immutable empty list.
        if (list.isEmpty() || list.size() <= 1) {
            return;
        }

        Collections.sort(list, new FriendInviteComparator());
    }

    private static class FriendInviteComparator implements Comparator<FriendInvite> {

        @Override
        public int compare(FriendInvite friend1, FriendInvite friend2) {
            return compareInvites(friend1, friend2);
        }

        public int compareInvites(FriendInvite item1, FriendInvite item2) {
            // Subtracts item1.calcSortFactor(item2) from item2.calcSortFactor(item1). A positive
            // result puts item1 after item2, so the friend with the larger factor sorts first.
            return item2.calcSortFactor(item1) - item1.calcSortFactor(item2);
        }
    }
}
