/*
 * DialogFragment base with two layout modes, chosen by setInflateInDialog before showing. In one
 * mode the layout from getLayoutId becomes the Dialog's own content view in onCreateDialog and
 * there is no fragment view. In the other it becomes the fragment view, placed over a
 * RelativeLayout placeholder. onCreateDialog sizes the window (full screen, or the preferred
 * screen height minus system bars) and wires back-key handling, while onViewCreated wires
 * outside-touch dismissal. showDialog and dismissSafely check viewAttached and the host
 * BaseActivity's saved-state flag to avoid double shows and fragment transactions after the host
 * has saved its state. While the fragment is resumed the host's stats are paused through
 * IPauseStats, and statsResumed keeps each pause and resume report paired.
 */
package chat.yee.android.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.service.state.chat.IPauseStats;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragmentDialog extends DialogFragment {

    private OnDismissListener dismissListener;

    /**
     * Read in onCreateDialog and onCreateView, so it only takes effect when set before the dialog
     * is shown.
     */
    private boolean inflateInDialog;

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setInflateInDialog(boolean inflateInDialog) {
        this.inflateInDialog = inflateInDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // A NullPointerException from the base setup is caught, and the dialog is dismissed
            // instead of crashing the host.
            super.onActivityCreated(savedInstanceState);
        } catch (NullPointerException e) {
            dismissSafely();
        }
    }

    /**
     * True from show or view creation until dismissal or onDestroyView; showDialog does nothing
     * while it is set.
     */
    private boolean viewAttached;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(inflateInDialog) {
            // Returning null leaves the fragment without a view; the content lives in the view
            // built in onCreateDialog.
            viewAttached = true;
            //Do nothing
            return null;
        } else {
            View view = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, view);
            viewAttached = true;
            return view;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is null in dialog-inflate mode, so outside-touch handling only exists when the
        // layout is the fragment view.
        if(view != null) {
            // A root view that has a tag keeps its own background; untagged roots become
            // transparent.
            if (view.getTag() == null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        // A touch that reaches the root without a child consuming it dismisses the
                        // dialog and is consumed; otherwise it passes on.
                        if(canceledOnOutsideTouch) {
                            dismiss();
                            return true;
                        }
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the dialog pauses the host's stats and pausing the dialog resumes them, so host
        // stats are paused only while the dialog is in front.
        reportPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportResume();
    }

    /**
     * Starts true, so the first reportPause goes through and a reportResume before any pause is
     * ignored.
     */
    private boolean statsResumed = true;

    protected void reportPause() {
        // Example: two onResume calls with no onPause between them send statsPause once; the
        // second call returns here.
        if(!statsResumed) return;
        statsResumed = false;
        Context context = getContext();
        if(context instanceof IPauseStats) {
            ((IPauseStats)context).statsPause(getClass().getSimpleName());
        }
    }

    protected void reportResume() {
        if(statsResumed) return;
        statsResumed = true;

        Context context = getContext();
        if(context instanceof IPauseStats) {
            ((IPauseStats)context).statsResume();
        }
    }

    @Override
    public void onDestroyView() {
        viewAttached = false;
        // Reported before super, so a view torn down without a matching onPause still resumes the
        // host stats. The guard turns a repeat into a no-op.
        reportResume();
        super.onDestroyView();
    }

    /**
     * When true, a back key press goes to onBackKey and is consumed. When false, the key falls
     * through to the dialog's default handling.
     */
    protected boolean cancelOnBack;

    private boolean canceledOnOutsideTouch;

    private boolean fullScreen = false;

    public void setBackCancelable(boolean cancelable) {
        this.cancelOnBack = cancelable;
    }

    public void setCanceledOnOutsideTouch(boolean canceledOnOutsideTouch) {
        this.canceledOnOutsideTouch = canceledOnOutsideTouch;
    }

    protected abstract int getLayoutId();

    public void setFullScreen(boolean fullScreen) {
        // Before onCreateDialog the dialog is null, so the value is only stored here and applied
        // there.
        this.fullScreen = fullScreen;
        updateFullScreen(fullScreen);
    }

    private void updateFullScreen(boolean fullScreen) {
        if(dialog != null) {
            if (fullScreen) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setFullScreenLayout();
            } else {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                applyScreenLayout();
            }
        }
    }

    //Full screen
    public void setFullScreenLayout() {
        if(window == null) return;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //Fill the preferred height minus the status bar and the navigation bar
    public void applyScreenLayout() {
        // Example: a preferred height of 2000, a status bar of 60 and a navigation bar of 120 give
        // a window 1820 high. If the navigation bar lookup throws, 0 is subtracted. A result of
        // exactly 0 falls back to MATCH_PARENT.
        if (window == null) return;

        int preferredHeight = ScreenUtils.getPreferredHeight();
        int statusBarHeight = DimensionUtils.getStatusBarHeight(getContext());
        int navigationHeight = 0;
        try {
           navigationHeight = ImmersionBar.getNavigationBarHeight(this);
        } catch (Exception e) {}
        int targetHeight = preferredHeight - statusBarHeight - navigationHeight;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                targetHeight != 0 ? targetHeight : ViewGroup.LayoutParams.MATCH_PARENT);
        // Re-applies the current attributes, leaving the animation style set in onCreateDialog in
        // place.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    protected int getThemeResId() {
        return R.style.CustomDialog;
    }


    protected int getAnimationStyle() {
        return R.style.DialogScaleAnimation;
    }

    /**
     * Both are assigned in onCreateDialog and stay null before it, which is why the layout methods
     * check them.
     */
    protected Dialog dialog;

    protected Window window;

    private View contentView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if(inflateInDialog) {
            // Inflated with no parent and bound here, because this mode creates no fragment view
            // for onCreateView to bind.
            contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
            contentView.setBackgroundColor(Color.TRANSPARENT);
            ButterKnife.bind(this, contentView);
        } else {
            // In fragment-view mode this placeholder fills the dialog until the base
            // DialogFragment sets the fragment view, if any, as content.
            contentView = new RelativeLayout(getActivity());
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        this.dialog = new Dialog(getActivity(), getThemeResId());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(contentView);

        window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // This first height only subtracts the status bar; for example, 2000 minus 60 gives
            // 1940.
            int preferredHeight = ScreenUtils.getPreferredHeight();
            int statusBarHeight = DimensionUtils.getStatusBarHeight(getContext());
            int targetHeight = preferredHeight - statusBarHeight;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    targetHeight != 0 ? targetHeight : ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = getAnimationStyle();
            window.setAttributes(params);
        }

        // The dialog exists at this point, so this always runs. Full screen stretches the window
        // to fill the screen. Otherwise applyScreenLayout replaces the height set above with one
        // that also subtracts the navigation bar.
        updateFullScreen(fullScreen);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(cancelOnBack) {
                    // Only the key-down event is consumed; the key-up of the same press is
                    // returned as unhandled.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        onBackKey();
                        //Cancel only if cancelable is set
                        return true;
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    private boolean showing;

    public void showDialog(FragmentManager fm) {
        // Skipped while the host state is saved, while the dialog is attached, or when the
        // fragment is already added. The showing flag is set true either way.
        if(isActivitySaved() || viewAttached || isAdded()) {
            ; //Do nothing
        } else {
            try {
                // The tag is the class's toString, so all instances of one subclass share a tag.
                // Failures from show are printed, and viewAttached then stays false.
                show(fm, getTagName());
                viewAttached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showing = true;
    }
    public interface OnDismissListener {
        void onDismiss(BaseFragmentDialog dialog);
    }

    public void dismissSafely() {
        // viewAttached is cleared before super.dismiss. If the host state is saved or the dialog
        // is detached, nothing is dismissed, yet the flags and stats are still reset.
        if(!isActivitySaved() && viewAttached) {
            try {
                viewAttached = false;
                super.dismiss();
            } catch (Exception e) {
            }
        }
        showing = false;
        reportResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        viewAttached = false;
        showing = false;
        super.onDismiss(dialog);

        reportResume();
        if(dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public void dismiss() {
        dismissSafely();
    }

    protected boolean isActivitySaved() {
        Context context = getContext();
        // Only a BaseActivity host can report a saved state; any other context counts as not
        // saved.
        if(context instanceof BaseActivity) {
            return ((BaseActivity) context).getHasSavedInstanceState();
        }
        return false;
    }

    private String getTagName() {
        return this.getClass().toString();
    }


    /**
     * Hook called on back key down when cancelOnBack is set; the default keeps the dialog open.
     */
    protected void onBackKey() {
        //Do nothing
    }
}
