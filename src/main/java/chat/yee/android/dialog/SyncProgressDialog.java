/*
 * Shows a circular progress indicator. onCreateView looks up the CircularProgressView and copies
 * the stored progress, maximum and indeterminate flag into it. Because of that, these values take
 * effect only if they are set before the view is created. Back press closes the dialog.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.mvp.widget.CircularProgressView;

/**
 * SyncProgressDialog dialog
 */
public class SyncProgressDialog extends BaseFragmentDialog {
    private CircularProgressView progressView;
    private int progress;
    private int maxProgress;
    /**
     * Starts as true, so by default the indicator is indeterminate.
     */
    private boolean indeterminate = true;

    public SyncProgressDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        progressView = view.findViewById(R.id.cpv_progress);
        progressView.setProgress(progress);

        // A maximum of 0, the field default, is skipped, which leaves the view's own maximum in
        // place.
        if (maxProgress > 0) {
            progressView.setMaxProgress(maxProgress);
        }
        progressView.setIndeterminate(indeterminate);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackCancelable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_center_sync;
    }
}
