/*
 * Declares the two sides of the message screen's presenter–view pair. The presenter takes user
 * actions and screen signals: clearing badges and notifications, loading friends and
 * conversations, paging older items, and muting, removing or blocking a conversation. The view
 * gets results back through show, update and error callbacks. Both nested interfaces are
 * package-private, so only types in this package can implement or reference them.
 */
package chat.yee.android.fragment.message;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.HmuInfo;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;

import java.util.List;

public class MsgContract {
  /**
   * The presenter's only method that returns a value is getHmu; every other call here returns
   * void.
   */
  interface MsgPresenter extends BasePresenter {

    void clearBadge();

    void loadFriends();

    void reloadConversations();

    void pauseCountdown();

    void muteHmu(RichConversation conversation);
    void unmuteHmu(RichConversation conversation);
    void removeFromList(RichConversation conversation);
    void blockUser(RichConversation conversation);

    HmuInfo getHmu();

    void setScreenVisible(boolean show);

    void loadOlder(long remindTime);

    void clearNotifications();
  }

  interface MsgView extends BaseView {

    void showHmuInfo(HmuInfo hmuInfo);

    void updateHmu(HmuInfo hmuInfo);

    void showHmuRemindTime(HmuInfo hmuInfo, long time);

    void showUnreadCount(int unreadCount);

    void showConversations(List<RichConversation> richConversations);

    /**
     * Removal and update each have a success callback and a matching error callback that receives
     * the same conversation and the throwable.
     */
    void removeConversation(RichConversation conversation);
    void removeConversationError(RichConversation conversation, Throwable throwable);

    void updateConversation(RichConversation conversation);
    void updateConversationError(RichConversation conversation, Throwable throwable);

    void showFriend(IUser iUser);
    void showFriendRequestCount(int count);
    void refreshFriendRequestCount();

    void showError(Throwable error);

    void showNewFriends(int size, List<RichConversation> tempData);

    void showRichConversation(RichConversation richConversation);

    void showImConversation(Conversation conversations);

    void showRichConversationError(RichConversation conversation, Throwable throwable);
  }
}
