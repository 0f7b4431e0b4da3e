package chat.yee.android.data.im;

import android.text.TextUtils;

import chat.yee.android.data.db.DBMessage;
import chat.yee.android.util.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message as it travels to the server and through the IM service, under the JSON keys of
 * BaseIMMessage. DBMessage is its stored form.
 */
public class IMMessage {

    @SerializedName(BaseIMMessage.FIELD_ID)
    private String msgId;

    @SerializedName(BaseIMMessage.FIELD_TYPE)
    private int type;

    @SerializedName(BaseIMMessage.FIELD_SENDER_ID)
    private int senderId;

    @SerializedName(BaseIMMessage.FIELD_CONTENT)
    private String content;

    @SerializedName(BaseIMMessage.FIELD_EXTRAS)
    private String extras;

    @SerializedName(BaseIMMessage.FIELD_CONVERSATION_ID)
    private String conversationId;

    @SerializedName(BaseIMMessage.FIELD_CREATED_AT)
    private long createdAt;

    public static IMMessage valueOf(DBMessage message) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMsgId(message.getMsgId());
        imMessage.setType(message.getType());
        imMessage.setSenderId(message.getSenderId());
        imMessage.setContent(message.getContent());
        imMessage.setExtras(message.getExtras());
        imMessage.setConversationId(message.getConversationId());
        imMessage.setCreatedAt(message.getCreatedAt());
        return imMessage;
    }

    /**
     * The message as a map under the BaseIMMessage keys, numbers as Long and the extras as a map,
     * the form DBMessage.valueOf(Map) reads back.
     */
    public static Map<String, Object> convertToMap(DBMessage message) {
        Map<String, Object> map = new HashMap<>();
        map.put(BaseIMMessage.FIELD_ID, message.getMsgId());
        map.put(BaseIMMessage.FIELD_TYPE, (long) message.getType());
        map.put(BaseIMMessage.FIELD_SENDER_ID, (long) message.getSenderId());
        map.put(BaseIMMessage.FIELD_CONTENT, message.getContent());
        map.put(BaseIMMessage.FIELD_EXTRAS, convertExtrasAsMap(message.getExtras()));
        map.put(BaseIMMessage.FIELD_CONVERSATION_ID, message.getConversationId());
        map.put(BaseIMMessage.FIELD_CREATED_AT, message.getCreatedAt());
        return map;
    }

    /**
     * Parses extras JSON into a map; empty extras give null.
     */
    public static Map<String, Object> convertExtrasAsMap(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        return JsonUtils.fromJson(extras, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    public static int convertInt(Long value) {
        return value != null ? value.intValue() : 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "IMMessage{" +
                "msgId='" + msgId + '\'' +
                ", type=" + type +
                ", senderId=" + senderId +
                ", content='" + content + '\'' +
                ", extras='" + extras + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }
}
