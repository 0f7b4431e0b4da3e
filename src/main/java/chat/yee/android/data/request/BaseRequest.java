/*
 * Empty base type that some request bodies extend; it adds no fields.
 */
package chat.yee.android.data.request;

public class BaseRequest {
}
