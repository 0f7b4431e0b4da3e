package chat.yee.android.data.request;

/**
 * Body of a super DM on a story. No caller builds one yet.
 */
public class SuperDmRequest {
}
