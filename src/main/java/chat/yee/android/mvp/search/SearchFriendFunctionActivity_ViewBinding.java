/*
 * Connects the activity's annotated fields and click handlers to views in the inflated layout. The
 * constructor looks up each required view by id, assigns it to the matching activity field, and
 * installs debouncing click listeners that forward to onViewClicked or onBackViewClicked. The
 * clickable views are kept so unbind can detach their listeners, and unbind nulls every field the
 * constructor set and may run only once.
 */
package chat.yee.android.mvp.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class SearchFriendFunctionActivity_ViewBinding implements Unbinder {
    private SearchFriendFunctionActivity activity;
    private View clearSearchView;
    private View searchIconView;
    private View backView;

    @UiThread
    public SearchFriendFunctionActivity_ViewBinding(final SearchFriendFunctionActivity activity, View view) {
        this.activity = activity;
        // The description strings name the field or method in the error raised when a required
        // view is missing from the layout.
        activity.ed_search = Utils.findRequiredViewAsType(view, R.id.edt_search_view, "field 'ed_search'", EditText.class);
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_search_activity, "field 'mRecyclerView'", RecyclerView.class);
        activity.mTips = Utils.findRequiredViewAsType(view, R.id.tv_no_follower, "field 'mTips'", TextView.class);
        activity.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
        // The clear button is both a field and a click target, so it is found as a plain View,
        // kept for unbinding, then cast to ImageView for the field.
        View clearView = Utils.findRequiredView(view, R.id.iv_clear_search_view, "field 'mClearSearchView' and method 'onViewClicked'");
        activity.mClearSearchView = Utils.castView(clearView, R.id.iv_clear_search_view, "field 'mClearSearchView'", ImageView.class);
        clearSearchView = clearView;
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        activity.searching = Utils.findRequiredView(view, R.id.ll_searching, "field 'searching'");
        activity.tv_searching_text = Utils.findRequiredViewAsType(view, R.id.tv_searching_text, "field 'tv_searching_text'", TextView.class);
        // The search icon is bound only for clicks, so it sets no activity field.
        View searchView = Utils.findRequiredView(view, R.id.iv_search_icon_search_view, "method 'onViewClicked'");
        searchIconView = searchView;
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        View backView = Utils.findRequiredView(view, R.id.iv_back, "method 'onBackViewClicked'");
        this.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onBackViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFriendFunctionActivity target = this.activity;
        if (target == null) {
            // A second unbind call fails here, because the first one cleared the activity
            // reference.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        target.ed_search = null;
        target.mRecyclerView = null;
        target.mTips = null;
        target.mTwinklingRefreshLayout = null;
        target.mClearSearchView = null;
        target.searching = null;
        target.tv_searching_text = null;

        // Listeners are removed so the views stop referring to the activity through the forwarding
        // click handlers.
        clearSearchView.setOnClickListener(null);
        clearSearchView = null;
        searchIconView.setOnClickListener(null);
        searchIconView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
