/*
 * Fills the five widget fields of NewFriendsListAdapter.ViewHolder from a row view.
 * Utils.findRequiredViewAsType fails when an id is missing or has the wrong type. unbind clears
 * the fields again and may run only once.
 */
package chat.yee.android.mvp.friends.newfriends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class NewFriendsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewFriendsListAdapter.ViewHolder target;

  @UiThread
  public NewFriendsListAdapter$ViewHolder_ViewBinding(NewFriendsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each quoted field name appears in the error message if that lookup fails, pointing to the
    // field whose id is absent from the row layout.
    target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ImageView.class);
    target.onlineStatusIv = Utils.findRequiredViewAsType(source, R.id.online_status_iv, "field 'onlineStatusIv'", ImageView.class);
    target.firstNameTv = Utils.findRequiredViewAsType(source, R.id.first_name_tv, "field 'firstNameTv'", TextView.class);
    target.sourceTv = Utils.findRequiredViewAsType(source, R.id.source_tv, "field 'sourceTv'", TextView.class);
    target.dmBtn = Utils.findRequiredViewAsType(source, R.id.dm_btn, "field 'dmBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's widgets.
    target.headIv = null;
    target.onlineStatusIv = null;
    target.firstNameTv = null;
    target.sourceTv = null;
    target.dmBtn = null;
  }
}
