/*
 * Connects an OtherProfileReportDialog to its inflated layout. The constructor looks up six views
 * by resource id and stores two of them, the root layout and the spam entry, in the dialog's
 * fields. It gives each of the six views a debouncing click listener that forwards the click to
 * one handler method on the dialog. The binding keeps its own reference to every view it wired so
 * that unbind can later detach the listeners. unbind may run only once; it clears the dialog's
 * fields and listeners, and a second call throws IllegalStateException.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import chat.yee.android.R;

@SuppressWarnings("ALL")
public class OtherProfileReportDialog_ViewBinding implements Unbinder {
  /**
   * The dialog that receives the bound fields and clicks. unbind sets it to null, and that null is
   * how a repeated unbind is detected.
   */
  private OtherProfileReportDialog target;

  private View rootView;

  private View reportMessagesView;

  private View reportAgeView;

  private View reportSpamView;

  private View reportContentView;

  private View reportNoReasonView;

  @UiThread
  public OtherProfileReportDialog_ViewBinding(final OtherProfileReportDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, with a message naming the field and
    // method that needed it, so all six ids must exist in the dialog's layout.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_root_view, "field 'mRootView' and method 'onCancelClicked'");
    target.mRootView = butterknife.internal.Utils.castView(view, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    rootView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable step runs on the
    // main thread, so a double tap calls the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_report_spam, "field 'mReportSpamView' and method 'onReportSpamClicked'");
    target.mReportSpamView = butterknife.internal.Utils.castView(view, R.id.tv_report_spam, "field 'mReportSpamView'", TextView.class);
    reportSpamView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportSpamClicked(p0);
      }
    });
    // Only a click handler is bound here. The dialog has no field for this view, so unbind clears
    // just its listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_report_age, "method 'onReportAgeClicked'");
    reportAgeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportAgeClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_report_messages, "method 'onReportMessagesClicked'");
    reportMessagesView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportMessagesClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_report_content, "method 'onReportContentClicked'");
    reportContentView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportContentClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_report_no_reason, "method 'onReportNoReasonClicked'");
    reportNoReasonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportNoReasonClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherProfileReportDialog target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call fails
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mReportSpamView = null;

    // Removing each listener drops the anonymous listener's reference to the dialog, so the views
    // no longer reach it.
    rootView.setOnClickListener(null);
    rootView = null;
    reportSpamView.setOnClickListener(null);
    reportSpamView = null;
    reportAgeView.setOnClickListener(null);
    reportAgeView = null;
    reportMessagesView.setOnClickListener(null);
    reportMessagesView = null;
    reportContentView.setOnClickListener(null);
    reportContentView = null;
    reportNoReasonView.setOnClickListener(null);
    reportNoReasonView = null;
  }
}
