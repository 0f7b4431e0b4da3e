/*
 * Describes one launch notice, an image and a link, together with the time window in which it
 * applies. It decides from server time whether the notice is due now or later. isEmpty and the two
 * time checks are independent, and none of them consults another.
 */
package chat.yee.android.data.resource;

import android.text.TextUtils;

import chat.yee.android.base.AppManager;

import com.google.gson.annotations.SerializedName;

public class LaunchNoticeResponse {

    @SerializedName("notice_version")
    private String noticeVersion;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("link")
    private String link;
    @SerializedName("id")
    private int id;
    @SerializedName("start_at")
    private long startAt;
    @SerializedName("end_at")
    private long endAt;
    /**
     * localImage has no SerializedName, so Gson fills it only from a key named localImage;
     * otherwise it is set through setLocalImage.
     */
    private int localImage;

    public String getNoticeVersion() {
        return noticeVersion;
    }

    public void setNoticeVersion(String noticeVersion) {
        this.noticeVersion = noticeVersion;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    /**
     * Counts as empty only when both imageUrl and link are null or empty. Either one alone is
     * enough to make the notice non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(imageUrl) &&
                TextUtils.isEmpty(link);
    }

    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }

    @Override
    public String toString() {
        return "LaunchNoticeResponse{" +
                "noticeVersion='" + noticeVersion + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", link='" + link + '\'' +
                ", id=" + id +
                ", startAt=" + startAt +
                ", endAt=" + endAt +
                ", localImage=" + localImage +
                '}';
    }

    /**
     * Compares server time with startAt and endAt, which must be in the same unit as
     * getServerTimeMillis. Both bounds are inclusive: with startAt 100 and endAt 200, now at 100
     * or 200 shows the notice and 201 does not. If startAt is greater than endAt, the result is
     * always false.
     */
    public boolean shouldShowLaunchNotice() {
        long now = AppManager.getInstance().getServerTimeMillis();
        return now >= startAt && now <= endAt;
    }

    /**
     * True only before the window opens. After endAt, this check and shouldShowLaunchNotice are
     * both false.
     */
    public boolean shouldScheduleShow() {
        long now = AppManager.getInstance().getServerTimeMillis();
        return now < startAt;
    }
}
