/*
 * Base ObjectBox entity and Gson model for a story video: Gson fills the fields from server JSON,
 * and ObjectBox stores them keyed by the server id. Tags and stickers are held twice, as JSON text
 * that is stored and parcelled and as lists that are parsed lazily on first read and cached.
 * Static helpers classify any IStory by status code, expiry, tags and entity type. The Parcelable
 * methods write and read the fields in one fixed order.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.text.TextUtils;

import chat.yee.android.util.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.List;
import java.util.Objects;

@BaseEntity
public abstract class BaseStory implements IStory {

    public static final int FLAG_CHARACTER_MOMENT_CREATOR = 1 << 0;

    /**
     * Server status codes kept in status; the helpers below compare against these values.
     */
    public static final int STATUS_NON = 0;
    public static final int STATUS_REMOVED = 1;
    public static final int STATUS_AUDITING = 10;
    public static final int STATUS_AUDIT_FAIL = 11; // 审核 banned
    public static final int STATUS_SILENT_BAN = 12;
    public static final int STATUS_AUDIT_OK = 20;
    public static final int STATUS_DUPLICATED = 15;

    @SerializedName("video_duration") private int videoDuration;
    /**
     * Also serves as the ObjectBox id; assignable = true lets the server's id be stored as given
     * rather than having ObjectBox assign one.
     */
    @SerializedName("id") @Id(assignable = true) private long storyId;
    @SerializedName("category_id") private int categoryId;
    @SerializedName("video_url") private String videoUrl;
    @SerializedName("cover_url") private String coverUrl;
    @SerializedName("cover_thumb_url") private String coverThumbUrl;
    @SerializedName("description") private String desc;
    @SerializedName("like_num") private int likeCount;
    @SerializedName("created_at") private long createdAt;
    @SerializedName("updated_at") private long updatedAt;
    @SerializedName("share_num") private int shareNum;
    @SerializedName("expire_at") private long expireAt;

    private String tagString;
    @SerializedName("tag_types") @Transient private List<String> tags;

    @SerializedName("video_size") private long videoSize;
    @SerializedName("watched_num") private int viewCount;

    @SerializedName("status") private int status;
    @SerializedName("famous_id") private int materialId;
    @SerializedName("reviewed_at") private long auditTime;
    @SerializedName("song_id") private int songId;

    /**
     * Has no SerializedName, so JSON fills it only through its field name under the Gson naming
     * policy in use; the same holds for tagString and stickers.
     */
    private int groupId;

    private String stickers;
    @Transient private transient List<Sticker> stickersList;
    @Transient private transient StickerExtras stickerExtras;

    /**
     * The entity id and the story id share one field, so setting either one changes both getters.
     */
    public void setEntityId(long id) {
        storyId = id;
    }

    public long getEntityId() {
        return storyId;
    }

    public long getStoryId() {
        return storyId;
    }

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStickers() {
        return stickers;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverThumbUrl() {
        // Uses coverUrl when the thumbnail URL is null or empty, so the result is null only when
        // the thumbnail is empty and coverUrl is null too.
        return TextUtils.isEmpty(coverThumbUrl) ? coverUrl : coverThumbUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public boolean isExpired() {
        return isExpired(this);
    }

    public String getTagString() {
        // Builds the JSON text from tags only when the text is missing, as after Gson parsing, and
        // then caches it. Once set, the text is returned unchanged even if tags later changes.
        if (tagString == null && tags != null) tagString = JsonUtils.toJson(tags);
        return tagString;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    public List<String> getTags() {
        // Works the reverse way from getTagString: it parses the text only when the list is
        // missing and the text is non-empty, as for a story read back from ObjectBox. The result
        // is null when both are absent.
        if (tags == null && !TextUtils.isEmpty(tagString)) {
            tags = JsonUtils.fromJson(tagString, new TypeToken<List<String>>() { }.getType());
        }
        return tags;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isHighLight() {
        return isHighlight(this);
    }

    public boolean isForU() {
        // Reads through getTags, so a stored story that holds only tagString still answers; the
        // other tag checks work the same way.
        List<String> tags = getTags();
        return tags != null && tags.contains("u");
    }

    public boolean isForFeatured() {
        List<String> tags = getTags();
        return tags != null && tags.contains("ch");
    }

    public boolean isNew() {
        List<String> tags = getTags();
        return tags != null && tags.contains("new");
    }

    public boolean isBanana() {
        List<String> tags = getTags();
        return tags != null && tags.contains("banana");
    }

    public void setMaterialId(int id) {
        materialId = id;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Two stories are equal only when they have the same runtime class and the same storyId, and
     * all other fields are ignored. hashCode hashes storyId alone to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseStory baseStory = (BaseStory) o;
        return storyId == baseStory.storyId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(storyId);
    }

    public static boolean isExpired(IStory story) {
        // Compares against currentTimeMillis, so expireAt is in epoch milliseconds, and a value of
        // 0 or below means no expiry. The test uses >=, so an expireAt of 1000 with the clock at
        // 1000 already counts as expired.
        return story != null && story.getExpireAt() > 0 && System.currentTimeMillis() >= story.getExpireAt();
    }

    public static boolean isAuditing(IStory story) {
        return story != null && story.getStatus() == STATUS_AUDITING;
    }

    public static boolean isAuditFailed(IStory story) {
        return story != null && story.getStatus() == STATUS_AUDIT_FAIL;
    }

    // Note: for audit, exclude auditing, audit fail, removed, duplicated
    public static boolean isAuditOK(IStory story) {
        // Excludes codes rather than matching STATUS_AUDIT_OK, so NON, SILENT_BAN, AUDIT_OK and
        // any unlisted code pass. For example, status 12 gives true, 11 gives false, and a null
        // story gives false.
        return story != null
                        && story.getStatus() != STATUS_AUDITING
                        && story.getStatus() != STATUS_AUDIT_FAIL
                        && story.getStatus() != STATUS_REMOVED
                        && story.getStatus() != STATUS_DUPLICATED;
    }

    /**
     * Runs the same test as isAuditFailed; the instance method isBanned reads the field directly
     * and has no null case.
     */
    public static boolean isBanned(IStory story) {
        return story != null && story.getStatus() == STATUS_AUDIT_FAIL;
    }

    public static boolean isRemoved(IStory story) {
        return story != null && story.getStatus() == STATUS_REMOVED;
    }

    public static boolean isDuplicated(IStory story) {
        return story != null && story.getStatus() == STATUS_DUPLICATED;
    }

    public static boolean isHighlight(IStory story) {
        if (story == null) return false;
        List<String> tags = story.getTags();
        return tags != null && tags.contains("t");
    }

    public static boolean isFeatured(IStory story) {
        if (story == null) return false;
        List<String> tags = story.getTags();
        return tags != null && tags.contains("ch");
    }

    public List<Sticker> getStickersList() {
        // Parses the text once, passing this story to the parser, and caches the list; a null
        // result is parsed again on the next call.
        if (stickersList == null) stickersList = Sticker.parseStickers(this, stickers);
        return stickersList;
    }

    @Override
    public void setStickerExtras(StickerExtras stickerExtras) {
        this.stickerExtras = stickerExtras;
    }

    @Override
    public StickerExtras getStickerExtras() {
        // When no extras are set, it runs sticker parsing first and then returns the field as it
        // stands, which may still be null.
        if (stickerExtras == null) getStickersList();
        return stickerExtras;
    }

    /**
     * Leaves any cached stickersList in place, so a list that was already parsed stays in use
     * after new text is set.
     */
    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public int getEntityType() {
        return IStory.ENTITY_TYPE_COMMON;
    }

    public static boolean isMyStoryEntity(IStory story) {
        return story != null && story.getEntityType() == IStory.ENTITY_TYPE_MY_STORY;
    }

    public static boolean isCommonEntity(IStory story) {
        return story != null && story.getEntityType() == IStory.ENTITY_TYPE_COMMON;
    }

    public static boolean isMaleAuthor(IStory story) {
        // Uses an exact, case-sensitive match on "male"; a null gender gives false.
        return story != null && "male".equals(story.getGender());
    }

    public static boolean isFamous(IStory story) {
        // Any positive materialId, which is read from famous_id, counts as famous.
        return story != null && story.getMaterialId() > 0;
    }

    public boolean isBanned() {
        return status == STATUS_AUDIT_FAIL;
    }

    public boolean isSilentBan() {
        return status == STATUS_SILENT_BAN;
    }

    /**
     * Needs a non-null story, since getStickersList is called without a check. Returns the first
     * sticker of TYPE_QUESTION cast to QuestionSticker, or null when there is none or no list.
     */
    public static QuestionSticker getQuestionSticker(IStory story) {
        List<Sticker> stickers = story.getStickersList();
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                if (sticker.type == Sticker.TYPE_QUESTION) return (QuestionSticker) sticker;
            }
        }
        return null;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        this.coverThumbUrl = coverThumbUrl;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor read for read, since a Parcel
        // holds no field names, so a new field goes in at the same position in both.
        // videoDuration, stickersList and stickerExtras are not written, so they come back at
        // their defaults.
        dest.writeLong(this.storyId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.videoUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.coverThumbUrl);
        dest.writeString(this.desc);
        dest.writeInt(this.likeCount);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeInt(this.shareNum);
        dest.writeLong(this.expireAt);
        dest.writeString(this.tagString);
        dest.writeStringList(this.tags);
        dest.writeLong(this.videoSize);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.status);
        dest.writeInt(this.materialId);
        dest.writeLong(this.auditTime);
        dest.writeInt(this.songId);
        dest.writeInt(this.groupId);
        dest.writeString(this.stickers);
    }

    public BaseStory() {
    }

    protected BaseStory(Parcel in) {
        this.storyId = in.readLong();
        this.categoryId = in.readInt();
        this.videoUrl = in.readString();
        this.coverUrl = in.readString();
        this.coverThumbUrl = in.readString();
        this.desc = in.readString();
        this.likeCount = in.readInt();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.shareNum = in.readInt();
        this.expireAt = in.readLong();
        this.tagString = in.readString();
        // createStringArrayList pairs with writeStringList and gives back null for a list that was
        // written as null.
        this.tags = in.createStringArrayList();
        this.videoSize = in.readLong();
        this.viewCount = in.readInt();
        this.status = in.readInt();
        this.materialId = in.readInt();
        this.auditTime = in.readLong();
        this.songId = in.readInt();
        this.groupId = in.readInt();
        this.stickers = in.readString();
    }
}
