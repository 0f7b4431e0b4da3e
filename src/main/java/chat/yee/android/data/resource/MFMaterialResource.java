/*
 * Maps a resource response whose resource_data array is read into a list of MonkeyFamous entries.
 * The list is null when the key is missing.
 */
package chat.yee.android.data.resource;

import chat.yee.android.data.MonkeyFamous;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MFMaterialResource extends BaseResource{
    @SerializedName("resource_data")
    private List<MonkeyFamous> list;

    public List<MonkeyFamous> getList() {
        return list;
    }

    public void setList(List<MonkeyFamous> list) {
        this.list = list;
    }

    /**
     * Prints only the list, not any fields inherited from BaseResource.
     */
    @Override
    public String toString() {
        return "MFMaterialResource{" +
                "list=" + list +
                '}';
    }
}
