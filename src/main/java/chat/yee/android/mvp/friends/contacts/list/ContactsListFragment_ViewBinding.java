/*
 * Binds the fragment's view fields to views found by id in the inflated layout and clears them
 * again on unbind. Each lookup is required, so a missing id fails at bind time with the quoted
 * field name in the message.
 */
package chat.yee.android.mvp.friends.contacts.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ContactsListFragment_ViewBinding implements Unbinder {
  private ContactsListFragment target;

  @UiThread
  public ContactsListFragment_ViewBinding(ContactsListFragment target, View source) {
    this.target = target;

    // Typed lookups also check the view's class, while icSearchView and coverClickView are looked
    // up as plain Views with no type check.
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'searchTv'", TextView.class);
    target.icSearchView = Utils.findRequiredView(source, R.id.ic_search_view, "field 'icSearchView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyLLt = Utils.findRequiredViewAsType(source, R.id.empty_llt, "field 'emptyLLt'", LinearLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.coverClickView = Utils.findRequiredView(source, R.id.cover_click_view, "field 'coverClickView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsListFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTv = null;
    target.icSearchView = null;
    target.mRecyclerView = null;
    target.emptyLLt = null;
    target.emptyTv = null;
    target.coverClickView = null;
  }
}
