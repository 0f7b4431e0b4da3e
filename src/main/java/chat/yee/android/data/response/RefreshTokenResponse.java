package chat.yee.android.data.response;

/**
 * Answer of the token refresh: the new access token under "data", as in TokenResponse.
 */
public class RefreshTokenResponse extends TokenResponse {
}
