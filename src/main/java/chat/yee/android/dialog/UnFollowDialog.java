/*
 * Asks the user to confirm an unfollow. ButterKnife binds the views in onCreateView and unbinds
 * them in onDestroyView, so the bound fields are usable only between those two calls. setData
 * supplies the user and a hint before the view is created. The user's gender picks the title text,
 * and a non-empty hint switches the dialog to full screen. The unfollow text notifies the listener
 * without closing the dialog, while a click on the outer layout dismisses it.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import chat.yee.android.util.ResourceUtil;

public class UnFollowDialog extends BaseFragmentDialog {
    /**
     * Set in onCreateView and released in onDestroyView; the binding throws if it is unbound a
     * second time.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_unfollow_un_follow_dialog)
    TextView mUnFollow;
    @BindView(R.id.tv_title_un_follow_dialog)
    TextView mTitle;
    @BindView(R.id.tv_cancel_un_follow_dialog)
    TextView mCancel;
    @BindView(R.id.rl_un_follow_dialog)
    RelativeLayout relativeLayout;

    /**
     * Optional; when it is null, an unfollow click does nothing.
     */
    private UnFollowDialogListener listener;
    private IUser user;
    private boolean cancelable;
    /**
     * Only tested for emptiness: any non-empty value makes the dialog full screen.
     */
    private String hint;

    public interface UnFollowDialogListener {
        void unFollowClicked();
    }

    public UnFollowDialog() {
    }

    @Override
    protected boolean isActivitySaved() {
        return cancelable;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(hint)) {
            setFullScreen(true);
        }

        // Both mTitle and user are null-checked; a null user leaves the layout's own title text.
        if (mTitle != null && user != null) {
            // A male user gets the male wording, and every other user gets the female wording.
            if (user.isMale()) {
                mTitle.setText(ResourceUtil.getString(R.string.moment_follow_pop_des_m));
            } else {
                mTitle.setText(ResourceUtil.getString((R.string.moment_follow_pop_des_f)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after the base class has built the view, so the looked-up ids exist in that
        // hierarchy.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches their click listeners after the base teardown.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_un_follow;
    }

    @OnClick(R.id.tv_unfollow_un_follow_dialog)
    public void onUnFollowClicked(final View v) {
        if (listener != null) {
            listener.unFollowClicked();
        }
    }

    @OnClick(R.id.rl_un_follow_dialog)
    public void onHidDialogClicked(final View v) {
        dismissSafely();
    }

    @OnClick(R.id.tv_cancel_un_follow_dialog)
    public void onCancelClicked(final View v) {
        dismissSafely();
    }

    public void setListener(UnFollowDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is created, because onViewCreated reads both values once.
     */
    public void setData(IUser user, String hint) {
        this.user = user;
        this.hint = hint;
    }
}
