/*
 * Binds the views of a CancelHMUDialog layout to the dialog's fields and sends clicks on them to
 * its handler methods, then undoes both on unbind. The constructor looks up six views by id inside
 * the given source view. It stores each view into the dialog's field and also keeps its own
 * reference, so the listener can be removed later. unbind must follow the constructor and may run
 * only once; a second call throws because target is already null.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class CancelHMUDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value marks the bindings as cleared.
   */
  private CancelHMUDialog target;

  /**
   * Kept only so unbind can detach the click listener; there is one such field for each of the six
   * clickable views.
   */
  private View deleteConversationView;

  private View cancelView;

  private View unpairView;

  private View cancelHmuDialogView;

  private View muteHmuView;

  private View unMuteHmuView;

  @UiThread
  public CancelHMUDialog_ViewBinding(final CancelHMUDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout has no such id. A renamed or
    // removed id therefore fails when the dialog is created, rather than showing up later as a
    // null field.
    view = Utils.findRequiredView(source, R.id.tv_delete_conversation, "field 'mDeleteConversation' and method 'onDeleteConversationClicked'");
    target.mDeleteConversation = Utils.castView(view, R.id.tv_delete_conversation, "field 'mDeleteConversation'", TextView.class);
    deleteConversationView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteConversationClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unpair, "field 'mUpair' and method 'onUnpair'");
    target.mUpair = Utils.castView(view, R.id.tv_unpair, "field 'mUpair'", TextView.class);
    unpairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnpair(v);
      }
    });
    // The root layout is clickable too. A tap on it that no child button consumes goes to
    // onHideCancelHMUDialog.
    view = Utils.findRequiredView(source, R.id.rl_cancel_hmu_dialog, "field 'mCancelHMUDialog' and method 'onHideCancelHMUDialog'");
    target.mCancelHMUDialog = Utils.castView(view, R.id.rl_cancel_hmu_dialog, "field 'mCancelHMUDialog'", RelativeLayout.class);
    cancelHmuDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideCancelHMUDialog(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mute_hmu, "field 'mMuteHmu' and method 'onMuteHmuClicked'");
    target.mMuteHmu = Utils.castView(view, R.id.tv_mute_hmu, "field 'mMuteHmu'", TextView.class);
    muteHmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMuteHmuClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_un_mute_hmu, "field 'mUnMuteHmu' and method 'onUnMuteHmuClicked'");
    target.mUnMuteHmu = Utils.castView(view, R.id.tv_un_mute_hmu, "field 'mUnMuteHmu'", TextView.class);
    unMuteHmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnMuteHmuClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelHMUDialog target = this.target;
    // The field is copied into a local and nulled first, so a second unbind throws here instead of
    // working on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteConversation = null;
    target.mCancel = null;
    target.mUpair = null;
    target.mCancelHMUDialog = null;
    target.mMuteHmu = null;
    target.mUnMuteHmu = null;

    // The listeners are removed after the target fields are cleared. Each anonymous listener holds
    // the dialog, so detaching them stops the views from keeping it reachable.
    deleteConversationView.setOnClickListener(null);
    deleteConversationView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    unpairView.setOnClickListener(null);
    unpairView = null;
    cancelHmuDialogView.setOnClickListener(null);
    cancelHmuDialogView = null;
    muteHmuView.setOnClickListener(null);
    muteHmuView = null;
    unMuteHmuView.setOnClickListener(null);
    unMuteHmuView = null;
  }
}
