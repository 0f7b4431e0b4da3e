/*
 * Connects the five view fields of a SelectCountryAdapterHolder to views found by id under a given
 * root view, and clears them again. The constructor keeps the holder and fills each field. unbind
 * drops the holder reference before nulling the fields, so a second unbind throws
 * IllegalStateException and does not touch the holder again.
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

public class SelectCountryAdapter$SelectCountryAdapterHolder_ViewBinding implements Unbinder {

  private SelectCountryAdapter.SelectCountryAdapterHolder target;

  @UiThread
  public SelectCountryAdapter$SelectCountryAdapterHolder_ViewBinding(
      SelectCountryAdapter.SelectCountryAdapterHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view found is not of the
    // requested class, and the error text names the field given here.
    target.mGroupView = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'mGroupView'", TextView.class);
    target.mFlagView = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'mFlagView'", ImageView.class);
    target.mCountryNameView = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'mCountryNameView'", TextView.class);
    target.mCountryCodeView = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'mCountryCodeView'", TextView.class);
    target.mCountryItem = Utils.findRequiredViewAsType(source, R.id.ll_country_item, "field 'mCountryItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryAdapter.SelectCountryAdapterHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first is what makes the null check above catch a repeated call.
    this.target = null;

    target.mGroupView = null;
    target.mFlagView = null;
    target.mCountryNameView = null;
    target.mCountryCodeView = null;
    target.mCountryItem = null;
  }
}
