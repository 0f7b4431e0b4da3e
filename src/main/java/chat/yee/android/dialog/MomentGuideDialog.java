/*
 * Shows a full-screen, translucent guide and runs a swipe animation between a caller-supplied
 * anchor view and the dialog's own root view. setAnchorView must be called before the dialog is
 * shown, because onViewCreated hands the anchor straight to SwipeTransitionAnimator. Whether the
 * animator reports a result or an error, the dialog closes itself through dismissSafely.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.ICallback;
import chat.yee.android.mvp.moment.playback.SwipeTransitionAnimator;

public class MomentGuideDialog extends BaseFragmentDialog {
    /**
     * Passed as the first argument to SwipeTransitionAnimator; it stays null unless setAnchorView
     * ran before onViewCreated.
     */
    private View anchorView;

    public MomentGuideDialog() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_view_guide;
    }

    @Override
    protected int getThemeResId() {
        return R.style.CustomDialogLucency;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // Full-screen and back-cancelable are set before the superclass call, so it receives them
        // already set.
        setFullScreen(true);
        setBackCancelable(true);
        super.onViewCreated(view, savedInstanceState);

        // initPositions runs before startAnimation; the result path and the error path both end in
        // dismissal.
        new SwipeTransitionAnimator(anchorView, view, new ICallback() {
            @Override
            public void onResult(final Object actionType) {
                dismissGuide((String) actionType);
            }

            private void dismissGuide(final String actionType) {
                dismissSafely();
            }

            @Override
            public void onError(final Throwable error) {
                dismissSafely();
            }
        }).initPositions().startAnimation();
    }

    /**
     * Returns the base dialog type so the call can be chained into the base class's show methods.
     */
    public BaseFragmentDialog setAnchorView(final View anchorView) {
        this.anchorView = anchorView;
        return this;
    }
}
