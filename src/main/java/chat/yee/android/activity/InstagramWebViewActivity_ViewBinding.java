/*
 * Finds the required WebView by id in the source view and assigns it to InstagramWebViewActivity's
 * mWebView, failing if the view is absent or not a WebView. unbind clears that field and throws if
 * it is called a second time.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class InstagramWebViewActivity_ViewBinding implements Unbinder {

    private InstagramWebViewActivity target;

    @UiThread
    public InstagramWebViewActivity_ViewBinding(InstagramWebViewActivity target,
                                                View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_instagram_web_view_activity, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InstagramWebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;

    }
}
