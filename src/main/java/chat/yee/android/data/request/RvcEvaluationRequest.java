/*
 * Gson body that applies one evaluation type to a list of user ids, sent under user_ids and
 * rvc_evaluation_type.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class RvcEvaluationRequest {

    /**
     * The two constants defined for rvcEvaluationType. The constructor and the setter take any int
     * without checking it against them.
     */
    public static final int LIKE = 1;
    public static final int DIS_LIKE = 2;

    @SerializedName("user_ids")
    private int[] userIds;
    @SerializedName("rvc_evaluation_type")
    private int rvcEvaluationType;

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show up in the
     * request.
     */
    public RvcEvaluationRequest(int[] userIds, int rvcEvaluationType) {
        this.userIds = userIds;
        this.rvcEvaluationType = rvcEvaluationType;
    }

    public int[] getUserIds() {
        return userIds;
    }

    public void setUserIds(int[] userIds) {
        this.userIds = userIds;
    }

    public int getRvcEvaluationType() {
        return rvcEvaluationType;
    }

    public void setRvcEvaluationType(int rvcEvaluationType) {
        this.rvcEvaluationType = rvcEvaluationType;
    }

    @Override
    public String toString() {
        return "RvcEvaluationRequest{" +
                "userIds=" + Arrays.toString(userIds) +
                ", rvcEvaluationType=" + rvcEvaluationType +
                '}';
    }
}
