/*
 * Holds invite settings read from JSON: five share links, one for each place an invite is sent
 * from (message SMS and popup, group chat SMS and popup, settings popup), plus a text value. It
 * does no processing; each getter returns the field as deserialized, and Gson leaves a field null
 * when its key is missing from the response.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class InviteConfigs {

    /**
     * Each field is declared next to its own getter and setter, and its JSON key is the snake_case
     * name in its annotation.
     */
    @SerializedName("message_sms_link")
    private String messageSmsLink;

    public String getMessageSmsLink() {
        return this.messageSmsLink;
    }

    public void setMessageSmsLink(String messageSmsLink) {
        this.messageSmsLink = messageSmsLink;
    }

    @SerializedName("message_popup_link")
    private String messagePopupLink;

    public String getMessagePopupLink() {
        return this.messagePopupLink;
    }

    public void setMessagePopupLink(String messagePopupLink) {
        this.messagePopupLink = messagePopupLink;
    }

    @SerializedName("groupchat_sms_link")
    private String groupchatSmsLink;

    public String getGroupchatSmsLink() {
        return this.groupchatSmsLink;
    }

    public void setGroupchatSmsLink(String groupchatSmsLink) {
        this.groupchatSmsLink = groupchatSmsLink;
    }

    @SerializedName("groupchat_popup_link")
    private String groupchatPopupLink;

    public String getGroupchatPopupLink() {
        return this.groupchatPopupLink;
    }

    public void setGroupchatPopupLink(String groupchatPopupLink) {
        this.groupchatPopupLink = groupchatPopupLink;
    }

    @SerializedName("settings_popup_link")
    private String settingsPopupLink;

    public String getSettingsPopupLink() {
        return this.settingsPopupLink;
    }

    public void setSettingsPopupLink(String settingsPopupLink) {
        this.settingsPopupLink = settingsPopupLink;
    }

    /**
     * A plain string stored next to the links; nothing in this class combines it with any of them.
     */
    @SerializedName("text")
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints every field, with missing values shown as "null".
     */
    @Override
    public String toString() {
        return "InviteConfigs{" +
                "messageSmsLink='" + messageSmsLink + '\'' +
                ", messagePopupLink='" + messagePopupLink + '\'' +
                ", groupchatSmsLink='" + groupchatSmsLink + '\'' +
                ", groupchatPopupLink='" + groupchatPopupLink + '\'' +
                ", settingsPopupLink='" + settingsPopupLink + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
