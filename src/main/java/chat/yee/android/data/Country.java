package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the phone-code list (assets/country_code.json): dialling code, English and Chinese
 * names, initial letter, locale and flag drawable name. first marks the first country of its letter
 * group.
 */
public class Country implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("en")
    private String en;

    @SerializedName("zh")
    private String zh;

    @SerializedName("initial")
    private String initial;

    @SerializedName("locale")
    private String locale;

    @SerializedName("icon")
    private String icon;

    @SerializedName("first")
    private boolean first;

    public String getCode() {
        return code;
    }

    public String getEn() {
        return en;
    }

    public String getInitial() {
        return initial;
    }

    public String getLocale() {
        return locale;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isFirst() {
        return first;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.en);
        dest.writeString(this.zh);
        dest.writeString(this.initial);
        dest.writeString(this.locale);
        dest.writeString(this.icon);
        dest.writeByte(this.first ? (byte) 1 : (byte) 0);
    }

    public Country() {
    }

    protected Country(Parcel in) {
        this.code = in.readString();
        this.en = in.readString();
        this.zh = in.readString();
        this.initial = in.readString();
        this.locale = in.readString();
        this.icon = in.readString();
        this.first = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
