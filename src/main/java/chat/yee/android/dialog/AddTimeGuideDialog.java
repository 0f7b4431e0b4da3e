/*
 * Shows one of three guide messages, each an image with a title chosen by guideType (1, 2 or 3),
 * and a single confirm button that dismisses the dialog. ButterKnife binds the views in
 * onCreateView. applyGuideType runs from both setGuideType and onViewCreated, so a type set before
 * or after the view exists is shown. Any dismissal notifies the optional listener, and
 * isActivitySaved reports the flag stored through setActivitySaved.
 */
package chat.yee.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.util.ResourceUtil;

public class AddTimeGuideDialog  extends BaseFragmentDialog {

    /**
     * Set in onCreateView and released in onDestroyView, once for each view created.
     */
    Unbinder unbinder;
    private boolean canDismiss = false;
    private AddTimeGuideDialogListener listener;

    /**
     * 1. 增加在线时间
     * 2. 邀请好友
     * 3. 打开声音
     */
    private int guideType;

    @BindView(R.id.iv_add_time_guide_dialog)
    ImageView mImageView;
    @BindView(R.id.tv_title_add_time_guide_dialog)
    TextView mTitle;
    @BindView(R.id.tv_yes_add_time_guide_dialog)
    TextView mKK;
    @BindView(R.id.rl_add_time_guide_dialog)
    RelativeLayout mAddTimeGuideDialog;

    @Override
    protected boolean isActivitySaved() {
        // Returns the flag set by setActivitySaved, false by default.
        return canDismiss;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_time_guide;
    }

    /**
     * Only stores the flag that isActivitySaved returns.
     */
    public void setActivitySaved(boolean b) {
        canDismiss = b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens here, before onViewCreated, so applyGuideType there finds the views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyGuideType();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views, so any later applyGuideType call returns early.
        unbinder.unbind();
    }

    /**
     * Stores the type first, so that if the views are not bound yet, onViewCreated can still apply
     * it later.
     */
    public void setGuideType(int guideType) {
        this.guideType = guideType;
        applyGuideType();
    }

    /**
     * The listener is notified through onDismiss, not here.
     */
    @OnClick(R.id.tv_yes_add_time_guide_dialog)
    public void onKKClicked(View view) {
        dismissSafely();
    }

    public void setListener(AddTimeGuideDialogListener listener) {
        this.listener = listener;
    }


    /**
     * The null check skips the update while the views are unbound. A guideType other than 1, 2 or
     * 3, including the default 0, leaves the layout's own image and text.
     */
    public void applyGuideType() {
        if (mImageView == null || mTitle == null) {
            return;
        }
        // 增加在线时间
        if (guideType == 1) {
            mImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_match_time_clock));
            mTitle.setText(ResourceUtil.getString(R.string.guide_pop_add_time_des));
        }else if (guideType == 2) {
            mImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_invite_friends));
            mTitle.setText(ResourceUtil.getString(R.string.guide_pop_add_friend_des));
        }else if (guideType == 3) {
            mImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_emoji_ear));
            mTitle.setText(ResourceUtil.getString(R.string.guide_pop_open_sound_des));
        }
    }

    /**
     * Runs for every dismissal of the dialog, not only the confirm button, and calls the listener
     * after the base handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface AddTimeGuideDialogListener {
        void onDismiss();
    }
}
