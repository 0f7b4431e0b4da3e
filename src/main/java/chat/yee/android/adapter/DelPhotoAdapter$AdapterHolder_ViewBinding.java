/*
 * Binds and releases the single image view of a photo row holder. The constructor looks the view
 * up by id and fails if it is missing, and unbind clears it, throwing if called a second time.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class DelPhotoAdapter$AdapterHolder_ViewBinding implements Unbinder {
  private DelPhotoAdapter.AdapterHolder target;

  @UiThread
  public DelPhotoAdapter$AdapterHolder_ViewBinding(DelPhotoAdapter.AdapterHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DelPhotoAdapter.AdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
