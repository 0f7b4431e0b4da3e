/*
 * Butter Knife view binding for StoryLikedListDialog, created through ButterKnife.bind in
 * onCreateView. The constructor looks up each view in source and stores it in the dialog's fields,
 * and it wires both back_liked_dialog and root_liked_dialog to onViewClicked, which dismisses the
 * dialog. unbind, called from onDestroyView, nulls those fields and removes both click listeners.
 * Because the fields are nulled, the dialog's late network callbacks check mRefreshLayout and
 * mRecyclerView before using them.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.StoryLikeSlideGroup;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class StoryLikedListDialog_ViewBinding implements Unbinder {
  private StoryLikedListDialog target;

  /**
   * The two clickable views are kept here so unbind can still reach them after the dialog's fields
   * are cleared.
   */
  private View backLikedDialogView;

  private View rootLikedDialogView;

  @UiThread
  public StoryLikedListDialog_ViewBinding(StoryLikedListDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or has another type; the quoted text names the field
    // in that error.
    target.likedIcon = Utils.findRequiredViewAsType(source, R.id.liked_icon, "field 'likedIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back_liked_dialog, "field 'backLikedDialog' and method 'onViewClicked'");
    target.backLikedDialog = Utils.castView(view, R.id.back_liked_dialog, "field 'backLikedDialog'", ImageView.class);
    backLikedDialogView = view;
    // The debouncing listener collapses rapid repeated taps into one dismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_liked_dialog, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_liked_dialog, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_no_liked_dialog, "field 'mTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root_liked_dialog, "field 'rootLikedDialog' and method 'onViewClicked'");
    target.rootLikedDialog = Utils.castView(view, R.id.root_liked_dialog, "field 'rootLikedDialog'", LinearLayout.class);
    rootLikedDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.slide_liked_dialog = Utils.findRequiredViewAsType(source, R.id.slide_liked_dialog, "field 'slide_liked_dialog'", StoryLikeSlideGroup.class);
    target.like_count = Utils.findRequiredViewAsType(source, R.id.liked_icon_count, "field 'like_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryLikedListDialog target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.likedIcon = null;
    target.backLikedDialog = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTips = null;
    target.rootLikedDialog = null;
    target.slide_liked_dialog = null;
    target.like_count = null;

    // Detaching the listeners stops the released views from calling back into the dialog after
    // unbinding.
    backLikedDialogView.setOnClickListener(null);
    backLikedDialogView = null;
    rootLikedDialogView.setOnClickListener(null);
    rootLikedDialogView = null;
  }
}
