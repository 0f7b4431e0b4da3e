/*
 * Holds one phone contact together with whether it is a friend and whether a message has been sent
 * to it. It implements Serializable for Java serialization. No serialVersionUID is declared, so
 * the JVM computes one from the class shape, and changing the fields changes that id.
 */
package chat.yee.android.data;

import java.io.Serializable;

public class SPContactInfo implements Serializable {

    private String phoneNumber;
    private boolean isFriend;
    private boolean haveSendMessage;

    public SPContactInfo(String phoneNumber, boolean isFriend, boolean haveSendMessage) {
        this.phoneNumber = phoneNumber;
        this.isFriend = isFriend;
        this.haveSendMessage = haveSendMessage;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isHaveSendMessage() {
        return haveSendMessage;
    }

    public void setHaveSendMessage(boolean haveSendMessage) {
        this.haveSendMessage = haveSendMessage;
    }

    @Override
    public String toString() {
        // The friend flag is printed under the label isMutualFollow, not isFriend, so log searches
        // must use that name.
        return "SPContactInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", isMutualFollow=" + isFriend +
                ", haveSendMessage=" + haveSendMessage +
                '}';
    }
}
