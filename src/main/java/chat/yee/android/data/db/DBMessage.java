/*
 * Represents one chat message as a row stored with ObjectBox that can also be passed between
 * Android components as a Parcelable. Seven columns are persisted (msgId, type, senderId, content,
 * extras, conversationId, createdAt), along with the entityId the store assigns; the other
 * instance fields are transient and exist only in memory. The extras column holds a JSON string
 * that is parsed lazily, first into a JSONObject and then into typed story, color or link objects
 * cached per requested type. Static factories build messages from an IMMessage, from a decoded map
 * or from scratch for the current user, and static predicates classify any BaseIMMessage by its
 * type code. Equality and hashing depend on msgId alone, while ordering follows createdAt.
 */
package chat.yee.android.data.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.IEntity;
import chat.yee.android.data.im.BaseIMMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.IMMessage;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import world.holla.lib.util.StringUtils;

@Entity
public class DBMessage implements Parcelable, IEntity, BaseIMMessage, Comparable<DBMessage> {

    /**
     * The store assigns this key. A value of 0 means the message is not yet stored, and the cursor
     * writes the assigned id back after a put.
     */
    @Id
    private long entityId;

    /**
     * This value is unique across the store and is the only field used by equals and hashCode, so
     * two instances with the same msgId count as the same message.
     */
    @Index
    @Unique
    private String msgId;
    private int type;

    @Index
    private int senderId;
    private String content;
    private String extras;

    @Index
    private String conversationId;
    /**
     * Boxed so a missing timestamp can stay null in storage and through parceling; getCreatedAt
     * reports null as 0.
     */
    private Long createdAt;

    public DBMessage() {
    }

    /**
     * Takes every persisted column; transient state starts at its defaults.
     */
    public DBMessage(long entityId, String msgId, int type, int senderId,
                     String content, String extras, String conversationId, Long createdAt) {
        this.entityId = entityId;
        this.msgId = msgId;
        this.type = type;
        this.senderId = senderId;
        this.content = content;
        this.extras = extras;
        this.conversationId = conversationId;
        this.createdAt = createdAt;
    }

    @Override
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    @Override
    public int getEntityType() {
        return ENTITY_TYPE_DB;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }

    @Override
    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getExtras() {
        return extras;
    }

    @Override
    public void setExtras(String extras) {
        this.extras = extras;
        // Both caches were built from the old string, so they are dropped to force a fresh parse
        // on next access.
        this.extraObj = null;
        this.extraMap = null;
    }

    /**
     * Parsed form of extras, kept until setExtras(String) replaces the string; transient so it is
     * never persisted.
     */
    private transient JSONObject extraObj;

