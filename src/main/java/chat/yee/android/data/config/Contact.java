package chat.yee.android.data.config;

/**
 * A contact read from the device address book.
 */
public class Contact {

    private int contactId;

    private String name;

    private String phone;

    private String photo;

    private boolean stared;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStared(boolean stared) {
        this.stared = stared;
    }
}
