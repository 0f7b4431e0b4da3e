package chat.yee.android.data.response;

/**
 * The same "data" wrapper as ApiResponse, under the name some calls use.
 */
public class ApiResponse2<T> extends ApiResponse<T> {
}
