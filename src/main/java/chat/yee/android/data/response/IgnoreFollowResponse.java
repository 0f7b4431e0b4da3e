package chat.yee.android.data.response;

public class IgnoreFollowResponse extends FollowResponse {
}
