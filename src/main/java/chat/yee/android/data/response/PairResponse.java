/*
 * Extends a pair invite with the channel name and key from a pairing response, and classifies the
 * reply by which of these values are present.
 */
package chat.yee.android.data.response;

import android.text.TextUtils;

import chat.yee.android.data.config.PairInvite;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 请求配对响应
 */
public class PairResponse extends PairInvite {

    @SerializedName("channel_key")
    private String channelKey;
    @SerializedName("channel_name")
    private String channelName;

    public PairResponse() {
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Decided by the inherited id: a null or empty id means the reply is unsupported.
     */
    public boolean isUnsupported() {
        return TextUtils.isEmpty(getId());
    }

    /**
     * Always the exact negation of hasChannel.
     */
    public boolean isRequestback() {
        return !hasChannel();
    }

    /**
     * Needs both values to be non-empty. For example, name "x" with an empty key returns false
     * here, so isRequestback returns true.
     */
    public boolean hasChannel() {
        return !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelKey);
    }

    @Override
    public String toString() {
        return "PairResponse{" +
                "channelKey='" + channelKey + '\'' +
                ", channelName='" + channelName + '\'' +
                '}';
    }
}
