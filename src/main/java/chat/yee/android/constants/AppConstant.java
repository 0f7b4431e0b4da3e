/*
 * Groups app-wide constants; the friend-origin group declares no members yet.
 */
package chat.yee.android.constants;

public final class AppConstant {

    //好友来源
    public interface FriendOrigin {
    }
}
