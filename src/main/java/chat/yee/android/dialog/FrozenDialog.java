/*
 * Shows a dialog with one button and a description that can be supplied before or after its view
 * exists. setDescription stores the text and also pushes it to the bound TextView when there is
 * one. onCreateView pushes the stored text once ButterKnife has bound the view, so either call
 * order ends with the text on screen. setupFrozenText fills the description from a string resource
 * and logs one failure event, with the same reason value, to three analytics trackers. The commit
 * button only dismisses the dialog.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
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
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.tracking.FacebookTracker;

public class FrozenDialog extends BaseFragmentDialog {

    @BindView(R.id.desc_view)
    TextView descView;

    Unbinder unbinder;
    private CharSequence text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Applies text from an earlier setDescription call; before binding, descView was null, so
        // that call could only store the text.
        bindText(descView, text);
        return view;
    }

    public FrozenDialog setDescription(CharSequence text) {
        this.text = text;
        bindText(descView, text);
        return this;
    }

    /**
     * A null view or null/empty text does nothing, so an empty description leaves the previous
     * text in place.
     */
    protected void bindText(TextView textView, CharSequence text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears descView, so setDescription calls after this point only store text; the unbinder
        // comes from onCreateView.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_frozen;
    }

    @OnClick(R.id.commit_btn)
    public void onViewClicked() {
        dismissSafely();
    }

    public void setupFrozenText() {
        setDescription(ResourceUtil.getString(R.string.frozen_popup_body_10video));

        FacebookTracker.getInstance().logEventWithParam("STORY_POST_FAILED", "reason", "freeze");
        AnalyticsTracker.getInstance().trackEventWithValues("STORY_POST_FAILED", "reason", "freeze");
        AnalyticsReporter.logEvent("STORY_POST_FAILED", "reason", "freeze");
    }
}
