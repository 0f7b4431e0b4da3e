/*
 * Wraps the contact list returned for an uploaded address book. Sorting these items needs
 * setSortData on each one first, since ContactItem.compareTo reads the pinyin and first letter
 * that it sets.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadContactResponseData {

    @SerializedName("data")
    private List<ContactItem> contactList;

    public List<ContactItem> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactItem> contactList) {
        this.contactList = contactList;
    }

    @Override
    public String toString() {
        return "UploadContactResponseData{" +
                "contactList=" + contactList +
                '}';
    }
}
