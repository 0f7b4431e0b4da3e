package chat.yee.android.data.response;

/**
 * Holds no fields; subclasses only inherit the EOD marker.
 */
public class PagedResponse {

    public static final String EOD = "END_OF_DATA"; // a special mark for end of data

}
