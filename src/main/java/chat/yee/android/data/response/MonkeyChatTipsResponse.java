/*
 * Wraps a list of tip strings taken from the data key and makes it Parcelable, writing the list in
 * writeToParcel and rebuilding it in the Parcel constructor.
 */
package chat.yee.android.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonkeyChatTipsResponse implements Parcelable{

    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MonkeyChatTipsResponse{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records the list's length before its strings, so a null list and an
        // empty list stay distinct when the data is read back.
        dest.writeStringList(this.data);
    }

    public MonkeyChatTipsResponse() {
    }

    protected MonkeyChatTipsResponse(Parcel in) {
        // createStringArrayList returns a new ArrayList, or null when the written list was null,
        // so the restored object never shares a list with the sender.
        this.data = in.createStringArrayList();
    }

    public static final Creator<MonkeyChatTipsResponse> CREATOR = new Creator<MonkeyChatTipsResponse>() {
        @Override
        public MonkeyChatTipsResponse createFromParcel(Parcel source) {
            return new MonkeyChatTipsResponse(source);
        }

        @Override
        public MonkeyChatTipsResponse[] newArray(int size) {
            return new MonkeyChatTipsResponse[size];
        }
    };
}
