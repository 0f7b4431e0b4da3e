/*
 * Describes one image or video card. Gson fills its fields from the server's JSON, Android parcels
 * carry it between components, and the nested ListConverter stores a whole list as one JSON string
 * in an ObjectBox property. Cards sort by position through compareTo, and toJson sends back only
 * the id and position. The face position fields are nullable so a missing value can be told apart
 * from zero, and the getters fall back to 0.5.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import chat.yee.android.util.JsonUtils;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * 图片和封面
 */
public class ImageCard implements Parcelable, Comparable<ImageCard> {
    /**
     * Type codes read by isImage and isVideo; a story counts as a video.
     */
    public static final int TYPE_STORY = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMAGE = 3;

    /**
     * Status codes kept in the status field; only STATUS_AUDIT_FAILED is tested here, by
     * isAuditFail.
     */
    public static final int STATUS_AUDITING = 1;
    public static final int STATUS_AUDITED = 2;
    public static final int STATUS_AUDIT_FAILED = 3;
    public static final int STATUS_UPLOADING = 4;
    public static final int STATUS_DELETE = 5;

    private long id;
    private int type;

    @SerializedName("image_url")
    private String coverUrl;
    @SerializedName("image_thumb_url")
    private String coverThumbUrl;

    @SerializedName("image_upload_url")
    private String coverUploadUrl;
    @SerializedName("image_thumb_upload_url")
    private String coverThumbUploadUrl;

    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_upload_url")
    private String videoUploadUrl;

    /**
     * Boxed so that null means no face position was given; the getters turn null into 0.5 and
     * hasFace treats null as false.
     */
    @SerializedName("face_position_x")
    private Float faceX;
    @SerializedName("face_position_y")
    private Float faceY;

    /**
     * 对应的内容 id
     */
    @SerializedName("content_id")
    private long storyId;

    /**
     * 审核/上传状态，见 STATUS_*
     */
    private int status;

    /**
     * 卡片位置，用于排序
     */
    private int position;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverThumbUrl() {
        return coverThumbUrl;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        this.coverThumbUrl = coverThumbUrl;
    }

    public String getCoverUploadUrl() {
        return coverUploadUrl;
    }

    public void setCoverUploadUrl(String coverUploadUrl) {
        this.coverUploadUrl = coverUploadUrl;
    }

    public String getCoverThumbUploadUrl() {
        return coverThumbUploadUrl;
    }

    public void setCoverThumbUploadUrl(String coverThumbUploadUrl) {
        this.coverThumbUploadUrl = coverThumbUploadUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUploadUrl() {
        return videoUploadUrl;
    }

    public void setVideoUploadUrl(String videoUploadUrl) {
        this.videoUploadUrl = videoUploadUrl;
    }

    public float getFaceX() {
        if (faceX == null) {
            return 0.5f;
        }
        return faceX;
    }

    public void setFaceX(float faceX) {
        this.faceX = faceX;
    }

    public float getFaceY() {
        if (faceY == null) {
            return 0.5f;
        }
        return faceY;
    }

    /**
     * Only faceY is checked. A card with faceY 0.3 and no faceX reports true, while a faceY of 0
     * or below reports false even if faceX is set.
     */
    public boolean hasFace() {
        return faceY != null && faceY > 0;
    }

    public void setFaceY(float faceY) {
        this.faceY = faceY;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getStoryId() {
        return storyId;
    }

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return type == TYPE_STORY || type == TYPE_VIDEO;
    }

    public boolean isAuditFail() {
        return status == STATUS_AUDIT_FAILED;
    }

    /**
     * Carries only id and position, for example {"id":12,"position":2}; URLs, type and status are
     * not included.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("position", position);
        return json;
    }

    /**
     * Equality rests on id, type and coverUrl alone, the same three fields hashCode uses, so two
     * cards with different position or status can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageCard cover = (ImageCard) o;
        return id == cover.id &&
                type == cover.type &&
                Objects.equals(coverUrl, cover.coverUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, coverUrl);
    }

    public ImageCard() {

    }

    /**
     * Makes an otherwise empty card holding only a position, with id 0 and type 0, which matches
     * none of the TYPE_* codes.
     */
    public ImageCard(int position) {
        this.position = position;
    }

    /**
     * Orders by ascending position using subtraction: positions 3 and 1 give 2, so the card at 3
     * sorts after the one at 1.
     */
    @Override
    public int compareTo(@NonNull ImageCard o) {
        return position - o.getPosition();
    }

    /**
     * Copies id, type, coverUrl, videoUrl, the face position, storyId, status and position from
     * content. The thumbnail and upload URLs keep this card's own values, and a null content
     * changes nothing.
     */
    public void copy(ImageCard content) {
        if (content != null) {
            id = content.id;
            type = content.type;
            coverUrl = content.coverUrl;
            videoUrl = content.videoUrl;
            faceX = content.faceX;
            faceY = content.faceY;
            storyId = content.storyId;
            status = content.status;
            position = content.position;
        }
    }

    /**
     * writeValue keeps the nullable Float fields null across the parcel, which a plain float would
     * not; the order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.coverUrl);
        dest.writeString(this.coverThumbUrl);
        dest.writeString(this.coverUploadUrl);
        dest.writeString(this.coverThumbUploadUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoUploadUrl);
        dest.writeValue(this.faceX);
        dest.writeValue(this.faceY);
        dest.writeLong(this.storyId);
        dest.writeInt(this.status);
        dest.writeInt(this.position);
    }

    protected ImageCard(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.coverUrl = in.readString();
        this.coverThumbUrl = in.readString();
        this.coverUploadUrl = in.readString();
        this.coverThumbUploadUrl = in.readString();
        this.videoUrl = in.readString();
        this.videoUploadUrl = in.readString();
        // readValue returns the boxed Float, or null, exactly as it was written, so hasFace gives
        // the same answer after parceling.
        this.faceX = (Float) in.readValue(Float.class.getClassLoader());
        this.faceY = (Float) in.readValue(Float.class.getClassLoader());
        this.storyId = in.readLong();
        this.status = in.readInt();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<ImageCard> CREATOR = new Parcelable.Creator<ImageCard>() {
        @Override
        public ImageCard createFromParcel(Parcel source) {
            return new ImageCard(source);
        }

        @Override
        public ImageCard[] newArray(int size) {
            return new ImageCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores a list of cards as one JSON string in the database and rebuilds it through Gson with
     * a TypeToken for List<ImageCard>.
     */
    public static class ListConverter implements PropertyConverter<List<ImageCard>, String> {

        @Override
        public List<ImageCard> convertToEntityProperty(String databaseValue) {
            // An empty or null column value reads back as null rather than an empty list.
            if (TextUtils.isEmpty(databaseValue)) {
                return null;
            }
            Type type = new TypeToken<List<ImageCard>>() {

            }.getType();
            return JsonUtils.fromJson(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(List<ImageCard> entityProperty) {
            // A null or empty list is stored as null, so an empty list saved here comes back as
            // null from convertToEntityProperty.
            if (entityProperty == null || entityProperty.isEmpty()) {
                return null;
            }
            return JsonUtils.toJson(entityProperty);
        }
    }
}
