/*
 * Builds one shared Retrofit service for the verify endpoint and sends every call through an
 * OkHttp chain that logs it and then signs it. The constructor runs once, when the class loads. It
 * stacks a logging interceptor and then the signing interceptor on a client derived from a base
 * OkHttpClient, and takes its base URL from the yee.server system property or the debug flag. The
 * signing interceptor adds headers and an HMAC signature over the body, path, method, app id,
 * device id and timestamp. It also checks each 200 response body for an error code before passing
 * the response on. ApiCallback turns Retrofit results into onSuccess or onError calls.
 */
package chat.yee.android.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import chat.yee.android.FeatureFlags;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.response.ErrorBody;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.http.VerifyEndpointServiceV1;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.ISessionable;
import chat.yee.android.util.cache.LogCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for the verify endpoint API; signs every request.
 */
public class ApiClient2 implements ISessionable {

    /**
     * Created eagerly when the class initialises, so the client and service exist before any
     * caller reaches getInstance or getEndpointService.
     */
    final private static ApiClient2 instance = new ApiClient2();

    /**
     * Used twice, as a signed parameter and as the App-ID header; the debug flag picks between the
     * two values when the class loads.
     */
    final private static String appId =
            FeatureFlags.debugEnabled ? "" :
                    "";

    /**
     * Base client, filled lazily by buildHttpClient; the client that actually sends requests is
     * derived from it in the constructor.
     */
    private OkHttpClient httpClient;

    /**
     * The only service object handed out, through getEndpointService.
     */
    private final VerifyEndpointServiceV1 endpointService;

