/*
 * Holds a phone number with its country code and the code the user typed, and turns them into the
 * JSON bodies for requesting a code and for checking it. toSendJson needs only the phone parts.
 * toCheckJson also carries securityCode, so it should follow setSecurityCode. The object also
 * passes between Android components as a Parcelable.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SecurityCodeInfo implements Parcelable {

    /**
     * 操作类型
     */
    private int action;

    private String countryCode;
    /**
     * 电话号码
     */
    private String phoneNumber;
    /**
     * 验证码
     */
    private String securityCode;

    public SecurityCodeInfo() {

    }

    /**
     * Leaves securityCode null and action 0 until they are set.
     */
    public SecurityCodeInfo(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    /**
     * action is carried through the parcel but appears in neither JSON body.
     */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSecurityCode() {
        return this.securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // Gives a plus sign, the country code, a dash, the phone number, a line break and then the
        // code, e.g. "+86-123456\n4821".
        return "+" + countryCode + "-" + phoneNumber + "\n" + securityCode;
    }

    /**
     * The three phone properties sit at the top level. "number" joins the two parts with no
     * separator, so country code "86" and phone "123456" give "86123456".
     */
    public JsonObject toSendJson() {
        JsonObject json = new JsonObject();
        json.addProperty("country_prefix", countryCode);
        json.addProperty("national_number", phoneNumber);

        json.addProperty("number", countryCode + phoneNumber);
        return json;
    }

    /**
     * Nests the same three phone properties under "phone" and puts "code" beside them, e.g.
     * {"phone":{...,"number":"86123456"},"code":"4821"}.
     */
    public JsonObject toCheckJson() {
        JsonObject json = new JsonObject();
        JsonObject phoneJson = new JsonObject();
        json.add("phone", phoneJson);
        phoneJson.addProperty("country_prefix", countryCode);
        phoneJson.addProperty("national_number", phoneNumber);

        phoneJson.addProperty("number", countryCode + phoneNumber);
        json.addProperty("code", securityCode);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: countryCode, phoneNumber, securityCode, action.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.securityCode);
        dest.writeInt(this.action);
    }

    protected SecurityCodeInfo(Parcel in) {
        this.countryCode = in.readString();
        this.phoneNumber = in.readString();
        this.securityCode = in.readString();
        this.action = in.readInt();
    }

    public static final Creator<SecurityCodeInfo> CREATOR = new Creator<SecurityCodeInfo>() {
        @Override
        public SecurityCodeInfo createFromParcel(Parcel source) {
            return new SecurityCodeInfo(source);
        }

        @Override
        public SecurityCodeInfo[] newArray(int size) {
            return new SecurityCodeInfo[size];
        }
    };
}
