/*
 * Binds the grid, progress bar and refresh layout of a GifResourceFragment's layout to its fields,
 * and clears those fields again in unbind. None of these views gets a listener here. unbind may
 * run only once: a second call finds target null and throws.
 */
package chat.yee.android.mvp.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class GifResourceFragment_ViewBinding implements Unbinder {
  private GifResourceFragment target;

  @UiThread
  public GifResourceFragment_ViewBinding(GifResourceFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted description if the id is missing from the layout or the
    // view has a different type.
    target.mGifRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_gif, "field 'mGifRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_gif, "field 'mProgressBar'", ProgressBar.class);
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_gif, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifResourceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGifRecyclerView = null;
    target.mProgressBar = null;
    target.mTwinklingRefreshLayout = null;
  }
}
