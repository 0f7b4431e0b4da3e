package chat.yee.android.dialog;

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
import chat.yee.android.stats.BananaStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;

/**
 * Tells the user there are not enough bananas, showing an image and message chosen from a type
 * code. onResume picks one variant for type 134 and a default for any other type. The commit
 * button opens the banana page with the type and a source label mapped from it, then dismisses.
 * The cancel button and the root layout both just dismiss.
 */
public class BananaNotEnoughDialog extends BaseFragmentDialog {

    Unbinder unbinder;

    @BindView(R.id.iv_show_image)
    ImageView mShowIamge;

    @BindView(R.id.rl_match_control)
    RelativeLayout mDialog;

    @BindView(R.id.tv_des)
    TextView mMessageTitle;

    @BindView(R.id.cancel_btn)
    ImageView mCancel;

    @BindView(R.id.commit_btn)
    TextView mCommitBit;

    /**
     * Set through setType. The default 0 maps to the default image and the "other" source.
     */
    private int type;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_banana_not_enough;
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

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Runs on every resume, so the shown variant follows the latest setType. The null check skips
     * it while the views are unbound.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != mShowIamge) {
            if (type == 134) {
                mShowIamge.setImageResource(R.drawable.icon_lgbtq_no_banana);
                mMessageTitle.setText(ResourceUtil.getString(R.string.banana_spend_fail_tip_lgbtq));
            } else {
                mShowIamge.setImageResource(R.drawable.ic_banana_open);
                mMessageTitle.setText(ResourceUtil.getString(R.string.banana_spend_fail_tip));
            }
        }
    }

    /**
     * A tap on the root container dismisses as well, just like the cancel button.
     */
    @OnClick({R.id.cancel_btn, R.id.rl_match_control})
    public void onCancelClicked(View view) {
        dismissSafely();
    }

    @OnClick(R.id.commit_btn)
    public void onOkClicked(View view) {
        String source;
        // Maps type to a source label: 131 gives "knock_knock", 132 asks BananaStats, 133 and 134
        // both give "lgbtq", and 135 to 137 have their own labels. For example, 999 falls to
        // "other".
        switch (type) {
            case 131:
                source = "knock_knock";
                break;
            case 132:
                source = BananaStats.getGenderOptionSource();
                break;
            case 133:
            case 134:
                source = "lgbtq";
                break;
            case 135:
                source = "super_dm";
                break;
            case 136:
                source = "spotlight_list";
                break;
            case 137:
                source = "spotlight_timeout";
                break;
            default:
                source = "other";
        }
        // The dialog dismisses only after the banana page has been asked to open.
        ActivityNavigator.openBananaPageForResult(getActivity(), this.type, source);
        dismissSafely();
    }
}
