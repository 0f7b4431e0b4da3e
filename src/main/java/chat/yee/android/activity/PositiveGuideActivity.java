/*
 * Shows a guide screen, logs an analytics event when it is created, and sizes its image from the
 * screen width. Tapping the guide row opens the community guide and then closes this screen with a
 * slide-out-left transition.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;

public class PositiveGuideActivity extends BaseInviteCallActivity {
    @BindView(R.id.iv)
    ImageView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_positive_guide);
        ButterKnife.bind(this);
        AnalyticsEvents.logPositiveEnergyShow();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // The height is (screen width minus dpToPxInt(40)) / 4, using integer division. For
            // example, a width of 1080 and a margin of 120 give 240. The step is skipped when the
            // view has no layout params yet.
            lp.height = (ScreenUtils.getScreenWidth() - DimensionUtils.dpToPxInt(40.0F)) / 4;
        }

    }

    @OnClick(R.id.rl_show_guide_dialog)
    public void onViewClicked() {
        ActivityNavigator.openCommunityGuide(this, 1, null);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_left);
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter backs this screen, so the base class receives null.
        return null;
    }
}
