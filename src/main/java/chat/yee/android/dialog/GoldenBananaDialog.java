/*
 * Shows a fixed dialog with three clickable areas: the cancel button, the outer match-control
 * layout and the commit button. Each one only dismisses the dialog. The ButterKnife binding that
 * wires those clicks is made in onCreateView and released in onDestroyView.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;

public class GoldenBananaDialog extends BaseFragmentDialog {
    Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_golden_banana;
    }

    /**
     * The view argument is ignored, so all three ids close the dialog in the same way.
     */
    @OnClick({R.id.cancel_btn, R.id.rl_match_control, R.id.commit_btn})
    public void onCancelClicked(View view) {
        dismissSafely();
    }

}
