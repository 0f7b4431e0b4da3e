/*
 * Finds the title TextView of a LogAdapterViewHolder in a row view and sets it back to null on
 * unbind. Unbind may be called only once before it throws.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.yee.android.R;

public class LogAdapter$LogAdapterViewHolder_ViewBinding implements Unbinder {
  private LogAdapter.LogAdapterViewHolder target;

  @UiThread
  public LogAdapter$LogAdapterViewHolder_ViewBinding(LogAdapter.LogAdapterViewHolder target,
      View source) {
    this.target = target;

    // Throws with the field name if the row has no such TextView.
    target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_log_adapter, "field 'tvItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogAdapter.LogAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemTitle = null;
  }
}
