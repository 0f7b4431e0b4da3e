package chat.yee.android.data.resource;

/**
 * The "channels" resource. No field of it is read.
 */
public class ChannelsResponse extends BaseResource {
}
