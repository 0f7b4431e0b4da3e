/*
 * Keeps one process-wide service that resolves user records for conversations. It reads them from
 * RelationUserCache and UserCache, fetches missing ones from the remote API, and writes results
 * back into those caches, BlockUserCache and the online-status helper. A small in-memory LruCache
 * of UserTemp entries is patched from that data and guarded by synchronizing on the cache itself.
 * Because closed starts true, setup() must run before that cache accepts entries; close() clears
 * it, closes the message manager and cancels batch fetches held in pendingRequests. Results reach
 * callers through deliverResult and deliverError, with cache reads moved off the main thread and
 * fetched users delivered on the main thread.
 */
package chat.yee.android.service;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserTemp;
import chat.yee.android.data.db.DBRelationUser;
import chat.yee.android.data.exception.StorageException;
import chat.yee.android.data.exception.UnknownException;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.event.UserActionEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.LruCache;
import chat.yee.android.helper.UserFetcher;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FlagUtils;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.cache.BlockUserCache;
import chat.yee.android.util.cache.ConversationCache;
import chat.yee.android.util.cache.FriendInviteCache;
import chat.yee.android.util.cache.MatchRecordCache;
import chat.yee.android.util.cache.RelationUserCache;
import chat.yee.android.util.cache.UserCache;

import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

import world.holla.lib.CancelGroup;

/**
 * Utility class for management of user information and profile stuff
 */

public class ConversationUserService extends CallbackDispatcher implements ISessionable {

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach the
     * service.
     */
    private static final ConversationUserService instance = new ConversationUserService();

    public static ConversationUserService getInstance() {
        return instance;
    }

    /**
     * Lightweight user entries keyed by user id. Every access synchronizes on this object, and
     * close() empties it.
     */
    private LruCache<Integer, UserTemp> userCache;

    /**
     * Holds the UserFetcher of each batch request from fetchUsers so close() can cancel it; each
     * fetcher removes itself on result or error. Single-user requests from fetchUser are not
     * tracked here.
     */
    private CancelGroup pendingRequests;

    /**
     * Starts true, so getOrCreateCachedUser, updateFollowStatus and updateCachedUser do nothing
     * until setup() has run.
     */
    private boolean closed = true;

    private ConversationUserService() {
        userCache = new LruCache<>(5, 50);
        pendingRequests = new CancelGroup();
    }

    @Override
    public void setup() {
        // A second setup() while open returns early, so the message manager is not set up again.
        if (!isClosed()) {
            return;
        }

        closed = false;

        // ensure message manager is setup too
        ChatMessageManager.getInstance().setup();
    }

    @Override
    public void close() {
        // Set before the lock is taken, so a writer that takes the lock after the clear sees the
        // flag and returns without re-adding an entry.
        closed = true;

        synchronized (userCache) {
            userCache.clear();
        }

        // close message manager too
        ChatMessageManager.getInstance().close();

        // cancel all pending requests
        pendingRequests.cancelAll();
    }

    public boolean isClosed() {
        return closed;
    }


    /**
     * Fetch users for the given conversations
     * A simple wrapper method of {@link #getChatUserIds(List)} and {@link #fetchUsers(String, boolean, ICallback, int...)}
     */
    public void fetchConversationUsers(List<Conversation> conversations, ICallback<List<IUser>> callback) {
        // A null or empty list reports an error, whereas fetchUsers answers zero ids with an empty
        // list.
        if (conversations == null || conversations.isEmpty()) {
            deliverError(callback, new NullPointerException("Null conversations provided"));
            return;
        }

        // Asks for every listed part. forceUpdate is false, so users already cached with a
        // matching composition flag are served without a network call.
        fetchUsers("user,userProfile,userRelation,blockStatus,friend,userCommon",
                false,
                callback,
                getChatUserIds(conversations));
    }

    /**
     * Get the chat user ids of all conversations
     */
    public int[] getChatUserIds(List<Conversation> conversations) {
        // Returns null for null or empty input; fetchConversationUsers never gets here with such
        // input because of its own check.
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }

