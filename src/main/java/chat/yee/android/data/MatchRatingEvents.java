/*
 * Groups the facts about one match that feed a rating: duration, add-time and add-friend requests,
 * sound, message counts, reports and the reason the chat ended. All fields are public and are
 * filled once by the single constructor. Some fields are boxed types such as Boolean and Integer
 * and can hold null, unlike the primitive ones, so code that reads them must check for null before
 * unboxing.
 */
package chat.yee.android.data;

public class MatchRatingEvents {

    public int duration;
    /**
     * A null here is distinct from false; unboxing a null Boolean into a boolean throws
     * NullPointerException.
     */
    public Boolean hasRequestAddTime;
    public Integer addTimeCount;
    public boolean hasRequestAddFriend;
    public int addFriendCount;
    public Boolean hasRequestOpenSound;
    public Boolean soundOpened;
    public Integer messageSentCount;
    public Integer messageReceiveCount;
    public boolean hasReported;
    public boolean beReported;
    public String chatEndReason;

    /**
     * Takes twelve arguments in field order. Neighbouring parameters often share a type, such as
     * boolean, Boolean or Integer, so swapping two of them still compiles and silently stores
     * wrong values.
     */
    public MatchRatingEvents(int duration, Boolean hasRequestAddTime, Integer addTimeCount, boolean hasRequestAddFriend,
                             int addFriendCount, Boolean hasRequestOpenSound, Boolean soundOpened,
                             Integer messageSentCount, Integer messageReceiveCount, boolean hasReported, boolean beReported,
                             String chatEndReason) {
        this.duration = duration;
        this.hasRequestAddTime = hasRequestAddTime;
        this.addTimeCount = addTimeCount;
        this.hasRequestAddFriend = hasRequestAddFriend;
        this.addFriendCount = addFriendCount;
        this.hasRequestOpenSound = hasRequestOpenSound;
        this.soundOpened = soundOpened;
        this.messageSentCount = messageSentCount;
        this.messageReceiveCount = messageReceiveCount;
        this.hasReported = hasReported;
        this.beReported = beReported;
        this.chatEndReason = chatEndReason;
    }

    @Override
    public String toString() {
        // String concatenation prints null for unset boxed fields instead of failing, and
        // chatEndReason is wrapped in single quotes.
        return "MatchRatingEvents{" +
                "duration=" + duration +
                ", hasRequestAddTime=" + hasRequestAddTime +
                ", addTimeCount=" + addTimeCount +
                ", hasRequestAddFriend=" + hasRequestAddFriend +
                ", addFriendCount=" + addFriendCount +
                ", hasRequestOpenSound=" + hasRequestOpenSound +
                ", soundOpened=" + soundOpened +
                ", messageSentCount=" + messageSentCount +
                ", messageReceiveCount=" + messageReceiveCount +
                ", hasReported=" + hasReported +
                ", beReported=" + beReported +
                ", chatEndReason='" + chatEndReason + '\'' +
                '}';
    }
}
