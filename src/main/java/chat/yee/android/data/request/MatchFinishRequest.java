/*
 * Gson body with an is_lgbtq flag and a match_type number under those keys. Both are primitives,
 * so they default to false and 0 when unset.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class MatchFinishRequest {
    @SerializedName("is_lgbtq")
    private boolean isLgbtq;
    @SerializedName("match_type")
    private int matchType;

    public boolean isLgbtq() {
        return isLgbtq;
    }

    public void setLgbtq(boolean lgbtq) {
        isLgbtq = lgbtq;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    @Override
    public String toString() {
        return "MatchFinishRequest{" +
                "isLgbtq=" + isLgbtq +
                ", matchType=" + matchType +
                '}';
    }
}
