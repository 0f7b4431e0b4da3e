/*
 * Holds one server push notification: a type code, sender, text fields and a free-form ext JSON
 * object, filled by Gson from the snake_case keys. Custom Java serialization stores the ext object
 * as JSON text and parses it back on read. The post methods each turn the ext JSON into a specific
 * event class through convertAs, optionally copy this message's own fields onto it, and post it to
 * the default EventBus. A few of them update a badge count or refresh the current user instead. No
 * method here switches on msgType, so the caller picks the post method that matches the type.
 */
package chat.yee.android.data.base;

import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.KnockMatchMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.event.BaseDataEvent;
import chat.yee.android.event.CountEnabledEvent;
import chat.yee.android.event.DefaultShowEvent;
import chat.yee.android.event.EmptyEvent;
import chat.yee.android.event.ExitEvent2;
import chat.yee.android.event.FriendAddedEvent;
import chat.yee.android.event.FriendLinkEvent;
import chat.yee.android.event.HeartbeatEvent;
import chat.yee.android.event.Level1Event;
import chat.yee.android.event.Level2Event;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.event.McExpireEvent;
import chat.yee.android.event.NewDeleteFriendEvent;
import chat.yee.android.event.PauseEvent;
import chat.yee.android.event.ResumeEvent;
import chat.yee.android.event.SimpleEvent;
import chat.yee.android.event.StartEvent;
import chat.yee.android.event.StopEvent;
import chat.yee.android.event.SuperDMEvent;
import chat.yee.android.event.SyncEvent;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.event.TwoPPairCancelEvent;
import chat.yee.android.event.VerificationStatusUpdateEvent;
import chat.yee.android.event.VideoCallEvent;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class PushMessage implements Serializable {

    /**
     * Known msg_type codes; within this class only RVC_REPORTED is used, set by the subclass
     * constructor.
     */
    public static final int ACCEPT_2P_PAIR = 4;
    public static final int ACCEPT_FRIEND_APPLY = 54;
    public static final int ACCEPT_FRIEND_INVITE = 5;
    public static final int ADD_FRIEND_REQUEST = 53;
    public static final int BUY_FILTER_SUCCESS = 21;
    public static final int CANCEL_2P_PAIR = 12;
    public static final int CANCEL_VIDEO_CALL = 8;
    public static final int CHAT_MESSAGE = 14;
    public static final int CHAT_MESSAGE_TEXT = 34;
    public static final int COMMON_GROUP_PUSH = 22;
    public static final int COMMON_PUSH = 16;
    public static final int DELETE_FRIEND = 15;
    public static final int DM_MOMENT = 32;
    public static final int DM_QUESTION_STICKER = 33;
    public static final int DM_RECENT_MATCH = 31;
    public static final int DM_USER = 30;
    public static final int FOLLOWING_MOMENT_UPDATE = 40;
    public static final int FRIEND_APPLY = 11;
    public static final int FRIEND_APPLY_ACCEPT = 10;
    public static final int FRIEND_INVITE = 2;
    public static final int HMU = 19;
    public static final int HMU_END = 41;
    public static final int INNER_EDIT_FAIL = -104;
    public static final int INNER_EDIT_SUCCESS = -103;
    public static final int INNER_GROUP_NOTIFICATION = -100;
    public static final int INNER_PURCHASE_FAIL = -102;
    public static final int INNER_PURCHASE_SUCCESS = -101;
    public static final int INNER_SEND_MESSAGE_SUCCESS = -105;
    public static final int KNOCK_MATCH_USER_INFO = 51;
    public static final int LIKE_MOMENT = 28;
    public static final int LOW_VERSION = 13;
    public static final int MC_EXPIRE = 26;
    public static final int MC_MESSAGE = 25;
    public static final int MC_PAIR_INIT = 23;
    public static final int MC_PAIR_TO_NORMAL = 24;
    public static final int MUTUAL_FOLLOW = 35;
    public static final int NEW_FOLLOWER = 29;
    public static final int NEW_FRIEND = 1;
    public static final int ONLINE_STATUS_CHANGED = 6;
    public static final int PHOTO_SEXY = 20;
    public static final int PRIVILEGE_UPDATE = 36;
    public static final int PROFILE_UPDATE = 9;
    public static final int REQUEST_2P_PAIR = 3;
    public static final int REQUEST_VIDEO_CALL = 7;
    public static final int RVC_REPORTED = 37;
    public static final int SPOTLIGHT = 43;
    public static final int SPOTLIGHT_END = 44;
    public static final int SUPER_DM = 42;
    public static final int SUPER_LIKE2_INVITE = 48;
    public static final int SUPER_LIKE_AWARD = 47;
    public static final int SUPER_LIKE_GROWTH = 46;
    public static final int UNKNOWN = -1;
    public static final int UNLOCK_2P = 0;
    public static final int UPDATE_CONVERSATION = 17;
    public static final int UPDATE_FRIEND = 49;
    public static final int UPDATE_REVIEW = 45;
    public static final int UPDATE_STORY = 18;
    public static final int VERIFICATION_STATUS_UPDATE = 50;

    private static final long serialVersionUID = -1172473291182977268L;

    /**
     * Defines the serialized form apart from the declared fields: ext is written as the String
     * extJson instead of a JsonObject. The names here must match the keys used in writeObject and
     * readObject, or PutField.put and GetField.get throw IllegalArgumentException.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("msgId", String.class),
            new ObjectStreamField("msgType", int.class),
            new ObjectStreamField("senderId", int.class),
            new ObjectStreamField("content", String.class),
            new ObjectStreamField("source", String.class),
            new ObjectStreamField("link", String.class),
            new ObjectStreamField("extJson", String.class),
            new ObjectStreamField("image", String.class),
            new ObjectStreamField("fromBar", boolean.class)
    };

    @SerializedName("msg_id")
    private String msgId;

    @SerializedName("msg_type")
    private int msgType;

    @SerializedName("sender_id")
    private int senderId;

    @SerializedName("content")
    private String content;

    @SerializedName("source")
    private String source;

    @SerializedName("link")
    private String link;

    /**
     * Per-type payload; each convertAs call parses its text into an event object.
     */
    @SerializedName("ext")
    private JsonObject extra;

    @SerializedName("image")
    private String image;

    /**
     * isFromNotification and setFromNotification read and write this same flag inverted.
     */
    private boolean fromBar = false;

    public PushMessage() {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("msgId", msgId);
        fields.put("msgType", msgType);
        fields.put("senderId", senderId);
        fields.put("content", content);
        fields.put("source", source);
        fields.put("link", link);
        // A null ext is written as null so that readObject restores null instead of an empty
        // object.
        fields.put("extJson", extra == null ? null : extra.toString());
        fields.put("image", image);
        fields.put("fromBar", fromBar);
        out.writeFields();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        msgId = (String) fields.get("msgId", null);
        // GetField.get returns the given default when the stream has no such field, so absent ints
        // read as 0 and absent strings as null.
        msgType = fields.get("msgType", 0);
        senderId = fields.get("senderId", 0);
        content = (String) fields.get("content", null);
        source = (String) fields.get("source", null);
        link = (String) fields.get("link", null);
        String extJson = (String) fields.get("extJson", null);
        // Parses the stored text back into an object; text that is not a JSON object makes
        // getAsJsonObject throw.
        extra = extJson == null ? null : new JsonParser().parse(extJson).getAsJsonObject();
        image = (String) fields.get("image", null);
        fromBar = fields.get("fromBar", false);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JsonObject getExt() {
        return extra;
    }

    public void setExt(JsonObject extra) {
        this.extra = extra;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isFromBar() {
        return fromBar;
    }

    public void setFromBar(boolean fromBar) {
        this.fromBar = fromBar;
    }

    public boolean isFromNotification() {
        return !fromBar;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromBar = !fromNotification;
    }

    /**
     * Shorthand that always copies the source fields, so cls must be a PushMessage subtype.
     */
    private <T> T convertAs(Class<T> cls) {
        return convertAs(cls, true);
    }

    // Parses the ext JSON as the given type and, if asked, copies this message's fields into the result.
    private <T> T convertAs(Class<T> cls, boolean fillSourceFields) {
        // With no ext, the empty object {} is parsed instead of null text.
        String json = extra == null ? "{}" : extra.toString();
        T data = JsonUtils.fromJson(json, cls);
        if (fillSourceFields) {
            // The cast means cls must extend PushMessage whenever fillSourceFields is true. The
            // copy overwrites whatever the parsed JSON set for these fields, ext included.
            fillSourceFields((PushMessage) data);
        }
        return data;
    }

    @Override
    public String toString() {
        // fromBar is left out of the text.
        return "PushMessage{" +
                "msg_id='" + msgId + '\'' +
                ", msg_type=" + msgType +
                ", sender_id=" + senderId +
                ", content='" + content + '\'' +
                ", source='" + source + '\'' +
                ", link='" + link + '\'' +
                ", extra=" + extra +
                ", image='" + image + '\'' +
                '}';
    }

    /**
     * Copies every wire field except fromBar. ext is passed as a reference, so the target and this
     * message share one JsonObject.
     */
    private void fillSourceFields(PushMessage pushMessage) {
        pushMessage.setMsgId(msgId);
        pushMessage.setMsgType(msgType);
        pushMessage.setSenderId(senderId);
        pushMessage.setContent(content);
        pushMessage.setSource(source);
        pushMessage.setLink(link);
        pushMessage.setExt(extra);
        pushMessage.setImage(image);
    }

    //====================================Event Message====================================
    public TwoPCountdownEvent getTwoPPairEvent() {
        return convertAs(TwoPCountdownEvent.class);
    }

    public void postTwoPPairEvent() {
        getTwoPPairEvent().post();
    }

    public TwoPChannelEvent getTwoPPairAcceptedEvent() {
        return convertAs(TwoPChannelEvent.class);
    }

    public void postTwoPPairAcceptedEvent() {
        getTwoPPairAcceptedEvent().post();
    }

    public BaseDataEvent getFriendInviteEvent() {
        return convertAs(BaseDataEvent.class);
    }

    public void postFriendInviteEvent() {
        EventBus.getDefault().post(getFriendInviteEvent());
    }

    public LongTimedEvent getVideoCallEvent() {
        return convertAs(LongTimedEvent.class);
    }

    public void postVideoCallEvent() {
        getVideoCallEvent().post();
    }

    public void postSuperDMEvent() {
        // With fillSourceFields false, only the ext content reaches the event and none of this
        // message's own fields do.
        SuperDMEvent event = convertAs(SuperDMEvent.class, false);
        EventBus.getDefault().post(event);
    }

    public void postVideoCallCancelEvent() {
        VideoCallEvent event = convertAs(VideoCallEvent.class);
        EventBus.getDefault().post(event);
    }

    public void postOnlineStatusChangeEvent() {
        CountEnabledEvent event = convertAs(CountEnabledEvent.class, false);
        // The sender id goes into the event's count field; for example, senderId 42 posts an event
        // whose count is 42.
        event.setCount(this.senderId);
        EventBus.getDefault().post(event);
    }

    public void postProfileUpdateEvent() {
        // Nothing is posted here; this type only triggers a refresh of the current user.
        CurrentUserManager.getInstance().refreshCurrentUser(null);
    }

    public void postTwoPPairCancelEvent() {
        TwoPPairCancelEvent event = convertAs(TwoPPairCancelEvent.class, false);
        EventBus.getDefault().post(event);
    }

    public void postFriendAddedEvent() {
        FriendAddedEvent event = convertAs(FriendAddedEvent.class, false);
        // Skips posting when conversion yields null. Because fillSourceFields is off, only sender,
        // source, type, content and link are copied, and msgId, ext and image stay as parsed.
        if (event != null) {
            event.setSenderId(this.senderId);
            event.setSource(this.source);
            event.setMsgType(this.msgType);
            event.setContent(this.content);
            event.setLink(this.link);
            EventBus.getDefault().post(event);
        }
    }

    public void postFriendDeletedEvent() {
        NewDeleteFriendEvent event = convertAs(NewDeleteFriendEvent.class, false);
        // Posted only for a friend id above 0; otherwise the message is dropped without any event.
        if (event.getFriendId() > 0) {
            event.setSource(source);
            EventBus.getDefault().post(event);
        }
    }

    public void postMonkeyChatExpireEvent() {
        HeartbeatEvent event = convertAs(HeartbeatEvent.class, false);
        EventBus.getDefault().post(event);
    }

    public void postMonkeyChatPairEvent() {
        SyncEvent event = convertAs(SyncEvent.class, false);
        EventBus.getDefault().post(event);
    }

    public void postMonkeyChatPairToNormalEvent() {
        McExpireEvent event = convertAs(McExpireEvent.class, false);
        EventBus.getDefault().post(event);
    }

    private boolean postFollowOrLikeEvent() {
        // Reads the badge extra count and writes it back one higher, so 3 becomes 4, then posts an
        // EmptyEvent. It always returns true, and both callers ignore the result.
        final int oldExtraCount = BadgeNumberHelper.getInstance().getExtraCount();
        BadgeNumberHelper.getInstance().setExtraCount(oldExtraCount + 1);
        EventBus.getDefault().post(new EmptyEvent());
        return true;
    }

    public void postDMMomentEvent() {
        convertAs(ResumeEvent.class).post();
    }

    public void postDMQuestionStickerEvent() {
        convertAs(PauseEvent.class).post();
    }

    public void postDMUserEvent() {
        convertAs(StopEvent.class).post();
    }

    public void postDMRecentMatchEvent() {
        convertAs(StartEvent.class).post();
    }

    public void postLikeMomentEvent() {
        // The converted event is posted first, then the badge count is raised.
        convertAs(Level1Event.class).post();
        postFollowOrLikeEvent();
    }

    public void postReceiveMessageEvent() {
        convertAs(Level2Event.class).post();
    }

    public void postFollowEvent() {
        convertAs(ExitEvent2.class).post();
        postFollowOrLikeEvent();
    }

    public void postMutualFollowEvent() {
        convertAs(FriendLinkEvent.class).post();
    }

    public void postRVCReportedEvent() {
        // Built directly instead of through convertAs, so ext is not parsed into fields. The
        // shared ext object lets getUploadUrl still read the upload_url key. fillSourceFields also
        // replaces the RVC_REPORTED type set by the constructor with this message's msgType.
        RvcReportedMessage event = new RvcReportedMessage();
        fillSourceFields(event);
        EventBus.getDefault().post(event);
    }

    public void postVerificationStatusUpdateEvent() {
        VerificationStatusUpdateEvent event = convertAs(VerificationStatusUpdateEvent.class, false);
        if (event != null) {
            event.setSenderId(this.senderId);
            event.setSource(this.source);
            event.setMsgType(this.msgType);
            event.setContent(this.content);
            event.setLink(this.link);
            EventBus.getDefault().post(event);
        }
    }

    public void postKnockMessage() {
        // Only the conversation inside the parsed message is posted, and nothing is posted when
        // either one is null.
        final KnockMatchMessage knockMatchMessage = convertAs(KnockMatchMessage.class, false);
        if (knockMatchMessage == null) {
            return;
        }
        Conversation conversation = knockMatchMessage.getConversation();
        if (conversation != null) {
            EventBus.getDefault().post(conversation);
        }
    }

    public void postSuperLikeAward() {
        DefaultShowEvent event = convertAs(DefaultShowEvent.class, false);
        if (event != null) {
            // Copies only content and msgType; sender, source and link stay as parsed from ext.
            event.setContent(this.content);
            event.setMsgType(this.msgType);
            EventBus.getDefault().post(event);
        }
    }

    public void postAddFriendRequestEvent() {
        FriendRequestEvent event = convertAs(FriendRequestEvent.class, false);
        if (event != null) {
            event.setSenderId(this.senderId);
            event.setSource(this.source);
            event.setMsgType(this.msgType);
            event.setContent(this.content);
            event.setLink(this.link);
            EventBus.getDefault().post(event);
        }
    }

    public void postAcceptFriendApplyEvent() {
        // Unlike most handlers here, this one copies all source fields, so SimpleEvent must extend
        // PushMessage.
        SimpleEvent event = convertAs(SimpleEvent.class, true);
        EventBus.getDefault().post(event);
    }
}
