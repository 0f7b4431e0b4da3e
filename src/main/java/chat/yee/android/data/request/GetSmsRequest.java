/*
 * Holds the same phone-number fields as GetAccountkitRequest, plus a sync flag, for Gson
 * serialization and Parcel transport. The token field is sent under the key token rather than
 * accountkit_token. sync has no @SerializedName, so by default Gson uses the field name itself as
 * its key. writeToParcel and the Parcel constructor move the six values in one fixed order, and
 * both must keep it.
 */
package chat.yee.android.data.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetSmsRequest implements Parcelable {
    /**
     * Serialized under the key token, not under accountkit_token as in GetAccountkitRequest.
     */
    @SerializedName("token")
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
     * With no annotation, Gson writes this under the key sync. As a primitive it defaults to false
     * and is always present.
     */
    private boolean sync;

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

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public String toString() {
        return "GetAccountkitRequest{" +
                "accountkitToken='" + accountkitToken + '\'' +
                ", source='" + source + '\'' +
                ", number='" + number + '\'' +
                ", countryPrefix='" + countryPrefix + '\'' +
                ", nationalumber='" + nationalumber + '\'' +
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
        // Written as one byte, 1 or 0, and read back by the Parcel constructor as true for any
        // non-zero byte. It is the last value written because it is the last one read.
        dest.writeByte(this.sync ? (byte) 1 : (byte) 0);
    }

    public GetSmsRequest() {
    }

    protected GetSmsRequest(Parcel in) {
        this.accountkitToken = in.readString();
        this.source = in.readString();
        this.number = in.readString();
        this.countryPrefix = in.readString();
        this.nationalumber = in.readString();
        this.sync = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GetSmsRequest> CREATOR = new Parcelable.Creator<GetSmsRequest>() {
        @Override
        public GetSmsRequest createFromParcel(Parcel source) {
            return new GetSmsRequest(source);
        }

        @Override
        public GetSmsRequest[] newArray(int size) {
            return new GetSmsRequest[size];
        }
    };
}
