/*
 * Checked Throwable subclass whose optional message is passed to Throwable's constructor.
 */
package chat.yee.android.mvp.exception;

public class MvpMessageException extends Throwable {
    public MvpMessageException() {
    }

    public MvpMessageException(String message) {
        super(message);
    }
}
