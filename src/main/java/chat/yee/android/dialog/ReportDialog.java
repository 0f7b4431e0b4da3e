/*
 * Shows a report menu that slides in from the bottom for a matched user. Four reason buttons each
 * pass a fixed reason string, with the id and user taken from the arguments, to a ReportListener.
 * The cancel button and taps on the outer layout dismiss the dialog instead.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.mvp.video.model.MatchedUsers;

public class ReportDialog extends BaseFragmentDialog implements View.OnClickListener {
  private TextView abuseChannelView;
  private TextView nudeView;
  private TextView violentView;
  private TextView racistView;
  private TextView cancelView;

  private int targetId;
  private MatchedUsers matchedUsers;
  private ReportListener reportListener;

  public void setReportListener(ReportListener reportListener) {
    this.reportListener = reportListener;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    View view = super.onCreateView(inflater, container, bundle);
    // Without arguments, targetId stays 0 and matchedUsers stays null, and those values are still
    // passed to the listener.
    Bundle args = getArguments();
    if (args != null) {
      targetId = args.getInt("id");
      matchedUsers = args.getParcelable("data");
    }

    abuseChannelView = view.findViewById(R.id.abuse_channel);
    nudeView = view.findViewById(R.id.nude);
    violentView = view.findViewById(R.id.violent);
    racistView = view.findViewById(R.id.racist);
    cancelView = view.findViewById(R.id.tv_cancel);

    abuseChannelView.setOnClickListener(this);
    nudeView.setOnClickListener(this);
    violentView.setOnClickListener(this);
    racistView.setOnClickListener(this);
    cancelView.setOnClickListener(this);

    // Taps on the outer layout dismiss the dialog without reporting.
    view.findViewById(R.id.layout)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dismissSafely();
              }
            });
    return view;
  }

  @Override
  public void onClick(View view) {
    String reason = null;
    // Example: tapping the nude button sets reason to inappropriate_content. A reason tap does not
    // dismiss the dialog; the listener receives the dialog instance instead.
    switch (view.getId()) {
      case R.id.abuse_channel:
        reason = "underage";
        break;
      case R.id.nude:
        reason = "inappropriate_content";
        break;
      case R.id.violent:
        reason = "spam";
        break;
      case R.id.racist:
        reason = "no_reason";
        break;
      // Of the views registered with this listener, only the cancel button reaches here; reason
      // stays null, so nothing is reported.
      default:
        dismissSafely();
        break;
    }

    // With no listener set, a reason tap does nothing at all.
    if (!TextUtils.isEmpty(reason) && reportListener != null) {
      reportListener.onReport(this, reason, targetId, matchedUsers);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_chat_report_layout;
  }

  @Override
  protected int getAnimationStyle() {
    return R.style.DialogSlideFromBottomToMiddleAnimation;
  }

  public interface ReportListener {
    void onReport(ReportDialog dialog, String reason, int id, MatchedUsers matchedUsers);
  }
}
