/*
 * A Sticker subtype with no fields of its own. Its parcel constructor reads nothing and
 * writeToParcel writes nothing, so a round trip through a Parcel yields a new instance with
 * nothing restored from the parcel.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;

public class AmaSticker extends Sticker {

    public AmaSticker() {
    }

    protected AmaSticker(Parcel in) {
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<AmaSticker> CREATOR = new Parcelable.Creator<AmaSticker>() {
        @Override
        public AmaSticker createFromParcel(Parcel in) {
            return new AmaSticker(in);
        }

        @Override
        public AmaSticker[] newArray(int size) {
            return new AmaSticker[size];
        }
    };
}
