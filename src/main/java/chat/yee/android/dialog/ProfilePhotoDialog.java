/*
 * Offers change, delete and reload actions for one profile photo, showing a subset chosen by mode.
 * The host calls setDialogData and setClickListener before showing it, and onViewCreated sets each
 * action's visibility from mode. A tap on an action forwards the stored position and photo to the
 * listener, then dismisses. tv_cancel and cancel_view dismiss without any callback.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.mvp.profile.ProfileLoadState;

public class ProfilePhotoDialog extends BaseFragmentDialog {

    @BindView(R.id.tv_change)
    TextView mChangeView;
    @BindView(R.id.tv_delete)
    TextView mDeleteView;
    @BindView(R.id.tv_reload)
    TextView mReloadView;
    @BindView(R.id.tv_cancel)
    TextView mCancelView;

    /**
     * Selects the visible actions: 1 shows reload and delete, 2 shows only change, and 3 shows
     * only delete. Any other value, including the default 0, keeps the layout's own visibility.
     */
    int mode;
    private int position;
    /**
     * Handed back unchanged to the listener, together with position; this dialog never reads it.
     */
    private ProfileLoadState photo;

    DialogClickListener listener;
    Unbinder unbinder;

    public void setDialogData(int mode, int position,ProfileLoadState photo){
        this.mode = mode;
        this.position = position;
        this.photo = photo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switch (mode){
            case 1:
                mChangeView.setVisibility(View.GONE);
                mReloadView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                // The delete action gets a different pressed background in mode 1 than in mode 3.
                mDeleteView.setBackgroundResource(R.drawable.selector_profile_pressed_bg);
                break;
            case 2:
                mChangeView.setVisibility(View.VISIBLE);
                mReloadView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.GONE);
                break;
            case 3:
                mChangeView.setVisibility(View.GONE);
                mReloadView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
                mDeleteView.setBackgroundResource(R.drawable.selector_profile_dialog_pressed_bg);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice, so this depends on onDestroyView running once per
        // bind.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_change, R.id.tv_delete, R.id.tv_reload, R.id.tv_cancel})
    public void onViewClicked(View view) {

        // Without a listener, every button only dismisses. tv_cancel has no case in the switch, so
        // it also only dismisses.
        if(listener!=null) {
            switch (view.getId()){
                case R.id.tv_change:
                    listener.onChangeClicked(position,photo);
                    break;
                case R.id.tv_delete:
                    listener.onDeleteClicked(position,photo);
                    break;
                case R.id.tv_reload:
                    listener.onReloadClicked(position,photo);
                    break;
            }
        }
        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        dismissSafely();

    }

    public void setClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener{
        void onChangeClicked(int pos,ProfileLoadState photo);
        void onDeleteClicked(int pos,ProfileLoadState photo);
        void onReloadClicked(int pos,ProfileLoadState photo);
    }

    /**
     * A parameterless overload bound to cancel_view closes the dialog without notifying the
     * listener.
     */
    @OnClick(R.id.cancel_view)
    public void onViewClicked() {
        dismissSafely();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_photo;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromBottomToMiddleAnimation;
    }



}
