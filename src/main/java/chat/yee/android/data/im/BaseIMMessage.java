/*
 * Defines the contract for a chat message, which can be a plain object or a database row as told
 * by the two ENTITY_TYPE codes, together with the JSON key names and the numeric message type
 * codes. The nested classes are Gson-mapped payloads carried in a message's extras. StoryMessage
 * holds a story reference and can push a status change back into the stored message. MessageColor
 * holds text and background colors, and LinkMessage holds key/link pairs. Extras are kept as a
 * string, and getExtrasObject takes the target Type for reading them as an object.
 */
package chat.yee.android.data.im;

import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.story.BaseStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.service.chatservice.ChatMessageManager;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseIMMessage {
    String FIELD_ID = "id";
    String FIELD_SENDER_ID = "sender_id";
    String FIELD_CONVERSATION_ID = "conversation_id";
    String FIELD_CONTENT = "content";
    String FIELD_CREATED_AT = "created_at";
    String FIELD_TYPE = "type";
    String FIELD_EXTRAS = "extras";

    int EDIT_PROFILE = -1;

    /**
     * Values for getType run from 1 to 13 with no gaps, so a new type must not reuse one of these
     * numbers.
     */
    int TYPE_TEXT = 1;
    int TYPE_CMD = 2;
    int TYPE_SYSTEM = 3;
    int TYPE_TOPIC = 4;
    int TYPE_QUESTION_STICKER = 5;
    int TYPE_ANSWER_STICKER = 6;
    int TYPE_STICKER_QUESTION = 7;
    int TYPE_OTHER_PROFILE_DM = 8;
    int TYPE_MOMENT_TEXT = 9;
    int TYPE_RECENT_MATCH_DM = 10;
    int TYPE_AMA_STICKER = 11;
    int TYPE_AMA_MOMENT = 12;
    int TYPE_SUPER_DM = 13;

    int ENTITY_TYPE_COMMON = 0;
    int ENTITY_TYPE_DB = 1;

    String getMsgId();
    void setMsgId(String id);

    int getSenderId();
    void setSenderId(int senderId);

    String getConversationId();
    void setConversationId(String conversationId);

    String getContent();
    void setContent(String content);

    long getCreatedAt();
    void setCreatedAt(long createdDate);

    int getType();
    void setType(int type);

    String getExtras();
    void setExtras(String extras);
    <T> T getExtrasObject(Type type);

    int getEntityType();

    /**
     * Story reference kept in message extras, either built from a BaseStory or filled by Gson from
     * the id, cover_url and expire_at keys plus status, which has no annotation and so maps to its
     * own field name.
     */
    class StoryMessage {
        public StoryMessage() {
        }

        /**
         * Puts the thumbnail cover, not the full cover, into coverUrl, so getStory later passes
         * that thumbnail on as the Story's cover.
         */
        public StoryMessage(BaseStory story) {
            this.id = story.getStoryId();
            this.coverUrl = story.getCoverThumbUrl();
            this.expireAt = story.getExpireAt();
            this.status = story.getStatus();
        }

        @SerializedName("id")
        private long id;
        @SerializedName("cover_url")
        private String coverUrl;
        @SerializedName("expire_at")
        private long expireAt;
        private int status;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getExpireAt() {
            return expireAt;
        }

        public void setExpireAt(long expireAt) {
            this.expireAt = expireAt;
        }

        /**
         * Compares expireAt with the device clock in milliseconds, unlike Conversation.isExpired,
         * which uses server time; expireAt 5000 counts as expired once currentTimeMillis reaches
         * 5000, and an unset expireAt of 0 always counts as expired.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() >= expireAt;
        }

        /**
         * isBanned and setBanned share the status value 11, and isRemoved and setRemoved share 1;
         * keep each pair in step if a value changes.
         */
        public boolean isBanned() {
            return status == 11;
        }

        public boolean isRemoved() {
            return status == 1;
        }

        public void setBanned(DBMessage msg) {
            updateStatus(msg, 11);
        }

        public void setRemoved(DBMessage msg) {
            updateStatus(msg, 1);
        }

        // Writes the new status into the message extras and stores the updated message
        public void updateStatus(DBMessage msg, int updatedStatus) {
            // Skips all work when the status is unchanged, so repeated calls neither rewrite nor
            // re-cache the message.
            if (status == updatedStatus) {
                return;
            }

            // The in-memory status changes first and stays changed even when msg is null, has no
            // extras object, or the JSON write fails.
            setStatus(updatedStatus);

            if (msg != null) {
                JSONObject jsonObject = msg.getExtraObj();
                if (jsonObject != null) {
                    try {
                        // The put, applyExtraObj and the cache update run in this order, so the
                        // extras hold the new status before the message reaches the cache; a
                        // JSONException skips the last two steps and is only printed.
                        jsonObject.put("status", updatedStatus);
                        msg.applyExtraObj();
                        ChatMessageManager.getInstance().getMessageCache().updateMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Only id, expireAt and coverUrl are copied; the new Story's status is left at whatever
         * the Story constructor sets.
         */
        public Story getStory() {
            Story story = new Story();
            story.setStoryId(id);
            story.setExpireAt(expireAt);
            story.setCoverUrl(coverUrl);
            return story;
        }
    }

    /**
     * Colors are kept as the raw strings read from text_color and background_color; nothing here
     * parses them.
     */
    class MessageColor {
        @SerializedName("text_color")
        private String textColor;
        @SerializedName("background_color")
        private String backgroundColor;

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public String toString() {
            return "MessageColor{" +
                    "textColor='" + textColor + '\'' +
                    ", backgroundColor='" + backgroundColor + '\'' +
                    '}';
        }
    }

    /**
     * Gson fills links from the links array; links stays null when that key is absent.
     */
    class LinkMessage {
        @SerializedName("links")
        private List<LinksBean> links;

        public List<LinksBean> getLinks() {
            return links;
        }

        public void setLinks(List<LinksBean> links) {
            this.links = links;
        }

        public static class LinksBean {
            @SerializedName("key")
            private String key;
            @SerializedName("link")
            private String link;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            @Override
            public String toString() {
                return "LinksBean{" +
                        "key='" + key + '\'' +
                        ", link='" + link + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "LinkMessage{" +
                    "links=" + links +
                    '}';
        }
    }

}
