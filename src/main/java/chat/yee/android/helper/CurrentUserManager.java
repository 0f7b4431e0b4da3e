/*
 * Keeps the signed-in user in memory as a singleton. It loads the user lazily from PreferenceStore
 * as JSON, and setCurrentUser writes changes back on a background thread. General configs, HMU
 * info and guide tasks are cached alongside the user. ApiClient3 callbacks merge server results
 * into the cached CurrentUser, which setCurrentUser then persists. setCurrentUser also closes
 * ConversationUserService when the user id changes or the user is cleared, and calls its setup for
 * every non-null user. Loading flags stop fetchGeneralConfigs and fetchAppUpdateConfig from
 * starting again until those flags are reset.
 */
package chat.yee.android.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import chat.yee.android.base.BaseActivity;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.HmuInfo;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.User;
import chat.yee.android.data.request.TaskClaimRequest;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.AppUpdateConfigResponse;
import chat.yee.android.data.response.ConfigResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.data.response.GuideTasksResponse;
import chat.yee.android.data.response.InviteConfigs;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.event.ResetEvent;
import chat.yee.android.event.UserBananaRefreshEvent;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ApiClient3.ApiCallback;
import chat.yee.android.util.FieldCopier;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.AppsFlyerTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

import retrofit2.Call;

public class CurrentUserManager {

    private static CurrentUserManager instance;
    /**
     * Null until getCurrentUser reads the "current_user" preference or setCurrentUser assigns a
     * user.
     */
    private CurrentUser currentUser;
    /**
     * Set when fetchGeneralConfigs starts a request. It is cleared only by the failure path, which
     * includes a body without configs, or by resetConfigLoading, so later fetches are skipped
     * until then.
     */
    private boolean configLoading = false;
    /**
     * Cleared only by the failure path or setAppUpdateLoading(false). While it is set,
     * fetchAppUpdateConfig fails its callback at once.
     */
    private boolean appUpdateLoading = false;
    private boolean pendingFlag = false;
    /**
     * Null means no override, so isProfileFinished falls back to GeneralConfigHelper. After
     * setProfileFinishedOverride it never returns to null.
     */
    private Boolean profileFinishedOverride = null;
    private GeneralConfigs generalConfigs;
    /**
     * Replaced only by non-null values through setHmuInfo, so a missing HMU section from the
     * server keeps the last value.
     */
    private HmuInfo hmuInfo;

    /**
     * Null until the first successful guide-task fetch. fetchGuideTasks checks it, directly and
     * through isOnboardingDone, to decide whether to request again.
     */
    private GuideTasks guideTasks;

    private CurrentUserManager() {
    }

    public static CurrentUserManager getInstance() {
        if (instance == null) {
            synchronized (CurrentUserManager.class) {
                if (instance == null) {
                    instance = new CurrentUserManager();
                }
            }
        }

        return instance;
    }

    /**
     * Check if provided user id is the current user id.
     * False will be returned if current user missing.
     */
    public boolean isCurrentUserId(int userId) {
        // Ids of 0 or below never match, so with no stored user (id 0) even isCurrentUserId(0)
        // returns false.
        int currentUserId = getUserId();
        return currentUserId > 0 && currentUserId == userId;
    }

    public void setProfileFinishedOverride(boolean finished) {
        profileFinishedOverride = finished;
    }

    public String getToken() {
        CurrentUser user = getCurrentUser();
        return user != null ? user.getToken() : null;
    }

    public String getRefreshToken() {
        CurrentUser user = getCurrentUser();
        return user != null ? user.getRefreshToken() : null;
    }

    /**
     * Returns false and stores nothing when no user exists yet. Otherwise it persists the new
     * tokens through setCurrentUser.
     */
    public boolean saveTokens(String accessToken, String refreshToken) {
        CurrentUser user = getCurrentUser();
        if (user != null) {
            user.setToken(accessToken);
            user.setRefreshToken(refreshToken);
            setCurrentUser(user);
            return true;
        }
        return false;
    }

    public int getUserId() {
        CurrentUser user = getCurrentUser();
        return user != null ? user.getUserId() : 0;
    }

    public boolean hasCurrentUser() {
        return getCurrentUser() != null;
    }

