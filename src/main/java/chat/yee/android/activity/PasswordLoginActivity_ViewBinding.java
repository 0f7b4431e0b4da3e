/*
 * Wires a PasswordLoginActivity to its inflated layout. The constructor looks up each required
 * view under source, stores it in the activity's fields, and attaches focus, text and click
 * listeners that forward to the activity's handler methods. Every view that gets a listener is
 * also kept in a private field, so unbind() can later detach exactly those listeners. The
 * constructor runs on the UI thread once the layout exists. unbind() may run only once after that,
 * and a second call throws because target is already null.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class PasswordLoginActivity_ViewBinding implements Unbinder {

    /**
     * The activity that receives the bound views. unbind() sets it to null, and that null is how a
     * repeated unbind() is detected.
     */
    private PasswordLoginActivity target;

    private View userNameView;
    /**
     * Kept so unbind() can pass this same watcher instance to removeTextChangedListener, since a
     * new instance would not match the one that was registered.
     */
    private TextWatcher userNameWatcher;
    private View passwordView;
    private TextWatcher passwordWatcher;
    private View loginGroupView;
    private View phoneLoginView;
    private View notUsUserLoginView;
    private View faceBookLoginView;
    private View backLeftView;


    @UiThread
    public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, View source) {
        this.target = target;

        // Each findRequired* lookup throws IllegalStateException with the given field description
        // if the id is absent from source. A layout missing any of these views therefore fails
        // here, not later with a null pointer.
        target.mNameIcon = Utils.findRequiredViewAsType(source, R.id.iv_name_icon, "field 'mNameIcon'", ImageView.class);
        target.mPwIcon = Utils.findRequiredViewAsType(source, R.id.iv_pw_icon, "field 'mPwIcon'", ImageView.class);
        target.tvRemindPw = Utils.findRequiredViewAsType(source, R.id.tv_remind_pw, "field 'tvRemindPw'", TextView.class);
        target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mLoginBtn'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_sending, "field 'mProgressBar'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.et_name,
            "field 'mUserNameEditText', method 'onUserNameFocusChange', and method 'onUserNameTextChanged'");
        target.mUserNameEditText = Utils.castView(view, R.id.et_name, "field 'mUserNameEditText'", EditText.class);
        userNameView = view;
        // Forwards only the hasFocus flag. The view argument is dropped because this handler is
        // tied to this one field.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onUserNameFocusChange(p1);
            }
        });
        // Only onTextChanged is forwarded, once per edit and with no arguments. The before and
        // after callbacks stay empty.
        userNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onUserNameTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(userNameWatcher);
        view = Utils.findRequiredView(source, R.id.et_password,
            "field 'mPasswordEditText', method 'onPasswordFocusChange', and method 'onPassWordTextChanged'");
        target.mPasswordEditText = Utils.castView(view, R.id.et_password, "field 'mPasswordEditText'", EditText.class);
        passwordView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onPasswordFocusChange(p1);
            }
        });
        passwordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPassWordTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(passwordWatcher);
        // mLoginGroup is stored as a plain View with no type cast, so any view type under this id
        // is accepted.
        view = Utils.findRequiredView(source, R.id.fl_login_in,
            "field 'mLoginGroup' and method 'onLoginClicked'");
        target.mLoginGroup = view;
        loginGroupView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
        // the login handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through because the non-US login group calls this
                // same handler, and the argument is what tells the two apart.
                target.onLoginClicked(p0);
            }
        });
        target.shieldView = Utils.findRequiredView(source, R.id.shield_view, "field 'shieldView'");
        view = Utils.findRequiredView(source, R.id.tv_go_phone_login, "field 'mLoginView' and method 'onPhoneLoginClicked'");
        target.mLoginView = Utils.castView(view, R.id.tv_go_phone_login, "field 'mLoginView'", TextView.class);
        phoneLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhoneLoginClicked(p0);
            }
        });
        target.mResetView = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mResetView'", TextView.class);
        target.tipsView = Utils.findRequiredView(source, R.id.tv_des1_welcome_activity, "field 'tipsView'");
        target.mUsUserAllView = Utils.findRequiredViewAsType(source, R.id.ll_us_user, "field 'mUsUserAllView'", LinearLayout.class);
        target.mNotUsUserAllView = Utils.findRequiredViewAsType(source, R.id.ll_not_us_user, "field 'mNotUsUserAllView'", LinearLayout.class);
        // This is the second entry point to onLoginClicked. It is cast to FrameLayout, so any
        // other container type under this id throws at bind time.
        view = Utils.findRequiredView(source, R.id.fl_login_in_not_us_user,
            "field 'mNotUsUserLoginGroup' and method 'onLoginClicked'");
        target.mNotUsUserLoginGroup = Utils.castView(view, R.id.fl_login_in_not_us_user, "field 'mNotUsUserLoginGroup'", FrameLayout.class);
        notUsUserLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClicked(p0);
            }
        });
        target.mNotUsUserLoginBtn = Utils.findRequiredViewAsType(source, R.id.tv_login_not_us_user, "field 'mNotUsUserLoginBtn'", TextView.class);
        target.mNotUsUserProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_sending_not_us_user, "field 'mNotUsUserProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.rl_facebook_login, "field 'mFaceBookLoginView' and method 'onFaceBookLoginClicked'");
        target.mFaceBookLoginView = Utils.castView(view, R.id.rl_facebook_login, "field 'mFaceBookLoginView'", RelativeLayout.class);
        faceBookLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFaceBookLoginClicked(p0);
            }
        });
        // The back arrow gets only a click listener and no activity field. Its handler takes no
        // arguments.
        view = Utils.findRequiredView(source, R.id.iv_back_left, "method 'onViewClicked'");
        backLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper

    public void unbind() {
        // Reads target into a local before clearing the field, so the null check and the clearing
        // below work on the same reference.
        PasswordLoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so that any later unbind() call reaches the exception above.
            this.target = null;

            // Nulling the activity's view fields lets the view tree be released even while the
            // activity object is still referenced.
            target.mNameIcon = null;
            target.mPwIcon = null;
            target.tvRemindPw = null;
            target.mLoginBtn = null;
            target.mProgressBar = null;
            target.mUserNameEditText = null;
            target.mPasswordEditText = null;
            target.mLoginGroup = null;
            target.shieldView = null;
            target.mLoginView = null;
            target.mResetView = null;
            target.tipsView = null;
            target.mUsUserAllView = null;
            target.mNotUsUserAllView = null;
            target.mNotUsUserLoginGroup = null;
            target.mNotUsUserLoginBtn = null;
            target.mNotUsUserProgressBar = null;
            target.mFaceBookLoginView = null;

            // Each stored view has its listener detached and is then nulled. These calls assume
            // the constructor completed and set every one of these fields.
            userNameView.setOnFocusChangeListener(null);
            ((TextView) userNameView).removeTextChangedListener(userNameWatcher);
            userNameWatcher = null;
            userNameView = null;
            passwordView.setOnFocusChangeListener(null);
            ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
            passwordWatcher = null;
            passwordView = null;
            loginGroupView.setOnClickListener(null);
            loginGroupView = null;
            phoneLoginView.setOnClickListener(null);
            phoneLoginView = null;
            notUsUserLoginView.setOnClickListener(null);
            notUsUserLoginView = null;
            faceBookLoginView.setOnClickListener(null);
            faceBookLoginView = null;
            backLeftView.setOnClickListener(null);
            backLeftView = null;
        }
    }
}
