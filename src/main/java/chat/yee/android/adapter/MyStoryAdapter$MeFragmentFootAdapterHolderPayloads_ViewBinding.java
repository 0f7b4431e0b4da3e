/*
 * Connects the six view fields of MyStoryAdapter's item holder to views in an inflated row and
 * later clears them. The constructor looks up each view by resource id in the source view and
 * stores it on the target. unbind drops the target reference and nulls those same six fields, and
 * it may run only once per binding.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class MyStoryAdapter$MeFragmentFootAdapterHolderPayloads_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private MyStoryAdapter.MeFragmentFootAdapterHolderPayloads target;

  @UiThread
  public MyStoryAdapter$MeFragmentFootAdapterHolderPayloads_ViewBinding(MyStoryAdapter.MeFragmentFootAdapterHolderPayloads target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view is not of the given class;
    // the quoted text names the field in that error message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_me_fragment_adapter, "field 'mImageView'", RoundedImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time_me_fragment_footer_view, "field 'mTime'", TextView.class);
    target.mLikeCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_like_count_me_fragment_footer_view, "field 'mLikeCountTextView'", TextView.class);
    target.mLikeLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_like_me_fragment_footer_view, "field 'mLikeLinearLayout'", LinearLayout.class);
    target.mReportOrAuditFailedRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_report_or_audit_failed_me_fragment_footer_view, "field 'mReportOrAuditFailedRelativeLayout'", RelativeLayout.class);
    target.mDuplicate = Utils.findRequiredViewAsType(source, R.id.tv_duplicate, "field 'mDuplicate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStoryAdapter.MeFragmentFootAdapterHolderPayloads target = this.target;
    // Clearing this.target before nulling the fields makes any later unbind call fail here instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTime = null;
    target.mLikeCountTextView = null;
    target.mLikeLinearLayout = null;
    target.mReportOrAuditFailedRelativeLayout = null;
    target.mDuplicate = null;
  }
}
