/*
 * Holds three share link strings that Gson maps from sp_share_link, fb_share_link and share_link.
 * A link missing from the JSON stays null, and toString prints it as 'null' inside quotes.
 */
package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

public class SuperLikeLinks {
    
    @SerializedName("sp_share_link")
    private String spShareLink;

    @SerializedName("fb_share_link")
    private String fbShareLink;

    /**
     * A separate field with no fallback to the other two; each getter returns its value exactly as
     * stored.
     */
    @SerializedName("share_link")
    private String shareLink;

    public String getSpShareLink() {
        return spShareLink;
    }

    public void setSpShareLink(String spShareLink) {
        this.spShareLink = spShareLink;
    }

    public String getFbShareLink() {
        return fbShareLink;
    }

    public void setFbShareLink(String fbShareLink) {
        this.fbShareLink = fbShareLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    @Override
    public String toString() {
        return "SuperLikeLinks{" +
                "spShareLink='" + spShareLink + '\'' +
                ", fbShareLink='" + fbShareLink + '\'' +
                ", shareLink='" + shareLink + '\'' +
                '}';
    }
}
