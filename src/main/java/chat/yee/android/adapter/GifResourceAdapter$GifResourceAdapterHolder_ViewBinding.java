/*
 * Looks up the GIF image view and its progress bar by id in a GIF list cell and stores them in the
 * holder. unbind nulls both fields and throws IllegalStateException if called a second time.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import chat.yee.android.R;

public class GifResourceAdapter$GifResourceAdapterHolder_ViewBinding implements Unbinder {
  private GifResourceAdapter.GifResourceAdapterHolder target;

  @UiThread
  public GifResourceAdapter$GifResourceAdapterHolder_ViewBinding(
      GifResourceAdapter.GifResourceAdapterHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'mImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_gif, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifResourceAdapter.GifResourceAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mProgressBar = null;
  }
}
