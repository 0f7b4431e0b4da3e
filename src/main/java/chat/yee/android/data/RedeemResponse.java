package chat.yee.android.data;

/**
 * No field of this body is read; only the success of the call counts.
 */
public class RedeemResponse {
}
