/*
 * Looks up the music-selection screen's views inside a source view, stores them in the activity's
 * fields, and routes clicks and search-text edits to the activity's handler methods; unbind later
 * undoes all of it. The constructor has to run on the UI thread once per activity, before any
 * handler can fire. Each view that gets a listener is also kept in a private field, so unbind can
 * detach exactly those listeners. unbind clears the activity's view fields and this object's own
 * references, and a second call throws because the target has already been set to null.
 */
package chat.yee.android.mvp.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class SelectMusicActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check there uses this to reject a second call.
     */
    private SelectMusicActivity target;

    /**
     * Only views that received a listener are held here, so unbind can remove it; views bound
     * purely as fields, such as the list and text labels, need no entry.
     */
    private View searchIconView;
    private View searchEditView;
    /**
     * The same watcher instance is kept because removeTextChangedListener matches the listener it
     * is given, so unbind needs this exact object.
     */
    private TextWatcher searchTextWatcher;
    private View searchClearView;
    private View selectedGroupView;
    private View searchBackView;
    private View deleteView;
    private View backView;

    @UiThread
    public SelectMusicActivity_ViewBinding(SelectMusicActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the quoted description names
        // the field and method that needed it, which makes a layout mismatch easy to trace.
        view = Utils.findRequiredView(source, R.id.iv_search_icon_search_view, "field 'mSearchSearchView' and method 'clickStartSearch'");
        target.mSearchSearchView = view;
        searchIconView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself,
        // so a fast double tap calls clickStartSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickStartSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.edt_search_view, "field 'edtSearchView' and method 'onSearchTextChanged'");
        // castView throws right here if the view with this id is not an EditText, instead of
        // failing later when the activity uses the field.
        target.edtSearchView = Utils.castView(view, R.id.edt_search_view, "field 'edtSearchView'", EditText.class);
        searchEditView = view;
        // Only onTextChanged is forwarded, and the activity's handler takes no arguments, so it
        // has to read the current text from edtSearchView itself.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onSearchTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        view = Utils.findRequiredView(source, R.id.iv_clear_search_view, "field 'mSearchClearView' and method 'onSearchClearClicked'");
        target.mSearchClearView = Utils.castView(view, R.id.iv_clear_search_view, "field 'mSearchClearView'", ImageView.class);
        searchClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSearchClearClicked();
            }
        });
        // These views are bound only as fields with no listener; findRequiredViewAsType does the
        // lookup and the type check in one step.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.music_list, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.selected_group, "field 'selectedView' and method 'onClick'");
        target.selectedView = view;
        selectedGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search_back, "field 'mSearchBackView' and method 'onSearchBackClicked'");
        target.mSearchBackView = Utils.castView(view, R.id.iv_search_back, "field 'mSearchBackView'", ImageView.class);
        searchBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSearchBackClicked();
            }
        });
        target.mSearchingView = Utils.findRequiredViewAsType(source, R.id.ll_searching, "field 'mSearchingView'", LinearLayout.class);
        target.mSearchEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'mSearchEmptyView'", LinearLayout.class);
        // tv_delete and iv_back get click handlers but no activity field, so the activity can
        // reach them only through these callbacks.
        view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is nulled before any other cleanup, so a repeated call reaches the
        // IllegalStateException instead of clearing things twice.
        SelectMusicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchSearchView = null;
        target.edtSearchView = null;
        target.mSearchClearView = null;
        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.tvName = null;
        target.tvArtist = null;
        target.mCoverView = null;
        target.selectedView = null;
        target.mSearchBackView = null;
        target.mSearchingView = null;
        target.mSearchEmptyView = null;

        // Each listener is detached before its reference is dropped, so the views no longer hold
        // callbacks that lead into the activity.
        searchIconView.setOnClickListener(null);
        searchIconView = null;
        ((TextView) searchEditView).removeTextChangedListener(searchTextWatcher);
        // The watcher is removed from the EditText before its reference is cleared; clearing it
        // first would leave nothing to pass to removeTextChangedListener.
        searchTextWatcher = null;
        searchEditView = null;
        searchClearView.setOnClickListener(null);
        searchClearView = null;
        selectedGroupView.setOnClickListener(null);
        selectedGroupView = null;
        searchBackView.setOnClickListener(null);
        searchBackView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
