package chat.yee.android.data;

/**
 * Body of a DM to a user or on a story. No caller builds one yet.
 */
public class DmMessageRequest {
}
