/*
 * Connects AddTimeGuideDialog's four view fields to views found by id in the inflated layout, and
 * sends confirm-button taps to onKKClicked through a debouncing click listener. unbind clears
 * those fields and removes the listener, and may run only once per binding.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class AddTimeGuideDialog_ViewBinding implements Unbinder {
  private AddTimeGuideDialog target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View yesView;

  @UiThread
  public AddTimeGuideDialog_ViewBinding(final AddTimeGuideDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails if the id is missing or the view has a different type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_add_time_guide_dialog, "field 'mImageView'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_add_time_guide_dialog, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_yes_add_time_guide_dialog, "field 'mKK' and method 'onKKClicked'");
    target.mKK = Utils.castView(view, R.id.tv_yes_add_time_guide_dialog, "field 'mKK'", TextView.class);
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKKClicked(v);
      }
    });
    target.mAddTimeGuideDialog = Utils.findRequiredViewAsType(source, R.id.rl_add_time_guide_dialog, "field 'mAddTimeGuideDialog'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTimeGuideDialog target = this.target;
    // A second unbind throws. The dialog unbinds once in onDestroyView and gets a new binding in
    // each onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitle = null;
    target.mKK = null;
    target.mAddTimeGuideDialog = null;

    // Removing the listener stops late taps from reaching a dialog whose fields are now null.
    yesView.setOnClickListener(null);
    yesView = null;
  }
}
