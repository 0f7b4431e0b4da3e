/*
 * Shows an Instagram web page, from the URL extra, in a WebView and watches navigation for a URL
 * carrying a "code" query parameter. When a non-empty code appears, it is wrapped in a JSON body
 * and uploaded with the auth header. Success sets result 120 and logs "true", failure logs
 * "false", and both finish the screen. Each page load shows a progress dialog that is created once
 * and reused, dismissed when the page finishes or the activity is destroyed; pressing back logs
 * "false".
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.response.InstagramResponse;
import chat.yee.android.service.AuthWebViewClient;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.tracking.AmplitudeTracker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressWarnings("unused")
public class InstagramWebViewActivity extends BaseActivity {

    @BindView(R.id.wv_instagram_web_view_activity)
    WebView mWebView;

    /**
     * Holds the last code parsed; each matching URL overwrites it.
     */
    private String instagramCode;

    /**
     * Created lazily at the first page start and set to null in onDestroy.
     */
    private Dialog loadingDialog;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_web_view);
        ButterKnife.bind(this);

        setupWebView();

        loadInstagramUrl();
    }

    private void setupWebView() {
        mWebView.setWebChromeClient(new WebChromeClient());
        // setWebViewClient replaces the previous client, so the AuthWebViewClient set later in
        // this method is the one in effect.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Initial scale is 25 percent; wide viewport and overview mode below also govern the
        // layout.
        mWebView.setInitialScale(25);

        WebSettings setting = mWebView.getSettings();
        // Cached content is used when present, and the network otherwise.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        setting.setSupportZoom(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new AuthWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The value of the "code" query parameter is taken as the code. Example:
                // ".../cb?code=abc123" yields "abc123".
                if (url.contains("?code=")) {
                    // Only URLs whose text contains "?code=" are inspected; the value itself is
                    // read by parsing the URL as a Uri.
                    instagramCode = Uri.parse(url).getQueryParameter("code");

                    // A missing or empty code skips the upload, and navigation goes on as normal.
                    if (!TextUtils.isEmpty(instagramCode)) {
                        // Builds
                        // {"data":{"type":"instagram_accounts","attributes":{"code":<code>}}} as
                        // the request body.
                        JSONObject codeObject = new JSONObject();
                        JSONObject dataObject = new JSONObject();
                        JSONObject attributesObject = new JSONObject();

                        try {
                            attributesObject.put("code", instagramCode);
                            dataObject.put("type", "instagram_accounts");
                            dataObject.put("attributes", attributesObject);
                            codeObject.put("data", dataObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                                codeObject.toString());

                        // Each matching URL starts its own upload; the first callback to return
                        // finishes the screen.
                        ApiClient3.getApiService().uploadInstagramCode(requestBody, ApiClient3.getAuthHeader())
                                .enqueue(new ApiClient3.ApiCallback<InstagramResponse>() {
                                    @Override
                                    public void onResponseSuccess(Call<InstagramResponse> call, InstagramResponse resultResponse) {
                                        InstagramWebViewActivity.this.setResult(120);
                                        AmplitudeTracker.getInstance().logEventWithParam("setting_linkIns_complete",
                                                "type", "true");
                                        InstagramWebViewActivity.this.finish();
                                    }

                                    @Override
                                    public void onResponseFail(Call<InstagramResponse> call, Throwable t) {
                                        AmplitudeTracker.getInstance().logEventWithParam("setting_linkIns_complete",
                                                "type", "false");
                                        InstagramWebViewActivity.this.finish();
                                    }
                                });
                    }
                }
                // Whether loading is overridden is left to AuthWebViewClient for every URL,
                // including the ones that carried a code.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // No dialog is created or shown once the activity is unavailable.
                if (ActivityNavigator.isActivityUnavailable(InstagramWebViewActivity.this))
                    return;

                if (loadingDialog == null) {
                    loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(InstagramWebViewActivity.this);
                }
                if (loadingDialog != null && !loadingDialog.isShowing())
                    loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed here only while the activity is not finishing; onDestroy
                // handles the rest.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back counts as an unsuccessful link in the analytics event.
        AmplitudeTracker.getInstance().logEventWithParam("setting_linkIns_complete",
                "type", "false");
        finish();
    }

    private void loadInstagramUrl() {
        Bundle bundle = getIntent().getExtras();
        // Requires the intent to carry extras; without them getExtras returns null and this line
        // throws.
        String mUrl = bundle.getString("INTENT_TO_INSTAGRAM_WEBVIEW_ACTIVITY_WITH_URL");
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog and drops the reference so it is not kept past
        // destruction.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

}
