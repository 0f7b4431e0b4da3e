package chat.yee.android.util;

import android.text.TextUtils;

import chat.yee.android.FeatureFlags;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.data.response.ErrorBody;
import chat.yee.android.data.response.RefreshTokenResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.http.ApiEndpointServiceV2;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.CallbackDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the app's REST API (ApiEndpointServiceV2). Every request carries the signed-in
 * user's token as "Authorization: Bearer <token>" unless the call sets that header itself. Also
 * moves files to and from the upload and download URLs the API hands out.
 *
 * The server is the Java system property "yee.server" (a base URL such as
 * http://127.0.0.1:8123): the API is then served under <yee.server>/api/ and the Giphy-like
 * sticker service under <yee.server>/giphy/. Without the property the app's own hosts are used.
 */
public class ApiClient3 {

    private static final String DEFAULT_API_URL = "https://api.example/api/";
    private static final String DEFAULT_GIPHY_URL = "https://api.giphy.com/";

    private static volatile ApiClient3 instance;

    /**
     * The Authorization value that the last renewal replaced.
     */
    private static String replacedAuthHeader;

    private final ApiEndpointServiceV2 apiService;
    private final ApiEndpointServiceV2 quickApiService;
    private final ApiEndpointServiceV2 giphyApiService;
    private final OkHttpClient transferClient;

    private ApiClient3() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogHelper.debugTag("ApiClient3", message);
            }
        });
        logInterceptor.setLevel(FeatureFlags.verboseEnabled
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient apiClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String authHeader = getAuthHeader();
                    if (request.header("Authorization") == null && authHeader != null) {
                        request = request.newBuilder().header("Authorization", authHeader).build();
                    }
                    return chain.proceed(request);
                })
                .addInterceptor(logInterceptor)
                .authenticator((route, response) -> renewAuthorization(response))
                .build();
        OkHttpClient quickClient = apiClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpClient giphyClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .build();
        transferClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        String server = System.getProperty("yee.server");
        boolean local = !TextUtils.isEmpty(server);
        String apiUrl = local ? server + "/api/" : DEFAULT_API_URL;
        String giphyUrl = local ? server + "/giphy/" : DEFAULT_GIPHY_URL;

        apiService = createService(apiUrl, apiClient);
        quickApiService = createService(apiUrl, quickClient);
        giphyApiService = createService(giphyUrl, giphyClient);
    }

    private static ApiEndpointServiceV2 createService(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
                .client(client)
                .build()
                .create(ApiEndpointServiceV2.class);
    }

    public static ApiClient3 getInstance() {
        if (instance == null) {
            synchronized (ApiClient3.class) {
                if (instance == null) {
                    instance = new ApiClient3();
                }
            }
        }
        return instance;
    }

    public static ApiEndpointServiceV2 getApiService() {
        return getInstance().apiService;
    }

    /**
     * Same API with short timeouts, for requests that are worthless when late.
     */
    public static ApiEndpointServiceV2 getQuickApiService() {
        return getInstance().quickApiService;
    }

    public static ApiEndpointServiceV2 getGiphyApiService() {
        return getInstance().giphyApiService;
    }

    /**
     * The Authorization value of the signed-in user, or null when no one is signed in.
     */
    public static String getAuthHeader() {
        String token = CurrentUserManager.getInstance().getToken();
        return TextUtils.isEmpty(token) ? null : toBearerHeader(token);
    }

    public static String toBearerHeader(String token) {
        return "Bearer " + token;
    }

    /**
     * Called for a 401 answer. A request that was sent with the signed-in user's token is sent
     * again with a token renewed through the refresh token; when none can be had, the user is
     * signed out and the caller gets the 401. A request sent with the token that renewal replaced
     * is sent again with the current one; requests sent with another token are left alone.
     */
    private static synchronized Request renewAuthorization(okhttp3.Response response) {
        Request request = response.request();
        String sent = request.header("Authorization");
        String current = getAuthHeader();
        if (sent == null || current == null || response.priorResponse() != null
                || request.url().encodedPath().endsWith("/auth/refresh")) {
            return null;
        }
        if (!sent.equals(current)) {
            // renewed meanwhile by another request; any other token keeps its 401
            return sent.equals(replacedAuthHeader) ? request.newBuilder().header("Authorization", current).build() : null;
        }
        String refreshToken = CurrentUserManager.getInstance().getRefreshToken();
        if (!TextUtils.isEmpty(refreshToken)) {
            try {
                Response<RefreshTokenResponse> renewed = getApiService()
                        .refreshToken(toBearerHeader(refreshToken)).execute();
                String token = renewed.isSuccessful() && renewed.body() != null ? renewed.body().getToken() : null;
                if (!TextUtils.isEmpty(token) && CurrentUserManager.getInstance().saveTokens(token, refreshToken)) {
                    replacedAuthHeader = current;
                    return request.newBuilder().header("Authorization", toBearerHeader(token)).build();
                }
            } catch (IOException e) {
                // not reachable now: the caller gets the 401 and the user stays signed in
                return null;
            }
        }
        ErrorBody error = null;
        try {
            error = JsonUtils.fromJson(response.peekBody(65536).string(), ErrorBody.class);
        } catch (IOException | RuntimeException e) {
            // no error body: the HTTP status stands for the code
        }
        final String type = error != null ? error.getErrorType() : null;
        final String code = String.valueOf(error != null ? error.getErrorCode() : response.code());
        ThreadUtils.runOnUiThread(() -> {
            if (current.equals(getAuthHeader())) {
                ActivityNavigator.signOut(null, type, code);
            }
        });
        return null;
    }

    /**
     * PUTs body to url (an upload URL the API handed out). The callback, on the main thread, gets
     * the response text, or the error for a failed transfer or a non-2xx answer.
     */
    public void uploadFile(RequestBody body, String url, final IProgressCallback<String> callback) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .put(new ProgressRequestBody(body, callback))
                    .build();
        } catch (Exception e) {
            CallbackDispatcher.deliverError(callback, e);
            return;
        }
        transferClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                CallbackDispatcher.deliverError(callback, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody != null ? responseBody.string() : "";
                    if (response.isSuccessful()) {
                        CallbackDispatcher.deliverResult(callback, text);
                    } else {
                        CallbackDispatcher.deliverError(callback, new ResponseException("Upload failed: " + text, response.code()));
                    }
                } catch (IOException e) {
                    CallbackDispatcher.deliverError(callback, e);
                }
            }
        });
    }

    /**
     * GETs url into the file destPath (replacing it), reporting progress. The callback, on the
     * main thread, gets destPath, or the error; a failed download leaves no file behind.
     */
    public void downloadFile(String url, final String destPath, final IProgressCallback<String> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            CallbackDispatcher.deliverError(callback, e);
            return;
        }
        transferClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                CallbackDispatcher.deliverError(callback, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                File dest = new File(destPath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new ResponseException("Download failed", response.code());
                    }
                    File dir = dest.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dest)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            deliverProgress(callback, done, total);
                        }
                    }
                    CallbackDispatcher.deliverResult(callback, destPath);
                } catch (IOException e) {
                    dest.delete();
                    CallbackDispatcher.deliverError(callback, e);
                }
            }
        });
    }

    private static void deliverProgress(final IProgressCallback<String> callback, final long current, final long total) {
        if (callback != null) {
            ThreadUtils.runOnUiThread(() -> callback.onProgressUpdate(current, total));
        }
    }

    /**
     * Reports the bytes written while the wrapped body goes out.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final IProgressCallback<String> callback;

        ProgressRequestBody(RequestBody body, IProgressCallback<String> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    deliverProgress(callback, written, total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }

    /**
     * Callback of an API call: onResponseSuccess for a 2xx answer with a body, else
     * onResponseFail with the error; for an error answer that is a ResponseException carrying the
     * server's error code, type and message.
     */
    public static abstract class ApiCallback<T> implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                T body = response.body();
                if (body != null) {
                    onResponseSuccess(call, body);
                } else {
                    onFailure(call, new ResponseException("Empty response", response.code()));
                }
            } else {
                onFailure(call, ResponseException.valueOf(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            onResponseFail(call, t);
        }

        public abstract void onResponseSuccess(Call<T> call, T response);

        public abstract void onResponseFail(Call<T> call, Throwable t);
    }
}
