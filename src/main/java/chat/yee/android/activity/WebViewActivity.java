package chat.yee.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ToastUtils2;

import java.io.File;

public class WebViewActivity extends BaseInviteCallActivity {

    @BindView(R.id.wv_web_view_activity)
    WebView mWebView;

    private Dialog loadingDialog;
    private String url;
    private boolean isMerchStore;
    /**
     * Written in onPageStarted and read by the JavaScript bridge methods, which WebView calls on
     * its own background thread; volatile makes the latest page visible to that thread.
     */
    private volatile String pageUrl;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Stored before the availability check, so the bridge's host comparison tracks the
            // page being loaded even when no dialog can be shown.
            pageUrl = url;
            if (ActivityNavigator.isActivityUnavailable(WebViewActivity.this)) return;
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // May be called off the UI thread; dismissLoadingOnMain re-posts itself when needed.
            dismissLoadingOnMain();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            try {
                Uri parse = request.getUrl();
                String url = parse.toString();
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else if (url.startsWith("intent://")) {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the parsed intent resolves only through
                    // its action, data and categories, including the BROWSABLE category added
                    // above.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        startActivityIfNeeded(intent, -1);
                        return true;
                    }
                } else if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    // The CC extra is set to an array only when the mailto URL carries a CC
                    // address.
                    i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    startActivity(i);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the target app open in its own task; SINGLE_TOP reuses the top
                    // instance of the target if it is already there.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
            return;
        }

        // Read before setupWebView, which uses it to choose the cache mode.
        isMerchStore = intent.getBooleanExtra("IS_MERCHSTORE", false);
        url = intent.getExtras().getString("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL");
        if (TextUtils.isEmpty(url)) {
            onBackPressed();
            return;
        }

        setupWebView();

        loadUrl();
    }

    private void setupWebView() {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setInitialScale(25);

        JavascriptBridge javascriptBridge = new JavascriptBridge();
        // Pages reach the bridge as window.yeeAndroid; each bridge method checks the page host
        // before doing anything.
        mWebView.addJavascriptInterface(javascriptBridge, "yeeAndroid");

        //JavaScript enabled
        WebSettings settings = mWebView.getSettings();
        // Merch store pages always come from the network; other pages use cached resources when
        // present, even expired ones, and use the network only otherwise.
        settings.setCacheMode(isMerchStore ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);

        //DOM storage enabled
        settings.setDomStorageEnabled(true);

        // Enable database
        settings.setDatabaseEnabled(true);

        //allow file access
        settings.setAllowFileAccess(true);

        //cache enabled and web app cache
        settings.setAppCacheEnabled(true);

        // Zoom support
        settings.setSupportZoom(true);

        // Enable UTF-8 encoding
        settings.setDefaultTextEncodingName("UTF-8");

        //Allow automatic opening of new windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //fit to page
        settings.setUseWideViewPort(true);

        //remove zoom native controls
        settings.setBuiltInZoomControls(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void loadUrl() {
        if (TextUtils.isEmpty(url)) {
            onBackPressed();
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away so that it is not left attached to a
        // destroyed window.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Re-posts itself to the UI thread when called from elsewhere. There it closes the dialog only
     * if it exists, is showing and the activity is not finishing.
     */
    private void dismissLoadingOnMain() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(this::dismissLoadingOnMain);
            return;
        }

        if (loadingDialog == null || !loadingDialog.isShowing()) return;
        if (isFinishing()) return;
        loadingDialog.dismiss();
    }

    /**
     * The dialog is created on the first page start and reused for later pages. The second null
     * check guards against the factory's result.
     */
    private void showLoading() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(this::showLoading);
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Returns true only when a page has started and its host equals the host of the launching URL.
     * Before the first onPageStarted, pageUrl is null and the result is false.
     */
    private boolean isTrustedPage() {
        String page = pageUrl;
        return page != null && TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
    }

    /**
     * Methods exposed to page JavaScript; each returns without effect when isTrustedPage is false.
     */
    public class JavascriptBridge {

        @JavascriptInterface
        public void share(String content) {
            if (!isTrustedPage()) return;
            showLoading();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "share";
                    File dirFile = new File(dir);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    // The millisecond timestamp in the name keeps repeated shares from overwriting
                    // each other.
                    File sharedFile = new File(dir, "share_" + System.currentTimeMillis() + ".jpeg");
                    boolean success = false;
                    try {
                        success = FileUtil.saveAsJpeg(decodeBase64Bitmap(content), sharedFile);
                    } catch (Exception e) {
                    }
                    final boolean finalSuccess = success;
                    // success is copied to a final local so the lambda can capture it.
                    runOnUiThread(() -> showShareResult(finalSuccess, sharedFile));
                }

                private void showShareResult(boolean success, File saveFile) {
                    dismissLoadingOnMain();
                    if (success) {
                        ToastUtils2.showCenterToast(R.string.user_report_share_successful_toast);
                        // The file is shared through a FileProvider content URI; the authority
                        // string must match the provider declared for the app.
                        Uri uri = FileProvider.getUriForFile(WebViewActivity.this, getString(R.string.file_authorities), saveFile);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, ""));
                    } else {
                        ToastUtils2.showCenterToast(R.string.user_report_share_failed_toast);
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareText(String content) {
            if (!isTrustedPage()) return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            Intent shareIntent = Intent.createChooser(intent, "");
            startActivity(shareIntent);
        }

        /**
         * base64转为bitmap
         */

        public Bitmap decodeBase64Bitmap(String base64Data) {

            // Base64.decode throws IllegalArgumentException on malformed input, which share
            // catches as a failure. RGB_565 stores two bytes per pixel and drops alpha, half the
            // memory of ARGB_8888.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
    }
}
