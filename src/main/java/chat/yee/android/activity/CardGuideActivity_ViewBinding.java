/*
 * Connects CardGuideActivity to its layout. The constructor looks up six required views by id into
 * the activity's fields and attaches debounced click listeners to the edit and later buttons. The
 * edit listener calls onEditClicked with the view, and the later listener calls onLaterClicked
 * with no argument. unbind clears those fields and listeners and may be called only once.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;

public class CardGuideActivity_ViewBinding implements Unbinder {
  private CardGuideActivity target;

  /**
   * Held here so unbind can detach the listener without going through the activity, whose
   * reference is cleared first.
   */
  private View editView;

  private View laterView;

  @UiThread
  public CardGuideActivity_ViewBinding(final CardGuideActivity target, View source) {
    this.target = target;

    View view;
    target.mProfileGalleryView = Utils.findRequiredViewAsType(source, R.id.pgv_card_guide, "field 'mProfileGalleryView'", ProfileGalleryView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditView' and method 'onEditClicked'");
    target.mEditView = Utils.castView(view, R.id.tv_edit, "field 'mEditView'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This goes through the public onEditClicked, so the activity's repeated-click check still
        // applies on top of this listener's own debouncing.
        target.onEditClicked(p0);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_later, "field 'mLaterView' and method 'onLaterClicked'");
    target.mLaterView = Utils.castView(view, R.id.tv_later, "field 'mLaterView'", TextView.class);
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLaterClicked();
      }
    });
    target.mBottomAllView = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'mBottomAllView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardGuideActivity target = this.target;
    // A second unbind throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileGalleryView = null;
    target.mRootView = null;
    target.mEditView = null;
    target.mTitleView = null;
    // Once this is null, onEditClickedBody returns early for any click that still arrives.
    target.mLaterView = null;
    target.mBottomAllView = null;

    editView.setOnClickListener(null);
    editView = null;
    laterView.setOnClickListener(null);
    laterView = null;
  }
}
