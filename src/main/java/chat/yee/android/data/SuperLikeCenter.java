/*
 * Carries numbers about super-like growth that Gson maps from JSON: a current count, a redeem
 * number, a price and an equal value. It only stores these numbers; no method derives one from
 * another or checks their ranges.
 */
package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

public class SuperLikeCenter {

    /**
     * Keys missing from the JSON leave the int fields at 0.
     */
    @SerializedName("current_growth_cnt")
    private int currentGrowthCnt;

    @SerializedName("growth_redeem_num")
    private int growthRedeemNum;

    @SerializedName("growth_price")
    private int growthPrice;

    /**
     * Unlike the int fields, this is a double, so it can hold fractions; a missing key leaves it
     * at 0.0.
     */
    @SerializedName("equal_value")
    private double equalValue;

    public int getCurrentGrowthCnt() {
        return currentGrowthCnt;
    }

    public void setCurrentGrowthCnt(int currentGrowthCnt) {
        this.currentGrowthCnt = currentGrowthCnt;
    }

    public int getGrowthRedeemNum() {
        return growthRedeemNum;
    }

    public void setGrowthRedeemNum(int growthRedeemNum) {
        this.growthRedeemNum = growthRedeemNum;
    }

    public int getGrowthPrice() {
        return growthPrice;
    }

    public void setGrowthPrice(int growthPrice) {
        this.growthPrice = growthPrice;
    }

    public double getEqualValue() {
        return equalValue;
    }

    public void setEqualValue(double equalValue) {
        this.equalValue = equalValue;
    }

    @Override
    public String toString() {
        // The double prints in Java's default form, for example 1.0 for one.
        return "SuperLikeCenter{" +
                "currentGrowthCnt=" + currentGrowthCnt +
                ", growthRedeemNum=" + growthRedeemNum +
                ", growthPrice=" + growthPrice +
                ", equalValue=" + equalValue +
                '}';
    }
}
