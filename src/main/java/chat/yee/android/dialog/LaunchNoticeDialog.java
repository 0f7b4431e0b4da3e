/*
 * Shows a launch notice picture with two ways to close it. The caller sets the notice, and
 * optionally a listener, before the view is created. onViewCreated calls bindNotice, which closes
 * the dialog when no notice is set; otherwise it sizes the picture after layout and loads its
 * image. Tapping the picture reports the notice to the listener with show set to true and then
 * dismisses. Tapping the close icon or the surrounding layout only dismisses.
 */
package chat.yee.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.CCApplication;
import chat.yee.android.data.resource.LaunchNoticeResponse;
import chat.yee.android.logging.LogHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LaunchNoticeDialog extends BaseFragmentDialog {
    /**
     * Used only for debug lines in the view lifecycle methods.
     */
    private static final LogHelper LOG = new LogHelper(LaunchNoticeDialog.class.getSimpleName());

    Unbinder unbinder;

    @BindView(R.id.iv_pic_launch_notice_dialog)
    ImageView mPicture;
    @BindView(R.id.iv_close_launch_notice_dialog)
    ImageView mClose;
    @BindView(R.id.rl_launch_notice_dialog)
    RelativeLayout mLaunchNoticeDialog;

    /**
     * Must be set before the view is created, because bindNotice reads it during onViewCreated.
     */
    private LaunchNoticeResponse notice;
    /**
     * Optional; only a tap on the picture notifies it.
     */
    private LaunchNoticeDialogListener listener;

    public interface LaunchNoticeDialogListener {
        void onLaunchNoticeClicked(LaunchNoticeResponse notice, boolean show);
    }

    public void setListener(LaunchNoticeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        LOG.debug("onCreateView()");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.debug("onViewCreated()");

        bindNotice();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.debug("onDestroyView()");

        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_launch_notice_layout;
    }


    public void setNotice(LaunchNoticeResponse notice) {
        this.notice = notice;
    }

    public void bindNotice() {
        // Returns when the views are unbound, for example after onDestroyView.
        if (mPicture == null) {
            return;
        }
        if (notice == null) {
            dismissSafely();
            return;
        }
        // Posting defers the sizing until after layout, when getWidth has a real value. A width of
        // 500 gives a height of (int)(820.0) = 820; a width of 0 gives 0.
        mPicture.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been unbound by the time the posted task runs.
                if (mPicture == null) {
                    return;
                }
                int width = mPicture.getWidth();
                ViewGroup.LayoutParams params = mPicture.getLayoutParams();
                params.height = (int) (width * 1.64);
                mPicture.setLayoutParams(params);
            }
        });

        // A null or empty URL makes the load use notice.getLocalImage() instead.
        String url = notice.getImageUrl();
        try {
            // The load is started with the application instance rather than this fragment. Any
            // exception while setting it up is caught, so the dialog stays open.
            Glide.with(CCApplication.getInstance())
                    .load(TextUtils.isEmpty(url) ? notice.getLocalImage() : url)
                    .apply(new RequestOptions()
                            .placeholder(R.color.music_place_holder)
                            .fitCenter()
                            .dontAnimate())
                    .into(mPicture);
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * A tap on the outer layout closes the dialog without telling the listener.
     */
    @OnClick(R.id.rl_launch_notice_dialog)
    public void onHideDialogClicked(View view) {
        dismissSafely();
    }

    @OnClick(R.id.iv_close_launch_notice_dialog)
    public void onCloseClicked(View view) {
        dismissSafely();
    }

    @OnClick(R.id.iv_pic_launch_notice_dialog)
    public void onPictureClicked(View view) {
        // The listener is optional; the dialog is dismissed in both cases.
        if (listener != null) listener.onLaunchNoticeClicked(notice, true);
        dismissSafely();
    }
}
