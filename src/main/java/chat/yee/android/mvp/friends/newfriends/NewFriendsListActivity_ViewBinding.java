/*
 * Binds NewFriendsListActivity's list, title and back-arrow views from a root view, and wires the
 * back arrow to onBackClick through a debouncing click listener. unbind reverses all of it and may
 * be called only once.
 */
package chat.yee.android.mvp.friends.newfriends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class NewFriendsListActivity_ViewBinding implements Unbinder {
  private NewFriendsListActivity target;

  private View ivBackLeftView;

  @UiThread
  public NewFriendsListActivity_ViewBinding(NewFriendsListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that message.
    target.newFriendsList = Utils.findRequiredViewAsType(source, R.id.new_friends_list, "field 'newFriendsList'", RecyclerView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Looked up as a plain View first because the same view serves both the ivBackLeft field and
    // the click binding.
    view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'ivBackLeft' and method 'onBackClick'");
    target.ivBackLeft = Utils.castView(view, R.id.iv_back_left, "field 'ivBackLeft'", ImageView.class);
    // Kept so unbind can remove the listener even after the activity's field is nulled.
    ivBackLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsListActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newFriendsList = null;
    target.titleTv = null;
    target.ivBackLeft = null;

    // Removing the listener stops the view from holding the anonymous listener, which refers to
    // the activity.
    ivBackLeftView.setOnClickListener(null);
    ivBackLeftView = null;
  }
}
