/*
 * Tracks a profile's load progress: an optional image card, a page number string, a loaded flag
 * and a last-update time.
 */
package chat.yee.android.mvp.profile;

import android.text.TextUtils;

import chat.yee.android.data.ImageCard;

public class ProfileLoadState {
    private long lastUpdate;
    private boolean loaded;
    ImageCard image;
    private String pageNumber;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ImageCard getImage(){
        return image;
    }

    public void setImage(ImageCard image) {
        this.image = image;
    }

    /**
     * True only with no image and a null or empty page number.
     */
    public boolean isEmpty() {
        return image == null && TextUtils.isEmpty(pageNumber);
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
        // Any new page number, even the same one, resets loaded to false.
        loaded = false;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
