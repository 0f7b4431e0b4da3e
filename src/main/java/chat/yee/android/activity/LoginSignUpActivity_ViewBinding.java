/*
 * Wires the sign-up screen's views into LoginSignUpActivity and forwards their events to it. The
 * constructor looks up each required view in the inflated layout and stores it in the activity's
 * field. It then attaches editor-action, focus and text-change listeners to the text fields, and
 * debounced click listeners to the send group and the back button. Views that carry listeners are
 * also kept in this binder's own fields, so unbind can detach exactly what was attached. The
 * constructor runs on the UI thread once the layout exists, and unbind works once; a second call
 * throws.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class LoginSignUpActivity_ViewBinding implements Unbinder {
  private LoginSignUpActivity target;

  /**
   * Kept apart from the activity's field because unbind nulls that field first and still needs
   * this view to remove its listeners.
   */
  private View userNameEditTextView;

  /**
   * Stored so the very watcher registered in the constructor can be handed to
   * removeTextChangedListener; a new watcher instance would not match it.
   */
  private TextWatcher userNameTextWatcher;

  private View passwordEditTextView;

  private TextWatcher passwordTextWatcher;

  /**
   * The confirm-password view and watcher follow the same keep-for-unbind pattern as the username
   * and password pairs.
   */
  private View confirmPasswordEditTextView;

  private TextWatcher confirmPasswordTextWatcher;

  private View sendGroupView;

  private View backView;

  /**
   * Every findRequiredView, castView and findRequiredViewAsType call throws if the id is missing
   * from source or the view has another type. A layout change that drops or retypes any of these
   * ids therefore fails here at bind time instead of leaving a null field. The quoted description
   * strings only feed those error messages.
   */
  @UiThread
  public LoginSignUpActivity_ViewBinding(final LoginSignUpActivity target, View source) {
    this.target = target;

    View view;
    target.mUserNameIcon = Utils.findRequiredViewAsType(source, R.id.iv_name_icon, "field 'mUserNameIcon'", ImageView.class);
    // The username field's keyboard action goes to onCpwEditorAction, the same handler the
    // password field uses, so one method decides for both fields whether the action is consumed.
    view = Utils.findRequiredView(source, R.id.et_name_text, "field 'mUserNameEditText', method 'onCpwEditorAction', method 'onUserNameFocusChange', and method 'onUserNameTextChanged'");
    target.mUserNameEditText = Utils.castView(view, R.id.et_name_text, "field 'mUserNameEditText'", EditText.class);
    userNameEditTextView = view;
    ((TextView)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onCpwEditorAction(textView, actionId, event);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onUserNameFocusChange(hasFocus);
      }
    });
    // Only onTextChanged forwards to the activity, and the handler takes no arguments, so neither
    // the new text nor the changed range is passed along.
    userNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onUserNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView)view).addTextChangedListener(userNameTextWatcher);
    target.mUserNamePass = Utils.findRequiredViewAsType(source, R.id.iv_name_pass, "field 'mUserNamePass'", ImageView.class);
    target.mUserNameRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_name, "field 'mUserNameRemind'", TextView.class);
    target.mPasswordIcon = Utils.findRequiredViewAsType(source, R.id.iv_pw_icon, "field 'mPasswordIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_pw_text, "field 'mPwEditText', method 'onCpwEditorAction', method 'onPasswordFocusChange', and method 'onPassWordTextChanged'");
    target.mPwEditText = Utils.castView(view, R.id.et_pw_text, "field 'mPwEditText'", EditText.class);
    passwordEditTextView = view;
    ((TextView)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onCpwEditorAction(textView, actionId, event);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onPasswordFocusChange(hasFocus);
      }
    });
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPassWordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView)view).addTextChangedListener(passwordTextWatcher);
    target.mPwPass = Utils.findRequiredViewAsType(source, R.id.iv_pw_pass, "field 'mPwPass'", ImageView.class);
    target.mPwRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_pw, "field 'mPwRemind'", TextView.class);
    target.mCpwIcon = Utils.findRequiredViewAsType(source, R.id.iv_cpw_icon, "field 'mCpwIcon'", ImageView.class);
    // This field gets focus and text listeners but no editor-action listener, which is why unbind
    // clears no editor listener on it.
    view = Utils.findRequiredView(source, R.id.et_cpw_text, "field 'mCPwEditText', method 'onConfirmPasswordFocusChange', and method 'onConfirmPassWordTextChanged'");
    target.mCPwEditText = Utils.castView(view, R.id.et_cpw_text, "field 'mCPwEditText'", EditText.class);
    confirmPasswordEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onConfirmPasswordFocusChange(hasFocus);
      }
    });
    confirmPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onConfirmPassWordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView)view).addTextChangedListener(confirmPasswordTextWatcher);
    target.mCPwPass = Utils.findRequiredViewAsType(source, R.id.iv_cpw_pass, "field 'mCPwPass'", ImageView.class);
    target.mCPwRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_cpw, "field 'mCPwRemind'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.pbSending = Utils.findRequiredViewAsType(source, R.id.pb_sending, "field 'pbSending'", ProgressBar.class);
    // mSendGroup is a plain View, so no type check is made. Its clicks pass through
    // DebouncingOnClickListener, which drops a click that arrives while an earlier one is still
    // inside its debounce window.
    view = Utils.findRequiredView(source, R.id.fl_next_group, "field 'mSendGroup' and method 'onViewClicked'");
    target.mSendGroup = view;
    sendGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    // Both tips and shield are stored as plain Views with no type check.
    target.mTipsView = Utils.findRequiredView(source, R.id.tv_tips, "field 'mTipsView'");
    target.shieldView = Utils.findRequiredView(source, R.id.view_shield, "field 'shieldView'");
    target.mLottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mLottieView'", LottieAnimationView.class);
    // The back view is wired like the send group: a plain View with a debounced click listener
    // that passes the clicked view to onBackClicked.
    view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'mBackView' and method 'onBackClicked'");
    target.mBackView = view;
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before nulling the field lets this call keep clearing the
    // activity, while any later call sees null and throws.
    LoginSignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any access to these fields in the activity sees null.
    target.mUserNameIcon = null;
    target.mUserNameEditText = null;
    target.mUserNamePass = null;
    target.mUserNameRemind = null;
    target.mPasswordIcon = null;
    target.mPwEditText = null;
    target.mPwPass = null;
    target.mPwRemind = null;
    target.mCpwIcon = null;
    target.mCPwEditText = null;
    target.mCPwPass = null;
    target.mCPwRemind = null;
    target.tvSign = null;
    target.pbSending = null;
    target.mSendGroup = null;
    target.mTvUsername = null;
    target.mTitleView = null;
    target.mTipsView = null;
    target.shieldView = null;
    target.mLottieView = null;
    target.mBackView = null;

    ((TextView)userNameEditTextView).setOnEditorActionListener(null);
    userNameEditTextView.setOnFocusChangeListener(null);
    ((TextView)userNameEditTextView).removeTextChangedListener(userNameTextWatcher);
    userNameTextWatcher = null;
    userNameEditTextView = null;
    ((TextView)passwordEditTextView).setOnEditorActionListener(null);
    passwordEditTextView.setOnFocusChangeListener(null);
    ((TextView)passwordEditTextView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordEditTextView = null;
    // Only the focus listener and text watcher are removed here, matching what the constructor put
    // on this field.
    confirmPasswordEditTextView.setOnFocusChangeListener(null);
    ((TextView)confirmPasswordEditTextView).removeTextChangedListener(confirmPasswordTextWatcher);
    confirmPasswordTextWatcher = null;
    confirmPasswordEditTextView = null;
    // The click listeners on the send group and back view are cleared last, and their held views
    // are dropped.
    sendGroupView.setOnClickListener(null);
    sendGroupView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
