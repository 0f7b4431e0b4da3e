/*
 * Server error that extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package chat.yee.android.data.exception;

public class ServerException extends Throwable {

    public ServerException() {
    }

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerException(Throwable cause) {
        super(cause);
    }
}
