package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The phone numbers an SMS invitation is sent to.
 */
public class ContactListRequest {

    @SerializedName("contact_list")
    private List<String> contactList;

    public void setContactList(List<String> contactList) {
        this.contactList = contactList;
    }
}
