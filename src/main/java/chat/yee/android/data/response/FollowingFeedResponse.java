/*
 * Holds one page of a following feed as two Story lists, special and normal, plus the cursor read
 * from next_page.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.story.Story;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowingFeedResponse {

    /**
     * Either list is null when its key is missing from the JSON.
     */
    private List<Story> special;
    private List<Story> normal;

    /**
     * Declared as a boxed Long, so a missing or null next_page stays null and can be told apart
     * from 0.
     */
    @SerializedName("next_page") private Long page;

    public List<Story> getSpecial() {
        return special;
    }

    public void setSpecial(List<Story> special) {
        this.special = special;
    }

    public List<Story> getNormal() {
        return normal;
    }

    public void setNormal(List<Story> normal) {
        this.normal = normal;
    }

    public Long getPage() {
        return page;
    }

    public void setPage(Long page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "FollowingFeedResponse{" +
                "special=" + special +
                ", normal=" + normal +
                ", page=" + page +
                '}';
    }


}
