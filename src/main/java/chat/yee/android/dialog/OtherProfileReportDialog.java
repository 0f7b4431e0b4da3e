/*
 * Offers report reasons for a user, a conversation or a story playback, sends the chosen report to
 * the server, and records an analytics event for each tap. Callers fill in the context with
 * setUser, setConversation or setPlayback, or use the conversation factories, before the dialog is
 * shown. Each reason button calls submitReport with a numeric reason type, then picks a stats
 * tracker based on whether a user, a playback or only a conversation is set. submitReport either
 * hands a playback report to the listener alone, or builds a ReportGridRequest, sends it
 * asynchronously and shows a toast with the result.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.request.ReportGridRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.moment.playback.MomentPlayModel;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.cache.MessageCache;

import retrofit2.Call;

/**
 * 创建举报
 */
public class OtherProfileReportDialog extends BaseFragmentDialog {

    /**
     * Created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_report_spam)
    TextView mReportSpamView;

    @BindView(R.id.rl_root_view)
    RelativeLayout mRootView;

    private IUser user;

    private OnClickReportListener reportListener;

    private MomentPlayModel playback;

    /**
     * Serves as a fallback source for the reported user and user id. When set, it also shows the
     * report-messages row and lets reason 4 attach recent messages.
     */
    private RichConversation conversation;

    /**
     * Set only by markAnonymous(). When true, user reports are tracked as swipe reports instead of
     * profile reports.
     */
    private boolean anonymous;

    /**
     * Only passed to ChatEventStats.trackConvoMoreButton. createForConversation sets it to true.
     */
    private boolean fromMessage;

    /**
     * Builds a dialog for reporting a conversation that is not full screen and can be cancelled by
     * tapping outside. No user is set, so reports fall back to the conversation's user.
     */
    public static OtherProfileReportDialog createForConversation(RichConversation conversation) {
        OtherProfileReportDialog dialog = new OtherProfileReportDialog();
        dialog.setCanceledOnOutsideTouch(true);
        dialog.setFullScreen(false);
        dialog.setConversation(conversation, true);
        return dialog;
    }

    public static OtherProfileReportDialog showForConversation(RichConversation conversation, FragmentManager fragmentManager) {
        OtherProfileReportDialog dialog = createForConversation(conversation);
        dialog.showDialog(fragmentManager);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The messages reason applies only to a conversation, so its row is hidden otherwise. This
        // check runs when the view is created, so the conversation must be set before then.
        ViewUtils.setVisibilityChanged(view.findViewById(R.id.tv_report_messages), conversation != null);
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    public void setConversation(RichConversation conversation, boolean fromMessage) {
        this.conversation = conversation;
        this.fromMessage = fromMessage;
    }

    public void setPlayback(MomentPlayModel playback) {
        this.playback = playback;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_other_profile_report;
    }

    /**
     * Anonymous takes precedence: after markAnonymous, a cancel is tracked as a swipe report with
     * an empty reason, and user id 0 if there is no user. Otherwise only a playback cancel is
     * tracked; a plain profile or conversation cancel records nothing.
     */
    @OnClick(R.id.tv_cancel)
    public void onCancelClicked(View view) {
        if (anonymous) {
            SwipeStats.trackSwipeReport(false, "", user == null ? 0 : user.getUserId());
        } else if (hasPlayback()) {
            StoryEventTracker.reportStoryMoreButton(playback, "cancel", null);
        }
        dismissSafely();
    }

    private boolean hasUser() {
        return user != null;
    }

    private boolean hasPlayback() {
        return playback != null;
    }

    /**
     * Returns the user id of the reported person. The set user wins, then the conversation's user,
     * and 0 is returned when neither is set.
     */
    private int getReportedUserId() {
        if (user != null) {
            return user.getUserId();
        }

        if (conversation != null) {
            return conversation.getUserId();
        }

        return 0;
    }

    /**
     * Each reason handler submits first and tracks second, so the event is recorded whatever
     * submitReport does. Tracking checks the user first (swipe stats if anonymous, otherwise
     * profile stats), then the playback, then falls back to conversation stats. For example, a
     * story with no user is logged through StoryEventTracker.
     */
    @OnClick(R.id.tv_report_age)
    public void onReportAgeClicked(View view) {
        submitReport(6, ResourceUtil.getString(R.string.string_report_underage));
        if (hasUser()) {
            if (anonymous) {
                SwipeStats.trackSwipeReport(true, "underage", user != null ? user.getUserId() : 0);
            } else {
                ProfileEventStats.trackProfileMoreButton("report", "underage", user != null ? user.getUserId() : 0);
            }
        } else if (hasPlayback()) {
            StoryEventTracker.reportStoryMoreButton(playback, "report", "underage");
        } else {
            ChatEventStats.trackConvoMoreButton(fromMessage, "report", getReportedUserId(), "underage");
        }
    }

    /**
     * Unlike the other reasons, this one has no playback or anonymous branch. With no user set, it
     * is always tracked as a conversation event.
     */
    @OnClick(R.id.tv_report_messages)
    public void onReportMessagesClicked(View view) {
        submitReport(4, ResourceUtil.getString(R.string.convo_report_message));
        if (hasUser()) {
            ProfileEventStats.trackProfileMoreButton("report", "message", user == null ? 0 : user.getUserId());
        } else {
            ChatEventStats.trackConvoMoreButton(fromMessage, "report", getReportedUserId(), "message");
        }
    }

    @OnClick(R.id.tv_report_content)
    public void onReportContentClicked(View view) {
        submitReport(1, ResourceUtil.getString(R.string.string_report_content));
        if (hasUser()) {
            if (anonymous) {
                SwipeStats.trackSwipeReport(true, "inappropriate_content", user != null ? user.getUserId() : 0);
            } else {
                ProfileEventStats.trackProfileMoreButton("report", "inappropriate_content", user != null ? user.getUserId() : 0);
            }
        } else if (hasPlayback()) {
            StoryEventTracker.reportStoryMoreButton(playback, "report", "inappropriate_content");
        } else {
            ChatEventStats.trackConvoMoreButton(fromMessage, "report", getReportedUserId(), "inappropriate_content");
        }
    }

    @OnClick(R.id.tv_report_spam)
    public void onReportSpamClicked(View view) {
        submitReport(3, ResourceUtil.getString(R.string.string_report_spam));
        if (hasUser()) {
            if (anonymous) {
                SwipeStats.trackSwipeReport(true, "spam", user != null ? user.getUserId() : 0);
            } else {
                ProfileEventStats.trackProfileMoreButton("report", "spam", user != null ? user.getUserId() : 0);
            }
        } else if (hasPlayback()) {
            StoryEventTracker.reportStoryMoreButton(playback, "report", "spam");
        } else {
            ChatEventStats.trackConvoMoreButton(fromMessage, "report", getReportedUserId(), "spam");
        }
    }

    @OnClick(R.id.tv_report_no_reason)
    public void onReportNoReasonClicked(View view) {
        submitReport(5, ResourceUtil.getString(R.string.string_report_no_reason));
        if (hasUser()) {
            if (anonymous) {
                SwipeStats.trackSwipeReport(true, "no_reason", user != null ? user.getUserId() : 0);
            } else {
                ProfileEventStats.trackProfileMoreButton("report", "no_reason", user != null ? user.getUserId() : 0);
            }
        } else if (hasPlayback()) {
            StoryEventTracker.reportStoryMoreButton(playback, "report", "no_reason");
        } else {
            ChatEventStats.trackConvoMoreButton(fromMessage, "report", getReportedUserId(), "no_reason");
        }
    }


    /**
     * type is the reason code from the handlers (1, 3, 4, 5 or 6). name is the localized reason
     * text, which is sent as the request's reason.
     */
    public void submitReport(int type, String name) {
        // For a story playback no request is sent from here. Only the listener learns the reason,
        // and then the dialog closes.
        if (hasPlayback()) {
            if (reportListener != null) {
                reportListener.onClickReport(type);
            }
            dismissSafely();
            return;
        }

        IUser targetUser = this.user;

        RichConversation conversation = this.conversation;

        // The reported user comes from setUser, or else from the conversation. If neither supplies
        // one, the report ends below with an error toast and the dialog closes.
        if (targetUser == null) {
            targetUser = conversation != null ? conversation.getUser() : null;
        }

        if (targetUser == null) {
            ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.report_error_title));
            dismissSafely();
            return;
        }

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();

