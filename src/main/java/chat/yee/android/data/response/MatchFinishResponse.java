/*
 * Models the reply to finishing a match: an integer result code plus a nested data object that
 * carries the remaining banana count. Both are read from the JSON keys result, data and
 * remain_bananas.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class MatchFinishResponse {
    @SerializedName("result")
    private int result;
    @SerializedName("data")
    private MatchFinishData data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public MatchFinishData getData() {
        return data;
    }

    public void setData(MatchFinishData data) {
        this.data = data;
    }


    public static class MatchFinishData {
        @SerializedName("remain_bananas")
        private int remainBananas;

        public int getRemainBananas() {
            return remainBananas;
        }

        public void setRemainBananas(int remainBananas) {
            this.remainBananas = remainBananas;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "remainBananas=" + remainBananas +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MatchFinishResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }
}