    /**
     * Parses extras on first use and afterwards returns the same cached instance, so callers can
     * edit it and then call applyExtraObj. Returns null for an empty string. On malformed JSON the
     * error is printed, the cache stays null and the parse is retried on the next call.
     */
    public JSONObject getExtraObj() {
        if (extraObj == null && !TextUtils.isEmpty(extras)) {
            try {
                extraObj = new JSONObject(extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return extraObj;
    }

    /**
     * Writes the cached JSONObject back into extras. Call getExtraObj first: if the cache was
     * never filled, extras is set to null, discarding whatever string was there.
     */
    public void applyExtraObj() {
        if (extraObj == null) {
            this.extras = null;
        } else {
            this.extras = extraObj.toString();
        }
    }

    /**
     * Keyed by the requested class; a key mapped to null records that the extras held nothing
     * usable for that type.
     */
    private transient Map<Type, Object> extraMap;

    // Parsed extras are cached per requested type, including null results.
    @Override
    public Object getExtrasObject(Type type) {
        // Empty extras return null before the cache is touched, so nothing is stored for this
        // case.
        if (TextUtils.isEmpty(extras)) {
            return null;
        }

        // Uses containsKey rather than a null check, so a cached null answer is reused instead of
        // being resolved again.
        if (extraMap != null && extraMap.containsKey(type)) {
            return extraMap.get(type);
        }

        JSONObject obj = getExtraObj();
        // Malformed JSON returns here without caching, so the next call tries again.
        if (obj == null) {
            return null;
        }

        Object result = null;

        // Any type other than these three resolves to null, and that null is cached too. Example:
        // getStory on extras {"id":5,"status":1} builds a StoryMessage with id 5, status 1, an
        // empty cover url and expiry 0, and caches it under StoryMessage.class. A second getStory
        // then returns that same instance.
        if (StoryMessage.class == type) {
            result = resolveStory(obj);
        } else if (MessageColor.class == type) {
            result = resolveTheme(obj);
        } else if (LinkMessage.class == type) {
            result = resolveLinkMessage(obj);
        }

        if (extraMap == null) {
            extraMap = new HashMap<>();
        }

        extraMap.put(type, result);

        return result;
    }

    /**
     * optLong yields 0 when "id" is missing or not a number, so only a positive id produces a
     * story; the other fields fall back to an empty string or 0.
     */
    private StoryMessage resolveStory(JSONObject obj) {
        long id = obj.optLong("id");

        if (id > 0) {
            StoryMessage message = new StoryMessage();

            message.setId(id);
            message.setCoverUrl(obj.optString("cover_url"));
            message.setExpireAt(obj.optLong("expire_at"));
            message.setStatus(obj.optInt("status"));

            return message;
        }

        return null;
    }

    /**
     * optString returns an empty string for missing keys, so one color alone is enough. For
     * example, {"text_color":"#fff"} gives a theme with that text color and an empty background.
     */
    private MessageColor resolveTheme(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        String textColor = obj.optString("text_color");
        String mainColor = obj.optString("background_color");

        if (TextUtils.isEmpty(textColor) && TextUtils.isEmpty(mainColor)) {
            return null;
        }

        MessageColor color = new MessageColor();
        color.setTextColor(textColor);
        color.setBackgroundColor(mainColor);

        return color;
    }

    /**
     * Re-serializes the "links" array and lets Gson decode it into LinksBean objects. A missing
     * array, or one that decodes to null or an empty list, yields null.
     */
    private LinkMessage resolveLinkMessage(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        JSONArray array = obj.optJSONArray("links");
        if (array == null) {
            return null;
        }
        String s = array.toString();
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson can
        // build LinksBean items rather than plain maps.
        Type type = new TypeToken<List<LinkMessage.LinksBean>>() {
        }.getType();
        List<LinkMessage.LinksBean> links = JsonUtils.fromJson(s, type);

        if (links == null || links.isEmpty()) {
            return null;
        } else {
            LinkMessage linkMessage = new LinkMessage();
            linkMessage.setLinks(links);

            return linkMessage;
        }
    }

    /**
     * Each of the three typed getters below casts the cached result of getExtrasObject for its own
     * class.
     */
    public StoryMessage getStory() {
        return (StoryMessage) getExtrasObject(StoryMessage.class);
    }

    public MessageColor getTheme() {
        return (MessageColor) getExtrasObject(MessageColor.class);
    }

    public LinkMessage getLinkMessage() {
        return (LinkMessage) getExtrasObject(LinkMessage.class);
    }

    /**
     * Serializes any object to JSON with JsonUtils; a null argument clears the column.
     */
    public void setExtras(Object extras) {
        if (extras != null) {
            this.extras = JsonUtils.toJson(extras);
        } else {
            this.extras = null;
        }
    }

    /**
     * The transient fields from here on are skipped by ObjectBox and not written to the Parcel, so
     * they are lost after storage or parceling.
     */
    private transient int receiverId;

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    private transient String imId;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    private transient Throwable lastError;

    public Throwable getLastError() {
        return lastError;
    }

    public void setLastError(Throwable lastError) {
        this.lastError = lastError;
    }

    /**
     * Decoding of the extras string is left to IMMessage.
     */
    public Map<String, Object> getExtraAsMap() {
        return IMMessage.convertExtrasAsMap(this.extras);
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * A null createdAt is reported as 0, which also places such messages first in compareTo.
     */
    @Override
    public long getCreatedAt() {
        return createdAt == null ? 0 : createdAt;
    }

    @Override
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    private transient Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private transient boolean reply;

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    /**
     * Conversion to a map is delegated to IMMessage, which receives this whole object.
     */
    public Map<String, Object> toMap() {
        return IMMessage.convertToMap(this);
    }

    /**
     * Copies only the persisted columns. entityId stays 0, so a put stores the result as a new
     * row, and the transient fields keep their defaults.
     */
    public static DBMessage valueOf(IMMessage message) {
        DBMessage dbMessage = new DBMessage();
        dbMessage.setMsgId(message.getMsgId());
        dbMessage.setType(message.getType());
        dbMessage.setSenderId(message.getSenderId());
        dbMessage.setContent(message.getContent());
        dbMessage.setExtras(message.getExtras());
        dbMessage.setConversationId(message.getConversationId());
        dbMessage.setCreatedAt(message.getCreatedAt());

        return dbMessage;
    }

    /**
     * Expects numbers as Long, so an Integer under "type", "sender_id" or "created_at" fails the
     * cast. Any exception is printed and turned into a null result.
     */
    public static DBMessage valueOf(Map<String, Object> map) {
        try {
            DBMessage message = new DBMessage();
            message.setMsgId((String) map.get("id"));
            message.setType(IMMessage.convertInt((Long) map.get("type")));
            message.setSenderId(IMMessage.convertInt((Long) map.get("sender_id")));
            message.setContent((String) map.get("content"));
            Object extras = map.get("extras");

            // A string is stored as is, and any other value, such as a nested map, is serialized
            // to JSON first. A missing key leaves extras null.
            if (extras != null) {
                if (extras instanceof String) {
                    message.setExtras((String) extras);
                } else {
                    String extraString = JsonUtils.toJson(extras);
                    message.setExtras(extraString);
                }
            }

            message.setConversationId((String) map.get("conversation_id"));
            // The Long cast selects the setCreatedAt(Long) overload, so an absent key leaves
            // createdAt null instead of unboxing.
            message.setCreatedAt((Long) map.get("created_at"));

            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static DBMessage newMessage() {
        return newMessage(TYPE_TEXT);
    }

    /**
     * Fills in a new url-safe msgId, the current user as sender and the server clock as timestamp.
     * conversationId, content and extras are left for the caller.
     */
    public static DBMessage newMessage(int type) {
        DBMessage message = new DBMessage();

        message.setType(type);
        message.setMsgId(generateMessageId());
        message.setSenderId(CurrentUserManager.getInstance().getUserId());
        message.setCreatedAt(AppManager.getInstance().getServerTimeMillis());

        return message;
    }

    /**
     * Only messages of the text type count as supported; every other type, and null, returns
     * false.
     */
    public static boolean isVersionSupported(BaseIMMessage message) {
        return isTextMessage(message);
    }

    /**
     * Each predicate from here on returns false for null and otherwise compares the type code with
     * one constant.
     */
    public static boolean isTextMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_TEXT;
    }

    public static boolean isCMDMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_CMD;
    }

    public static boolean isSystemMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_SYSTEM;
    }

    public static boolean isDMMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_TOPIC;
    }

    public static boolean isQuestionStickerMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_QUESTION_STICKER;
    }

    public static boolean isAnswerStickerMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_ANSWER_STICKER;
    }

