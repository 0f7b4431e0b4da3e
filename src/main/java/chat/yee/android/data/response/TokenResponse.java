/*
 * Exposes the string under the data key as a token through getToken and setToken.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse extends PagedResponse {

    @SerializedName("data")
    private String data;

    public String getToken() {
        return data;
    }

    public void setToken(String token) {
        this.data = token;
    }
}
