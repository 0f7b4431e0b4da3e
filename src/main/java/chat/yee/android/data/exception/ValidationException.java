/*
 * Extends Throwable directly and must always be created with a message.
 */
package chat.yee.android.data.exception;

public class ValidationException extends Throwable {

    public ValidationException(String message) {
        super(message);
    }
}
