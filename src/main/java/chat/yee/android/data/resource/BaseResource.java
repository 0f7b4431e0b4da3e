package chat.yee.android.data.resource;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the resources the app fetches by type (see ResourceCache). version is compared with the
 * version the server lists for the type; type and cache are set locally, cache when the copy was
 * read from the local cache.
 */
public class BaseResource {

    @SerializedName("version")
    private long version;

    private String type;

    private boolean cache;

    public long getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
