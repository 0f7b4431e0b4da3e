/*
 * Carries home page data deserialized by Gson, where the counts arrive as strings rather than
 * numbers and the images as a list of URL strings. Each getter returns the stored value itself, so
 * a caller that edits the list returned by getImgUrls changes this object.
 */
package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePage {

    /**
     * Kept under the name rvcNm as given; a key missing from the JSON leaves this and the other
     * strings null.
     */
    @SerializedName("rvc_nm")
    private String rvcNm;

    @SerializedName("swipe_num")
    private String swipeNum;

    @SerializedName("knock_num")
    private String knockNum;

    @SerializedName("img_urls")
    private List<String> imgUrls;

    public String getRvcNm() {
        return rvcNm;
    }

    public void setRvcNm(String rvcNm) {
        this.rvcNm = rvcNm;
    }

    public String getSwipeNum() {
        return swipeNum;
    }

    public void setSwipeNum(String swipeNum) {
        this.swipeNum = swipeNum;
    }

    public String getKnockNum() {
        return knockNum;
    }

    public void setKnockNum(String knockNum) {
        this.knockNum = knockNum;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, and a null list prints as null.
        return "HomePage{" +
                "rvcNm='" + rvcNm + '\'' +
                ", swipeNum='" + swipeNum + '\'' +
                ", knockNum='" + knockNum + '\'' +
                ", imgUrls=" + imgUrls +
                '}';
    }
}
