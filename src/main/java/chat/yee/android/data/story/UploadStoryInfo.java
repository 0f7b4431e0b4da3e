/*
 * Holds story metadata that Gson maps from JSON, including the upload URLs for the video, cover,
 * thumbnail cover and dynamic cover, along with counters, user details and tag types. It is
 * Parcelable: writeToParcel and the Parcel constructor walk the same eighteen fields in the same
 * order, and CREATOR rebuilds instances from a Parcel.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadStoryInfo implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("created_at")
    private long created_at;
    @SerializedName("updated_at")
    private long updated_at;
    @SerializedName("user_id")
    private int user_id;
    @SerializedName("category_id")
    private int category_id;
    @SerializedName("like_num")
    private int like_num;
    @SerializedName("watched_num")
    private int watched_num;
    @SerializedName("share_num")
    private int share_num;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("photo_url")
    private String photo_url;
    @SerializedName("gender")
    private String gender;
    @SerializedName("status")
    private int status;
    /**
     * Parsed and parcelled as an int, so it holds values up to 2147483647.
     */
    @SerializedName("video_size")
    private int video_size;
    @SerializedName("video_upload_url")
    private String video_upload_url;
    /**
     * Like the other upload URLs, this is a plain String with no checks in this class.
     */
    @SerializedName("cover_upload_url")
    private String cover_upload_url;

    /**
     * The Java field name differs from its JSON key, cover_thumb_upload_url, and only the
     * annotation links them; the same holds for dynamicCoverUploadUrl.
     */
    @SerializedName("cover_thumb_upload_url")
    private String thumbCoverUploadUrl;

    @SerializedName("cover_dynamic_upload_url")
    private String dynamicCoverUploadUrl;

    /**
     * Stays null when the JSON has no tag_types, and the Parcel round trip keeps that null (see
     * writeToParcel).
     */
    @SerializedName("tag_types")
    private List<String> tag_types;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getWatched_num() {
        return watched_num;
    }

    public void setWatched_num(int watched_num) {
        this.watched_num = watched_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideo_size() {
        return video_size;
    }

    public void setVideo_size(int video_size) {
        this.video_size = video_size;
    }

    public String getVideo_upload_url() {
        return video_upload_url;
    }

    public void setVideo_upload_url(String video_upload_url) {
        this.video_upload_url = video_upload_url;
    }

    public String getCover_upload_url() {
        return cover_upload_url;
    }

    public void setCover_upload_url(String cover_upload_url) {
        this.cover_upload_url = cover_upload_url;
    }

    public String getThumbCoverUploadUrl() {
        return thumbCoverUploadUrl;
    }

    public void setThumbCoverUploadUrl(String thumbCoverUploadUrl) {
        this.thumbCoverUploadUrl = thumbCoverUploadUrl;
    }

    public String getDynamicCoverUploadUrl() {
        return dynamicCoverUploadUrl;
    }

    public void setDynamicCoverUploadUrl(String dynamicCoverUploadUrl) {
        this.dynamicCoverUploadUrl = dynamicCoverUploadUrl;
    }

    public List<String> getTag_types() {
        return tag_types;
    }

    public void setTag_types(List<String> tag_types) {
        this.tag_types = tag_types;
    }

    /**
     * String fields are quoted in the output, and tag_types is rendered by List.toString, for
     * example tag_types=[a, b]; null values print as null.
     */
    @Override
    public String toString() {
        return "UploadStoryInfo{" +
                "id=" + id +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", user_id=" + user_id +
                ", category_id=" + category_id +
                ", like_num=" + like_num +
                ", watched_num=" + watched_num +
                ", share_num=" + share_num +
                ", first_name='" + first_name + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", gender='" + gender + '\'' +
                ", status=" + status +
                ", video_size=" + video_size +
                ", video_upload_url='" + video_upload_url + '\'' +
                ", cover_upload_url='" + cover_upload_url + '\'' +
                ", thumbCoverUploadUrl='" + thumbCoverUploadUrl + '\'' +
                ", dynamicCoverUploadUrl='" + dynamicCoverUploadUrl + '\'' +
                ", tag_types=" + tag_types +
                '}';
    }

    /**
     * Gson can use this no-argument constructor to create an instance before filling the fields
     * present in the JSON; fields absent from the JSON keep their Java defaults.
     */
    public UploadStoryInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: id, the two long timestamps, five ints, three strings,
     * status, video_size, four URL strings and the tag list; the Parcel constructor must read the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.created_at);
        dest.writeLong(this.updated_at);
        dest.writeInt(this.user_id);
        dest.writeInt(this.category_id);
        dest.writeInt(this.like_num);
        dest.writeInt(this.watched_num);
        dest.writeInt(this.share_num);
        // writeString accepts null, so missing names and URLs come back as null.
        dest.writeString(this.first_name);
        dest.writeString(this.photo_url);
        dest.writeString(this.gender);
        dest.writeInt(this.status);
        dest.writeInt(this.video_size);
        dest.writeString(this.video_upload_url);
        dest.writeString(this.cover_upload_url);
        dest.writeString(this.thumbCoverUploadUrl);
        dest.writeString(this.dynamicCoverUploadUrl);
        // writeStringList records a null list as a length of -1, which createStringArrayList reads
        // back as null.
        dest.writeStringList(this.tag_types);
    }

    /**
     * Rebuilds an instance by reading each field in exactly the order writeToParcel wrote it;
     * reading an int where a long was written misaligns every field after it.
     */
    protected UploadStoryInfo(Parcel in) {
        this.id = in.readInt();
        this.created_at = in.readLong();
        this.updated_at = in.readLong();
        this.user_id = in.readInt();
        this.category_id = in.readInt();
        this.like_num = in.readInt();
        this.watched_num = in.readInt();
        this.share_num = in.readInt();
        this.first_name = in.readString();
        this.photo_url = in.readString();
        this.gender = in.readString();
        this.status = in.readInt();
        this.video_size = in.readInt();
        this.video_upload_url = in.readString();
        this.cover_upload_url = in.readString();
        this.thumbCoverUploadUrl = in.readString();
        this.dynamicCoverUploadUrl = in.readString();
        this.tag_types = in.createStringArrayList();
    }

    /**
     * Android looks up this public static CREATOR to rebuild the class from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<UploadStoryInfo> CREATOR = new Parcelable.Creator<UploadStoryInfo>() {
        @Override
        public UploadStoryInfo createFromParcel(Parcel source) {
            return new UploadStoryInfo(source);
        }

        @Override
        public UploadStoryInfo[] newArray(int size) {
            return new UploadStoryInfo[size];
        }
    };
}
