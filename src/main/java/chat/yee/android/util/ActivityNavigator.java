/*
 * Opens app screens and a few outside apps through static calls that share no state of their own.
 * Most methods build an explicit Intent for one target activity, add extras under string keys that
 * the target reads, and start it. Some start plainly, others start for a result with either a
 * fixed or a caller-supplied request code. After the start they usually call
 * overridePendingTransition to pick the enter and exit animation. Most launchers first skip a
 * null, finishing or destroyed activity. signOut, openFriendRequests and the analytics calls touch
 * process-wide singletons, while the store, share, settings, Instagram, Snapchat and SMS helpers
 * hand implicit intents to other apps.
 */
package chat.yee.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.activity.AboutMonkeyActivity;
import chat.yee.android.activity.AppealActivity;
import chat.yee.android.activity.CardGuideActivity;
import chat.yee.android.activity.CommunityGuideActivity;
import chat.yee.android.activity.FollowersActivity;
import chat.yee.android.activity.FriendListActivicy;
import chat.yee.android.activity.GetPermissionCameraActivity;
import chat.yee.android.activity.GetPermissionLocationActivity;
import chat.yee.android.activity.GetPermissionMicActivity;
import chat.yee.android.activity.GetSuperLikesActivity;
import chat.yee.android.activity.InHouseVerifyActivity;
import chat.yee.android.activity.LoginActivity;
import chat.yee.android.activity.LoginSignUpActivity;
import chat.yee.android.activity.NewFriendActivity;
import chat.yee.android.activity.NotificationActivity;
import chat.yee.android.activity.NotificationLikeActivity;
import chat.yee.android.activity.PasswordLoginActivity;
import chat.yee.android.activity.PositiveGuideActivity;
import chat.yee.android.activity.PreviewActivity;
import chat.yee.android.activity.ProfileActivity;
import chat.yee.android.activity.SelectCountryActivity;
import chat.yee.android.activity.SetPasswordActivity;
import chat.yee.android.activity.SettingActivity;
import chat.yee.android.activity.ShotVideoActivity;
import chat.yee.android.activity.TakePictureActivity;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.activity.UpdateAPPActivity;
import chat.yee.android.activity.UploadEntryActivity;
import chat.yee.android.activity.VerificationCodeActivity;
import chat.yee.android.activity.VideoEditActivity;
import chat.yee.android.activity.WebViewActivity;
import chat.yee.android.activity.YotiVerifyActivity;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.IUser;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.MonkeyFamous;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.User;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.story.StickerEditInfo;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.banana.BananaPageActivity;
import chat.yee.android.mvp.block.BlockListActivity;
import chat.yee.android.mvp.code.VerificationCodePageActivity;
import chat.yee.android.mvp.friends.contacts.ContactsListActivity;
import chat.yee.android.mvp.friends.friendrequest.FriendRequestListActivity;
import chat.yee.android.mvp.friends.newfriends.NewFriendsListActivity;
import chat.yee.android.mvp.gallery.GalleryActivity;
import chat.yee.android.mvp.match.MatchHistoryActivity;
import chat.yee.android.mvp.moment.ChooseCoverActivity;
import chat.yee.android.mvp.moment.SelectMomentActivity;
import chat.yee.android.mvp.moment.playback.MomentPlay;
import chat.yee.android.mvp.moment.playback.MomentSetPlayActivity;
import chat.yee.android.mvp.monkeychat.MonkeyChatMatchActivity;
import chat.yee.android.mvp.monkeyfamous.FamousChatActivity;
import chat.yee.android.mvp.monkeyfamous.MonkeyFamousActivity;
import chat.yee.android.mvp.music.SelectMusicActivity;
import chat.yee.android.mvp.profile.EditProfilePlusActivity;
import chat.yee.android.mvp.profile.UserProfileActivity;
import chat.yee.android.mvp.search.SearchFriendFunctionActivity;
import chat.yee.android.mvp.verify.ConfirmSelfieActivity;
import chat.yee.android.mvp.verify.GestureVerifyActivity;
import chat.yee.android.mvp.verify.SelfieVerifyActivity;
import chat.yee.android.mvp.verify.SelfieVerifyCommitActivity;
import chat.yee.android.mvp.verify.UserVerifyActivity;
import chat.yee.android.mvp.verify.VerificationFailedActivity;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.stats.UserVerifyStats;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;
import chat.yee.android.util.tracking.StoryListTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Has no fields and every member is static, so nothing here keeps state between calls; each
 * launcher reads only its arguments and the singletons it calls.
 */
public class ActivityNavigator {