        if (currentUser == null) {
            ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.report_error_title));
            dismissSafely();
            return;
        }

        // The listener is told before the request is sent, so it fires even if the server later
        // rejects the report.
        if (reportListener != null) {
            reportListener.onClickReport(type);
        }

        // The request type depends on the context, not the reason. With a user set it is 7 even
        // when a conversation is also set; with only a conversation it is 8.
        int reportType;

        if (hasUser()) {
            reportType = 7;
        } else if (this.conversation != null) {
            reportType = 8;
        } else {
            reportType = 9;
        }

        ReportGridRequest request = new ReportGridRequest();
        request.setType(reportType);
        request.setReporterId(currentUser.getUserId());
        request.setReportedId(targetUser.getUserId());
        request.setReason(name);
        // Reason 4 (messages) with a conversation attaches recent messages, and that query runs on
        // a background thread. All other reports are enqueued directly from the click.
        if (type == 4 && conversation != null) {
            ThreadUtils.runOnBackgroundThread(() ->
                    sendReportWithMessages(conversation, request));
        } else {
            sendReport(request);
        }
    }

    /**
     * Runs on a background thread. If no message cache is available, the request is sent with null
     * messages.
     */
    private void sendReportWithMessages(RichConversation conversation, ReportGridRequest request) {
        MessageCache messageCache = ChatMessageManager.getInstance().getMessageCache();
        request.setMessages(messageCache != null ? messageCache.queryRecentTypeOne(conversation.getConversationId(), conversation.getUserId()) : null);
        sendReport(request);
    }

    /**
     * enqueue sends the request asynchronously. On success the dialog shows a confirmation toast
     * and closes. A rejected or failed request only shows the error toast and leaves the dialog
     * open, so the user can try again.
     */
    private void sendReport(ReportGridRequest request) {
        ApiClient3.getApiService()
                .otherProfileReport(request)
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object resp) {
                        handleReportResponse(call, (FollowResponse) resp);
                    }

                    public void handleReportResponse(Call<FollowResponse> call, FollowResponse body) {
                        // A null body, or one whose isSuccess() returns false, is handled as a
                        // failure.
                        if (body != null && body.isSuccess()) {
                            ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.report_toast_des));
                            OtherProfileReportDialog.this.dismissSafely();
                        } else {
                            ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.report_error_title));
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.report_error_title));
                    }
                });
    }

    /**
     * Only changes which stats are recorded; the request sent to the server is the same.
     */
    public void markAnonymous() {
        anonymous = true;
    }

    public void setReportListener(OnClickReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * Receives the numeric reason type, not the request type 7 or 8 that submitReport computes.
     */
    public interface OnClickReportListener {

        void onClickReport(int type);
    }
}
