/*
 * Models a response envelope made of an integer result and a nested CardsInfo read from the data
 * key. CardsInfo carries counters, an id array, a next-update timestamp and a sufficient flag.
 * Gson fills all of these through the SerializedName keys, and callers read them through getters.
 * The setters let callers overwrite values after parsing.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class CardsResponse {

    /**
     * Has no SerializedName, so its JSON key comes from the field name under the Gson naming
     * policy in use; the same holds for data and for sufficient.
     */
    private int result;
    private CardsInfo data;

    public int getResult() {
        return result;
    }
    public void setResult(int result) {
        this.result = result;
    }

    public CardsInfo getData() {
        return data;
    }

    public void setData(CardsInfo data) {
        this.data = data;
    }

    @Override public String toString() {
        return "CardsResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }


    /**
     * Nested card quota data; a key missing from the JSON leaves its field at the Java default of
     * 0, false or null.
     */
    public static class CardsInfo {

        @SerializedName("like_count") private int likeCount;
        /**
         * Declared as a long, so values beyond the int range parse without overflow; it stays 0
         * when the key is missing.
         */
        @SerializedName("next_update_time") private long nextUpdateTime;
        /**
         * Is null when the key is absent, and toString then prints "null" through Arrays.toString.
         */
        @SerializedName("user_ids") private int[] ids;
        @SerializedName("swipe_times") private int swipeTimes;
        @SerializedName("card_times") private int cardTimes;
        @SerializedName("remaining_card") private int remainingCard;
        private boolean sufficient;
        @SerializedName("total_count") private int totalCount;

        public int getRemainingCard() {
            return remainingCard;
        }

        public void setRemainingCard(int remainingCard) {
            this.remainingCard = remainingCard;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getSwipeTimes() {
            return swipeTimes;
        }

        public void setSwipeTimes(int swipeTimes) {
            this.swipeTimes = swipeTimes;
        }

        public int getCardTimes() {
            return cardTimes;
        }

        public void setCardTimes(int cardTimes) {
            this.cardTimes = cardTimes;
        }

        @Override public String toString() {
            return "Cards{" +
                    "likeCount=" + likeCount +
                    ", nextUpdateTime=" + nextUpdateTime +
                    ", ids=" + Arrays.toString(ids) +
                    ", swipeTimes=" + swipeTimes +
                    ", cardTimes=" + cardTimes +
                    ", remainingCard=" + remainingCard +
                    ", sufficient=" + sufficient +
                    '}';
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public long getNextUpdateTime() {
            return nextUpdateTime;
        }

        public void setNextUpdateTime(long nextUpdateTime) {
            this.nextUpdateTime = nextUpdateTime;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller that changes its elements
         * changes this object.
         */
        public int[] getIds() {
            return ids;
        }

        public void setIds(int[] ids) {
            this.ids = ids;
        }

        public boolean isSufficient() {
            return sufficient;
        }

        public void setSufficient(boolean sufficient) {
            this.sufficient = sufficient;
        }
    }
}
