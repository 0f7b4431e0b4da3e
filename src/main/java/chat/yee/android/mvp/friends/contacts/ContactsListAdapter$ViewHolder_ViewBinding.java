/*
 * Fills a ContactsListAdapter.ViewHolder's avatar, name, description and action views from a
 * contact row. Each view is looked up by id and must exist with the given type. unbind nulls all
 * four fields.
 */
package chat.yee.android.mvp.friends.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactsListAdapter.ViewHolder target;

  @UiThread
  public ContactsListAdapter$ViewHolder_ViewBinding(ContactsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.actionTv = Utils.findRequiredViewAsType(source, R.id.action_tv, "field 'actionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsListAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.nameTv = null;
    target.descTv = null;
    target.actionTv = null;
  }
}
