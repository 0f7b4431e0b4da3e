package chat.yee.android.data.resource;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringListResource extends BaseResource {

    @SerializedName("resource_data")
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
