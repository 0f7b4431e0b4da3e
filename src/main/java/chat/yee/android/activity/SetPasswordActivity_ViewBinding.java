/*
 * Connects the activity's layout views to its fields and routes their events to its handler
 * methods. The constructor looks up each view by id, stores it in the matching field, and attaches
 * editor-action listeners, text watchers and click listeners that call the activity. It keeps its
 * own references to the views it added listeners to so unbind can detach them. unbind nulls every
 * field it set and removes every listener, and may run only once per binding.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call is detected through this field.
   */
  private SetPasswordActivity target;

  /**
   * Kept, with the other view fields below, only so unbind can remove the listeners added in the
   * constructor.
   */
  private View viewUserName;

  /**
   * Stored because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher viewUserNameTextWatcher;

  private View viewPw;

  private TextWatcher viewPwTextWatcher;

  private View viewCPw;

  private TextWatcher viewCPwTextWatcher;

  private View viewSend;

  private View viewLeftBack;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target,
      View source) {
    // Each required lookup fails with an exception naming the field or method in its description
    // string if the layout lacks the id, so a missing view stops binding here rather than causing
    // a later null access.
    this.target = target;

    target.mUserNameGroup = Utils.findRequiredView(source, R.id.ll_name_profile_activity, "field 'mUserNameGroup'");
    target.mUserNameRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_name, "field 'mUserNameRemind'", TextView.class);
    // The name field is bound once for its field, its editor action and its text watcher, so all
    // three share one lookup.
    target.mUserNameEditText = Utils.castView(viewUserName = Utils.findRequiredView(source, R.id.et_username, "field 'mUserNameEditText', method 'onCpwEditorAction', and method 'onUserNameTextChanged'"), R.id.et_username, "field 'mUserNameEditText'", EditText.class);
    ((TextView) viewUserName).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return target.onCpwEditorAction(view, actionId, event);
      }
    });
    // Only onTextChanged forwards to the activity, so validation runs on every edit with the new
    // text already in the field.
    viewUserNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onUserNameTextChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    };
    ((TextView) viewUserName).addTextChangedListener(viewUserNameTextWatcher);
    target.mUserNamePass = Utils.findRequiredViewAsType(source, R.id.iv_user_pass, "field 'mUserNamePass'", ImageView.class);
    target.mPwRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_pw, "field 'mPwRemind'", TextView.class);
    // The password field shares the same editor-action handler as the name field.
    target.mPwEditText = Utils.castView(viewPw = Utils.findRequiredView(source, R.id.et_pw, "field 'mPwEditText', method 'onCpwEditorAction', and method 'onPassWordTextChanged'"), R.id.et_pw, "field 'mPwEditText'", EditText.class);
    ((TextView) viewPw).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return target.onCpwEditorAction(view, actionId, event);
      }
    });
    viewPwTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPassWordTextChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    };
    ((TextView) viewPw).addTextChangedListener(viewPwTextWatcher);
    target.mPwPass = Utils.findRequiredViewAsType(source, R.id.iv_pw_pass, "field 'mPwPass'", ImageView.class);
    target.mCPwRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_cpw, "field 'mCPwRemind'", TextView.class);
    // The confirmation field gets only a text watcher; pressing its editor action is left to
    // default handling.
    target.mCPwEditText = Utils.castView(viewCPw = Utils.findRequiredView(source, R.id.et_cpw, "field 'mCPwEditText' and method 'onConfirmPassWordTextChanged'"), R.id.et_cpw, "field 'mCPwEditText'", EditText.class);
    viewCPwTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onConfirmPassWordTextChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    };
    ((TextView) viewCPw).addTextChangedListener(viewCPwTextWatcher);
    target.mCPwPass = Utils.findRequiredViewAsType(source, R.id.iv_cpw_pass, "field 'mCPwPass'", ImageView.class);
    target.mScrollView = Utils.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    target.mSend = viewSend = Utils.findRequiredView(source, R.id.fl_send, "field 'mSend' and method 'onSendClicked'");
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a quick double tap cannot send two profile updates.
    viewSend.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendClicked(view);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTips'", TextView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mShieldView = Utils.findRequiredView(source, R.id.view_shield, "field 'mShieldView'");
    target.mProgressBar = Utils.findRequiredView(source, R.id.pb_confirm, "field 'mProgressBar'");
    target.mConfirm = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mConfirm'");
    target.mRightIcon = Utils.findRequiredView(source, R.id.iv_right, "field 'mRightIcon'");
    // The back button is looked up for its click only; the activity has no field for it.
    viewLeftBack = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onBackClicked'");
    viewLeftBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before anything else, so a second call throws instead of touching
    // released views.
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null here, which is what its null checks guard against in
    // late callbacks and animation listeners.
    target.mUserNameGroup = null;
    target.mUserNameRemind = null;
    target.mUserNameEditText = null;
    target.mUserNamePass = null;
    target.mPwRemind = null;
    target.mPwEditText = null;
    target.mPwPass = null;
    target.mCPwRemind = null;
    target.mCPwEditText = null;
    target.mCPwPass = null;
    target.mScrollView = null;
    target.mSend = null;
    target.mTitle = null;
    target.mTips = null;
    target.mTvUsername = null;
    target.mShieldView = null;
    target.mProgressBar = null;
    target.mConfirm = null;
    target.mRightIcon = null;

    ((TextView) viewUserName).setOnEditorActionListener(null);
    ((TextView) viewUserName).removeTextChangedListener(viewUserNameTextWatcher);
    // Listeners are removed before the references are dropped so the views no longer call into the
    // activity.
    viewUserNameTextWatcher = null;
    viewUserName = null;
    ((TextView) viewPw).setOnEditorActionListener(null);
    ((TextView) viewPw).removeTextChangedListener(viewPwTextWatcher);
    viewPwTextWatcher = null;
    viewPw = null;
    ((TextView) viewCPw).removeTextChangedListener(viewCPwTextWatcher);
    viewCPwTextWatcher = null;
    viewCPw = null;
    // Click listeners are cleared before the view references are dropped.
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
  }
}
