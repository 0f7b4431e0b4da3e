/*
 * A FollowResponse whose data is an array of UserVerification entries; toString prints each
 * element through Arrays.toString, or "null" when the array is missing.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.UserVerification;

import java.util.Arrays;

/**
 * @desc 查询用户状态响应
 */
public class UserVerificationResponse extends FollowResponse {

    private UserVerification[] data;

    public UserVerification[] getData() {
        return data;
    }

    public void setData(UserVerification[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UserVerificationResp{" +
                "data=" + Arrays.toString(data) +
                '}';
    }
}
