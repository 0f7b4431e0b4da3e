/*
 * Looks up the nine views of a match-history record row by id inside the source view and stores
 * each one in the matching field of the record holder. unbind later sets those same fields to
 * null. Every lookup is required, so a layout missing one of the ids fails when the binding is
 * built, and the description string names the field in that failure.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MatchHistoryAdapter$RecordHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private MatchHistoryAdapter.RecordHolder target;

  @UiThread
  public MatchHistoryAdapter$RecordHolder_ViewBinding(MatchHistoryAdapter.RecordHolder target,
      View source) {
    this.target = target;

    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", CircleImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    target.mTypeView = Utils.findRequiredViewAsType(source, R.id.type_view, "field 'mTypeView'", TextView.class);
    target.mAddTimeItem = Utils.findRequiredView(source, R.id.item_add_time, "field 'mAddTimeItem'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.add_time_count_view, "field 'mCountView'", TextView.class);
    target.mValueView = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'mValueView'", RelativeLayout.class);
    target.addFriendGroup = Utils.findRequiredView(source, R.id.add_friend, "field 'addFriendGroup'");
    target.addFriendIcon = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'addFriendIcon'", ImageView.class);
    target.addFriendText = Utils.findRequiredViewAsType(source, R.id.btn_friend, "field 'addFriendText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchHistoryAdapter.RecordHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mTypeView = null;
    target.mAddTimeItem = null;
    target.mCountView = null;
    target.mValueView = null;
    target.addFriendGroup = null;
    target.addFriendIcon = null;
    target.addFriendText = null;
  }
}
