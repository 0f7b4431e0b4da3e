/*
 * Fills ContactsListActivity's back arrow, title and sync icon fields from its layout by id. Each
 * view is required to be present with the given type. unbind nulls the three fields again.
 */
package chat.yee.android.mvp.friends.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ContactsListActivity_ViewBinding implements Unbinder {
  private ContactsListActivity target;

  @UiThread
  public ContactsListActivity_ViewBinding(ContactsListActivity target, View source) {
    this.target = target;

    target.ivBackLeft = Utils.findRequiredViewAsType(source, R.id.iv_back_left, "field 'ivBackLeft'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mRefreshContacts = Utils.findRequiredViewAsType(source, R.id.sync_view, "field 'mRefreshContacts'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsListActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackLeft = null;
    target.titleTv = null;
    target.mRefreshContacts = null;
  }
}
