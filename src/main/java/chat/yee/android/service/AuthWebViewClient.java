/*
 * Logs each URL a WebView is about to load and leaves the load decision to the default
 * WebViewClient behavior.
 */
package chat.yee.android.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chat.yee.android.logging.LogHelper;

public class AuthWebViewClient extends WebViewClient {

    /**
     * WebView calls this String overload before API 24 and the WebResourceRequest overload below
     * from API 24 on, so both paths log.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogHelper.logMonkey("AuthWebViewClient   shouldOverrideUrlLoading 111 url = "+url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        LogHelper.logMonkey("AuthWebViewClient   shouldOverrideUrlLoading 222 url = "+request.getUrl());
        return super.shouldOverrideUrlLoading(view, request);
    }

}
