/*
 * Shows the gesture step of verification: a static layout with a back arrow and a start button
 * that opens the selfie capture screen. Back and the SelfieSubmitEvent both close it with the same
 * slide-out animation. After a submit, it therefore leaves along with the other verification
 * screens.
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

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GestureVerifyActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_back)
    ImageView mBackView;

    @BindView(R.id.tv_start)
    TextView mStartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_verify);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit animation is set right after finish so the close slides to the right;
        // onBackClicked and the event handler both route through here.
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
        // The start button moves forward to selfie capture; this screen stays below it until back
        // or the submit event closes it.
        ActivityNavigator.openSelfieVerify(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfieSubmitEvent(SelfieSubmitEvent event) {
        // Delivered on the main thread, which finishing and setting the transition require.
        onBackPressed();
    }
}
