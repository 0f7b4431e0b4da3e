package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class InstagramItem {

    @SerializedName("id")
    private String id;

    @SerializedName("attributes")
    private AttributesBean attributesBean;

    public String getId() {
        return id;
    }

    public AttributesBean getAttributesBean() {
        return attributesBean;
    }

    public static class AttributesBean {

        @SerializedName("image_url")
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
