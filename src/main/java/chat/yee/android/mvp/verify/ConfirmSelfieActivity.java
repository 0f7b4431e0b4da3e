/*
 * Shows the intro screen of selfie verification. The title and description strings are run through
 * markup formatting before display, and the start button opens the gesture verification step. Back
 * and a SelfieSubmitEvent both close the screen with a slide-out transition.
 */
package chat.yee.android.mvp.verify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.event.SelfieSubmitEvent;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import world.holla.lib.util.StringUtils;

public class ConfirmSelfieActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_back)
    ImageView mBackView;

    @BindView(R.id.tv_start)
    TextView mStartView;

    @BindView(R.id.tv_title)
    TextView mTitleView;

    @BindView(R.id.tv_des)
    TextView mDesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; the text setup below needs the bound views.
        setContentView(R.layout.activity_confirm_selfie);
        ButterKnife.bind(this);
        // Both texts come from string resources and go through StringUtils.formatMarkup, so markup
        // inside those resources shapes how they display.
        String title = ResourceUtil.getString(R.string.selfie_verification_title);
        mTitleView.setText(StringUtils.formatMarkup(title));
        String des = ResourceUtil.getString(R.string.selfie_verification_des);
        mDesView.setText(StringUtils.formatMarkup(des));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The explicit finish and the exit animation pair give the slide-to-right close; the back
        // arrow and the submit event both reuse this path.
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.upload_line_color)
                .init();
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.tv_start)
    public void onStartClicked() {
        // Moves forward to the gesture step; this screen stays below it until back or the submit
        // event closes it.
        ActivityNavigator.openGestureVerify(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; the screen holds no state beyond its bound views.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfieSubmitEvent(SelfieSubmitEvent event) {
        // Closes this screen through the back path when a selfie is submitted, so it leaves
        // together with the other verification screens that handle the same event.
        onBackPressed();
    }
}
