/*
 * Maps a resource response whose resource_data array is read into a list of GifCategory. The list
 * stays null when the key is absent.
 */
package chat.yee.android.data.resource;

import chat.yee.android.data.GifCategory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GifCategoryResource extends BaseResource{
    @SerializedName("resource_data")
    private List<GifCategory> list;

    public List<GifCategory> getList() {
        return list;
    }

    public void setList(List<GifCategory> list) {
        this.list = list;
    }

    /**
     * Prints only the list, not any fields inherited from BaseResource.
     */
    @Override
    public String toString() {
        return "GifCategoryResource{" +
                "list=" + list +
                '}';
    }
}
