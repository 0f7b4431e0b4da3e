/*
 * Carries one page of GifItem results from the data key together with first_page_create_at, a
 * timestamp that isCreateToday compares against the current clock.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import chat.yee.android.data.story.GifItem;

import java.util.List;

public class GifResponse {

    @SerializedName("data")
    private List<GifItem> gifResourceList;

    @SerializedName("first_page_create_at")
    private long firstPageCreateAt;

    public GifResponse() {
    }

    public List<GifItem> getGifResourceList() {
        return gifResourceList;
    }

    public void setGifResourceList(List<GifItem> gifResourceList) {
        this.gifResourceList = gifResourceList;
    }

    public long getFirstPageCreateAt() {
        return firstPageCreateAt;
    }

    public void setFirstPageCreateAt(long firstPageCreateAt) {
        this.firstPageCreateAt = firstPageCreateAt;
    }

    @Override
    public String toString() {
        return "GifAPIResponse{" +
                "gifResourceList=" + gifResourceList +
                ", firstPageCreateAt=" + firstPageCreateAt +
                '}';
    }

    /**
     * True when firstPageCreateAt lies less than 86,400,000 ms (24 hours) before now: a page made
     * 23 hours ago gives 82,800,000 and true, the default 0 gives false, and a future timestamp
     * gives a negative difference and also true.
     */
    public boolean isCreateToday() {
        return (System.currentTimeMillis() - firstPageCreateAt < 24 * 3600 * 1000);
    }
}
