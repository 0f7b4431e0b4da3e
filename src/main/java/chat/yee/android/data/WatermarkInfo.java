/*
 * Holds an image file path with a float width and height and passes them between Android
 * components as a Parcelable. writeToParcel writes path, width and height in that order, and the
 * Parcel constructor must read them back in the same order.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WatermarkInfo implements Parcelable {

    public String filePath;
    public float width;
    public float height;

    public WatermarkInfo(String filePath, float width, float height) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
    }

    protected WatermarkInfo(Parcel in) {
        this.filePath = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    /**
     * The framework uses this to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<WatermarkInfo> CREATOR = new Parcelable.Creator<WatermarkInfo>() {
        @Override
        public WatermarkInfo createFromParcel(Parcel source) {
            return new WatermarkInfo(source);
        }

        @Override
        public WatermarkInfo[] newArray(int size) {
            return new WatermarkInfo[size];
        }
    };
}
