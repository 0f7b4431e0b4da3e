/*
 * ButterKnife binding for ChooseCoverActivity. The constructor looks up each required view by id,
 * stores it in the activity's fields, and gives four views debouncing click listeners that call
 * addTextIconClicked or onViewClicked. unbind clears those fields and listeners; it can be called
 * only once, and a second call throws.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CoverView;
import chat.yee.android.mvp.widget.StickerEditorView;

import com.meicam.sdk.NvsLiveWindowExt;

public class ChooseCoverActivity_ViewBinding implements Unbinder {
  private ChooseCoverActivity target;

  /**
   * Clickable views are also kept here so that unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View addTextTipsView;

  private View cancelView;

  private View doneView;

  private View addTextView;

  @UiThread
  public ChooseCoverActivity_ViewBinding(ChooseCoverActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.iv_choose_cover, "field 'mCoverImage'", NvsLiveWindowExt.class);
    target.cover_view = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'cover_view'", CoverView.class);
    target.ani_view = Utils.findRequiredView(source, R.id.ll_cover, "field 'ani_view'");
    target.mEditContainer = Utils.findRequiredView(source, R.id.container, "field 'mEditContainer'");
    target.mStickerEditorView = Utils.findRequiredViewAsType(source, R.id.sticker_editor, "field 'mStickerEditorView'", StickerEditorView.class);
    View view;
    // The hint view is both a bound field and clickable, and a tap on it opens the text editor
    // just like the add-text icon.
    view = Utils.findRequiredView(source, R.id.tv_default_add_text, "field 'mAddTextTips' and method 'addTextIconClicked'");
    target.mAddTextTips = Utils.castView(view, R.id.tv_default_add_text, "field 'mAddTextTips'", TextView.class);
    addTextTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTextIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_cancel, "field 'mCoverCancel' and method 'onViewClicked'");
    target.mCoverCancel = Utils.castView(view, R.id.tv_cover_cancel, "field 'mCoverCancel'", TextView.class);
    cancelView = view;
    // Cancel and Done share onViewClicked, and the clicked view is passed on so the activity can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_done, "field 'mCoverDone' and method 'onViewClicked'");
    target.mCoverDone = Utils.castView(view, R.id.tv_cover_done, "field 'mCoverDone'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_text, "field 'mAddTextIcon' and method 'addTextIconClicked'");
    target.mAddTextIcon = Utils.castView(view, R.id.tv_add_text, "field 'mAddTextIcon'", TextView.class);
    addTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTextIconClicked();
      }
    });
    target.mAllOtherView = Utils.findRequiredViewAsType(source, R.id.rl_other_all_view, "field 'mAllOtherView'", RelativeLayout.class);
    target.mRemoveAddedTextImageView = Utils.findRequiredViewAsType(source, R.id.iv_remove_added_text, "field 'mRemoveAddedTextImageView'", ImageView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.rl_choose_view, "field 'mContentContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCoverActivity target = this.target;
    // Clearing target first makes any later unbind fail here and not act on a cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImage = null;
    target.cover_view = null;
    target.ani_view = null;
    target.mEditContainer = null;
    target.mStickerEditorView = null;
    target.mAddTextTips = null;
    target.mCoverCancel = null;
    target.mCoverDone = null;
    target.mAddTextIcon = null;
    target.mAllOtherView = null;
    target.mRemoveAddedTextImageView = null;
    target.mContentContainer = null;

    // Listeners are detached so that the views stop calling back into the activity.
    addTextTipsView.setOnClickListener(null);
    addTextTipsView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    addTextView.setOnClickListener(null);
    addTextView = null;
  }
}
