/*
 * Holds one page of the current user's published stories, with the next_page cursor kept as a
 * String and the page size. getOne gives callers the first story without needing their own null
 * and empty checks.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.db.MyStory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 我发布的所有的 story
 */
public class MyStoryResponse {

    @SerializedName("data")
    private List<MyStory> myStoryList;

    @SerializedName("next_page")
    private String nextPage;

    @SerializedName("page_size")
    private int pageSize;

    public List<MyStory> getMyStoryList() {
        return myStoryList;
    }

    public void setMyStoryList(List<MyStory> myStoryList) {
        this.myStoryList = myStoryList;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns null both for a missing list and for an empty one; otherwise it returns the element
     * at index 0, for example the first story of a three-story page.
     */
    public MyStory getOne() {
        return myStoryList == null || myStoryList.isEmpty() ? null : myStoryList.get(0);
    }

    @Override
    public String toString() {
        return "MyStoryResponse{" +
                "myStoryList=" + myStoryList +
                ", nextPage='" + nextPage + '\'' +
                ", pageSize=" + pageSize +
                '}';
    }
}
