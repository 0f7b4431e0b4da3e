/*
 * Connects the description and reward-count text views of a guide-task row holder to the inflated
 * row, and clears both again on unbind. Each lookup fails with the field name in its message if
 * its id is missing. A second unbind throws because the stored target is already null.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class EditProfileGuideClaimAdapter$EditProfileGuideClaimAdapterHolder_ViewBinding implements Unbinder {
  private EditProfileGuideClaimAdapter.EditProfileGuideClaimAdapterHolder target;

  @UiThread
  public EditProfileGuideClaimAdapter$EditProfileGuideClaimAdapterHolder_ViewBinding(
      EditProfileGuideClaimAdapter.EditProfileGuideClaimAdapterHolder target, View source) {
    this.target = target;

    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescriptionView'", TextView.class);
    target.mAddBananaCountView = Utils.findRequiredViewAsType(source, R.id.tv_add_banana_count, "field 'mAddBananaCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileGuideClaimAdapter.EditProfileGuideClaimAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionView = null;
    target.mAddBananaCountView = null;
  }
}
