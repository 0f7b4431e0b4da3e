/*
 * Extends Throwable directly and carries no message or cause.
 */
package chat.yee.android.data.exception;

public class UnknownException extends Throwable {
}
