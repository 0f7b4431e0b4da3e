/*
 * Receives Firebase Cloud Messaging data pushes, turns them into in-app dispatches or system
 * notifications, and keeps the device's FCM token and topic subscriptions in step with the
 * backend. onMessageReceived converts the data map to a Bundle, and handleMessageData routes it by
 * its numeric "type" key, calling showNotification when the app has no started activities. Token
 * handling is static: onNewToken, refreshFcmToken and each ReloadEvent lead to uploadToken, and
 * the tokenSyncPending and tokenRetryCount fields they share drive up to three delayed retries.
 * Topic subscriptions live in a static set that is mirrored as a JSON list in preferences and
 * guarded by the class lock.
 */
package chat.yee.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Log;

import chat.yee.android.R;
import chat.yee.android.activity.WelcomeActivity;
import chat.yee.android.base.CCApplication;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.data.request.FcmTokenRequest;
import chat.yee.android.data.response.NotificationPayload;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.event.ReloadEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.NotificationDispatcher;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.tracking.FacebookTracker;
import chat.yee.android.util.tracking.ParamMapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared counter for notification ids, which also serve as PendingIntent request codes; it is
     * pre-incremented, so the first notification gets id 2.
     */
    private static volatile int notificationId = 1;
    /**
     * In-memory copy of the subscribed topics; loadTopics merges the persisted "firebase_topics"
     * list into it, and every access holds the class lock.
     */
    private static final ArraySet<String> subscribedTopics = new ArraySet<>();
    /**
     * Stays true until the server confirms an upload; it starts true so the first ReloadEvent
     * triggers a token fetch.
     */
    private static boolean tokenSyncPending = true;
    /**
     * Counts the delayed retries used in the current cycle; setTokenSyncPending resets it to 0,
     * and scheduleTokenRetry stops scheduling once it reaches 3.
     */
    private static int tokenRetryCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onNetworkConnected receive ReloadEvent; the isRegistered check avoids
        // the exception EventBus throws on a second registration.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        // Unregistering on destroy stops EventBus from holding and calling into a destroyed
        // service.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (LogHelper.isDebugEnabled()) {
            Log.d("AppMessage", "onMessageReceived() remoteMessage = " + remoteMessage.getData());
        }
        // Only the data map is used; the "notification" key read later is a JSON string inside
        // this data, not the RemoteMessage's own notification block.
        Map<String, String> dataMap = remoteMessage.getData();
        if (dataMap == null) {
            return;
        }

        Bundle bundle = ParamMapper.toBundle(dataMap);

        handleMessageData(bundle);
    }

    public void handleMessageData(Bundle data) {
        if (data == null) {
            return;
        }
        // The "type" value must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise; an absent or empty value drops the message.
        String typeStr = data.getString("type");
        if (TextUtils.isEmpty(typeStr)) {
            return;
        }
        int type = Integer.parseInt(typeStr);
        // Types other than 1 and 100 are ignored.
        switch (type) {
            case 1:
                PushMessage pushMessage = JsonUtils.fromJson(data.getString("data"), PushMessage.class);
                if (pushMessage == null) {
                    return;
                }
                // While an activity is running, the message goes only to NotificationDispatcher
                // and no system notification is posted.
                if (CCApplication.getInstance().hasStartedActivities()) {
                    NotificationDispatcher.dispatchChatMessage(pushMessage);
                } else {
                    // In the background, PHOTO_SEXY is dispatched and returns with no
                    // notification, while COMMON_GROUP_PUSH is dispatched and then falls out of
                    // the switch, so it is also shown as a notification.
                    switch (pushMessage.getMsgType()) {
                        case PushMessage.PHOTO_SEXY:
                            NotificationDispatcher.dispatchChatMessage(pushMessage);
                            return;
                        case PushMessage.COMMON_GROUP_PUSH:
                            NotificationDispatcher.dispatchChatMessage(pushMessage);
                    }
                    // showNotification returns early if this payload is null or its content is
                    // empty.
                    NotificationPayload msgContent = JsonUtils.fromJson(data.getString("notification"), NotificationPayload.class);
                    showNotification(data, msgContent, pushMessage);

                    // These show events are logged after showNotification returns, whether or not
                    // it posted anything.
                    if (pushMessage.getMsgType() == PushMessage.REQUEST_2P_PAIR) {
                        FacebookTracker.getInstance().logEventWithParam("notification_pair_show", "status", "offline");
                    } else if (pushMessage.getMsgType() == PushMessage.FRIEND_INVITE) {
                        FacebookTracker.getInstance().logEventWithParam("notification_invite_show", "status", "offline");
                    }
                }
                break;

            case 100:
                // Type 100 is shown only when no activity has started; while the app is open it is
                // dropped.
                if (!CCApplication.getInstance().hasStartedActivities()) {
                    NotificationPayload msgContent = JsonUtils.fromJson(data.getString("notification"), NotificationPayload.class);
                    PushMessage paymentMessage = JsonUtils.fromJson(data.getString("data"), PushMessage.class);
                    showNotification(data, msgContent, paymentMessage);
                }
                break;
        }
    }

    /**
     * Builds a notification that reopens WelcomeActivity with the push data as extras, picks a
     * channel and sound by message type, and posts it either at once or after the image loads.
     */
    public void showNotification(Bundle data, NotificationPayload msgContent, PushMessage pushMessage) {
        if (msgContent == null || TextUtils.isEmpty(msgContent.getContent())) {
            return;
        }
        if (data != null) {
            FacebookTracker.getInstance().logFacebookEventWithParam("NOTIFICATION_MESSAGE_SHOW", "type", data.getString("type"));
        }

        // A fresh id per call is also the PendingIntent request code, so each notification keeps
        // its own extras; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier pending notifications.
        final int notifyId = nextNotificationId();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtras(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NOTIFICATION_LAUNCH_TO_WELCOME", true);
        intent.putExtra("FROM_NOTIFICATION", 1);
        intent.putExtra("FROM_NOTIFICATION_CONTENT", msgContent.getContent());

        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri;
        String channelId;
        // MC_PAIR_INIT pushes use their own channel with the bundled raw notification sound; all
        // others use the default channel and the system notification sound.
        if (pushMessage != null && pushMessage.getMsgType() == PushMessage.MC_PAIR_INIT) {
            channelId = "monkey_channel_mc";
            defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
        } else {
            channelId = "monkey_channel_default";
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId);

        // From API 26 the sound belongs to the channel, so the channel is created on every call;
        // before that it is set on the builder. Once a channel exists, Android keeps its sound and
        // importance, so changes to these values only reach new channel ids.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Monkey", importance);

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.setBypassDnd(true);

            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder.setSound(defaultSoundUri);
        }

        builder.setSmallIcon(R.drawable.icon_logo_white);
        builder.setContentTitle(msgContent.getTitle());
        builder.setContentText(msgContent.getContent()).setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        // Without an image, the notification is posted at once with the launcher icon. Otherwise
        // it is posted once the image has loaded, or with the launcher icon if the load fails.
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getImage())) {
            builder.setLargeIcon(BitmapFactory.decodeResource(CCApplication.getInstance().getResources(), R.mipmap.ic_launcher));
            notificationManager.notify(notifyId, builder.build());
        } else {
            // builder and notifyId are captured by the Glide target, and the notification is
            // posted from whichever callback fires.
            ActivityNavigator.runTask(new Runnable() {
                @Override
                public void run() {
                    // Loading with the application context ties the request to the application
                    // rather than to an activity lifecycle.
                    Glide.with(CCApplication.getInstance())
                            .asBitmap()
                            .load(pushMessage.getImage())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    showBitmap(resource, transition);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    showBitmap(BitmapFactory.decodeResource(CCApplication.getInstance().getResources(), R.mipmap.ic_launcher), null);
                                }

                                public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    builder.setLargeIcon(bitmap);
                                    notificationManager.notify(notifyId, builder.build());
                                }
                            });
                }
            });
        }
    }

    public int nextNotificationId() {
        return ++notificationId;
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // The token is marked pending before the upload, so that a later ReloadEvent retries it if
        // no user is logged in now.
        setTokenSyncPending(true);
        String apiToken = CurrentUserManager.getInstance().getToken();
        // With no logged-in API token the new token is not sent now and stays pending.
        if (!TextUtils.isEmpty(apiToken)) {
            uploadToken(newToken, apiToken);
        }
    }

    /**
     * Runs on the main thread for each ReloadEvent while the service is registered, and fetches
     * the current token again rather than reusing the one passed to onNewToken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnected(ReloadEvent event) {
        if (tokenSyncPending) {
            refreshFcmToken(null);
        }
    }

    /**
     * Every change of the flag also resets the retry counter, so each call starts a fresh budget
     * of three retries.
     */
    public static void setTokenSyncPending(boolean pending) {
        tokenSyncPending = pending;
        tokenRetryCount = 0;
    }

    /**
     * A null apiToken makes uploadToken read the current user's token at upload time.
     */
    public static void refreshFcmToken(@Nullable String apiToken) {
        setTokenSyncPending(true);
        fetchToken(apiToken);
    }

    private static void fetchToken(@Nullable String apiToken) {
        // The token request is made off the main thread: from the main thread it re-enters through
        // fetchTokenWith on a background thread and returns.
        if (ThreadUtils.isOnMainThread()) {
            ThreadUtils.runOnBackgroundThread(() -> fetchTokenWith(apiToken));
            return;
        }
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("AppMessage", "Fail to get fcm token");
                            scheduleTokenRetry();
                            return;
                        }
                        uploadToken(task.getResult().getToken(), apiToken);
                    }
                });
    }

    /**
     * Only re-enters fetchToken from the background runnable.
     */
    private static void fetchTokenWith(String apiToken) {
        fetchToken(apiToken);
    }

    /**
     * Sends the FCM token to the backend under the user's bearer token; success clears
     * tokenSyncPending, and a failed response goes to scheduleTokenRetry.
     */
    private static void uploadToken(String fcmToken, String apiToken) {
        try {
            if (TextUtils.isEmpty(apiToken)) {
                apiToken = CurrentUserManager.getInstance().getToken();
            }
            // Without a user token the request cannot be authorized, so the token stays pending
            // and no retry is scheduled; the next ReloadEvent or refreshFcmToken picks it up.
            if (TextUtils.isEmpty(apiToken)) {
                setTokenSyncPending(true);
                return;
            }
            if (!TextUtils.isEmpty(fcmToken)) {
                FcmTokenRequest body = new FcmTokenRequest(fcmToken);
                ApiClient3.getApiService()
                        .updateFcmToken(body, ApiClient3.toBearerHeader(apiToken))
                        .enqueue(new ApiClient3.ApiCallback() {
                            @Override
                            public void onResponseSuccess(Call call, Object response) {
                                handleUploadSuccess(call, (PagedResponse) response);
                            }

                            public void handleUploadSuccess(Call<PagedResponse> call, PagedResponse response) {
                                Log.d("AppMessage", "Upload token success");
                                setTokenSyncPending(false);
                            }

                            @Override
                            public void onResponseFail(Call call, Throwable t) {
                                Log.w("AppMessage", "Fail to update token Throwable:" + t.getMessage());
                                scheduleTokenRetry();
                            }
                        });
                // Facebook receives the token right away, before the backend call completes and
                // whatever its outcome.
                AppEventsLogger.setPushNotificationsRegistrationId(fcmToken);
            } else {
                // An empty FCM token is treated like a failed fetch.
                scheduleTokenRetry();
            }
        } catch (Exception e) {
            // Exceptions are only logged; the pending flag and retry count stay as they were.
            Log.w("AppMessage", "Failed to complete token refresh Exception:" + e);
        }
    }

    /**
     * While connected, counts 0, 1 and 2 each schedule a fetch 30 s later, and the retry that
     * raises the count to 3 is the last. Otherwise the token is marked pending and the counter
     * reset, leaving the next ReloadEvent or refreshFcmToken to start over.
     */
    private static void scheduleTokenRetry() {
        if (NetWorkStateManager.isConnected() && tokenRetryCount < 3) {
            ThreadUtils.runDelayed(() -> retryFetchToken(), 30_000L);
            return;
        }
        setTokenSyncPending(true);
    }

    private static void retryFetchToken() {
        // The counter grows when the retry runs, and the null token makes uploadToken read the
        // current user's token.
        tokenRetryCount += 1;
        fetchToken(null);
    }

    /**
     * Every topic known in memory or preferences is unsubscribed first, then each new topic is
     * subscribed. A topic in both lists is unsubscribed and resubscribed, because unsubscribeTopic
     * drops it from the set before subscribeTopic checks it.
     */
    public static void syncTopics(String[] topics) {
        List<String> oldTopics = loadTopics();
        if (oldTopics != null && !oldTopics.isEmpty()) {
            for (String topic : oldTopics) {
                unsubscribeTopic(topic);
            }
        }
        for (String topic : topics) {
            subscribeTopic(topic);
        }
    }

    /**
     * The topic is recorded before Firebase answers so repeat calls are skipped, and removed again
     * on failure so a later call can retry.
     */
    public static void subscribeTopic(String topic) {
        // Only the in-memory set is checked; persisted topics count once loadTopics has merged
        // them in.
        if (isTopicSubscribed(topic)) {
            return;
        }
        addTopic(topic);
        FirebaseMessaging.getInstance()
                .subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            removeTopic(topic);
                            Throwable e = task.getException();
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The topic is forgotten locally before Firebase confirms; a failed unsubscribe is only logged
     * and the topic is not re-added.
     */
    public static void unsubscribeTopic(String topic) {
        if (!isTopicSubscribed(topic)) {
            return;
        }
        removeTopic(topic);
        FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Throwable e = task.getException();
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public static boolean isTopicSubscribed(String topic) {
        synchronized (AppFirebaseMessagingService.class) {
            return subscribedTopics.contains(topic);
        }
    }

    /**
     * persistAddTopic runs under the same lock, which is reentrant; because the topic is already
     * in the set, the list from loadTopics includes it and no duplicate is stored.
     */
    private static void addTopic(String topic) {
        synchronized (AppFirebaseMessagingService.class) {
            subscribedTopics.add(topic);
            persistAddTopic(topic);
        }
    }

    /**
     * The persisted list is updated before the set: loadTopics merges stored topics back into the
     * set, so removing from memory first would let that merge restore the topic.
     */
    private static boolean removeTopic(String topic) {
        synchronized (AppFirebaseMessagingService.class) {
            persistRemoveTopic(topic);
            return subscribedTopics.remove(topic);
        }
    }

    public static void clearTopics() {
        // Holding the class lock across the loop keeps other threads from adding topics mid-clear,
        // and saveTopics(null) then deletes the stored key.
        synchronized (AppFirebaseMessagingService.class) {
            // iterate over a copy, unsubscribing removes entries from the set
            for (String topic : new ArrayList<>(subscribedTopics)) {
                unsubscribeTopic(topic);
            }
            subscribedTopics.clear();
            saveTopics(null);
        }
    }

    private static void saveTopics(List<String> topics) {
        // A null or empty list removes the "firebase_topics" key rather than storing an empty JSON
        // array.
        if (topics == null || topics.isEmpty()) {
            PreferenceStore.getInstance().remove("firebase_topics");
        } else {
            PreferenceStore.getInstance().putString("firebase_topics", JsonUtils.toJson(topics));
        }
    }

    private static List<String> loadTopics() {
        // Returns the union of the stored list and the in-memory set as a new list that callers
        // may change without touching the set; the merge also reloads stored topics into memory
        // after a process restart.
        synchronized (AppFirebaseMessagingService.class) {
            String value = PreferenceStore.getInstance().getString("firebase_topics");
            if (!TextUtils.isEmpty(value)) {
                // The TypeToken keeps the List<String> element type for deserialization.
                List<String> topics = (List<String>) JsonUtils.fromJson(value, new TypeToken<List<String>>() {}.getType());
                if (topics != null && !topics.isEmpty()) {
                    subscribedTopics.addAll(topics);
                }
            }
            return new ArrayList<>(subscribedTopics);
        }
    }

    private static void persistAddTopic(String topic) {
        List<String> topics = loadTopics();
        if (topics == null) {
            topics = new ArrayList<>();
            topics.add(topic);
        } else if (!topics.contains(topic)) {
            topics.add(topic);
        }
        saveTopics(topics);
    }

    private static void persistRemoveTopic(String topic) {
        List<String> topics = loadTopics();
        if (topics == null) {
            return;
        }
        // Saves only when the topic was in the merged list.
        if (topics.remove(topic)) {
            saveTopics(topics);
        }
    }
}
