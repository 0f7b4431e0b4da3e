/*
 * Connects FriendListSearchFragment's annotated fields to views in its layout and forwards each
 * text change of the search field to onUserNameTextChanged. The constructor looks up every view by
 * id and fails when one is missing or of the wrong type. unbind() sets the fields to null and
 * detaches the text watcher.
 */
package chat.yee.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FriendListSearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind; it also marks that the bindings were cleared.
   */
  private FriendListSearchFragment target;

  /**
   * The field and its watcher are kept so that unbind can remove this exact listener.
   */
  private View sourceView;

  private TextWatcher textWatcher;

  @UiThread
  public FriendListSearchFragment_ViewBinding(final FriendListSearchFragment target, View source) {
    this.target = target;

    target.icSearchView = Utils.findRequiredView(source, R.id.ic_search_view, "field 'icSearchView'");
    View view;
    view = Utils.findRequiredView(source, R.id.search_et, "field 'searchEt' and method 'onUserNameTextChanged'");
    target.searchEt = Utils.castView(view, R.id.search_et, "field 'searchEt'", EditText.class);
    sourceView = view;
    // Only onTextChanged forwards, once for each edit, including programmatic setText calls.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onUserNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.clearView = Utils.findRequiredView(source, R.id.clear_view, "field 'clearView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyLlt = Utils.findRequiredViewAsType(source, R.id.empty_llt, "field 'emptyLlt'", LinearLayout.class);
    target.mSearchingText = Utils.findRequiredViewAsType(source, R.id.tv_searching_text, "field 'mSearchingText'", TextView.class);
    target.mSearchingView = Utils.findRequiredViewAsType(source, R.id.ll_searching, "field 'mSearchingView'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListSearchFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icSearchView = null;
    target.searchEt = null;
    target.clearView = null;
    target.mRecyclerView = null;
    target.emptyLlt = null;
    target.mSearchingText = null;
    target.mSearchingView = null;
    target.mRefreshLayout = null;

    ((TextView) sourceView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    sourceView = null;
  }
}
