package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the payload of a response under "data".
 */
public class ApiResponse2<T> {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
