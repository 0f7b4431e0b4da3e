/*
 * Connects CommunityGuideActivity to its layout. The constructor finds four required views by id
 * and stores them in the activity. It gives the agree and details views debounced listeners that
 * call onAgreeClicked and onSeeMoreDetailsClicked. unbind undoes this once and throws if it is
 * called again.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class CommunityGuideActivity_ViewBinding implements Unbinder {
  private CommunityGuideActivity target;

  /**
   * Kept so unbind can remove the listener after the activity reference has been dropped.
   */
  private View agreeView;

  private View seeMoreDetailsView;

  @UiThread
  public CommunityGuideActivity_ViewBinding(final CommunityGuideActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a mismatched type throws here, so both clickable views must exist in the
    // layout the activity sets.
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'mAgreeView' and method 'onAgreeClicked'");
    target.mAgreeView = Utils.castView(view, R.id.tv_agree, "field 'mAgreeView'", TextView.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_see_more_details, "field 'mSeeMoreDetailsView' and method 'onSeeMoreDetailsClicked'");
    target.mSeeMoreDetailsView = Utils.castView(view, R.id.tv_see_more_details, "field 'mSeeMoreDetailsView'", TextView.class);
    seeMoreDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeMoreDetailsClicked();
      }
    });
    target.mBodyView = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'mBodyView'", TextView.class);
    target.mDesView = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mDesView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAgreeView = null;
    target.mSeeMoreDetailsView = null;
    target.mBodyView = null;
    target.mDesView = null;

    // Detaching the listeners stops these views from holding click callbacks that reach back into
    // the released activity.
    agreeView.setOnClickListener(null);
    agreeView = null;
    seeMoreDetailsView.setOnClickListener(null);
    seeMoreDetailsView = null;
  }
}