    /**
     * Returns true when the activity is null, already finishing or already destroyed. In any of
     * those cases nothing should be started from it. isActivityAlive further down returns the
     * exact opposite result.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Treats three cases as unavailable: a null reference, a reference whose activity has been
     * cleared (get() returns null), and an activity that is finishing or destroyed.
     */
    public static boolean isActivityRefUnavailable(WeakReference<Activity> ref) {
        return ref == null || isActivityUnavailable(ref.get());
    }

    /**
     * Starts the class with a bare explicit intent that has no flags or extras. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context, so callers of this helper
     * pass an activity.
     */
    public static void launchActivity(Context context, Class<? extends Activity> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /**
     * Passes the runnable unchanged to ThreadUtils.runOnMainThread; this method adds no checks,
     * delay or error handling of its own.
     */
    public static void runTask(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }

    /**
     * @see CurrentUserManager
     */
    public static void signOut(Activity activity, String type, String errorCode) {
        // Sends the same SIGN_OUT event, with type and errorCode as pairs, to three trackers. This
        // happens only while a token is still stored and type is non-null, so a second call after
        // the token is gone logs nothing. errorCode is passed through even when it is null.
        if (!TextUtils.isEmpty(CurrentUserManager.getInstance().getToken()) && type != null) {
            AmplitudeTracker.getInstance().logEventWithTwoParams("SIGN_OUT",
                    "type", type, "error_code", errorCode);
            FacebookTracker.getInstance().logFacebookEventWithTwoParams("SIGN_OUT",
                    "type", type, "error_code", errorCode);
            AnalyticsTracker.getInstance().trackEventWithPairs("SIGN_OUT",
                    "type", type, "error_code", errorCode);
        }

        // Logout and clearing the update-loading flag run whether or not the analytics block
        // fired. They also run before the login screen starts.
        AppManager.getInstance().logout();
        CurrentUserManager.getInstance().setAppUpdateLoading(false);
        // With no activity, the application context starts the login screen. NEW_TASK is required
        // when starting from a non-activity context. CLEAR_TOP removes any activities that sit
        // above an existing login instance in that task.
        if (activity == null) {
            Intent intent = new Intent(CCApplication.getInstance(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            CCApplication.getInstance().startActivity(intent);
        } else {
            // With an activity, the login screen is pushed on top of it and no flags are added
            // here.
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * type is stored under its own key and source under "data". from is used only for the
     * creation-entry report, which runs after the launch. A null activity opens nothing and
     * reports nothing.
     */
    public static void openShotVideo(Activity activity, int requestCode, int type, String source, String from) {
        if (activity == null) return;
        Intent intent = new Intent(activity, ShotVideoActivity.class);
        intent.putExtra("INTENT_SHOT_VIDEO_ACTIVITY", type);
        intent.putExtra("data", source);
        activity.startActivityForResult(intent, requestCode);
        // Only type 2 slides up from the bottom; any other type keeps the platform's default
        // transition.
        if (type == 2) {
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
        }

        StoryListTracker.getInstance().reportCreationEnter(from);
    }

    /**
     * Wraps the single story in a one-element list and delegates with startIndex 0 and a null page
     * number. The player therefore gets a list of size 1 and starts at its only item.
     */
    public static void openMomentPlayerSingle(@Nullable Activity activity, @Nullable Fragment fragment, View anchor, IStory data, int parentCategory, int playerSource, int requestCode) {
        ArrayList<IStory> list = new ArrayList<>(1);
        list.add(data);
        openMomentPlayer(activity, fragment, anchor, list, 0, parentCategory, playerSource, null, requestCode);
    }

    /**
     * Delegates with users null, momentIndex -1 and source null. Because momentIndex is -1, the
     * "moment_index" extra is left out.
     */
    public static void openMomentPlayer(@Nullable Activity activity, @Nullable Fragment fragment, View anchor, ArrayList<IStory> data, int startIndex, int parentCategory, int playerSource, String pageNum, int requestCode) {
        openMomentPlayerFull(activity, fragment, anchor, data, startIndex, null, -1, parentCategory, playerSource, pageNum, null, requestCode);
    }

    /**
     * At least one of fragment or activity must be non-null. When both are given, the fragment
     * decides the intent context, the "id" value, where the result goes and which activity sets
     * the transition.
     */
    public static void openMomentPlayerFull(@Nullable Activity activity, @Nullable Fragment fragment, View anchor, ArrayList<IStory> data, int startIndex, int[] users, int momentIndex, int parentCategory, int playerSource, String pageNum, String source, int requestCode) {
        // Uses fragment.getActivity() as the context, so any fragment passed here must be attached
        // to an activity.
        Intent intent = new Intent(fragment != null ? fragment.getActivity() : activity, MomentSetPlayActivity.class);
        // The "id" extra holds the hashCode of the fragment, or of the activity when no fragment
        // is given.
        intent.putExtra("id", fragment != null ? fragment.hashCode() : activity.hashCode());
        intent.putExtra("data", data);
        intent.putExtra("type", playerSource);
        intent.putExtra("index", startIndex);
        intent.putExtra("pageNum", pageNum);
        intent.putExtra("source", source);
        intent.putExtra("users", users);
        intent.putExtra("parent_category", parentCategory);

        // Stores only a non-negative index. A caller passing -1, as openMomentPlayer does, leaves
        // the key absent.
        if (momentIndex >= 0) intent.putExtra("moment_index", momentIndex);

        // Attaches an anchor only after the view has been laid out, meaning its width is above 0.
        // A null anchor or a view not yet measured sends no anchor extra.
        if (anchor != null && anchor.getWidth() > 0) intent.putExtra("anchor", new MomentPlay.Anchor(anchor));
        // Starting through the fragment sends the result to the fragment's onActivityResult with
        // requestCode. Both branches then pass 0 and 0 to overridePendingTransition, which turns
        // off the window animation for this start.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
            fragment.getActivity().overridePendingTransition(0, 0);
        } else {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * isReferral is forwarded under "IS_MERCHSTORE" and, when true, also logs a new-user event
     * before the launch. webUrl goes in unchanged, and a null activity opens nothing.
     */
    public static void openWebViewFromActivity(Activity activity, String webUrl, boolean isReferral) {
        if (activity == null) return;
        if (isReferral) AmplitudeTracker.getInstance().logNewUserEvent("d1_merch_store_enter");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL", webUrl);
        intent.putExtra("IS_MERCHSTORE", isReferral);
        activity.startActivity(intent);
    }

    /**
     * Puts the same extras as the activity variant but starts from any Context. No NEW_TASK flag
     * is added here, so a non-activity context still falls under the platform's task rule.
     */
    public static void openWebViewFromContext(Context context, String webUrl, boolean isReferral) {
        if (context == null) return;
        if (isReferral) AmplitudeTracker.getInstance().logNewUserEvent("d1_merch_store_enter");

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL", webUrl);
        intent.putExtra("IS_MERCHSTORE", isReferral);
        context.startActivity(intent);
    }

    /**
     * Carries the user under "IUSER" and slides in from the right; a null activity is ignored.
     */
    public static void openFollowers(Activity activity, IUser iUser) {
        if (activity == null) return;
        Intent intent = new Intent(activity, FollowersActivity.class);
        intent.putExtra("IUSER", iUser);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.slide_in_from_middle_to_middle);
    }

    /**
     * Starts for a result with the caller's request code and uses a fade transition. The video
     * info and the sticker edit info travel under separate keys.
     */
    public static void openChooseCover(Activity activity, VideoInfo videoInfo, int requestCode, StickerEditInfo info) {
        if (activity == null) return;
        Intent intent = new Intent(activity, ChooseCoverActivity.class);
        intent.putExtra("INTENT_CHOOSE_COVER_ACTIVITY", videoInfo);
        intent.putExtra("dataSet", info);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.dialog_alpha_in, R.anim.dialog_alpha_out);
    }

    public static void openSearchFriends(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, SearchFriendFunctionActivity.class));
    }

    /**
     * Starts the editor with the video info first, then reports STORY_EDIT to three trackers, and
     * sets the transition last.
     */
    public static void openVideoEdit(Activity activity, VideoInfo videoInfo, String from, boolean frontCamera) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("INTENT_KEY_VIDEO_INFO", videoInfo);
        activity.startActivity(intent);

        // Only the "capture" source adds a "flip" pair, holding frontCamera as the text "true" or
        // "false". The comparison puts the constant first, so a null from takes the else branch
        // instead of throwing.
        if("capture".equals(from)){
            FacebookTracker.getInstance().logFacebookEventWithTwoParams("STORY_EDIT", "source", from, "flip",
                    String.valueOf(frontCamera));

            AnalyticsTracker.getInstance().trackEventWithPairs("STORY_EDIT", "source", from, "flip",
                    String.valueOf(frontCamera));

            AnalyticsReporter.logEvent("STORY_EDIT", "source", from, "flip",
                    String.valueOf(frontCamera));
        }else {
            // For sources other than "capture", the three trackers get the source alone.
            FacebookTracker.getInstance().logEventWithParam("STORY_EDIT", "source",
                    from);
            AnalyticsTracker.getInstance().trackEventWithValues("STORY_EDIT", "source",
                    from);
            AnalyticsReporter.logEvent("STORY_EDIT", "source", from);
        }

        activity.overridePendingTransition(R.anim.video_player_enter_animation, R.anim.slide_in_from_middle_to_middle);
    }

    /**
     * Nothing happens unless both activity and conversation are non-null. CLEAR_TOP clears any
     * activities above an existing TextChatActivity in the task instead of stacking another copy.
     * The result comes back under the fixed code 122, not a code chosen by the caller.
     */
    public static void openTextChatForResult(Activity activity, RichConversation conversation, int type) {
        if (activity != null && conversation != null) {
            Intent intent = new Intent(activity, TextChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", type);
            intent.putExtra("INTENT_TO_TEXT_CHAT_ACTIVITY_WITH_RELATION_USER", conversation);
            activity.startActivityForResult(intent, 122);

            // type 2 slides up from the bottom; any other value enters from the right.
            if (type == 2) {
                activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
            } else {
                activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
            }
        }
    }

    /**
     * Works like openTextChatForResult but puts no "type" extra, always enters from the right, and
     * returns its result under the fixed code 128.
     */
    public static void openTextChat(Activity activity, RichConversation conversation) {
        if (activity != null && conversation != null) {
            Intent intent = new Intent(activity, TextChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("INTENT_TO_TEXT_CHAT_ACTIVITY_WITH_RELATION_USER", conversation);
            activity.startActivityForResult(intent, 128);

            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        }
    }

    /**
     * The under-age check runs before any intent is built. For an under-age user a toast is shown
     * and no screen opens.
     */
    public static void openUserProfile(Activity activity, IUser user, String from) {
        if (activity == null) return;
        if (User.isUnderAge(user)) {
            MiddleToast.showResource(R.string.profile_underage_toast);
            return;
        }
        // The profile screen reads the user from "IUSER" and the caller label from "FROM".
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("IUSER", user);
        intent.putExtra("FROM", from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.slide_in_from_middle_to_middle);
    }

    /**
     * Uses the same under-age guard and extras as openUserProfile, and adds startWithFlag under
     * "bool".
     */
    public static void openUserProfileWithFlag(Activity activity, IUser user, String from, boolean startWithFlag) {
        if (activity == null) return;
        if (User.isUnderAge(user)) {
            MiddleToast.showResource(R.string.profile_underage_toast);
            return;
        }
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("IUSER", user);
        intent.putExtra("FROM", from);
        intent.putExtra("bool", startWithFlag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.slide_in_from_middle_to_middle);
    }

    /**
     * Uses the same guard and extras as openUserProfile, but the result returns to the activity
     * under the caller's request code.
     */
    public static void openUserProfileForResult(Activity activity, IUser user, String from, int requestCode) {
        if (activity == null) return;
        if (User.isUnderAge(user)) {
            MiddleToast.showResource(R.string.profile_underage_toast);
            return;
        }
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("IUSER", user);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.slide_in_from_middle_to_middle);
    }

    /**
     * Adds the integer source under "source", alongside the string from under "FROM".
     */
    public static void openUserProfileWithSource(Activity activity, IUser user, String from, int source) {
        if (activity == null) return;
        if (User.isUnderAge(user)) {
            MiddleToast.showResource(R.string.profile_underage_toast);
            return;
        }
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("IUSER", user);
        intent.putExtra("FROM", from);
        intent.putExtra("source", source);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.slide_in_from_middle_to_middle);
    }

    /**
     * A null getContext() means the fragment is detached, and then nothing starts. The start goes
     * through the fragment, and the transition is set only while the host activity can still be
     * reached.
     */
    public static void openSettings(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.getContext(), SettingActivity.class);
        fragment.startActivity(intent);
        if (fragment.getActivity() != null)
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Accepts only a SettingActivity as the caller; it starts the about screen with a right-side
     * entrance.
     */
    public static void openAboutMonkey(SettingActivity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, AboutMonkeyActivity.class));
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    //打开通知
    public static void openVideoChatFromNotification(Activity activity, int type, String data) {
        // Skips a null or finishing activity. The link string and the invite type travel as
        // extras. NEW_TASK with CLEAR_TOP brings an existing VideoChatActivity forward and clears
        // whatever sits above it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            Intent intent = new Intent(activity, VideoChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FROM_NOTIFICATION_LINK", data);
            intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", type);
            activity.startActivity(intent);
            // Finishes the caller right after the start and before the transition is set, so the
            // caller does not stay under the video chat. If any step throws, the exception is
            // dropped and the steps after it are skipped.
            activity.finish();
            activity.overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reuses VideoChatActivity with a fixed message-list link, put in the same extra that
     * openVideoChatFromNotification uses. It passes no invite type and does not finish the caller.
     */
    public static void openMessageList(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, VideoChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FROM_NOTIFICATION_LINK", "monkey://message_list");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts VideoChatActivity with no extras, keeping the default transition. Any exception is
     * swallowed, so a failed start leaves the caller as it was.
     */
    public static void openVideoChat(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        try {
            Intent intent = new Intent(activity, VideoChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Delegates the start to launchActivity, then sets the transition; that call only takes effect
     * right after a start.
     */
    public static void openMatchHistory(Activity activity) {
        if(activity == null) return;
        launchActivity(activity, MatchHistoryActivity.class);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Stores from under the key "id". The result returns under the caller's request code, and the
     * page always slides up from the bottom.
     */
    public static void openBananaPageForResult(Activity activity, int requestCode, String from){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, BananaPageActivity.class);
        intent.putExtra("id", from);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * Only the exact string "me" enters from the right. Any other value, null included, slides up
     * from the bottom.
     */
    public static void openBananaPage(Activity activity, String from){
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, BananaPageActivity.class);
        intent.putExtra("id", from);
        activity.startActivity(intent);
        if("me".equals(from)){
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        }else{
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
        }
    }

    /**
     * Starts the notification center first, then sends the same event name to three trackers with
     * no parameters.
     */
    public static void openNotificationCenter(Activity activity){
        if(activity == null) return;
        activity.startActivity(new Intent(activity, NotificationActivity.class));
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        FacebookTracker.getInstance().logEvent("NOTIFY_CENTER_ENTER");
        AnalyticsTracker.getInstance().trackEvent("NOTIFY_CENTER_ENTER");
        AnalyticsReporter.logEvent("NOTIFY_CENTER_ENTER");
    }

    /**
     * Puts the whole users list into one extra under "data".
     */
    public static void openNotificationLikes(Activity activity, ArrayList<IUser> users){
        if (activity == null) return;

        Intent intent = new Intent(activity, NotificationLikeActivity.class);
        intent.putExtra("data", users);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Unlike most launchers here, this has no null or finishing check, so the caller must pass a
     * live activity. The default transition is used.
     */
    public static void openAppeal(Activity activity) {
        activity.startActivity(new Intent(activity, AppealActivity.class));
    }

    /**
     * Also has no guard, so it needs a live activity, and uses the default transition.
     */
    public static void openBlockList(Activity activity) {
        activity.startActivity(new Intent(activity, BlockListActivity.class));
    }

    /**
     * The result comes back under the fixed code 133. from is stored under "source", not under
     * "FROM".
     */
    public static void openMonkeyChatMatch(Activity activity, String from) {
        if (activity == null) return;

        Intent intent = new Intent(activity, MonkeyChatMatchActivity.class);
        intent.putExtra("source", from);
        activity.startActivityForResult(intent, 133);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * Stores from under "FROM" and slides up from the bottom.
     */
    public static void openMonkeyFamous(Activity activity, String from) {
        if (activity == null) return;

        Intent intent = new Intent(activity, MonkeyFamousActivity.class);
        intent.putExtra("FROM", from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);

    }

    /**
     * Resolves the host activity first, so a detached fragment opens nothing. The start goes
     * through the activity, so no result reaches the fragment.
     */
    public static void openMonkeyFamousFromFragment(Fragment fragment, String from) {
        if (fragment == null) return;

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) return;

        Intent intent = new Intent(activity, MonkeyFamousActivity.class);
        intent.putExtra("FROM", from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }


    /**
     * Has no null guard. MonkeyFamous goes under "data", and the result returns to the activity
     * under the caller's code.
     */
    public static void openFamousChat(Activity activity, MonkeyFamous monkeyFamous, int requestCode) {

        Intent intent = new Intent(activity, FamousChatActivity.class);
        intent.putExtra("data", monkeyFamous);
        activity.startActivityForResult(intent, requestCode);

    }
//=======登录相关==========

    public static void openPasswordLogin(Activity activity, int requestCode, String token) {

        // Has no null guard. The token is forwarded under "EXTRA_TOKEN", and the result comes back
        // under requestCode.
        Intent intent = new Intent(activity, PasswordLoginActivity.class);
        intent.putExtra("EXTRA_TOKEN", token);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Stores the LoginInfo under "source" and returns the result under the caller's code.
     */
    public static void openLoginSignUp(Activity activity, int requestCode, LoginInfo source) {

        Intent intent = new Intent(activity, LoginSignUpActivity.class);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Starts without a result, with the int source and the string data under their own keys.
     */
    public static void openSetPassword(Activity activity, int source, String data) {

        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("data", data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);

    }

    /**
     * Stores data under "data" and bool under "bool", then fades the update screen in over the
     * caller.
     */
    public static void openUpdateApp(Activity activity, String data, boolean bool, int requestCode) {
        Intent intent = new Intent(activity, UpdateAPPActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("bool", bool);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.dialog_alpha_in, R.anim.exit_stop_original_place);
    }

    /**
     * The try block swallows any exception from building or starting the intent. A failed launch
     * therefore leaves the caller unchanged and reports nothing.
     */
    public static void openInHouseVerify(Activity activity, int source) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, InHouseVerifyActivity.class);
            intent.putExtra("action", source);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as openInHouseVerify, with the token added under "EXTRA_TOKEN".
     */
    public static void openInHouseVerifyWithToken(Activity activity, int source, String token) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, InHouseVerifyActivity.class);
            intent.putExtra("action", source);
            intent.putExtra("EXTRA_TOKEN", token);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * The chosen country comes back to the activity under the fixed result code 130, and the
     * screen slides up from the bottom.
     */
    public static void openSelectCountry(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        try {
            activity.startActivityForResult(new Intent(activity, SelectCountryActivity.class), 130);
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Parameter names and extra keys do not match here. country is stored under "type", info under
     * "data", the string data under "source" and the int source under "action".
     */
    public static void openVerificationCodePage(Activity activity, int source, int country, SecurityCodeInfo info, String data, String token) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, VerificationCodePageActivity.class);
            intent.putExtra("type", country);
            intent.putExtra("data", info);
            intent.putExtra("source", data);
            intent.putExtra("action", source);
            intent.putExtra("EXTRA_TOKEN", token);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same keys as openVerificationCodePage for info, source and token, but has no
     * country and no string data.
     */
    public static void openVerificationCode(Activity activity, int source, SecurityCodeInfo info, String token) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, VerificationCodeActivity.class);
            intent.putExtra("data", info);
            intent.putExtra("action", source);
            intent.putExtra("EXTRA_TOKEN", token);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each of the three permission launchers differs only in its target class. Each one skips a
     * null or finishing activity and swallows start failures.
     */
    public static void openCameraPermission(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        try {
            activity.startActivity(new Intent(activity, GetPermissionCameraActivity.class));
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the microphone permission screen with a right-side entrance.
     */
    public static void openMicPermission(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        try {
            activity.startActivity(new Intent(activity, GetPermissionMicActivity.class));
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the location permission screen with a right-side entrance.
     */
    public static void openLocationPermission(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        try {
            activity.startActivity(new Intent(activity, GetPermissionLocationActivity.class));
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same guard and exception handling as the permission launchers, with no extras.
     */
    public static void openPositiveGuide(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        try {
            activity.startActivity(new Intent(activity, PositiveGuideActivity.class));
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

//==========music========
    public static void openSelectMusic(Activity activity, AudioClip data) {
        // Has no null guard. The current clip, which may be null, goes under "data", and the
        // chosen result returns under the fixed code 1001.
        Intent intent = new Intent(activity, SelectMusicActivity.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, 1001);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);

    }
//========music=====

    public static void openUploadEntry(Activity activity, int data, int index) {
        // Passes the int data and index through unchanged and slides up from the bottom; any
        // exception is swallowed.
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, UploadEntryActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("index", index);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only index is passed; the screen enters from the right.
     */
    public static void openTakePicture(Activity activity, int index) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, TakePictureActivity.class);
            intent.putExtra("index", index);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts the same two extras as openUploadEntry but enters from the right and starts without a
     * result.
     */
    public static void openSelectMoment(Activity activity, int data, int index) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, SelectMomentActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("index", index);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts for a result with the fixed code 1000, so the gallery's result goes to
     * activity.onActivityResult, not to any fragment.
     */
    public static void openGallery(Activity activity, int data, int index) {
        if (activity == null || activity.isFinishing()) return;

        try {
            Intent intent = new Intent(activity, GalleryActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("index", index);
            activity.startActivityForResult(intent, 1000);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts through the host activity with no extras. The page event is logged even when source
     * is empty, unlike openEditProfileWithFlag.
     */
    public static void openEditProfileFromFragment(Fragment fragment, String source) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), EditProfilePlusActivity.class);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        ProfileEventStats.trackEditProfilePage(source);
    }

    /**
     * Delegates with startWithFlag set to false, so the screen enters from the right.
     */
    public static void openEditProfile(Activity activity, String source) {
        openEditProfileWithFlag(activity, source, false);
    }

    /**
     * startWithFlag is stored under "bool" and also chooses the transition: true slides up from
     * the bottom, false enters from the right.
     */
    public static void openEditProfileWithFlag(Activity activity, String source, boolean startWithFlag) {
        if (activity == null || activity.isFinishing()) return;

        Intent intent = new Intent(activity, EditProfilePlusActivity.class);
        intent.putExtra("bool", startWithFlag);
        activity.startActivity(intent);
        if (startWithFlag) {
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
        } else {
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        }
        // A null or empty source skips the page event entirely.
        if(!TextUtils.isEmpty(source)) {
            ProfileEventStats.trackEditProfilePage(source);
        }
    }

    /**
     * Passes the User under "data" and slides up from the bottom.
     */
    public static void openPreview(Activity activity, User data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * Checks the host activity for null, finishing and destroyed before starting; the fragment
     * itself gets no result.
     */
    public static void openSuperLikesFromFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, GetSuperLikesActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * Has the same target and transition as openSuperLikesFromFragment, with the activity supplied
     * directly.
     */
    public static void openSuperLikes(Activity activity) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, GetSuperLikesActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * Passes the user under "data" and uses the new_friend_enter_from_right entrance, the same as
     * openCardGuide.
     */
    public static void openCardGuideFromFragment(Fragment fragment, IUser user) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, CardGuideActivity.class);
        intent.putExtra("data", user);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.new_friend_enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Uses the activity form of the card guide launch, with the same key and the same animation.
     */
    public static void openCardGuide(Activity activity, IUser data) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, CardGuideActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.new_friend_enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Wraps the user and the IM conversation in a new RichConversation sent as "data". The result
     * goes to the fragment under code 132, while the transition is set on the host activity.
     */
    public static void openNewFriendFromFragment(Fragment fragment, IUser user, Conversation imConversation, boolean bool, boolean mode) {
        if (fragment == null) return;
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, NewFriendActivity.class);
        RichConversation conversation = new RichConversation();
        conversation.setConversation(imConversation);
        conversation.setUser(user);
        intent.putExtra("data", conversation);
        intent.putExtra("bool", bool);
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, 132);
        activity.overridePendingTransition(R.anim.new_friend_enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Passes type and the conversation and slides up from the bottom.
     */
    public static void openCommunityGuide(Activity activity, int type, RichConversation data) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, CommunityGuideActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * type chooses the transition. "swipe_exhaust" uses swipe_check_verifly_guide and
     * "notification" slides up. Anything else, null included, enters from the right. The page
     * event with type is logged after the start.
     */
    public static void openUserVerify(Activity activity, String type) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, UserVerifyActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        if ("swipe_exhaust".equals(type)) {
            activity.overridePendingTransition(R.anim.swipe_check_verifly_guide, R.anim.exit_stop_original_place);
        } else if ("notification".equals(type)) {
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
        } else {
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        }
        UserVerifyStats.trackUserVerifyPage(type);
    }

    public static void openUserVerifyFromFragment(Fragment fragment, String type) {
        if (fragment == null) {
            return;
        }
        // getActivity() is null for a detached fragment; openUserVerify's guard then returns
        // without starting anything.
        openUserVerify(fragment.getActivity(), type);
    }

    /**
     * Opens the selfie confirmation screen with no extras and a right-side entrance.
     */
    public static void openConfirmSelfie(Activity activity) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, ConfirmSelfieActivity.class));
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Opens the gesture verification screen with no extras and a right-side entrance.
     */
    public static void openGestureVerify(Activity activity) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, GestureVerifyActivity.class));
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Opens the selfie verification screen with no extras and a right-side entrance.
     */
    public static void openSelfieVerify(Activity activity) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, SelfieVerifyActivity.class));
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * PointF is Parcelable, so it goes directly under "data". The selfie-confirm event is logged
     * after the start.
     */
    public static void openSelfieVerifyCommit(Activity activity, String source, PointF point) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, SelfieVerifyCommitActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("data", point);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        UserVerifyStats.trackSelfieVerifyConfirm();
    }

    /**
     * Passes the int data through unchanged.
     */
    public static void openYotiVerify(Activity activity, int data) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, YotiVerifyActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Stores bool under "data", whereas openProfileWithSource puts it under "bool", so the two
     * entry points use different keys.
     */
    public static void openProfile(Activity activity, boolean bool) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("data", bool);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Stores the LoginInfo under "source".
     */
    public static void openProfileWithSource(Activity activity, boolean bool, LoginInfo source) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("bool", bool);
        intent.putExtra("source", source);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
    }

    /**
     * Has no extras and slides up from the bottom.
     */
    public static void openVerificationFailed(Activity activity) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, VerificationFailedActivity.class));
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * First tries the store listing with the intent pinned to the store app's package. If no
     * activity handles that, the catch retries with an unpinned VIEW intent on a second listing
     * URL.
     */
    public static void openPlayStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=cool.monkey.android"));
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=chat.yee.android")));
        }
    }

    /**
     * Starts only for a live activity. source 3 slides up from the bottom, and any other value
     * enters from the right. After the start, the badge helper's extra count is reset to 0.
     */
    public static void openFriendRequests(Activity activity, int source) {
        if (isActivityAlive(activity)) {
            Intent intent = new Intent(activity, FriendRequestListActivity.class);
            intent.putExtra("data", source);
            activity.startActivity(intent);
            if (3 == source) {
                activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
            } else {
                activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
            }
            BadgeNumberHelper.getInstance().setExtraCount(0);
        }
    }

    /**
     * Has no extras and no transition override.
     */
    public static void openNewFriendsList(Activity activity){
        if(isActivityAlive(activity)){
            Intent intent = new Intent(activity, NewFriendsListActivity.class);
            activity.startActivity(intent);
        }
    }


    /**
     * Returns the exact negation of isActivityUnavailable.
     */
    public static boolean isActivityAlive(Activity activity) {
        return null != activity && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Puts only source into the intent, under "data".
     */
    public static void openContactsList(Activity activity, boolean isOnlyUpdate, int source) {
        if(isActivityAlive(activity)){
            Intent intent = new Intent(activity, ContactsListActivity.class);
            intent.putExtra("data", source);
            activity.startActivity(intent);
        }
    }

    /**
     * Has no extras and no transition override.
     */
    public static void openFriendList(Activity activity){
        if(isActivityAlive(activity)){
            activity.startActivity(new Intent(activity, FriendListActivicy.class));
        }
    }

    /**
     * Passes the user under "data" to the same friend-list screen.
     */
    public static void openFriendListWithUser(Activity activity, IUser user){
        if(isActivityAlive(activity)){
            Intent intent = new Intent(activity, FriendListActivicy.class);
            intent.putExtra("data", user);
            activity.startActivity(intent);
        }
    }

    /**
     * A null or empty content falls back to a string resource. The chooser gets an empty title,
     * and nothing opens for a dead activity.
     */
    public static void shareInvite(Activity activity, String content) {
        if(isActivityAlive(activity)){
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content)? ResourceUtil
                    .getString(R.string.invite_friends_2P_des) : content);
            activity.startActivity(Intent.createChooser(intent, ""));
        }
    }

