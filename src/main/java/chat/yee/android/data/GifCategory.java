package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * A GIF category: the name shown, the search term (realName) and whether it lists trending GIFs.
 */
public class GifCategory {

    @SerializedName("id")
    private int id;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("real_name")
    private String realName;

    @SerializedName("trending")
    private boolean trending;

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRealName() {
        return realName;
    }

    public boolean isTrending() {
        return trending;
    }
}
