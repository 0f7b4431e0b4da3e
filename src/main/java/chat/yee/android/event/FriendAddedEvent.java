/*
 * Normal-level showable event whose thumbnail URL, first name and operating type are filled by
 * Gson from the snake_case keys in the annotations; of the three, only operatingType has a getter.
 */
package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

public class FriendAddedEvent extends ShowableEvent {
    /**
     * The JSON key, not the field name, must match the payload; renaming the field is safe,
     * changing the annotation is not.
     */
    @SerializedName("thumb_photo_url")
    private String thumbPhotoUrl;
    @SerializedName("first_name")
    private String firstName;

    @SerializedName("operating_type")
    private int operatingType;

    public FriendAddedEvent() {
        super(LEVEL_NORMAL);
    }

    public int getOperatingType() {
        return operatingType;
    }

    @Override
    public String toString() {
        return "FriendAddedEvent{" +
                "thumbPhotoUrl='" + thumbPhotoUrl + '\'' +
                ", first_name='" + firstName + '\'' +
                ", operatingType=" + operatingType +
                '}';
    }
}
