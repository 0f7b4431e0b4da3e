/*
 * Connects MeFragment's fields and click handlers to the views of its layout. The constructor
 * looks up each id in source and assigns the matching field, casting only where the field is a
 * specific widget type. Five clickable views are stored privately and get debouncing listeners
 * that call the fragment's handlers. unbind reverses this once and throws if called again.
 */
package chat.yee.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  /**
   * Each of these five fields holds a view with a click listener, kept so unbind can detach it.
   */
  private View titleBarView;

  private View settingsView;

  private View galleryView;

  private View editView;

  private View friendView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Fields typed plain View take findRequiredView's result directly, so no castView check is
    // needed.
    view = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar' and method 'onTitleClicked'");
    target.mTitleBar = view;
    titleBarView = view;
    // DebouncingOnClickListener drops a click that follows another before the main loop re-enables
    // clicks, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    target.mSettingsDotView = Utils.findRequiredView(source, R.id.dotView, "field 'mSettingsDotView'");
    view = Utils.findRequiredView(source, R.id.setting_view, "field 'mSettingsView' and method 'onClickSettings'");
    target.mSettingsView = view;
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_view, "field 'mGalleryView' and method 'onGalleryClick'");
    // castView fails with a descriptive error if gallery_view is not a ProfileGalleryView.
    target.mGalleryView = Utils.castView(view, R.id.gallery_view, "field 'mGalleryView'", ProfileGalleryView.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_view, "field 'mProfileView'", ProfileView.class);
    view = Utils.findRequiredView(source, R.id.edit_view, "field 'mEditView' and method 'onEditClick'");
    target.mEditView = view;
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
    target.mProfileDotView = Utils.findRequiredView(source, R.id.profile_dot_view, "field 'mProfileDotView'");
    target.mFriendCountView = Utils.findRequiredViewAsType(source, R.id.tv_friend_count, "field 'mFriendCountView'", TextView.class);
    target.mFriendTips = Utils.findRequiredViewAsType(source, R.id.tv_friend_tips, "field 'mFriendTips'", TextView.class);
    // ll_friend has a handler but no field in the fragment, so this kept view is the only
    // reference unbind can use to detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_friend, "method 'onViewClicked'");
    friendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Clearing target right after the check makes a second unbind throw instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSettingsDotView = null;
    target.mSettingsView = null;
    target.mGalleryView = null;
    target.mRefreshLayout = null;
    target.mScrollView = null;
    target.mProfileView = null;
    target.mEditView = null;
    target.mProfileDotView = null;
    target.mFriendCountView = null;
    target.mFriendTips = null;

    // Detaching the listeners removes the anonymous listeners, which capture the fragment, from
    // the views.
    titleBarView.setOnClickListener(null);
    titleBarView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    editView.setOnClickListener(null);
    editView = null;
    friendView.setOnClickListener(null);
    friendView = null;
  }
}
