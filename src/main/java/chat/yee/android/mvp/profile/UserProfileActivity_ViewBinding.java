/*
 * Connects the activity's view fields and click handlers to views found under the given source
 * view, and undoes that in unbind. The constructor looks up each id as required, casting where a
 * specific view type is needed. Clicks on back, more, follow and the friend list go through
 * debouncing listeners to the activity's handler methods. The four clickable views are kept here
 * so unbind can detach their listeners after nulling the target's fields.
 */
package chat.yee.android.mvp.profile;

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

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the binding as already released.
   */
  private UserProfileActivity target;

  /**
   * The click views are held separately because ll_friend has no field on the activity, and unbind
   * must reach all four.
   */
  private View viewBack;

  private View viewMore;

  private View viewFollow;

  private View viewFriendList;

  @UiThread
  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    // Each required lookup fails with a message naming the field or method when the id is absent
    // from source.
    View view;
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    view = Utils.findRequiredView(source, R.id.back_view, "field 'mBackView' and method 'onBackClick'");
    target.mBackView = view;
    viewBack = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap runs onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_view, "field 'mMoreView' and method 'onMoreClick'");
    target.mMoreView = view;
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.gallery_view, "field 'mGalleryView'", ProfileGalleryView.class);
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_view, "field 'mProfileView'", ProfileView.class);
    view = Utils.findRequiredView(source, R.id.follow_view, "field 'mFollowView' and method 'onFollowClick'");
    target.mFollowView = view;
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowClick();
      }
    });
    target.mFriendView = Utils.findRequiredView(source, R.id.friend_view, "field 'mFriendView'");
    target.mFollowViewCircle = Utils.findRequiredView(source, R.id.follow_view_circle, "field 'mFollowViewCircle'");
    target.mFollowIconView = Utils.findRequiredView(source, R.id.iv_following_icon, "field 'mFollowIconView'");
    target.mFollowTextView = Utils.findRequiredViewAsType(source, R.id.tv_following_text, "field 'mFollowTextView'", TextView.class);
    target.mFriendCountView = Utils.findRequiredViewAsType(source, R.id.tv_friend_count, "field 'mFriendCountView'", TextView.class);
    // The friend list container is bound for its click handler only and has no matching field.
    view = Utils.findRequiredView(source, R.id.ll_friend, "method 'onViewClicked'");
    viewFriendList = view;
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
    UserProfileActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBackView = null;
    target.mMoreView = null;
    target.mRefreshLayout = null;
    target.mScrollView = null;
    target.mGalleryView = null;
    target.mProfileView = null;
    target.mFollowView = null;
    target.mFriendView = null;
    target.mFollowViewCircle = null;
    target.mFollowIconView = null;
    target.mFollowTextView = null;
    target.mFriendCountView = null;

    // Listeners are removed through the stored views, since the target's fields were already
    // nulled above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewFriendList.setOnClickListener(null);
    viewFriendList = null;
  }
}
