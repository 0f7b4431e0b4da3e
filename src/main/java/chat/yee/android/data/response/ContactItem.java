/*
 * Holds one contact from an uploaded contact list, combining server fields (phone, user id, friend
 * status) with display data and UI state. Sorting a list of these depends on setSortData having
 * run on every item, because compareTo reads firstLetter and pinyin, which only setSortData, the
 * setters or copy fill in. setSortData derives both values from the name through PinyinConverter
 * and the emoji check. compareTo then puts "#" entries last and orders the rest by pinyin.
 */
package chat.yee.android.data.response;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import chat.yee.android.util.PinyinConverter;

public class ContactItem implements Cloneable, Comparable<ContactItem> {

    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("friend_status")
    private int friendStatus;

    /**
     * The five friend states run from 0 to 4; isFriendStateValid accepts exactly these values and
     * rejects anything else, such as 5 or -1.
     */
    public static final int FRIEND_STATE_UNKNOWN = 0;
    public static final int FRIEND_STATE_NOT_FRIEND = 1;
    public static final int FRIEND_STATE_FRIEND_APPLY = 2;
    public static final int FRIEND_STATE_NOT_ACCEPT = 3;
    public static final int FRIEND_STATE_FRIEND = 4;

    private String name;

    private String avatarUrl;

    private boolean isCanSendMessageClick;

    private boolean haveSendMessage;//是否已经发送过消息

    private boolean contactIsSelected;//链接是否被选中

    /**
     * Sort key produced by setSortData; compareTo orders by it without regard to case.
     */
    private String pinyin;

    /**
     * Single uppercase section letter A to Z, or "#" for names whose pinyin is empty or does not
     * start with a Latin letter.
     */
    private String firstLetter;

    public ContactItem() {

    }

    public ContactItem(String phoneNumber, int userId, int friendStatus, String name, String avatarUrl) {
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.friendStatus = friendStatus;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Builds a new instance field by field through the setters, so the sort data and the UI flags
     * carry over to the copy; the String fields point to the same immutable String objects.
     */
    public ContactItem copy() {
        ContactItem contactItem = new ContactItem();
        contactItem.setPhoneNumber(phoneNumber);
        contactItem.setUserId(userId);
        contactItem.setFriendStatus(friendStatus);
        contactItem.setName(name);
        contactItem.setAvatarUrl(avatarUrl);
        contactItem.setCanSendMessageClick(isCanSendMessageClick);
        contactItem.setHaveSendMessage(haveSendMessage);
        contactItem.setContactIsSelected(contactIsSelected);
        contactItem.setPinyin(pinyin);
        contactItem.setFirstLetter(firstLetter);
        return contactItem;
    }

    public void setSortData() {
        // names containing emoji are sorted under "A" with a fixed prefix
        if (isNameContainsEmoji(name)) {
            String pinyin = PinyinConverter.toPinyin(name);
            // Because '1' sorts before every letter under compareToIgnoreCase, this prefix places
            // emoji names at the start of the A section, ahead of pinyin such as "anna" whose
            // second character is a letter.
            this.pinyin = "A11111111" + pinyin;
            this.firstLetter = "A";
        } else {
            String pinyin = PinyinConverter.toPinyin(name);

            // A null or empty pinyin has no first letter to use, so the contact goes to the "#"
            // section.
            if (TextUtils.isEmpty(pinyin)) {
                firstLetter = "#";
            } else {
                firstLetter = pinyin.substring(0, 1).toUpperCase();
                // Example: pinyin "bob" gives "B"; pinyin "3d" gives "3", which fails [A-Z] and
                // becomes "#".
                if (!firstLetter.matches("[A-Z]")) {
                    firstLetter = "#";
                }
            }
            this.pinyin = pinyin;
        }
    }

    /**
     * 检测字符串是否包含 emoji
     */
    private boolean isNameContainsEmoji(String str) {
        // Null and empty names count as free of emoji; otherwise the scan stops at the first
        // character that isEmojiCharacter flags.
        if (str != null) {
            int len = str.length();
            if (len == 0) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (isEmojiCharacter(str.charAt(i))) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isCanSendMessageClick() {
        return isCanSendMessageClick;
    }

    public void setCanSendMessageClick(boolean canSendMessageClick) {
        isCanSendMessageClick = canSendMessageClick;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isHaveSendMessage() {
        return haveSendMessage;
    }

    public void setHaveSendMessage(boolean haveSendMessage) {
        this.haveSendMessage = haveSendMessage;
    }

    @Override
    public int compareTo(@NonNull ContactItem o) {
        // Requires setSortData to have run on both items, since firstLetter and pinyin are read
        // directly. A "#" item sorts after any lettered item and the other way round; two items in
        // the same group fall through to pinyin order, so two "#" items are also ordered by
        // pinyin.
        if (firstLetter.equals("#") && !o.getFirstLetter().equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && o.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return pinyin.compareToIgnoreCase(o.getPinyin());
        }
    }

    public boolean isContactIsSelected() {
        return contactIsSelected;
    }

    public void setContactIsSelected(boolean contactIsSelected) {
        this.contactIsSelected = contactIsSelected;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    @Override
    public String toString() {
        return "UploadContactResponse{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", userId=" + userId +
                ", friendStatus=" + friendStatus +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", isCanSendMessageClick=" + isCanSendMessageClick +
                ", haveSendMessage=" + haveSendMessage +
                ", contactIsSelected=" + contactIsSelected +
                ", pinyin='" + pinyin + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                '}';
    }

    /**
     * Returns true for any char outside the listed ranges: control characters other than tab, line
     * feed and carriage return, the surrogate halves 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF.
     * Emoji above U+FFFF arrive as surrogate pairs, so their high surrogate, for example 0xD83D,
     * is what makes this return true.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    public static boolean isFriendStateValid(int f) {
        return f == FRIEND_STATE_NOT_FRIEND ||
                f == FRIEND_STATE_FRIEND_APPLY ||
                f == FRIEND_STATE_NOT_ACCEPT ||
                f == FRIEND_STATE_FRIEND ||
                f == FRIEND_STATE_UNKNOWN;
    }
}
