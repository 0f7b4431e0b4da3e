/*
 * Holds a story's extra sticker settings, carried as the type -1 entry of the sticker JSON: text,
 * GIF id and type, cover and text colors, cover text, stop_go and timer. Sticker.parseStickers
 * builds it with Gson and attaches it to the story instead of the sticker list. It extends the
 * base Parcel layout by writing its eight strings after the Sticker fields and reading them back
 * in the same order.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StickerExtras extends Sticker {

    /**
     * Every field keeps its JSON key through SerializedName, so renaming a field does not change
     * the JSON format. All values are kept as strings, the colors and the timer included.
     */
    @SerializedName("text")
    private String text;
    @SerializedName("gif_id")
    private String gifId;
    @SerializedName("gif_type")
    private String gifType;
    @SerializedName("cover_bg_color")
    private String coverBgColor;
    @SerializedName("text_bg_color")
    private String textBgColor;
    @SerializedName("cover_text")
    private String coverText;
    @SerializedName("stop_go")
    private String stopGo;
    @SerializedName("timer")
    private String timer;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGifId() {
        return gifId;
    }

    public void setGifId(String gifId) {
        this.gifId = gifId;
    }

    public String getGifType() {
        return gifType;
    }

    public void setGifType(String gifType) {
        this.gifType = gifType;
    }

    public String getCoverBgColor() {
        return coverBgColor;
    }

    public void setCoverBgColor(String coverBgColor) {
        this.coverBgColor = coverBgColor;
    }

    public String getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public String getCoverText() {
        return coverText;
    }

    public void setCoverText(String coverText) {
        this.coverText = coverText;
    }

    public String getStopGo() {
        return stopGo;
    }

    public void setStopGo(String stopGo) {
        this.stopGo = stopGo;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight strings follow the base fields in exactly the order the Parcel constructor
        // reads them; writeString accepts null, so unset fields round-trip as null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.gifId);
        dest.writeString(this.gifType);
        dest.writeString(this.coverBgColor);
        dest.writeString(this.textBgColor);
        dest.writeString(this.coverText);
        dest.writeString(this.stopGo);
        dest.writeString(this.timer);
    }

    public StickerExtras() {
    }

    protected StickerExtras(Parcel in) {
        super(in);
        this.text = in.readString();
        this.gifId = in.readString();
        this.gifType = in.readString();
        this.coverBgColor = in.readString();
        this.textBgColor = in.readString();
        this.coverText = in.readString();
        this.stopGo = in.readString();
        this.timer = in.readString();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel; createFromParcel goes
     * through the protected constructor above.
     */
    public static final Parcelable.Creator<StickerExtras> CREATOR = new Parcelable.Creator<StickerExtras>() {
        @Override
        public StickerExtras createFromParcel(Parcel source) {
            return new StickerExtras(source);
        }

        @Override
        public StickerExtras[] newArray(int size) {
            return new StickerExtras[size];
        }
    };

    @Override
    public String toString() {
        // Only this class's own fields are listed; the placement fields from Sticker are left out
        // of this text.
        return "StickerExtras{" +
                "text='" + text + '\'' +
                ", gifId='" + gifId + '\'' +
                ", gifType='" + gifType + '\'' +
                ", coverBgColor='" + coverBgColor + '\'' +
                ", textBgColor='" + textBgColor + '\'' +
                ", coverText='" + coverText + '\'' +
                ", stopGo='" + stopGo + '\'' +
                ", timer='" + timer + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