    /**
     * Builds an intent for this app's system details page. The start goes through the parent
     * fragment, so the parent's onActivityResult receives code 121. A null fragment, or one with
     * no parent, starts nothing.
     */
    public static void openAppSettings(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", CCApplication.getInstance().getPackageName(), null));
        if (fragment != null && fragment.getParentFragment() != null) {
            fragment.getParentFragment().startActivityForResult(intent, 121);
        }
    }

    /**
     * Builds the same intent with the same code 121, but starts it from the fragment itself, which
     * therefore receives the result.
     */
    public static void openAppSettingsDirect(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", CCApplication.getInstance().getPackageName(), null));
        if (fragment != null) {
            fragment.startActivityForResult(intent, 121);
        }
    }

    /**
     * Builds a profile URI from user and pins it to the Instagram app package. NEW_TASK lets a
     * non-activity context start it. If the app is missing, a long toast is shown through the
     * application context and no web fallback is tried.
     */
    public static void openInstagramProfile(Context context, String user) {
        final Uri uri = Uri.parse("http://instagram.com/_u/" + user);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.instagram.android");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(CCApplication.getInstance(), ResourceUtil.getString(R.string
                    .toast_no_invite_app), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a fixed profile URI pinned to the app. On any exception it retries with an unpinned
     * web URI for the same fixed profile, and a failure there is ignored.
     */
    public static void openInstagram(Context context, String user) {
        final Uri uri = Uri.parse("http://instagram.com/_u/example_account");
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://instagram.com/example_account")));
            } catch (Exception e1) {
            }
        }
    }

    public static void openSnapchat(Context context, String user) {
        final Uri uri = Uri.parse("snapchat://add/" + user);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.snapchat.android");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://www.snapchat.com/add/example.account")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The Uri given to the constructor is replaced by setData, so the recipient becomes sendFrom;
     * for example, sendFrom "555" gives "smsto:555". The body goes under "sms_body", and a null
     * context starts nothing.
     */
    public static void sendSms(String smsBody, Context context, String sendFrom) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.setData(Uri.parse("smsto:" + sendFrom));
        intent.putExtra("sms_body", smsBody);
        if (context != null) {
            context.startActivity(intent);
        }
    }


}