    /**
     * Lazy load with double-checked locking. An empty preference leaves the field null, so the
     * preference is read again on the next call.
     */
    public CurrentUser getCurrentUser() {
        if (currentUser == null) {
            synchronized (this) {
                if (currentUser == null) {
                    try {
                        // A NullPointerException while reading or parsing is swallowed, which
                        // leaves currentUser null as if nothing had been stored.
                        String stored = PreferenceStore.getInstance().getString("current_user");
                        currentUser = !TextUtils.isEmpty(stored)
                                ? JsonUtils.fromJson(stored, CurrentUser.class)
                                : null;
                    } catch (NullPointerException e) {
                        // ignored, no stored user
                    }
                }
            }
        }

        return currentUser;
    }

    /**
     * Same lazy pattern as getCurrentUser. While nothing is stored under "general_configs" this
     * stays null and is re-read on every call.
     */
    public GeneralConfigs getGeneralConfigs() {
        if (generalConfigs == null) {
            synchronized (this) {
                if (generalConfigs == null) {
                    String stored = PreferenceStore.getInstance().getString("general_configs");
                    generalConfigs = !TextUtils.isEmpty(stored) ? JsonUtils.fromJson(stored, GeneralConfigs.class) : null;
                }
            }
        }

        return generalConfigs;
    }

    /**
     * Null clears both the cached value and the stored key. A non-null value is handed to
     * PreferenceStore on the calling thread, unlike setCurrentUser, which saves in the background.
     */
    public void setGeneralConfigs(GeneralConfigs configs) {
        generalConfigs = configs;
        if (configs != null) {
            PreferenceStore.getInstance().putString("general_configs", JsonUtils.toJson(configs));
        } else {
            PreferenceStore.getInstance().remove("general_configs");
        }
    }

    /**
     * The JSON is built on the caller's thread before the background save starts, so the saved
     * text reflects the user as it was at this call.
     */
    public void setCurrentUser(CurrentUser newUser) {
        CurrentUser oldUser = currentUser;

        if (newUser != null) {
            String json = JsonUtils.toJson(newUser);
            ThreadUtils.runOnBackgroundThread(() -> saveCurrentUser(json, oldUser, newUser));
            // When a different object for the same user id arrives, its fields are copied into the
            // old object so holders of the old reference see current values. A failed copy throws
            // before currentUser is replaced, but the background save has already been scheduled.
            if (oldUser != newUser && oldUser != null && oldUser.getUserId() == newUser.getUserId()) {
                // not the same object but the same user
                if (!FieldCopier.copyFields(newUser, oldUser)) {
                    throw new RuntimeException("Fail to update current user");
                }
            }
            currentUser = newUser;
            // The service is closed only on a first sign-in or a switch to another user id, and
            // setup follows every time. For example, saving user 7 twice closes nothing but calls
            // setup twice.
            if (oldUser == null || oldUser.getUserId() != newUser.getUserId()) {
                ConversationUserService.getInstance().close();
            }
            ConversationUserService.getInstance().setup();
        } else {
            // The in-memory user is cleared at once, while the preference keys are removed later
            // on a background thread.
            currentUser = null;
            ConversationUserService.getInstance().close();
            ThreadUtils.runOnBackgroundThread(CurrentUserManager::clearCurrentUser);
        }
    }

    /**
     * Runs off the main thread. "current_uid" is rewritten only when the id differs from the
     * previous in-memory user.
     */
    private static void saveCurrentUser(String json, CurrentUser oldUser, CurrentUser newUser) {
        PreferenceStore.getInstance().putString("current_user", json);

        if (oldUser == null || oldUser.getUserId() != newUser.getUserId()) {
            PreferenceStore.getInstance().putString("current_uid", String.valueOf(newUser.getUserId()));
        }
    }

    private static void clearCurrentUser() {
        PreferenceStore.getInstance().remove("current_user");
        PreferenceStore.getInstance().remove("current_uid");
    }

    /**
     * An explicit override wins. Otherwise the value comes from GeneralConfigHelper's hands-free
     * default, not from the user's own profile flag.
     */
    public boolean isProfileFinished() {
        if (profileFinishedOverride != null) {
            return profileFinishedOverride;
        } else {
            return GeneralConfigHelper.getInstance().isHandsFreeEntryDefault();
        }
    }

    public boolean isNearbyEnabled() {
        CurrentUser user = getCurrentUser();
        return user != null && user.isNearByControl();
    }

    public boolean shouldShowAccountKit() {
        return !PreferenceStore.getInstance().getBoolean("Accountkit_action");
    }

