/*
 * A tips dialog whose text can scroll and whose commit button records the checkbox state before
 * closing. onCreateView binds the views and makes the text view scrollable. Commit reports the
 * checkbox value to UiEventStats, dismisses the dialog and stores the same value under the
 * RCV_CHECK_FACE_GUIDE preference key.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.stats.UiEventStats;
import chat.yee.android.util.PreferenceStore;

public class ChecKFaceGuideDialog extends BaseFragmentDialog {

    @BindView(R.id.tv_text)
    TextView mTextView;

    @BindView(R.id.checkbox)
    CheckBox checkbox;

    @BindView(R.id.commit)
    TextView commit;

    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_match_tips;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // This line needs the bound mTextView, so it must come after ButterKnife.bind. The
        // movement method lets long text scroll inside a view of fixed height.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.commit)
    public void onViewClicked() {
        UiEventStats.reportMatchUsageTipsClick(checkbox.isChecked());
        dismissSafely();
        // The checkbox is read again after dismissSafely, so the stored value is the same one that
        // was just reported.
        PreferenceStore.getInstance().putBoolean("RCV_CHECK_FACE_GUIDE", checkbox.isChecked());
    }
}
