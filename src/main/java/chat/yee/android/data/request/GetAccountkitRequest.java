/*
 * Carries a phone-number request body: a token, a source, the number both whole and split into
 * country prefix and national part, and an auto-register flag. Gson writes each field under the
 * snake_case key in its @SerializedName, so the JSON uses those keys and not the Java names. The
 * class is also Parcelable, so it can pass between Android components. writeToParcel and the
 * Parcel constructor must visit the fields in the same order, and CREATOR is what the platform
 * calls to rebuild an instance.
 */
package chat.yee.android.data.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetAccountkitRequest implements Parcelable {
    @SerializedName("accountkit_token")
    private String accountkitToken;
    @SerializedName("source")
    private String source;
    @SerializedName("number")
    private String number;
    @SerializedName("country_prefix")
    private String countryPrefix;
    @SerializedName("national_number")
    private String nationalumber;
    /**
     * This is a primitive, so it is false unless set and is always present in the object, unlike
     * the string fields above, which may be null.
     */
    @SerializedName("auto_register")
    private boolean autoRegister;

    public String getAccountkitToken() {
        return accountkitToken;
    }

    public void setAccountkitToken(String accountkitToken) {
        this.accountkitToken = accountkitToken;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public String getNationalumber() {
        return nationalumber;
    }

    public void setNationalumber(String nationalumber) {
        this.nationalumber = nationalumber;
    }

    public boolean isAutoRegister() {
        return autoRegister;
    }

    public void setAutoRegister(boolean autoRegister) {
        this.autoRegister = autoRegister;
    }

    @Override
    public String toString() {
        return "GetAccountkitRequest{" +
                "accountkitToken='" + accountkitToken + '\'' +
                ", source='" + source + '\'' +
                ", number='" + number + '\'' +
                ", countryPrefix='" + countryPrefix + '\'' +
                ", nationalumber='" + nationalumber + '\'' +
                ", autoRegister=" + autoRegister +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountkitToken);
        dest.writeString(this.source);
        dest.writeString(this.number);
        dest.writeString(this.countryPrefix);
        dest.writeString(this.nationalumber);
        // The flag travels as one byte, 1 for true and 0 for false. The Parcel constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.autoRegister ? (byte) 1 : (byte) 0);
    }

    public GetAccountkitRequest() {
    }

    /**
     * Reads the five strings and the flag back in exactly the order writeToParcel wrote them. A
     * new field must take the same position in both methods, or every later value is read from the
     * wrong slot.
     */
    protected GetAccountkitRequest(Parcel in) {
        this.accountkitToken = in.readString();
        this.source = in.readString();
        this.number = in.readString();
        this.countryPrefix = in.readString();
        this.nationalumber = in.readString();
        this.autoRegister = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GetAccountkitRequest> CREATOR = new Parcelable.Creator<GetAccountkitRequest>() {
        @Override
        public GetAccountkitRequest createFromParcel(Parcel source) {
            return new GetAccountkitRequest(source);
        }

        @Override
        public GetAccountkitRequest[] newArray(int size) {
            return new GetAccountkitRequest[size];
        }
    };
}
