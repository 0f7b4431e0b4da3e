/*
 * A FollowResponse whose data payload is a single FriendshipInfo object.
 */
package chat.yee.android.data.response;

public class SingleDataResponse extends FollowResponse {

    private FriendshipInfo data;

    public FriendshipInfo getData() {
        return data;
    }

    public void setData(FriendshipInfo data) {
        this.data = data;
    }
}
