/*
 * Connects the six view fields of a SelectMomentAdapterHolder to views found by id under a given
 * root view, and clears them again. The constructor keeps the holder and looks up each field.
 * unbind drops the holder reference and nulls every field, and a second call throws
 * IllegalStateException because the reference is already gone.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class SelectMomentAdapter$SelectMomentAdapterHolder_ViewBinding implements Unbinder {

  private SelectMomentAdapter.SelectMomentAdapterHolder target;

  @UiThread
  public SelectMomentAdapter$SelectMomentAdapterHolder_ViewBinding(
      SelectMomentAdapter.SelectMomentAdapterHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the requested
    // class; the message names the field from the description string.
    target.mMomentView = Utils.findRequiredViewAsType(source, R.id.iv_item_select_moment_adapter, "field 'mMomentView'", ImageView.class);
    target.mSelectBgView = Utils.findRequiredViewAsType(source, R.id.tv_select_bg, "field 'mSelectBgView'", TextView.class);
    target.mSelectCountView = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'mSelectCountView'", TextView.class);
    target.mMomentTimeView = Utils.findRequiredViewAsType(source, R.id.tv_moment_time, "field 'mMomentTimeView'", TextView.class);
    target.mSilentBanView = Utils.findRequiredViewAsType(source, R.id.ll_silent_ban, "field 'mSilentBanView'", LinearLayout.class);
    target.mMomentBanView = Utils.findRequiredViewAsType(source, R.id.tv_moment_ban, "field 'mMomentBanView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMomentAdapter.SelectMomentAdapterHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the reference first is what makes the check above reject a repeated unbind.
    this.target = null;

    target.mMomentView = null;
    target.mSelectBgView = null;
    target.mSelectCountView = null;
    target.mMomentTimeView = null;
    target.mSilentBanView = null;
    target.mMomentBanView = null;
  }
}
