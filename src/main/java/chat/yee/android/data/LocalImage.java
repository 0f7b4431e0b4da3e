/*
 * Describes a picture found on the device. It holds the path, size, width and height, display
 * name, the order in which it was selected and an optional crop path. It moves between Android
 * components as a Parcelable, and isLowQuality compares its dimensions against a fixed minimum.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片
 */
public class LocalImage implements Parcelable {
    /**
     * 720 * 9 / 16 = 405, the width that pairs with a 720 height at a 9:16 ratio; it is kept as a
     * float so the comparison in isLowQuality needs no rounding.
     */
    public static final float MIN_WIDTH = 720 * 9f / 16;
    public static final float MIN_HEIGHT = 720;
    private String path;
    private int size;
    private int width;

    private int height;
    private String displayName;

    /**
     * 选中序号
     */
    private int selectPosition;

    private String cropPath;

    /**
     * Only the path is set here. Size, width and height stay 0, so isLowQuality reports true until
     * the dimensions are filled in.
     */
    public LocalImage(String path) {
        this.path = path;
    }

    public LocalImage(String path, int size, String displayName, int width, int height) {
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * True when either side falls short. 400 by 1000 fails on width (400 < 405), 1080 by 700 fails
     * on height, and 405 by 720 passes because the limits themselves are allowed.
     */
    public boolean isLowQuality() {
        return width < MIN_WIDTH || height < MIN_HEIGHT;
    }

    /**
     * cropPath is not included in this text.
     */
    @Override
    public String toString() {
        return "LocalImage{" +
                "path='" + path + '\'' +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", displayName='" + displayName + '\'' +
                ", selectPosition=" + selectPosition +
                '}';
    }

    /**
     * Writes every field with cropPath last; the Parcel constructor must read them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.displayName);
        dest.writeInt(this.selectPosition);
        dest.writeString(this.cropPath);
    }

    protected LocalImage(Parcel in) {
        this.path = in.readString();
        this.size = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.displayName = in.readString();
        this.selectPosition = in.readInt();
        this.cropPath = in.readString();
    }

    public static final Creator<LocalImage> CREATOR = new Creator<LocalImage>() {
        @Override
        public LocalImage createFromParcel(Parcel source) {
            return new LocalImage(source);
        }

        @Override
        public LocalImage[] newArray(int size) {
            return new LocalImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
