/*
 * Binds four views of MonkeyChatSettingDialog into its fields and wires three of them to click
 * handlers. The pair-with row opens the gender picker, the toggle saves the receive setting, and
 * the outer container closes the dialog. The image view gets no listener, so no reference to it is
 * kept for unbind. Each lookup throws if the id is missing from source or the view has another
 * type. unbind nulls the four fields, detaches the three listeners, and throws if called a second
 * time.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MonkeyChatSettingDialog_ViewBinding implements Unbinder {
  private MonkeyChatSettingDialog target;

  private View viewPairWith;

  private View viewGetPairFromOther;

  private View viewMonkeyChatSettingDialog;

  @UiThread
  public MonkeyChatSettingDialog_ViewBinding(MonkeyChatSettingDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_pair_with, "field 'mPairWith' and method 'onPairWithClicked'");
    target.mPairWith = Utils.castView(view, R.id.rl_pair_with, "field 'mPairWith'", RelativeLayout.class);
    viewPairWith = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPairWithClicked(v);
      }
    });
    // Lookup and cast happen in one step because this view needs no click listener and no stored
    // reference.
    target.mTalkToImageView = Utils.findRequiredViewAsType(source, R.id.iv_gender_pair_with, "field 'mTalkToImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tb_get_pair_from_other, "field 'mGetPairFromOther' and method 'onDoNotGetPairFromOthersClicked'");
    target.mGetPairFromOther = Utils.castView(view, R.id.tb_get_pair_from_other, "field 'mGetPairFromOther'", ToggleButton.class);
    viewGetPairFromOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoNotGetPairFromOthersClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_monkey_chat_setting_dialog, "field 'mMonkeyChatSettingDialog' and method 'onHideClicked'");
    target.mMonkeyChatSettingDialog = Utils.castView(view, R.id.rl_monkey_chat_setting_dialog, "field 'mMonkeyChatSettingDialog'", RelativeLayout.class);
    viewMonkeyChatSettingDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonkeyChatSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind fails at the check above instead of
    // touching already-nulled views.
    this.target = null;

    target.mPairWith = null;
    target.mTalkToImageView = null;
    target.mGetPairFromOther = null;
    target.mMonkeyChatSettingDialog = null;

    viewPairWith.setOnClickListener(null);
    viewPairWith = null;
    viewGetPairFromOther.setOnClickListener(null);
    viewGetPairFromOther = null;
    viewMonkeyChatSettingDialog.setOnClickListener(null);
    viewMonkeyChatSettingDialog = null;
  }
}
