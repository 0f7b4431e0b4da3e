/*
 * Builds one process-wide Retrofit endpoint for the data warehouse API. The static INSTANCE
 * creates it eagerly, and callers reach it through getEndpoint(). The constructor derives an
 * OkHttp client from the lazily built base client and adds logging, request-rewriting and retry
 * interceptors in that order. It then picks the base URL from the build flag or the yee.server
 * property and binds ApiService to it. Application interceptors run in the order added, so the
 * logger sees each request before the gzip and User-Agent changes, and sees the response after all
 * retries.
 */
package com.lanrario.datawarehouse.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanrario.datawarehouse.BuildConfig;
import com.lanrario.datawarehouse.common.ApiService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

	private static final String PRODUCTION_APIV1 = "https://dw-api.example/";

	private static final String SANDBOX_APIV1 = "http://dw-api-sandbox.example/";

	private ApiService mApiService;
	private OkHttpClient mClient;
	private static final ApiClient INSTANCE = new ApiClient();

	private ApiClient() {

		HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				if (TextUtils.isEmpty(message)) {
					return;
				}
				String start = message.substring(0, 1);
				if ("{".equals(start) || "[".equals(start)) {
					Log.d("DWH", "api msg:" + message);
					return;
				}
				if (message.contains("http://")) {
					Log.d("DWH", "api msg:" + message);
				} else if (message.contains("Exception")) {
					Log.d("DWH", "api msg:" + message);
				}
			}


		});



		// BODY logs full request and response bodies; NONE suppresses all of the interceptor's
		// output.
		if(BuildConfig.DEBUG_MODE){
			logger.setLevel(HttpLoggingInterceptor.Level.BODY);
		}else {
			logger.setLevel(HttpLoggingInterceptor.Level.NONE);
		}
		OkHttpClient client = getOkHttpClient()
				.newBuilder()
				.addInterceptor(logger)
				.addInterceptor(new AppInterceptor())
				.addInterceptor(new RetryInterceptor(3))
				.build();

		String mApiBaseUrl;
		if(BuildConfig.DEBUG_MODE){
			mApiBaseUrl = SANDBOX_APIV1;
		}else {
			mApiBaseUrl = PRODUCTION_APIV1;
		}
		// The yee.server system property points the upload at another server: <yee.server>/dwh/.
		String server = System.getProperty("yee.server");
		if (!TextUtils.isEmpty(server)) {
			mApiBaseUrl = server + "/dwh/";
		}

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(mApiBaseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.client(client)
				.build();

		mApiService = retrofit.create(ApiService.class);
	}

	public static ApiClient getInstance() {
		return INSTANCE;
	}

	public static ApiService getEndpoint() {
		return getInstance().mApiService;
	}

	/**
	 * Created once and cached in mClient. The constructor's newBuilder() derives a client that
	 * shares this one's connection pool while adding interceptors, leaving the base client without
	 * them.
	 */
	private OkHttpClient getOkHttpClient() {
		if (mClient == null) {
			mClient = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return mClient;
	}

	/**
	 * No-op callback for enqueued calls whose result and failure are both ignored.
	 */
	public static class IgnoreResponseCallback<T> implements Callback<T> {

		@Override
		public void onResponse(Call<T> call, Response<T> response) {
		}

		@Override
		public void onFailure(Call<T> call, Throwable t) {
		}
	}

	private static class AppInterceptor implements Interceptor {
		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request original = chain.request();
			Request.Builder requestBuilder = original.newBuilder();
			// A body is compressed only when the caller already set some Content-Encoding header;
			// that value is then replaced with gzip to match the wrapped body.
			if (original.body() != null && original.header("Content-Encoding") != null) {
				requestBuilder.header("Content-Encoding", "gzip").method(original.method(), gzip(original.body()));
			}
			// The model string goes through toHumanReadableAscii, so non-printable or non-ASCII
			// characters become '?' before it is set as a header value.
			requestBuilder.header("User-Agent",
					DeviceUtil.toHumanReadableAscii("Android v1.3/" + Build.MODEL));
			okhttp3.Response rsp = chain.proceed(requestBuilder.build());

			// Reads the whole body into memory, which consumes the network stream, then returns a
			// copy of the response backed by that string.
			String body = rsp.body().string();
			ResponseBody responseBody = ResponseBody.create(rsp.body().contentType(), body);
			return rsp.newBuilder().body(responseBody).build();
		}

		private RequestBody gzip(final RequestBody body) {
			return new RequestBody() {
				@Override
				public MediaType contentType() {
					return body.contentType();
				}

				@Override
				public long contentLength() {
					return -1; // We don't know the compressed length in advance!
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					// Closing the gzip sink finishes the stream with the gzip trailer; without it
					// the server would receive truncated data.
					BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
					body.writeTo(gzipSink);
					gzipSink.close();
				}
			};
		}

	}

	public static class RetryInterceptor implements Interceptor {

		/**
		 * 构造方法
		 *
		 * @param maxRetry 最大重试次数
		 */
		public RetryInterceptor(int maxRetry) {
			this.maxRetry = maxRetry;
		}
		public int maxRetry;

		@Override
		public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
			Request request = chain.request();
			// counted per request, since one instance serves every call of the client
			int retryNum = 0;
			okhttp3.Response response = chain.proceed(request);
			// Only non-2xx responses are retried; an IOException from proceed propagates with no
			// retry. With maxRetry 3 the request is sent at most four times, and the last failing
			// response is returned.
			while (!response.isSuccessful() && retryNum < maxRetry) {
				retryNum++;
				Log.d("DWH api retry:", "num:" + retryNum);
				// Closing the previous response releases its connection before the next attempt is
				// made.
				response.close();
				response = chain.proceed(request);
			}
			return response;
		}
	}
}
