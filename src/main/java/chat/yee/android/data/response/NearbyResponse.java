package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearbyResponse {

    @SerializedName("data")
    private List<NearbyItem> data;

    public List<NearbyItem> getData() {
        return data;
    }

    public static class NearbyItem {

        @SerializedName("id")
        private long id;

        @SerializedName("distance")
        private double distance;

        public long getId() {
            return id;
        }

        public double getDiatance() {
            return distance;
        }
    }
}
