/*
 * Looks up the block-list row's five views by id in the given source view and stores each in the
 * matching AdapterHolder field, then lets unbind release them. Construction must happen before
 * unbind. Unbind clears the holder reference and every view field, so a second unbind call throws
 * because the reference is already null.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BlockListAdapter$AdapterHolder_ViewBinding implements Unbinder {
  private BlockListAdapter.AdapterHolder holder;

  @UiThread
  public BlockListAdapter$AdapterHolder_ViewBinding(BlockListAdapter.AdapterHolder holder,
      View source) {
    this.holder = holder;

    holder.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar, "field 'mAvatar'", CircleImageView.class);
    holder.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'mFirstName'", TextView.class);
    holder.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    holder.mBlockBtn = Utils.findRequiredViewAsType(source, R.id.tv_block, "field 'mBlockBtn'", TextView.class);
    // The row container is written into the holder's own itemView field, which is typed as
    // LinearLayout.
    holder.itemView = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'itemView'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    BlockListAdapter.AdapterHolder holder = this.holder;
    // A null holder means unbind already ran, so a repeat call fails instead of silently doing
    // nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mAvatar = null;
    holder.mFirstName = null;
    holder.mUserName = null;
    holder.mBlockBtn = null;
    holder.itemView = null;
  }
}
