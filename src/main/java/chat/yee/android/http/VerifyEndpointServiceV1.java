/*
 * Retrofit calls that post a JSON body to request or check a verification code, each yielding a
 * SecurityCodeResponse; request uses the v2 path, check uses v1.
 */
package chat.yee.android.http;

import chat.yee.android.data.response.SecurityCodeResponse;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VerifyEndpointServiceV1 {

    @POST("api/v2/verifycode/request")
    Call<SecurityCodeResponse> sendVerifyCode(@Body JsonObject params);

    @POST("api/v1/verifycode/verify")
    Call<SecurityCodeResponse> checkVerifyCode(@Body JsonObject params);

}