    private ApiClient2() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                // Guards the substring call below, which would throw on an empty line.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // HttpLoggingInterceptor starts each request line with -->, and its closing marker
                // lines contain END; only the request start lines go to logMonkey.
                if (message.startsWith("-->") && !message.contains("END")) {
                    LogHelper.logMonkey(message);
                }
                // Classifies each line by its first character: a line starting with '{' or '[' is
                // taken as a JSON body and logged as a successful response.
                String mes = message.substring(0, 1);
                if ("{".equals(mes) || "[".equals(mes)) {
                    LogHelper.debugTag("otherApi", message);
                    LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "HTTP Response Success", "Response Success = " + message.toString(), 2));
                } else if (message.contains("http://")) {
                    LogHelper.debugTag("otherApi", message);
                    LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "HTTP Request", "Request URL = " + message.toString(), 2));
                } else if (message.contains("Exception")) {
                    LogHelper.debugTag("otherApi", message);
                    LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "HTTP Response Failed", "Response Failed = " + message.toString(), 2));
                }
            }
        });

        // BODY makes the logger emit headers and bodies, which the JSON branch above depends on;
        // NONE turns the logger off, so the callback above receives nothing.
        if (FeatureFlags.verboseEnabled) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        final SignatureInterceptor signatureInterceptor = new SignatureInterceptor();
        // These timeouts replace the base client's 30-second write and read timeouts, so every
        // call gets 10 seconds each for connect, write and read. The logger is added first, so it
        // sees the request before the signature headers are added, and the response after the
        // error check.
        OkHttpClient client = buildHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .addInterceptor(signatureInterceptor)
                .build();

        GsonConverterFactory factory = GsonConverterFactory.create();

        // A non-empty yee.server property wins and gets a trailing slash, which Retrofit requires
        // of a base URL; otherwise the debug flag picks the host.
        String server = System.getProperty("yee.server");
        String baseUrl = server != null && !server.isEmpty() ? server + "/"
                : FeatureFlags.debugEnabled ? "https://api-sandbox.example/" : "";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory)
                .client(client)
                .build();
        // Retrofit generates the implementation of the service interface from its annotations;
        // every call made on it goes through the client built above.
        endpointService = retrofit.create(VerifyEndpointServiceV1.class);
    }

    public static ApiClient2 getInstance() {
        return instance;
    }

    public static VerifyEndpointServiceV1 getEndpointService() {
        return getInstance().endpointService;
    }

    /**
     * Creates the base client on first use and caches it; only the constructor calls this method.
     */
    private OkHttpClient buildHttpClient() {
        if (null == httpClient) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }


    /**
     * Both lifecycle hooks are empty: the client is built in the constructor and never torn down.
     */
    @Override
    public void close() {
    }

    @Override
    public void setup() {

    }


    /**
     * Base Retrofit callback that reduces every outcome to one of two paths: onSuccess with a
     * non-null body, or onError.
     */
    public static abstract class ApiCallback<DATA> implements Callback<DATA> {

        @Override
        public void onResponse(Call<DATA> call, Response<DATA> response) {
            if (FeatureFlags.verboseEnabled) {
                LogHelper.debugTag("MonkeyRequest", "Request url: " + call.request().url() + "\n" +
                        "Response: " + (response != null ? response.body() : null));
            }
            Exception err = null;
            // A null response or a 200 with a null body falls through to an IllegalStateException;
            // any other status code becomes a ResponseException built from the response.
            if (null != response) {
                if (response.code() == 200) {
                    DATA data = response.body();
                    if (null != data) {
                        onSuccess(call, data);
                        return;
                    }
                } else {
                    err = ResponseException.valueOf(response);
                }
            }

            onFailure(call, (err == null ? new IllegalStateException("Invalid response: " + response) : err));
        }

        @Override
        public void onFailure(Call<DATA> call, Throwable t) {
            // onError runs before the verbose log and the stack trace, and it is the only part of
            // a failure that subclasses see.
            onError(call, t);
            if (FeatureFlags.verboseEnabled) {
                LogHelper.debugTag("MonkeyRequest-other", "Request url: " + call.request().url() + "  " +
                        "Response error: ");
            }
            if (null != t) {
                t.printStackTrace();
            }
        }

        public abstract void onSuccess(Call<DATA> call, DATA result);

        public abstract void onError(Call<DATA> call, Throwable err);
    }

    /**
     * Application interceptor that rewrites each request with signature headers, and buffers each
     * response so its body can be checked and still returned.
     */
    private static class SignatureInterceptor implements Interceptor {

        /**
         * Gives each thread its own HmacSigner, because a Mac keeps state between calls; a
         * thread's signer is created on its first request.
         */
        ThreadLocal<HmacSigner> signerHolder = new ThreadLocal<>();

        public SignatureInterceptor() {
        }


        // Keeps only the key bytes above ASCII '1'; the others are padding.
        private byte[] buildSigningKey() {
            byte[] key = new byte[32];
            // ki counts the bytes kept so far and is the next free slot, so kept bytes stay in
            // their original order, packed at the front.
            int ki = 0;
            for (int i = 0; i < SigningKeys.signingKey.length; i++) {
                if (SigningKeys.signingKey[i] > '1') { // ASCII '1'
                    key[ki] = SigningKeys.signingKey[i];
                    ++ki;
                }
            }
            return key;
        }

        /**
         * Only 200 responses are parsed as ErrorBody. A positive error code turns an HTTP success
         * into a ResponseException, which propagates out of intercept.
         */
        private void checkResponse(okhttp3.Response response, String body) throws IOException {
            if (response.code() == 200) {
                ErrorBody errorBody = JsonUtils.fromJson(body, ErrorBody.class);
                if (errorBody != null && errorBody.getErrorCode() > 0) {
                    throw new ResponseException(errorBody);
                }
            }
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Response response = null;

            try {
                // A response body can be read only once, so it is read into a string, checked, and
                // attached to a fresh response. The finally block then closes the original, whose
                // body is already consumed.
                response = chain.proceed(signRequest(chain.request()));
                String body = response.body().string();
                checkResponse(response, body);
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * The signed content is the raw POST body or the encoded query of a GET. It stays empty
         * for other methods and for a POST without a body.
         */
        private Request signRequest(Request request) throws IOException {
            Request.Builder builder = request.newBuilder();
            builder.header("timezone",String.valueOf(DeviceUtils.getTimezoneOffsetHours()));
            RequestBody body = request.body();
            String content = "";
            String method = request.method();
            if (TextUtils.equals(method, "POST")) {
                if (body != null) {
                    // The POST is rebuilt from the captured text, so the bytes sent are the ones
                    // that were signed.
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    content = buffer.readUtf8();
                    builder.post(RequestBody.create(body.contentType(), content));
                }
            } else if (TextUtils.equals(method, "GET")) {
                content = request.url().encodedQuery();
            }
            // HmacSigner joins only the values, in list order and without names or separators, so
            // reordering these entries changes every signature.
            ArrayList<NameValuePair> params = new ArrayList<>();
            // The same string is signed and sent as the Timestamp header, so the two always match.
            String timestamp = String.valueOf(System.currentTimeMillis());

            params.add(new NameValuePair("body", content));
            params.add(new NameValuePair("uri", request.url().encodedPath()));
            params.add(new NameValuePair("method", request.method()));
            params.add(new NameValuePair("App-ID", appId));
            params.add(new NameValuePair("Device-ID", DeviceUtils.getDeviceId()));
            params.add(new NameValuePair("Timestamp", timestamp));
            // A signing failure is only printed; the request still goes out, without a Signature
            // header.
            try {
                HmacSigner signer = signerHolder.get();
                if (signer == null) {
                    signer = new HmacSigner(FeatureFlags.debugEnabled ? "".getBytes() : buildSigningKey());
                    signerHolder.set(signer);
                }
                builder.header("Signature", signer.sign(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.header("App-ID", appId);
            builder.header("Device", "android");
            builder.header("Version", ScreenUtils.getVersionName());
            // The device id is always signed, even when empty, but the header is sent only when it
            // is non-empty.
            String deviceId = DeviceUtils.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                builder.header("Device-ID", deviceId);
            }
            builder.header("Timestamp", timestamp);
            builder.header("App-Lang", DeviceUtils.getLanguage());
            // Compression is opt-in: any Content-Encoding header on the incoming request is
            // overwritten with gzip and the body is wrapped to compress as it streams. The
            // signature still covers the uncompressed content.
            if (request.body() != null && request.header("Content-Encoding") != null) {
                final Request req = builder.header("Content-Encoding","gzip").method(request.method(), gzipBody(request.body()))
                        .build();
                return req;
            }else return builder.build();
        }

        /**
         * Streams the wrapped body through a GzipSink; closing the buffered sink flushes it and
         * writes the gzip trailer.
         */
        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    GzipSink gzipSink = new GzipSink(sink);
                    BufferedSink bufferedSink = Okio.buffer(gzipSink);
                    body.writeTo(bufferedSink);
                    bufferedSink.close();
                }

                @Override
                public long contentLength() {
                    return -1;// 无法获知压缩后的数据大小
                }
            };
        }
    }
}
