/*
 * Describes one view of a moment: how much was watched (watched_duration), where it was watched
 * (watch_source_type) and, optionally, a way code (watch_way_type). The two constructors differ
 * only in whether that way code is set.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class MomentWatchRequest extends BaseRequest {
    /**
     * Candidate values for source, one per place a moment can be watched from.
     */
    public static final String SOURCE_MOMENT_LIST = "momentFeed";
    public static final String SOURCE_MOMENT_FOLLOWING_LIST = "momentFollowing";
    public static final String SOURCE_MOMENT_CHAT = "chat";
    public static final String SOURCE_MOMENT_OTHER_PROFILE = "otherProfile";
    public static final String SOURCE_MOMENT_RING_STATUS = "ringStatus";

    @SerializedName("watched_duration")
    private Float percentage;
    @SerializedName("watch_source_type")
    private String source;
    @SerializedName("watch_way_type")
    private Integer way;

    /**
     * Leaves way null, since only the three-argument constructor sets it and no setter exists for
     * it.
     */
    public MomentWatchRequest(Float percentage, String source) {
        this.percentage = percentage;
        this.source = source;
    }

    public MomentWatchRequest(Float percentage, String source, Integer way) {
        this.percentage = percentage;
        this.source = source;
        this.way = way;
    }

    /**
     * Unboxes the stored Float, so percentage must be non-null whenever this is called.
     */
    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
