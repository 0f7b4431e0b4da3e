package chat.yee.android.data.story;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A sticker placed on a video being edited: its type ("text", "gif", "question", "ama" …), the
 * time range it shows in, the files it is drawn from and to, where its view sat on the editing
 * screen (obtainViewProperties / applyViewProperties) and typed extras such as the text and its
 * colours (see StickerTextExtras, StickerGifExtras). The view and the AMA bitmap are not parcelled.
 */
public class StickerEditInfo implements Parcelable {

    private String stickerType;
    private long inPoint;
    private long outPoint;
    private String srcPath;
    private String dstPath;
    private float screenWidth;
    private float screenHeight;
    private float width;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationX;
    private float translationY;
    private float rotation;
    private Bundle extras = new Bundle();
    private transient View view;
    private transient Bitmap amaBitmap;

    public StickerEditInfo(String stickerType, long inPoint, long outPoint) {
        this.stickerType = stickerType;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getStickerType() {
        return stickerType;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getDstPath() {
        return dstPath;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getWidth() {
        return width;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getRotation() {
        return rotation;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Bitmap getAMABitmap() {
        return amaBitmap;
    }

    /**
     * Records where the view sits on a screen of the given size.
     */
    public void obtainViewProperties(View view, int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.width = view.getWidth();
        this.scaleX = view.getScaleX();
        this.scaleY = view.getScaleY();
        this.translationX = view.getTranslationX();
        this.translationY = view.getTranslationY();
        this.rotation = view.getRotation();
    }

    /**
     * Puts the view back where obtainViewProperties recorded it.
     */
    public void applyViewProperties(View view) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        view.setRotation(rotation);
    }

    public void setGifStickerExtras(String gifType, String gifTypeId, String gifId) {
        StickerGifExtras.setGifType(this, gifType);
        StickerGifExtras.setGifTypeId(this, gifTypeId);
        StickerGifExtras.setGifId(this, gifId);
    }

    public String getStringExtra(String key) {
        return extras.getString(key);
    }

    public void putStringExtra(String key, String value) {
        extras.putString(key, value);
    }

    public int getIntExtra(String key, int defaultValue) {
        return extras.getInt(key, defaultValue);
    }

    public void putIntExtra(String key, int value) {
        extras.putInt(key, value);
    }

    public float getFloatExtra(String key, float defaultValue) {
        return extras.getFloat(key, defaultValue);
    }

    public void putFloatExtra(String key, float value) {
        extras.putFloat(key, value);
    }

    public boolean getBoolExtra(String key, boolean defaultValue) {
        return extras.getBoolean(key, defaultValue);
    }

    public void putBoolExtra(String key, boolean value) {
        extras.putBoolean(key, value);
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stickerType);
        dest.writeLong(this.inPoint);
        dest.writeLong(this.outPoint);
        dest.writeString(this.srcPath);
        dest.writeString(this.dstPath);
        dest.writeFloat(this.screenWidth);
        dest.writeFloat(this.screenHeight);
        dest.writeFloat(this.width);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeFloat(this.translationX);
        dest.writeFloat(this.translationY);
        dest.writeFloat(this.rotation);
        dest.writeBundle(this.extras);
    }

    protected StickerEditInfo(Parcel in) {
        this.stickerType = in.readString();
        this.inPoint = in.readLong();
        this.outPoint = in.readLong();
        this.srcPath = in.readString();
        this.dstPath = in.readString();
        this.screenWidth = in.readFloat();
        this.screenHeight = in.readFloat();
        this.width = in.readFloat();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.translationX = in.readFloat();
        this.translationY = in.readFloat();
        this.rotation = in.readFloat();
        this.extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<StickerEditInfo> CREATOR = new Creator<StickerEditInfo>() {
        @Override
        public StickerEditInfo createFromParcel(Parcel source) {
            return new StickerEditInfo(source);
        }

        @Override
        public StickerEditInfo[] newArray(int size) {
            return new StickerEditInfo[size];
        }
    };
}
