package chat.yee.android.data.resource;

/**
 * The "label_icons" resource. No field of it is read.
 */
public class LabelIconsResponse extends BaseResource {
}
