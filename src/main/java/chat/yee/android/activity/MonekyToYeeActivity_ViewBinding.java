/*
 * Connects MonekyToYeeActivity's @BindView fields and its single onViewClicked handler to the
 * inflated layout. The constructor finds each required view and casts it to the declared type. For
 * the back button, phone login and sign-up frames, it also attaches a debounced click listener
 * that forwards the clicked view. unbind reverses this once, nulling the activity's fields and
 * detaching those three listeners.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MonekyToYeeActivity_ViewBinding implements Unbinder {
  private MonekyToYeeActivity target;

  /**
   * The clickable views are held here so unbind can still remove their listeners after the
   * activity's fields are nulled.
   */
  private View backView;

  private View phoneLoginView;

  private View facebookSignUpView;

  @UiThread
  public MonekyToYeeActivity_ViewBinding(final MonekyToYeeActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if iv_back is missing from the layout or is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // All three listeners call the same onViewClicked, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The icon and solo views are bound without listeners, so unbind only nulls their fields.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.solo = Utils.findRequiredViewAsType(source, R.id.solo, "field 'solo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.phone_login, "field 'phoneLogin' and method 'onViewClicked'");
    target.phoneLogin = Utils.castView(view, R.id.phone_login, "field 'phoneLogin'", FrameLayout.class);
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sign_up_facebook, "field 'rlSignUpFacebook' and method 'onViewClicked'");
    target.rlSignUpFacebook = Utils.castView(view, R.id.rl_sign_up_facebook, "field 'rlSignUpFacebook'", FrameLayout.class);
    facebookSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonekyToYeeActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.icon = null;
    target.solo = null;
    target.phoneLogin = null;
    target.rlSignUpFacebook = null;

    // Each removal mirrors a click listener set in the constructor.
    backView.setOnClickListener(null);
    backView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
    facebookSignUpView.setOnClickListener(null);
    facebookSignUpView = null;
  }
}
