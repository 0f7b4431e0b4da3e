/*
 * Options dialog for one conversation, given along with its list position through setConversation.
 * Each time it resumes it requests the user's info and shows either the delete or the unpair
 * option, depending on whether the conversation is a pair. Mute and unmute call the API and
 * dismiss only on success. Unpair and delete dismiss and hand the position and conversation to the
 * listener.
 */
package chat.yee.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelHMUDialog extends BaseFragmentDialog {

    Unbinder unbinder;
    /**
     * Index supplied by the caller and passed back unchanged to the listener.
     */
    private int position;
    /**
     * May be null. Every action checks it, along with its user, before calling the API.
     */
    private RichConversation conversation;
    private CancelHMUDialogListener listener;

    @BindView(R.id.tv_un_mute_hmu)
    TextView mUnMuteHmu;
    @BindView(R.id.tv_unpair)
    TextView mUpair;
    @BindView(R.id.tv_delete_conversation)
    TextView mDeleteConversation;
    @BindView(R.id.tv_mute_hmu)
    TextView mMuteHmu;
    @BindView(R.id.tv_cancel)
    TextView mCancel;
    @BindView(R.id.rl_cancel_hmu_dialog)
    RelativeLayout mCancelHMUDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns early when there is no conversation or no user; otherwise it requests the user's
     * info asynchronously.
     */
    public void fetchHmuStatus(){
        if (null == conversation) {
            return;
        }
        IUser user = conversation.getUser();
        if (user == null) {
            return;
        }

        Call<User> call = ApiClient3.getApiService().getUserInfo(user.getUserId(), "hmuStatus");
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // mMuteHmu is null once the view is unbound, so a response that arrives after
                // onDestroyView is ignored.
                if (null == response || null == mMuteHmu) {
                    return;
                }

                User result = response.body();
                if (result == null) {
                    return;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {

            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Runs on each resume. When the conversation is null, has no inner conversation, or is not a
     * pair, Delete is shown and Unpair hidden; a paired conversation shows Unpair instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchHmuStatus();
        if (null == conversation || null == conversation.getConversation() || !conversation.getConversation().isPair()) {
            mDeleteConversation.setVisibility(View.VISIBLE);
            mUpair.setVisibility(View.GONE);
        }else {
            mDeleteConversation.setVisibility(View.GONE);
            mUpair.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the slide animation on the window before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideFromBottomToMiddleAnimation;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cancel_hmu;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.rl_cancel_hmu_dialog)
    public void onHideCancelHMUDialog(View view) {
        dismissSafely();
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClicked(View view) {
        dismissSafely();
    }

    /**
     * With no listener set, the tap does nothing, not even dismiss. Otherwise the dialog dismisses
     * first and then hands the stored position and conversation to the listener.
     */
    @OnClick(R.id.tv_unpair)
    public void onUnpair(View view) {
        if (listener != null) {
            dismissSafely();
            listener.onUnpairClicked(position, conversation);
        }
    }

    /**
     * Does nothing without a conversation and user. On success it logs the HMU_MUTE event to three
     * trackers and dismisses; on failure it only logs, and the dialog stays open.
     */
    @OnClick(R.id.tv_mute_hmu)
    public void onMuteHmuClicked(View view) {
        if (null == conversation) {
            return;
        }
        IUser user = conversation.getUser();
        if (user == null) {
            return;
        }


        Call<FollowResponse> call = ApiClient3.getApiService().muteHmu(user.getUserId());
        ApiClient3.ApiCallback<FollowResponse> apiCallback = new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse followResponse) {
                handleMuteSuccess(call, followResponse);
            }

            // Declared on the anonymous callback, so only this callback can call it.
            public void handleMuteSuccess(Call<FollowResponse> call, FollowResponse resultResponse) {
                LogUtils.d("HMU  muteHmu onResponseSuccess resultResponse : " + resultResponse);
                FacebookTracker.getInstance().logEvent("HMU_MUTE");
                AnalyticsTracker.getInstance().trackEvent("HMU_MUTE");
                AnalyticsReporter.logEvent("HMU_MUTE");
                dismissSafely();
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable error) {
                LogUtils.d("HMU  muteHmu onResponseFail error : " + error);
            }
        };
        call.enqueue(apiCallback);
    }

    /**
     * Same guards and flow as mute, but success only logs and dismisses, with no analytics events.
     */
    @OnClick(R.id.tv_un_mute_hmu)
    public void onUnMuteHmuClicked(View view) {
        if (null == conversation) {
            return;
        }
        IUser user = conversation.getUser();
        if (user == null) {
            return;
        }
        Call<FollowResponse> call = ApiClient3.getApiService().unMuteHmu(user.getUserId());
        ApiClient3.ApiCallback<FollowResponse> apiCallback = new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse followResponse) {
                handleUnMuteSuccess(call, followResponse);
            }

            public void handleUnMuteSuccess(Call<FollowResponse> call, FollowResponse resultResponse) {
                LogUtils.d("HMU  unMuteHmu onResponseSuccess resultResponse : " + resultResponse);
                dismissSafely();
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable error) {
                LogUtils.d("HMU  unMuteHmu onResponseFail error : " + error);
            }
        };
        call.enqueue(apiCallback);
    }

    /**
     * Same order as onUnpair: nothing happens without a listener, and the dismiss comes before the
     * listener call.
     */
    @OnClick(R.id.tv_delete_conversation)
    public void onDeleteConversationClicked(View view) {
        if (listener != null) {
            dismissSafely();
            listener.onDeleteConversationClicked(position, conversation);
        }
    }

    /**
     * Should be called before the dialog resumes, since onResume reads the conversation to choose
     * between delete and unpair.
     */
    public void setConversation(int position, RichConversation conversation) {
        this.position = position;
        this.conversation = conversation;
    }

    public void setListener(CancelHMUDialogListener listener) {
        this.listener = listener;
    }

    public interface CancelHMUDialogListener {
        void onUnpairClicked(int position, RichConversation conversation);
        void onDeleteConversationClicked(int position, RichConversation conversation);
    }
}
