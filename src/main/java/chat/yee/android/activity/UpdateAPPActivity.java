/*
 * Shows an app-update prompt with a scrollable description, an update button that opens the Play
 * Store, and a close button. The "bool" extra decides whether the prompt is forced. A forced
 * prompt hides the close button and ignores back presses, so the screen stays open. An unforced
 * prompt can be dismissed and records when it was shown under MANUAL_UPDATE_APP_SHOW_TIME.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.PreferenceStore;

public class UpdateAPPActivity extends BaseInviteCallActivity {

    // A forced update cannot be dismissed by the user
    private boolean forced;

    private String description;

    @BindView(R.id.desc_tv)
    TextView mDesTextView;

    @BindView(R.id.tv_update)
    TextView mUpdateTextView;

    @BindView(R.id.close_btn)
    View mCloseImageView;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unforced_update_app);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no intent, forced is still false, so onBackPressed really finishes; the code below
        // still runs with a null description.
        if (intent != null) {
            forced = intent.getBooleanExtra("bool", false);
            description = intent.getStringExtra("data");
        } else {
            onBackPressed();
        }

        mDesTextView.setText(description);
        mDesTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (forced) {
            mCloseImageView.setVisibility(View.GONE);
        } else {
            mCloseImageView.setVisibility(View.VISIBLE);
            // Stored only for the dismissible prompt, as epoch milliseconds from
            // System.currentTimeMillis().
            PreferenceStore.getInstance().putLong("MANUAL_UPDATE_APP_SHOW_TIME", System.currentTimeMillis());
        }
    }

    @OnClick(R.id.tv_update)
    public void onUpdateClicked() {
        ActivityNavigator.openPlayStore(this);
    }

    @OnClick(R.id.close_btn)
    public void onClosedClicked() {
        // Extra guard: the close button is hidden when forced, but the check keeps a forced prompt
        // open even if it were clicked.
        if (!forced) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Swallowing back here is what makes the forced prompt impossible to leave through the
        // back key or the close path.
        if (forced) {
            return;
        }
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with a fade-out once the activity is finishing.
        overridePendingTransition(R.anim.exit_stop_original_place,
                R.anim.dialog_alpha_out);
    }
}