    public static boolean isAMAStickerMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_AMA_STICKER;
    }

    public static boolean isAMAStickerMomentMessage(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_AMA_MOMENT;
    }

    public static boolean isStickerQuestion(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_STICKER_QUESTION;
    }

    public static boolean isOtherprofileDm(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_OTHER_PROFILE_DM;
    }

    public static boolean isMomentText(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_MOMENT_TEXT;
    }

    public static boolean isRecentMatchDM(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_RECENT_MATCH_DM;
    }

    public static boolean isSuperDm(BaseIMMessage message) {
        return message != null && message.getType() == TYPE_SUPER_DM;
    }

    private static String generateMessageId() {
        return StringUtils.generateUrlSafeId();
    }

    /**
     * Boxed overload that accepts null; the long overload above always stores a value.
     */
    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Compares msgId only, so two unsaved messages with null ids are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DBMessage message = (DBMessage) o;
        return Objects.equals(msgId, message.msgId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(msgId);
    }

    /**
     * Orders by createdAt ascending, treating null timestamps as 0 and sorting a null argument
     * before this one. The sign of the difference is returned rather than the difference itself,
     * because casting a large long gap to int could flip its sign. Messages with equal timestamps
     * compare as 0 whatever their msgId.
     */
    @Override
    public int compareTo(DBMessage dbMessage) {
        if (dbMessage == null) {
            return 1;
        }

        long diff = getCreatedAt() - dbMessage.getCreatedAt();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }

        return 0;
    }

    @Override
    public String toString() {
        return "DBMessage{" +
                "id=" + entityId +
                ", msgId='" + msgId + '\'' +
                ", type=" + type +
                ", senderId=" + senderId +
                ", content='" + content + '\'' +
                ", extras='" + extras + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor below exactly. writeValue is used for
     * createdAt so a null timestamp survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.entityId);
        dest.writeString(this.msgId);
        dest.writeInt(this.type);
        dest.writeInt(this.senderId);
        dest.writeString(this.content);
        dest.writeString(this.extras);
        dest.writeString(this.conversationId);
        dest.writeValue(this.createdAt);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected DBMessage(Parcel in) {
        this.entityId = in.readLong();
        this.msgId = in.readString();
        this.type = in.readInt();
        this.senderId = in.readInt();
        this.content = in.readString();
        this.extras = in.readString();
        this.conversationId = in.readString();
        this.createdAt = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by Parcelable; Android uses it to rebuild messages and arrays from a Parcel.
     */
    public static final Creator<DBMessage> CREATOR = new Creator<DBMessage>() {
        @Override
        public DBMessage createFromParcel(Parcel source) {
            return new DBMessage(source);
        }

        @Override
        public DBMessage[] newArray(int size) {
            return new DBMessage[size];
        }
    };
}
