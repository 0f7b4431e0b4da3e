package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed call. An error code above 0 marks an error even in a 200 response.
 */
public class ErrorBody {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_message")
    private String errorMessage;

    @SerializedName("error_type")
    private String errorType;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }
}
