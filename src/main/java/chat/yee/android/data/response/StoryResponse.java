/*
 * Holds one page of stories with an extra tag and a next-page cursor. The list and the tag have
 * getters only, so only deserialization from the data and extras keys sets them; nextPage can also
 * be overwritten through its setter.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.story.Story;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryResponse {

    @SerializedName("data")
    private List<Story> storyBeanList;

    /**
     * The extras key is exposed under the name fetchTag.
     */
    @SerializedName("extras")
    private String fetchTag;

    @SerializedName("next_page")
    private String nextPage;

    public List<Story> getStoryList() {
        return storyBeanList;
    }

    public String getFetchTag() {
        return fetchTag;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public String toString() {
        return "StoryResponse{" +
                "storyBeanList=" + storyBeanList +
                ", fetchTag='" + fetchTag + '\'' +
                ", nextPage='" + nextPage + '\'' +
                '}';
    }
}
