/*
 * A question sticker: a Sticker that adds the question text and an integer theme.
 * Sticker.parseStickers builds it from JSON with Gson for entries of type 1. It travels between
 * Android components as a Parcelable whose payload is the base Sticker fields followed by these
 * two.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionSticker extends Sticker {

    /**
     * Gson maps the JSON key questionTitle onto this field.
     */
    @SerializedName("questionTitle")
    private String question;
    private int theme;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must be written first, because the Parcel constructor reads them back
        // through super(in) before question and theme; changing either order corrupts every field
        // after it.
        super.writeToParcel(dest, flags);
        dest.writeString(this.question);
        dest.writeInt(this.theme);
    }

    public QuestionSticker() {
    }

    protected QuestionSticker(Parcel in) {
        super(in);
        this.question = in.readString();
        this.theme = in.readInt();
    }

    public static final Parcelable.Creator<QuestionSticker> CREATOR = new Parcelable.Creator<QuestionSticker>() {
        @Override
        public QuestionSticker createFromParcel(Parcel source) {
            return new QuestionSticker(source);
        }

        @Override
        public QuestionSticker[] newArray(int size) {
            return new QuestionSticker[size];
        }
    };

    @Override
    public String toString() {
        return "QuestionSticker{" +
                "question='" + question + '\'' +
                ", theme=" + theme +
                ", type=" + type +
                ", layerIndex=" + layerIndex +
                ", xRatio=" + xRatio +
                ", yRatio=" + yRatio +
                ", rotation=" + rotation +
                ", scale=" + scale +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
