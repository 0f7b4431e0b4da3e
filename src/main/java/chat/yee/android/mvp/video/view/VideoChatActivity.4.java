package chat.yee.android.mvp.video.view;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

/**
 * This activity is the single receiver for its dialogs, text input, toggles, badge and restore
 * helpers and presenter. A libGDX fragment hosted here needs the activity to implement
 * AndroidFragmentApplication.Callbacks.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener,
        LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener,
        TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener,
        BadgeNumberHelper.ChangeListener,
        PageRestoreHelper.ExtraIntentProvider,
        VideoChatContract.PresenterView,
        AndroidFragmentApplication.Callbacks {

    // Reports the "no_action" rating when run
    public Runnable noActionRunnable = new Runnable() {
        // Kept as one field instance, so a posted run can be cancelled by passing this same
        // object.
        @Override
        public void run() {
            // Inside the anonymous Runnable, plain "this" is the Runnable, so the activity is
            // named explicitly.
            VideoChatActivity.this.resetMatchRating("no_action", null, true);
        }
    };
}
