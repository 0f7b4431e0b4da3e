/*
 * Turns an unsuccessful Retrofit response into an IOException subclass that carries the server's
 * error code and error type along with the message. It can therefore be thrown wherever an
 * IOException is declared.
 */
package chat.yee.android.data.response;

import java.io.IOException;

import retrofit2.Response;

import chat.yee.android.util.JsonUtils;

public class ResponseException extends IOException {

    private static final long serialVersionUID = -1290469364088059886L;

    /**
     * Reads the error body as a string and parses it into an ErrorBody. Any failure on the way,
     * including a null body or a null parse result (which throws inside the ErrorBody
     * constructor), falls back to "Invalid response" with the HTTP status as errorCode. string()
     * consumes the body, so it cannot be read again afterwards.
     */
    public static ResponseException valueOf(Response response) {
        try {
            ErrorBody errorBody = JsonUtils.fromJson(response.errorBody().string(), ErrorBody.class);
            return new ResponseException(errorBody);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseException("Invalid response", response.code());
        }
    }

    private int errorCode;
    private String errorType;

    /**
     * Message, code and type all come from the parsed body.
     */
    public ResponseException(ErrorBody errorBody) {
        this(errorBody.getErrorMessage());
        this.errorCode = errorBody.getErrorCode();
        this.errorType = errorBody.getErrorType();
    }

    /**
     * Leaves errorCode at 0 and errorType null.
     */
    public ResponseException(String msg) {
        super(msg);
    }

    public ResponseException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "ResponseException{" +
                "errorCode=" + errorCode +
                ", errorType='" + errorType + '\'' +
                '}';
    }
}
