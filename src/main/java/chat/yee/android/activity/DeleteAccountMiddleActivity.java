/*
 * Middle step of account deletion, where the user picks one of six reasons from a radio group. The
 * checked-change listener sets selectedOption (1 to 6) and reason, and enables the free-text field
 * only for option 6, showing the keyboard for it. onDeleteClicked then opens
 * DeleteAccountEndActivity with either the option number or the typed text, plus the reason label.
 * With nothing chosen it does nothing. isKeyboardShown is checked before each toggleSoftInput, so
 * an already open keyboard is not closed.
 */
package chat.yee.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.util.ResourceUtil;

public class DeleteAccountMiddleActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_back_delete_account_middle_activity)
    ImageView mBack;
    @BindView(R.id.rg_delete_account_middle_activity)
    RadioGroup mRadioGroup;
    @BindView(R.id.rb1_delete_account_middle_activity)
    RadioButton mRadioButton1;
    @BindView(R.id.rb2_delete_account_middle_activity)
    RadioButton mRadioButton2;
    @BindView(R.id.rb3_delete_account_middle_activity)
    RadioButton mRadioButton3;
    @BindView(R.id.rb4_delete_account_middle_activity)
    RadioButton mRadioButton4;
    @BindView(R.id.rb5_delete_account_middle_activity)
    RadioButton mRadioButton5;
    @BindView(R.id.rb6_delete_account_middle_activity)
    RadioButton mRadioButton16;
    @BindView(R.id.ll_input_delete_account_middle_activity)
    LinearLayout mInput;
    @BindView(R.id.edit_delete_account_middle_activity)
    EditText mEditText;
    @BindView(R.id.tv_delete_account_middle_activity)
    TextView mDelete;
    @BindView(R.id.tv_cancel_account_middle_activity)
    TextView mCancel;
    @BindView(R.id.rl_all_view_delete_account_middle_activity)
    LinearLayout mAllView;

    /**
     * True only after option 6 is chosen. It lets a tap on the input area focus the field.
     */
    private boolean customReasonEnabled = false;
    /**
     * 0 means nothing chosen yet, 1 to 5 are the preset reasons and 6 is the custom reason.
     */
    private int selectedOption = 0;
    /**
     * Resource string for the chosen option, passed on to the next screen for tracking. It is null
     * until a choice is made.
     */
    private String reason;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_account_middle);
		ButterKnife.bind(this);

        // Must come after bind, since the listener is attached to mRadioGroup.
        initReasonListener();
    }

    @OnClick(R.id.iv_back_delete_account_middle_activity)
    public void onBackClicked() {
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Tapping the background hides the keyboard, using the edit field's window token.
     */
    @OnClick(R.id.rl_all_view_delete_account_middle_activity)
    public void onAllViewClicked() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Does nothing unless option 6 is selected, so the field stays inert while a preset reason is
     * chosen.
     */
    @OnClick(R.id.ll_input_delete_account_middle_activity)
    public void onEditTextClicked() {
        if (customReasonEnabled) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            // toggleSoftInput flips the current state, so it is only called when the keyboard
            // looks hidden. Otherwise it would close an open keyboard.
            if (!isKeyboardShown()) {
                InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService("input_method");
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // The soft keyboard counts as shown when the visible frame ends above the bottom of the decor view.
    private boolean isKeyboardShown() {
        int height = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: decor height 1920 and visible bottom 1200 give 720, so the keyboard counts as
        // shown. Any gap beyond the navigation bar's height counts.
        int navBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and the nav bar height is then
        // taken as 0.
        int navBarHeight = navBarResId > 0 ? getResources().getDimensionPixelSize(navBarResId) : 0;
        int keyboardHeight = height - rect.bottom - navBarHeight;
        if (keyboardHeight > 0) {
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.tv_delete_account_middle_activity)
    public void onDeleteClicked() {
        // Option 6 passes the typed text, which may be empty, as the value later sent to the
        // server. Options 1 to 5 pass the number as text, so 4 becomes "4". Both pass the reason
        // label under the second key.
        if (selectedOption == 6) {
            Intent intent = new Intent(this, DeleteAccountEndActivity.class);
            intent.putExtra("IINTENT_DELETE_ACCOUNT_END_ACTIVITY",mEditText.getText().toString());
            intent.putExtra("IINTENT_DELETE_ACCOUNT_END_ACTIVITY_RESAON",reason);
            startActivity(intent);
        } else if (selectedOption > 0) {
            Intent intent = new Intent(this, DeleteAccountEndActivity.class);
            intent.putExtra("IINTENT_DELETE_ACCOUNT_END_ACTIVITY",selectedOption + "");
            intent.putExtra("IINTENT_DELETE_ACCOUNT_END_ACTIVITY_RESAON",reason);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_cancel_account_middle_activity)
    public void onCancelClicked() {
        finish();
    }

    public void initReasonListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group. When no button is checked, the id matches
                // no case and the default branch leaves the state unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb1_delete_account_middle_activity:
                        customReasonEnabled = false;
                        selectedOption = 1;
                        // Preset reasons make the text field unfocusable. Any text already typed
                        // stays in the field but is not sent, since only option 6 reads it.
                        mEditText.setFocusable(false);
                        reason    = ResourceUtil.getString(R.string.delete_account_Item1);
                        updateDeleteButton();
                        break;
                    case R.id.rb2_delete_account_middle_activity:
                        customReasonEnabled = false;
                        selectedOption = 2;
                        mEditText.setFocusable(false);
                        reason    = ResourceUtil.getString(R.string.delete_account_Item2);
                        updateDeleteButton();
                        break;
                    case R.id.rb3_delete_account_middle_activity:
                        customReasonEnabled = false;
                        selectedOption = 3;
                        mEditText.setFocusable(false);
                        reason    = ResourceUtil.getString(R.string.delete_account_Item3);
                        updateDeleteButton();
                        break;
                    case R.id.rb4_delete_account_middle_activity:
                        customReasonEnabled = false;
                        selectedOption = 4;
                        mEditText.setFocusable(false);
                        reason    = ResourceUtil.getString(R.string.delete_account_Item4);
                        updateDeleteButton();
                        break;
                    case R.id.rb5_delete_account_middle_activity:
                        customReasonEnabled = false;
                        selectedOption = 5;
                        mEditText.setFocusable(false);
                        reason    = ResourceUtil.getString(R.string.delete_account_Item5);
                        updateDeleteButton();
                        break;
                    // Here the field is made focusable and focused before the keyboard is shown,
                    // so typed keys go to it.
                    case R.id.rb6_delete_account_middle_activity:
                        selectedOption = 6;
                        customReasonEnabled = true;
                        mEditText.setFocusable(true);
                        mEditText.setFocusableInTouchMode(true);
                        mEditText.requestFocus();
                        reason    = ResourceUtil.getString(R.string.delete_account_Item6);
                        updateDeleteButton();
                        if (!isKeyboardShown()) {
                            InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Half opacity until a reason is chosen. The real guard against a tap with no choice is in
     * onDeleteClicked, which checks selectedOption itself.
     */
    public void updateDeleteButton() {
        if (selectedOption == 0) {
            mDelete.setAlpha(0.5f);
        } else {
            mDelete.setAlpha(1.0f);
        }
    }


}
