/*
 * Carries the phone strings to upload under phones and a country code under country_code, both
 * filled through setters. Unlike the other requests shown, it does not extend BaseRequest.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadContactRequest {
    @SerializedName("phones")
    private List<String> contactList;

    @SerializedName("country_code")
    private String countryCode;

    public List<String> getContactList() {
        return contactList;
    }

    public void setContactList(List<String> contactList) {
        this.contactList = contactList;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "UploadContactRequest{" +
                "countryCode='" + countryCode + '\'' +
                ", contactList=" + contactList +
                '}';
    }
}
