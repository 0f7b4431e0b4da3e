package chat.yee.android.data;

/**
 * No field of this body is read yet.
 */
public class RvcGroupResponse {
}