        // One id per conversation, in list order; duplicate ids are kept.
        int[] ids = new int[conversations.size()];

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = ids.length; i < size; i++) {
            ids[i] = conversations.get(i).getChatUserId();
        }

        return ids;
    }

    /**
     * Store part of the given users in internal database
     */
    protected void applyUsers(List<User> users, int originFlag, int extra) {
        // A null list is treated like an empty one: nothing is stored and no event is posted.
        final int count = users == null ? 0 : users.size();

        if (count <= 0) {
            return;
        }

        // The parts to copy come from originFlag, the flag resolved from the request, not from
        // each user's own composition flag as in applyUser.
        final boolean containsRelation = User.containsRelation(originFlag);
        final boolean containsBlock = User.containsBlock(originFlag);
        final boolean containsBaseUser = User.containsBaseUser(originFlag);
        final boolean containsRelationUser = User.containsRelationUser(originFlag);
        final boolean containsCommon = User.containsCommon(originFlag);

        // Created lazily, so a batch with nothing to store makes no saveAll call.
        List<DBRelationUser> relationUsers = null;
        List<BlockUser> blocks = null;

        if (containsRelation || containsBlock || containsBaseUser || containsRelationUser || containsCommon) {

            User user;
            for (int i = 0; i < count; ++i) {
                user = users.get(i);

                if (containsRelation) {

                    // apply relation info
                    if (!User.isNoRelation(user)) {

                        // Relation rows are batched only when the flag also names the
                        // relation-user part.
                        if (containsRelationUser) {
                            if (relationUsers == null) {
                                relationUsers = new ArrayList<>(users.size());
                            }
                            relationUsers.add(user.getDBRelationUser());
                        }

                    } else {
                        RelationUserCache.getInstance().getEntityKey(user.getUserId());
                    }

                    // The UserTemp follow status is updated whether or not the user has a
                    // relation.
                    updateFollowStatus(user.getUserId(), user.getFollowStatus());
                }


                if (containsBlock) {
                    if (blocks == null) {
                        blocks = new ArrayList<>(users.size());
                    }
                    blocks.add(user.getBlockUser());
                }

                // Passing -1 keeps the entry's follow status, since updateCachedUser only sets
                // values >= 0; only users already in the UserTemp cache change.
                if (containsBaseUser) {
                    updateCachedUser(user.getUserId(),
                            user.getFirstName(),
                            user.getThumbAvatar(),
                            -1);
                }
            }

            // Saved once after the loop, so each cache gets one saveAll per batch instead of one
            // save per user.
            if (relationUsers != null) {
                RelationUserCache.getInstance().saveAll(relationUsers);
            }

            if (blocks != null) {
                BlockUserCache.getInstance().saveAll(blocks);
            }

            // One UserActionEvent without a user is posted for the whole batch, on the main
            // thread, whenever any part flag was set, even if nothing was saved.
            runOnMainThread(new Runnable() {
                public void run() {
                    UserActionEvent.post();
                }
            });
        }


        // Online status gets the whole list, independent of the relation and block handling above.
        if (containsCommon) {
            OnlineStatusHelper.getInstance().updateUsers(users);
        }


    }

    /**
     * Applies one fetched user to the caches according to the parts in its own composition flag;
     * originFlag is not read. Returns true only when a relation row was saved, and fetchUser uses
     * that to skip a separate UserCache save.
     */
    protected boolean applyUser(final User user, int originFlag) {


        // flag
        final int compositionFlag = user.getCompositionFlag();

        boolean relationChanged = false;

        final boolean containsCommon = User.containsCommon(compositionFlag);
        // Relation presence is tested with hasRelationFlag here, not with User.containsRelation as
        // in applyUsers.
        final boolean containsRelation = hasRelationFlag(compositionFlag);
        final boolean containsBlock = User.containsBlock(compositionFlag);
        final boolean containsBaseUser = User.containsBaseUser(compositionFlag);


        if (containsCommon) {
            // update online status for common flag
            OnlineStatusHelper.getInstance().updateUser(user);
        }

        if (containsBlock) {
            // apply block status
            BlockUserCache.getInstance().save(user.getBlockUser());
        }


        if (containsBaseUser) {
            // update base user info anyway then
            updateCachedUser(user.getUserId(),
                    user.getFirstName(),
                    user.getThumbAvatar(),
                    -1);

            // Unlike the batch path, the event carries the user and is posted only when the
            // base-user part is present.
            runOnMainThread(new Runnable() {
                public void run() {
                    UserActionEvent.post(user);
                }
            });
        }


        if (containsRelation) {
            // save relation depends on no relation or relation flag

            // apply relation info
            if (User.isNoRelation(user)) {
                RelationUserCache.getInstance().getEntityKey(user.getUserId());
            } else {

                // store relation user
                RelationUserCache.getInstance().save(user.getDBRelationUser());
                // Only the branch that saves a row counts as a relation change.
                relationChanged = true;
            }

            // cache follow status
            updateFollowStatus(user.getUserId(), user.getFollowStatus());
        }

        return relationChanged;
    }

    /**
     * Applies a user change to the UserTemp entry and the relation cache, then posts
     * UserActionEvent and RelationChangedEvent with originFlag. A null user is ignored.
     */
    public void updateUserInfo(final IUser user, final int originFlag) {
        if (user == null) {
            return;
        }

        // The rest of the method runs only when not on the main thread; otherwise the call is
        // handed to runOnBackgroundThread with the same arguments.
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                public void run() {
                    updateUserInfo(user, originFlag);
                }
            });

            return;
        }

        // update cache
        UserTemp cachedUser = ConversationUserService.getInstance().findCachedUser(user.getUserId());
        // Only an existing UserTemp entry is patched; none is created.
        if (cachedUser != null) {
            cachedUser.setFollowStatus(user.getFollowStatus());
        }

        if (User.isNoRelation(user)) {
            RelationUserCache.getInstance().getEntityKey(user.getUserId());
        } else {

            // Full relation data replaces the stored row. A User supplies it through
            // getDBRelationUser, and an object that already is a DBRelationUser is saved directly;
            // if neither check holds, relationUser stays null when passed to save.
            if (User.containsRelationUser(user.getCompositionFlag())) {
                // no matter what user is, just save it's dbRelationUser
                DBRelationUser relationUser = null;

                if (User.isCommonEntity(user)) {
                    relationUser = ((User) user).getDBRelationUser();
                } else if (User.isRelationEntity(user)) {
                    relationUser = (DBRelationUser) user;
                }

                RelationUserCache.getInstance().save(relationUser);
            } else {
                // not containing full info, only update those fields received
                DBRelationUser patch = RelationUserCache.getInstance().getByEntityId(user.getUserId());
                if (patch != null) {
                    patch.setFollowStatus(user.getFollowStatus());

                    patch.setFollowerCount(user.getFollowerCount());
                    patch.setFollowingCount(user.getFollowingCount());

                    patch.setFriendShipFrom(user.getFriendShipFrom());
                    patch.setFriendShipPermission(user.getFriendShipPermission());
                    patch.setFriendShipSuperLike(user.isFriendShipSuperLike());
                    patch.setFriendStatus(user.getFriendStatus());

                    RelationUserCache.getInstance().save(patch);
                }

            }


        }

        // delegate user action
        UserActionEvent.post(user, originFlag);
        // Both events are posted from the background thread this method runs on.
        RelationChangedEvent.post(user, originFlag);
    }

    /**
     * Passes no conversation, so when a conversation must be hidden it is looked up by user id.
     */
    public void setBlockStatus(int userId, int blockStatus, int originFlag) {
        setBlockStatus(userId, blockStatus, null, originFlag);
    }

    /**
     * Writes the status to BlockUserCache, then onto any stored friend row and friend invite for
     * the user, so each cached copy carries the same value.
     */
    public void setBlockStatus(int userId, int blockStatus, Conversation conversation, int originFlag) {
        BlockUser blockUser = new BlockUser();
        blockUser.setUid(userId);
        blockUser.setBlockStatus(blockStatus);

        BlockUserCache.getInstance().save(blockUser);

        DBRelationUser relationUser = RelationUserCache.getInstance().getFriendByEntityId(userId);
        if (relationUser != null) {
            relationUser.setBlockStatus(blockStatus);
            RelationUserCache.getInstance().save(relationUser);
        }

        FriendInvite invite = FriendInviteCache.getInstance().findByEntityId(userId);
        if (invite != null) {
            invite.setBlockStatus(blockStatus);
            FriendInviteCache.getInstance().save(invite);
        }

        // For status values 3 and 1 the chat is hidden: the given conversation when one is passed,
        // otherwise the one found by user id.
        if (blockStatus == 3 || blockStatus == 1) {
            MatchRecordCache.getInstance().countByUserId(userId);

            if (conversation != null) {
                ConversationManager.getInstance().hideConversation(conversation);
            } else {
                ConversationManager.getInstance().hideConversationById(userId);
            }
        }

        // The event carries the new BlockUser, not the relation row.
        RelationChangedEvent2.post(blockUser, originFlag);
    }

    public DBRelationUser getRelationUser(int userId) {
        return RelationUserCache.getInstance().getFriendByEntityId(userId);
    }

    public void fetchUser(int userId, String flags, ICallback<IUser> callback) {
        fetchUser(userId, flags, false, callback);
    }

    public void fetchUser(int userId, String flags, boolean force, ICallback<IUser> callback) {
        fetchUser(userId, flags, force, 0, callback);
    }

    /**
     * Uses the cache unless force is set and the network is up. A cached user counts only if its
     * composition flag passes FlagUtils.hasFlag against the flag resolved from flags. For example,
     * with force=false and a matching cached user, the callback gets it at once and no request is
     * made. Offline with no match gives StorageException; otherwise a single API call is made.
     */
    public void fetchUser(final int userId, final String flags, boolean force, final int extra, final ICallback<IUser> callback) {

        final boolean connected = NetWorkStateManager.isConnected();
        final int requiredFlag = User.resolveCompositionFlag(flags);

        // While offline, force is ignored and the cache is tried anyway.
        if (!force || !connected) {
            // try read from cache
            IUser cached = getCachedUser(userId);
            if (cached != null && FlagUtils.hasFlag(cached.getCompositionFlag(), requiredFlag)) {
                // we have a user stored in database, and it contains most requested
                deliverResult(callback, cached);

                // feed statistic data
                if (User.isCommonEntity(cached)) {
                    // Only full User entries get their access time refreshed in UserCache.
                    UserCache.getInstance().updateAccessTime(System.currentTimeMillis(), new long[]{cached.getUserId()});
                }
                return;
            }
        }

        // Reached only when offline and the cache had no match.
        if (!connected) {
            deliverError(callback, new StorageException());
            return;
        }


        ApiClient3.getApiService()
                .getUserInfo(userId, flags)
                .enqueue(new ApiClient3.ApiCallback<User>() {
                    @Override
                    public void onResponseSuccess(Call<User> call, User object) {
                        handleUser(call, object);
                    }

                    public void handleUser(final Call<User> call, final User fetched) {
                        // The response is handled on the main thread, so the callback is also
                        // invoked there.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {

                                if (fetched != null) {
                                    // The requested id replaces the response's id, so the cache
                                    // writes and removals below use the id the caller asked for.
                                    fetched.setUserId(userId);

                                    // A deleted account is removed from both user caches and its
                                    // conversation is removed, then reported to the caller as an
                                    // UnknownException through onResponseFail.
                                    if (fetched.isDeleted()) {
                                        RelationUserCache.getInstance().removeByIds(new long[]{userId});
                                        UserCache.getInstance().removeByIds(new long[]{userId});
                                        ConversationManager.getInstance().removeConversation(userId);
                                        onResponseFail(call, new UnknownException());
                                        return;
                                    }


                                    // Stamps the requested parts on the record, so later cache
                                    // lookups can compare them against a new request.
                                    fetched.setCompositionFlag(flags);
                                    // Saved to UserCache only when applyUser stored no relation
                                    // row and the requested flag passes isFollowingRelation.
                                    if (!applyUser(fetched, extra) && isFollowingRelation(requiredFlag)) {
                                        UserCache.getInstance().save(fetched);
                                    }


                                    deliverResult(callback, fetched);
                                } else {
                                    // A null body is delivered as a failure.
                                    onResponseFail(call, new NullPointerException("Fetched response no users"));
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseFail(Call<User> call, Throwable t) {

                        // The error is delivered even when t is null.
                        if (t != null) {
                            t.printStackTrace();
                        }

                        deliverError(callback, t);
                    }

                });
    }

    /**
     * Tests requiredFlag against the constant 3 with FlagUtils.hasFlag; both fetch paths use it to
     * decide whether fetched users are also saved in UserCache.
     */
    private boolean isFollowingRelation(int requiredFlag) {
        return FlagUtils.hasFlag(requiredFlag, 3);
    }

    /**
     * Tests against the constant 8227; applyUser uses it to decide whether relation data is
     * applied.
     */
    private boolean hasRelationFlag(int requiredFlag) {
        return FlagUtils.hasFlag(requiredFlag, 8227);
    }

    public IUser getCachedUser(int userId) {
        return getUser(userId, true);
    }

    /**
     * Tries the relation cache first, and any exception from it counts as a miss. UserCache is
     * consulted only when tryExpensive is true.
     */
    public IUser getUser(int userId, boolean tryExpensive) {

        IUser user = null;

        try {
            user = RelationUserCache.getInstance().getByEntityId(userId);
        } catch (Exception err) {
        }

        if (user == null && tryExpensive) {
            user = UserCache.getInstance().findById((long) userId);
        }

        return user;
    }

    /**
     * Fetch the users from given source
     *
     * @param callback callback for current call, receives the users or the error
     * @param flags    What flags will be applied to remote server api
     * @param users    The user ids to request
     */
    public void fetchUsers(final String flags, ICallback<List<IUser>> callback, int... users) {
        fetchUsers(flags, false, callback, users);
    }

    public void fetchUsers(final String flags, boolean forceUpdate, ICallback<List<IUser>> callback, int... users) {

        fetchUsers(flags, forceUpdate, callback, 0, users);
    }

    /**
     * Main overload. It resolves ids from the cache when allowed, fetches the rest in one
     * cancelable UserFetcher, and delivers cached hits followed by fetched users in one list.
     */
    public void fetchUsers(final String flags, boolean ignoreCache, ICallback<List<IUser>> callback, int extra, int... users) {

        // Zero ids give an empty list, not an error.
        if (users.length <= 0) {
            deliverResult(callback, Collections.<IUser>emptyList());
            return;
        }

        // users is reassigned further down, so the lambda cannot capture it; requestIds is a final
        // copy of the same array.
        if (!ignoreCache && isOnMainThread()) {
            final int[] requestIds = users;
            runOnBackgroundThread(() -> fetchUsersAgain(flags, ignoreCache, callback, extra, requestIds));
            return;
        }

        final boolean connected = NetWorkStateManager.isConnected();
        final int compositionFlag = User.resolveCompositionFlag(flags);

        List<IUser> cachedResults = null;

        // The cache is read unless ignoreCache is set and the network is up; offline, it is always
        // read.
        if (!ignoreCache || !connected) {
            cachedResults = new ArrayList<>(users.length);

            ArrayList<User> cards = new ArrayList<>(users.length);

            IntArray fetchIds = null;
            for (int userId : users) {
                // Non-positive ids are neither returned nor fetched.
                if (userId <= 0) {
                    continue;
                }

                // UserCache is consulted only when compositionFlag does not pass hasFlag against
                // 8224; otherwise only the relation cache is checked.
                IUser asset = getUser(userId, !FlagUtils.hasFlag(compositionFlag, 8224));
                if (asset != null && FlagUtils.hasFlag(asset.getCompositionFlag(), compositionFlag)) {
                    // storage 中已有此用户的信息
                    cachedResults.add(asset);

                    // if user is main relation user
                    if (User.isCommonEntity(asset)) {
                        cards.add(((User) asset));
                    }
                } else {
                    // 数据库中无此用户信息
                    if (fetchIds == null) {
                        fetchIds = new IntArray();
                    }
                    fetchIds.add(userId);
                }
            }


            // Refreshes the access time of full User hits and trims UserCache, on the main thread.
            saveUsers(cards);

            // users now holds only the misses, or null when there were none.
            users = fetchIds != null ? fetchIds.toArray() : null;
        }

        // This also covers input whose ids were all non-positive, which gives an empty list. With
        // ignoreCache set and the network up, users is still the original array and cachedResults
        // stays null.
        if (users == null ||
                users.length <= 0) {
            // every requested user was found in storage
            deliverResult(callback, cachedResults);
            return;
        }

        // Offline with misses, partial hits still count as success. For example, 3 ids with 2
        // cached gives the callback those 2; StorageException is raised only when nothing was
        // cached.
        if (!connected) {

            if (cachedResults != null && !cachedResults.isEmpty()) {
                deliverResult(callback, cachedResults);
            } else {
                deliverError(callback, new StorageException());
            }

            return;
        }

        // cancelable request
        final UserFetcher fetcher = new UserFetcher(users, flags);
        // Removed again in both onFetched and onError.
        pendingRequests.add(fetcher);

        // The cast holds because cachedResults is either created as an ArrayList or left null.
        final ArrayList<IUser> existings = (ArrayList<IUser>) cachedResults;

        fetcher.start(new ICallback<List<User>>() {
            @Override
            public void onResult(List<User> users) {
                onFetched(users);
            }

            public void onFetched(final List<User> fetched) {
                // Removed before delivery, so close() no longer cancels a finished fetcher.
                pendingRequests.remove(fetcher);

                CallbackDispatcher.runOnMainThread(() -> deliverUsers(fetched, compositionFlag, extra, existings, callback));
            }

            private void deliverUsers(List<User> fetched, int compositionFlag, int extra, ArrayList<IUser> existings, ICallback<List<IUser>> callback) {
                // Deleted accounts are purged from the caches and left out of the result.
                List<User> valids = removeDeletedUsers(fetched);

                // valids is null when the response is null or empty or every user was deleted;
                // then only the cached hits, or an empty list, are delivered.
                if (valids != null) {
                    // The requested composition flag serves as originFlag, so every user in the
                    // batch is applied with the same parts.
                    applyUsers(valids, compositionFlag, extra);
                    // Unlike fetchUser, there is no relation check here: every valid user is saved
                    // when the flag passes isFollowingRelation.
                    if (isFollowingRelation(compositionFlag)) {
                        UserCache.getInstance().saveAll(valids);
                    }

                    if (existings != null) {
                        existings.addAll(valids);
                        deliverResult(callback, existings);
                    } else {
                        deliverResult(callback, (List<IUser>) (List<?>) valids);
                    }
                } else {
                    deliverResult(callback, existings == null ? Collections.emptyList() : existings);
                }
            }

            @Override
            public void onError(Throwable t) {
                // remove from the pending requests
                pendingRequests.remove(fetcher);

                // A failed fetch still succeeds with the cached hits when there are any; the error
                // reaches the callback only when nothing was cached.
                if (existings != null && !existings.isEmpty()) {
                    deliverResult(callback, existings);
                } else {
                    deliverError(callback, t);
                }
            }
        });
    }

    /**
     * Forwards its arguments unchanged to fetchUsers for the background runnable.
     */
    private void fetchUsersAgain(String flags, boolean ignoreCache, ICallback<List<IUser>> callback, int extra, int... users) {
        fetchUsers(flags, ignoreCache, callback, extra, users);
    }

    /**
     * Splits a response into live and deleted users and removes deleted ids from RelationUserCache
     * and UserCache. Null or empty input is returned as is, and the result is null when every user
     * is deleted.
     */
    private List<User> removeDeletedUsers(List<User> fetched) {
        if (fetched == null || fetched.isEmpty()) {
            return fetched;
        }

        List<User> valids = null;
        IntArray deletes = null;

        for (User u : fetched) {


            if (u.isDeleted()) {
                if (deletes == null) {
                    deletes = new IntArray();
                }

                deletes.add(u.getUserId());
            } else {
                if (valids == null) {
                    valids = new ArrayList<>();
                }

                valids.add(u);
            }
        }

        if (deletes != null) {
            // removeByIds takes long ids, so the IntArray is copied into a long array.
            long[] targets = new long[deletes.size];
            for (int i = 0; i < deletes.size; ++i) {
                targets[i] = deletes.get(i);
            }

            RelationUserCache.getInstance().removeByIds(targets);
            UserCache.getInstance().removeByIds(targets);

            ConversationCache conversationCache = ConversationManager.getInstance().getConversationCache();
            Log.i("ConvoList", "Delete users: " + Arrays.toString(targets));
            if (conversationCache != null) {
                conversationCache.countByChatUserIds(targets);
            }
        }

        return valids;
    }

    /**
     * Does nothing for a null or empty list; otherwise the cache update runs on the main thread,
     * stamped with the time it runs.
     */
    private void saveUsers(final List<User> cards) {
        if (cards != null && !cards.isEmpty()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UserCache.getInstance().touchUsers(cards, System.currentTimeMillis());
                    UserCache.getInstance().trimByAccessTime();
                }
            });
        }
    }

    /**
     * Prefers the relation cache's im id and falls back to UserCache when that is null or empty.
     */
    public String getUserName(int userId) {
        String imId = RelationUserCache.getInstance().getImIdByEntityId(userId);
        return TextUtils.isEmpty(imId) ? UserCache.getInstance().getImIdByUserId(userId) : imId;
    }

    /**
     * Returns null for the current user, official accounts, or after close(). Values stored in the
     * relation cache override the passed name, avatar and follow status. An existing entry is
     * returned unchanged even if the arguments differ, and a negative followStatus leaves the new
     * entry's default.
     */
    public UserTemp getOrCreateCachedUser(int userId, String firstName, String avatar, int followStatus) {
        if (CurrentUserManager.getInstance().getUserId() == userId ||
                User.isOfficial(userId)) {
            return null;
        }

        IUser user = getUser(userId, false);
        if (user != null) {
            firstName = user.getFirstName();
            avatar = user.getThumbAvatar();
            followStatus = user.getFollowStatus();
        }


        synchronized (userCache) {

            if (isClosed()) {
                return null;
            }

            UserTemp cachedUser = findCachedUser(userId);

            if (cachedUser == null) {
                cachedUser = new UserTemp();
                cachedUser.setUserId(userId);
                cachedUser.setAvatar(avatar);
                cachedUser.setFirstName(firstName);

                if (followStatus >= 0) {
                    cachedUser.setFollowStatus(followStatus);
                }

                // close() sets the flag without taking this lock, so it is checked again right
                // before insertion.
                if (isClosed()) {
                    return null;
                }
                userCache.put(userId, cachedUser);
            }

            return cachedUser;
        }
    }

    /**
     * Patches only an existing entry and ignores negative statuses and the current user.
     */
    public void updateFollowStatus(int userId, int followStatus) {
        if (CurrentUserManager.getInstance().getUserId() == userId) {
            return;
        }

        synchronized (userCache) {

            if (isClosed()) {
                return;
            }

            UserTemp cachedUser = findCachedUser(userId);

            if (cachedUser == null) {
                return;
            }

            if (followStatus >= 0) {
                cachedUser.setFollowStatus(followStatus);
            }
        }
    }

    /**
     * Same rules as updateFollowStatus, except that name and avatar are always overwritten, even
     * with null.
     */
    public void updateCachedUser(int userId, String firstName, String avatar, int followStatus) {
        if (CurrentUserManager.getInstance().getUserId() == userId) {
            return;
        }

        synchronized (userCache) {

            if (isClosed()) {
                return;
            }

            UserTemp cachedUser = findCachedUser(userId);

            if (cachedUser == null) {
                return;
            }

            cachedUser.setAvatar(avatar);
            cachedUser.setFirstName(firstName);

            if (followStatus >= 0) {
                cachedUser.setFollowStatus(followStatus);
            }
        }
    }

    /**
     * Looks the entry up under the lock and never creates one.
     */
    public UserTemp findCachedUser(int userId) {
        synchronized (userCache) {
            return userCache.get(userId);
        }
    }

    /**
     * Keys users by id. A null or empty list gives null rather than an empty array, null entries
     * are skipped, and for a duplicate id the later user replaces the earlier one, since
     * LongSparseArray.put replaces existing keys.
     */
    public static LongSparseArray<IUser> toLongSparseArray(List<IUser> users) {
        int count = users == null ? 0 : users.size();
        if (count == 0) {
            return null;
        }

        LongSparseArray<IUser> array = new LongSparseArray<>(count);
        for (int i = 0; i < count; ++i) {
            IUser user = users.get(i);

            if (user != null) {
                array.put(user.getUserId(), user);
            }
        }
        return array;
    }
}
