/*
 * Binds UploadEntryActivity's cancel label and the gallery, moments and camera rows by id, casting
 * each to its field's type. Each one gets a debounced click listener that calls the matching
 * activity handler. The same four views are kept privately so unbind can detach their listeners.
 * unbind clears the fields and listeners and may run only once.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class UploadEntryActivity_ViewBinding implements Unbinder {
  private UploadEntryActivity target;

  private View cancelView;

  private View galleryView;

  private View momentsView;

  private View cameraView;

  /**
   * Every view here is required; a missing id or a wrong view class fails during construction, and
   * the quoted string names the field and handler involved.
   */
  @UiThread
  public UploadEntryActivity_ViewBinding(final UploadEntryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancelView' and method 'onCancelClicked'");
    target.mCancelView = Utils.castView(view, R.id.tv_cancel, "field 'mCancelView'", TextView.class);
    cancelView = view;
    // Debounced: a second click while an earlier debounced click is pending is dropped, so a fast
    // double tap cancels once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gallery, "field 'mGalleryView' and method 'onGalleryClicked'");
    target.mGalleryView = Utils.castView(view, R.id.rl_gallery, "field 'mGalleryView'", RelativeLayout.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_moments, "field 'mMomentsView' and method 'onMomentClicked'");
    target.mMomentsView = Utils.castView(view, R.id.rl_moments, "field 'mMomentsView'", RelativeLayout.class);
    momentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMomentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'mCameraView' and method 'onCameraClicked'");
    target.mCameraView = Utils.castView(view, R.id.rl_camera, "field 'mCameraView'", RelativeLayout.class);
    cameraView = view;
    // Tapping the camera row calls onCameraClicked, which starts the permission request; the click
    // does not open the camera directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copy the target to a local, then null the field, so that a repeat call throws at the guard
    // instead of touching cleared references.
    UploadEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelView = null;
    target.mGalleryView = null;
    target.mMomentsView = null;
    target.mCameraView = null;

    // The views' listeners are removed last, after the activity fields are nulled, because the
    // private references are still intact at that point.
    cancelView.setOnClickListener(null);
    cancelView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    momentsView.setOnClickListener(null);
    momentsView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
