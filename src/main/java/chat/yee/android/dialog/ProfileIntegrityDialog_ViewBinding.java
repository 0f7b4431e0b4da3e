/*
 * Binds ProfileIntegrityDialog to its layout. Six views are looked up by id and stored in the
 * dialog's fields. The close icon and the root layout get debouncing click listeners that both
 * call onCancelClicked. Only those two views are also kept in this binding, because only they
 * carry listeners that unbind must remove. unbind runs once and clears all six fields; the
 * dialog's null checks on mRecyclerView and mProgressBar rely on that.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import chat.yee.android.R;

@SuppressWarnings("ALL")
public class ProfileIntegrityDialog_ViewBinding implements Unbinder {
  private ProfileIntegrityDialog target;

  private View closeView;

  private View rootView;

  @UiThread
  public ProfileIntegrityDialog_ViewBinding(final ProfileIntegrityDialog target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView' and method 'onCancelClicked'");
    target.mCloseView = butterknife.internal.Utils.castView(view, R.id.iv_close, "field 'mCloseView'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    // findRequiredViewAsType both finds and casts the view, throwing if the id is missing or the
    // view has another type. No listener is attached.
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_guide_task, "field 'mRecyclerView'", RecyclerView.class);
    // The root layout shares onCancelClicked with the close icon, so any click that reaches the
    // root layout dismisses the dialog.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_root_view, "field 'mRootView' and method 'onCancelClicked'");
    target.mRootView = butterknife.internal.Utils.castView(view, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    rootView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.task_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_task_progress, "field 'mProgressView'", TextView.class);
    target.mTipsView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.task_tips_view, "field 'mTipsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileIntegrityDialog target = this.target;
    // A null target means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseView = null;
    target.mRecyclerView = null;
    target.mRootView = null;
    target.mProgressBar = null;
    target.mProgressView = null;
    target.mTipsView = null;

    // Only the two clickable views need their listeners removed; the other four never had one.
    closeView.setOnClickListener(null);
    closeView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