    /**
     * Returns this, so a caller can chain it with fetchGeneralConfigs to force a new request.
     */
    public CurrentUserManager resetConfigLoading() {
        configLoading = false;
        return this;
    }

    /**
     * Fetches the general configs unless a fetch has already been started.
     */
    public void fetchGeneralConfigs(final ICallback<GeneralConfigs> callback) {
        // The check and the set happen under the lock, so two concurrent callers cannot both start
        // a request. A skipped call never invokes its callback.
        synchronized (this) {
            if (configLoading) {
                return;
            }

            configLoading = true;
        }

        ApiClient3.getApiService().getGeneralConfigs().enqueue(new ApiCallback<ConfigResponse>() {
            @Override
            public void onResponseSuccess(Call<ConfigResponse> call, ConfigResponse response) {
                GeneralConfigs configs = response.getGeneralConfigs();
                if (configs == null) {
                    // Routed through the failure path, which clears configLoading and delivers
                    // null to the callback.
                    onResponseFail(call, new NullPointerException("Null config data"));
                    return;
                }
                // underage deal
                // 3: banned, 2: child
                if (configs.getUnderageType() == 3) {
                    // This branch returns before setGeneralConfigs, so these configs are neither
                    // cached nor stored, and the Firebase sign-in below is skipped.
                    showBanDialog();
                    if (callback != null) {
                        callback.onError(new Throwable("ChildrenBan"));
                    }
                    return;
                } else if (configs.getUnderageType() == 2) {
                    // With a top activity, the callback gets an error, the profile screen opens
                    // and that activity finishes. With none, the callback is not called. Either
                    // way execution falls through to caching the configs.
                    AppCompatActivity activity = BaseActivity.getTopActivity();
                    if (activity != null) {
                        if (callback != null) {
                            callback.onError(new ResponseException("ChildrenBan", 2));
                        }

                        ActivityNavigator.openProfile(activity, true);
                        activity.finish();
                    }
                } else {
                    CallbackDispatcher.deliverResult(callback, configs);
                }

                setGeneralConfigs(configs);
                // 存储每日第一次登陆
                PreferenceStore.getInstance().putInt("DAILY_BANANA_ADD_FRIEND",
                        configs.getBananaAddFriend());
                PreferenceStore.getInstance().putInt("DAILY_BANANA_FIRST_LOGIN",
                        configs.getDailyBananaFirstLogin());

                // Sign-in is attempted when Firestore is disabled in the configs or no sign-in has
                // been recorded yet. Even then it needs a non-empty token from the configs.
                String firestoreToken = null;
                FirebaseAuth firebaseAuth = null;
                // firebase login
                if (!configs.isEnableFireStore()
                        || !PreferenceStore.getInstance().getBoolean("SP_HAVE_SIGN_IN_RIREBASE_TOKEN")) {
                    // get configs data for firebase login
                    firestoreToken = configs.getFirestoreToken();
                    firebaseAuth = FirebaseAuth.getInstance();
                }

                if (firebaseAuth != null
                        && !TextUtils.isEmpty(firestoreToken)) {
                    Activity topActivity = BaseActivity.getTopActivity();
                    // The listener is bound to the top activity, and the attempt is skipped if
                    // that activity is missing or finishing. Only a successful sign-in stores the
                    // flag that stops later attempts while Firestore is enabled.
                    if (topActivity != null && !topActivity.isFinishing()) {
                        // sign in firebase
                        firebaseAuth.signInWithCustomToken(firestoreToken)
                                .addOnCompleteListener(topActivity,
                                        new OnCompleteListener<AuthResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<AuthResult> task) {
                                                if (task.isSuccessful()) {
                                                    PreferenceStore.getInstance().putBoolean(
                                                            "SP_HAVE_SIGN_IN_RIREBASE_TOKEN", true);
                                                }
                                            }
                                        });
                    }
                }
            }

            @Override
            public void onResponseFail(Call<ConfigResponse> call, Throwable t) {
                // Clearing the flag here lets the next fetchGeneralConfigs call send a new
                // request.
                configLoading = false;

                CallbackDispatcher.deliverResult(callback, null);
            }
        });
    }

    public HmuInfo getHmuInfo() {
        return hmuInfo;
    }

    /**
     * Returns 0 until HMU info has been received.
     */
    public int getHmuFreeCount() {
        return hmuInfo == null ? 0 : hmuInfo.getHmuFreeCount();
    }

    public void setHmuInfo(HmuInfo hmuInfo) {
        if (hmuInfo != null) {
            this.hmuInfo = hmuInfo;
        }
    }

    /**
     * Merges into the lazily loaded user and returns false when no user is stored or the ids
     * differ.
     */
    public boolean updateCurrentUser(User freshUser) {
        CurrentUser user = getCurrentUser();
        return applyUserToCurrent(user, freshUser);
    }

    /**
     * Applies the fresh user only when it is non-null and has the same id as currentUser.
     * freshUser.updateCurrentUser writes into that object, and ExitEvent is posted on every
     * success. The merged user is not persisted here.
     */
    private boolean applyUserToCurrent(CurrentUser currentUser, User freshUser) {
        if (freshUser != null && currentUser != null
                && freshUser.getUserId() == currentUser.getUserId()) {
            freshUser.updateCurrentUser(currentUser);

            HmuInfo hmuInfo = freshUser.getHmuInfo();
            if (hmuInfo != null) {
                setHmuInfo(hmuInfo);
            }

            ExitEvent.post();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires a stored user, because with none, refreshUser dereferences null when it reads the
     * token.
     */
    public void refreshCurrentUser(final ICallback<CurrentUser> callback) {
        CurrentUser user = getCurrentUser();
        refreshUser(user, callback);
    }

    public void refreshUser(CurrentUser currentUser, final ICallback<CurrentUser> callback) {
        ApiClient3.getApiService().getCurrentUser(ApiClient3.toBearerHeader(currentUser.getToken()),
                "user,userProfile,userCommon,userMatch,userStory,userBanana,hmuStatus,spotlight,userAccount,song,userGrid,verification,friend")
                .enqueue(new ApiCallback<User>() {
                    @Override
                    public void onResponseSuccess(Call<User> call, User freshUser) {
                        // On a match, the invite configs are fetched next and the callback gets
                        // the same object that was updated in place. A null body or an id mismatch
                        // goes to onFailure with a NullPointerException.
                        if (applyUserToCurrent(currentUser, freshUser)) {
                            fetchInviteConfigs();
                            if (callback != null) {
                                callback.onResult(currentUser);
                            }
                        } else {
                            onFailure(call, new NullPointerException("Null user info returned"));
                        }
                    }

                    @Override
                    public void onResponseFail(Call<User> call, Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }

                        if (callback != null) {
                            callback.onError(t);
                        }

                        // The callback has already received the error by this point. Only a
                        // ResponseException with code 101109 also opens the ban dialog.
                        if (t instanceof ResponseException) {
                            ResponseException exception = ((ResponseException) t);
                            if (exception == null) return;

                            int errorCode = exception.getErrorCode();

                            if (errorCode == 101109) {
                                showBanDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Keeps the user's invite links and share text, which the share and SMS invites read from the
     * current user.
     */
    private void fetchInviteConfigs() {
        // A failure is ignored and leaves the existing links unchanged.
        ApiClient3.getApiService().inviteConfigs().enqueue(new ApiCallback<ApiResponse<InviteConfigs>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse<InviteConfigs>> call, ApiResponse<InviteConfigs> response) {
                InviteConfigs configs = response.getData();
                // Writes into whichever user is current when the response arrives, then persists
                // it with setCurrentUser.
                CurrentUser user = getCurrentUser();
                if (configs != null && user != null) {
                    user.setMessageSmsLink(configs.getMessageSmsLink());
                    user.setMessagePopupLink(configs.getMessagePopupLink());
                    user.setGroupChatSmsLink(configs.getGroupchatSmsLink());
                    user.setGroupChatPopupLink(configs.getGroupchatPopupLink());
                    user.setSettingsPopupLink(configs.getSettingsPopupLink());
                    user.setShareText(configs.getText());
                    setCurrentUser(user);
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse<InviteConfigs>> call, Throwable t) {
            }
        });
    }

    /**
     * Nothing is shown when there is no top activity.
     */
    private void showBanDialog() {
        AppCompatActivity activity = BaseActivity.getTopActivity();

        UnderageDialog underageDialog = new UnderageDialog();
        if (activity != null) {
            underageDialog.showDialog(activity.getSupportFragmentManager());
        }

    }

    /**
     * Passes the same user to four trackers in turn. AnalyticsTracker.trackUser may defer its part
     * to the main thread.
     */
    public static void reportUserToAnalytics(CurrentUser user) {
        AmplitudeTracker.getInstance().trackUserProfile(user);
        FacebookTracker.getInstance().trackUserProfile(user);
        AppsFlyerTracker.getInstance().setCustomerUserId(user);
        AnalyticsTracker.getInstance().trackUser(user);
    }

    public void setAppUpdateLoading(boolean appUpdateLoading) {
        this.appUpdateLoading = appUpdateLoading;
    }

    /**
     * The flag is not cleared on success. After one successful fetch, later calls fail their
     * callback at once until setAppUpdateLoading(false).
     */
    public void fetchAppUpdateConfig(final ICallback<AppUpdateConfigResponse> callback) {
        if (appUpdateLoading) {
            if (callback != null) {
                callback.onError(new NullPointerException("have get api data"));
            }
            return;
        }

        appUpdateLoading = true;

        String platform = "android";
        String os_version = ScreenUtils.getVersionName();
        Call<ApiResponse<AppUpdateConfigResponse>> call = ApiClient3.getApiService().getAppUpdateConfig(platform, os_version);
        call.enqueue(new ApiCallback<ApiResponse<AppUpdateConfigResponse>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse<AppUpdateConfigResponse>> call, ApiResponse<AppUpdateConfigResponse> body) {
                // A null body or null data goes through onResponseFail, so the flag is cleared and
                // the callback receives the error.
                if (body == null) {
                    onResponseFail(call, new NullPointerException("Null config data"));
                    return;
                }

                AppUpdateConfigResponse configs = body.getData();
                if (configs == null) {
                    onResponseFail(call, new NullPointerException("Null config data 2"));
                    return;
                }

                if (callback != null) {
                    callback.onResult(configs);
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse<AppUpdateConfigResponse>> call, Throwable t) {
                appUpdateLoading = false;

                if (t != null) {
                    t.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Returns without calling the callback when no user is stored. Only bananas, HMU status and
     * spotlight are requested. Of these, bananas, paid bananas, ban info and HMU info are copied
     * into the cached user.
     */
    public void refreshBananas(final ICallback<CurrentUser> callback, final int updateSource) {
        final CurrentUser currentUser = getCurrentUser();
        if (currentUser == null) {
            return;
        }

        ApiClient3.getApiService().getCurrentUser(ApiClient3.toBearerHeader(currentUser.getToken()),
                User.createRequestProperties("userBanana", "hmuStatus", "spotlight"))
                .enqueue(new ApiCallback<User>() {
                    @Override
                    public void onResponseSuccess(Call<User> call, User freshUser) {
                        if (currentUser != null && freshUser != null) {
                            int bananas = freshUser.getBananas();
                            currentUser.setBananas(bananas);
                            currentUser.setPaidBanana(freshUser.getPaidBanana());
                            currentUser.setBanInfo(freshUser.getBanInfo());

                            HmuInfo hmuInfo = freshUser.getHmuInfo();
                            // setHmuInfo ignores null, so a missing HMU section keeps the previous
                            // value.
                            setHmuInfo(hmuInfo);

                            // The user is persisted before UserBananaRefreshEvent carries the new
                            // count and updateSource to listeners.
                            CurrentUserManager.getInstance().setCurrentUser(currentUser);

                            // broadcast banana count refresh
                            UserBananaRefreshEvent.post(bananas, updateSource);

                            if (callback != null) {
                                callback.onResult(currentUser);
                            }
                        } else {
                            onFailure(call, new NullPointerException("Null user info returned"));
                        }
                    }

                    @Override
                    public void onResponseFail(Call<User> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t);
                        }

                        if (t instanceof ResponseException) {
                            ResponseException exception = ((ResponseException) t);
                            if (exception == null) return;

                            int errorCode = exception.getErrorCode();

                            if (errorCode == 101109) {
                                showBanDialog();
                            }
                        }
                    }
                });

    }

    public void setGoldenBanana(boolean goldenBanana) {
        CurrentUser user = getCurrentUser();
        if (user != null) {
            user.setGoldenBanana(goldenBanana);

            setCurrentUser(user);
        }
    }

    public boolean isNewUserToday() {
        CurrentUser user = getCurrentUser();
        return user != null && user.isNewUserCreateAtToday();
    }

    /**
     * Persists the increment, so a count of 2 is saved as 3. With no user, nothing happens.
     */
    public void incrementPayCount() {
        CurrentUser user = getCurrentUser();
        if (user != null) {
            user.setPayCount(user.getPayCount() + 1);

            CurrentUserManager.getInstance().setCurrentUser(user);
        }
    }

    public boolean hasPaidBanana() {
        CurrentUser user = getCurrentUser();
        return user != null && user.getPaidBanana() > 0;
    }

    public int getBananas() {
        CurrentUser user = getCurrentUser();
        return user == null ? 0 : user.getBananas();
    }

    public int getSuperLikeCount() {
        CurrentUser user = getCurrentUser();
        return user == null ? 0 : user.getSuperLikeCount();
    }

    /**
     * Saves only when the flag actually changes, which avoids a needless background write.
     */
    private void setProfileFinished(boolean finished) {
        CurrentUser user = getCurrentUser();

        if (user != null) {
            boolean oldFinished = user.isProfileFinished();
            if (oldFinished != finished) {
                user.setProfileFinished(finished);

                setCurrentUser(user);
            }
        }
    }

    /**
     * Reads the field directly instead of calling getCurrentUser, so this is false until the user
     * has been loaded from storage once. It is also false until guide tasks have been fetched.
     */
    public boolean isOnboardingDone() {
        return currentUser != null && currentUser.isProfileFinished() && guideTasks != null && guideTasks.isFinished();
    }

    /**
     * Requests when forced, when nothing is cached, or when onboarding is not done. Otherwise the
     * cached tasks are delivered synchronously. For example, once the tasks and the profile are
     * both finished, a non-forced call returns the cache without a request.
     */
    public void fetchGuideTasks(boolean force, boolean resetEvent,final ICallback<GuideTasks> callback) {
        if (force || guideTasks == null || !isOnboardingDone()) {
            ApiClient3.getApiService().getGuideTasks().enqueue(new ApiCallback<GuideTasksResponse>() {
                @Override
                public void onResponseSuccess(Call<GuideTasksResponse> call, GuideTasksResponse resultResponse) {
                    if (resultResponse != null) {
                        GuideTasks tasks = resultResponse.getGuideTasks();
                        if (tasks != null) {
                            // The cache is replaced before the callback runs. A finished task list
                            // also marks and saves the profile as finished.
                            guideTasks = tasks;

                            // mark profile is finished
                            if (tasks.isFinished()) {
                                setProfileFinished(true);
                            }

                            // deliver result to callback
                            if (callback != null) {
                                callback.onResult(guideTasks);
                            }

                            if (resetEvent) {
                                // Posted after the callback, and only on success when resetEvent
                                // is true.
                                ResetEvent.post();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new Throwable("tasks null"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new Throwable("response null"));
                        }
                    }
                }

                @Override
                public void onResponseFail(Call<GuideTasksResponse> call, Throwable t) {
                    if (callback != null) {
                        callback.onError(t);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(guideTasks);
            }
        }
    }

    /**
     * On success it starts a banana refresh and a forced guide-task fetch that posts ResetEvent,
     * then reports true. The callback does not wait for either follow-up.
     */
    public void claimTask(TaskClaimRequest request, final ICallback<Boolean> callback) {
        ApiClient3.getApiService().taskClaim(request).enqueue(new ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse resultResponse) {
                if (resultResponse != null && resultResponse.isSuccess()) {
                    // refresh bananas and guide task
                    CurrentUserManager.getInstance().refreshBananas(null, hashCode());
                    fetchGuideTasks(true, true, null);

                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Throwable("resultResponse failed"));
                    }
                }
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Changes only the in-memory user; the temporary images are not persisted through
     * setCurrentUser.
     */
    public void setTempImages(List<ImageCard> imageCards) {
        CurrentUser user = getCurrentUser();
        if (user != null) {
            user.setTempImages(imageCards);
        }
    }

    /**
     * Ignored unless userId matches the current user's id.
     */
    public void setTempImagesForUser(List<ImageCard> imageCards, int userId) {
        CurrentUser user = getCurrentUser();
        if (user != null) {
            if (userId == user.getUserId()) {
                user.setTempImages(imageCards);
            }
        }
    }

    public boolean isUserOnlineSwitch() {
        CurrentUser user = getCurrentUser();
        return user != null && user.isUserOnlineSwitch();
    }

    /**
     * In-memory only, so the new count is not written to PreferenceStore.
     */
    public void incrementFriendCount() {
        CurrentUser user = getCurrentUser();
        if (user != null) {
            user.setFriendCount(user.getFriendCount() + 1);
        }
    }
}
