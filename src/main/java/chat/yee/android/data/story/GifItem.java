package chat.yee.android.data.story;

import com.google.gson.annotations.SerializedName;

/**
 * A GIF of the GIF service, with the renditions its images list.
 */
public class GifItem {

    @SerializedName("id")
    private String id;

    @SerializedName("images")
    private Images images;

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    public static class Images {

        @SerializedName("fixed_width")
        private Image fixed_width;

        @SerializedName("preview_gif")
        private Image preview_gif;

        public Image getFixed_width() {
            return fixed_width;
        }

        public Image getPreview_gif() {
            return preview_gif;
        }
    }

    public static class Image {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
