/*
 * Gson body for a text check between a sender and a receiver. The text goes under the key word and
 * the kind of check under check_type.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class TextCheckRequest {

    public static final int CHECK_TYPE_CHAT = 1;

    @SerializedName("sender_id")
    private int senderId;
    @SerializedName("receiver_id")
    private int receiverId;
    @SerializedName("word")
    private String words;
    @SerializedName("check_type")
    private int checkType;

    /**
     * Chains to the one-argument constructor with CHECK_TYPE_CHAT, so a plain new
     * TextCheckRequest() has checkType 1. The sender and receiver ids stay 0 until set.
     */
    public TextCheckRequest() {
        this(CHECK_TYPE_CHAT);
    }

    public TextCheckRequest(int checkType) {
        this.checkType = checkType;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
}
