/*
 * Connects InHouseVerifyActivity's fields and handlers to the views under a given root. Each
 * required view is found by id and cast, failing with the quoted description if it is absent or of
 * the wrong type. Clicks on the country group, send button and back arrow all go to onViewClicked
 * through debouncing listeners, and each text change in the phone field calls
 * onPassWordTextChanged. The view and watcher references kept here let unbind detach every
 * listener and null the activity's fields, and unbind may run only once.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class InHouseVerifyActivity_ViewBinding implements Unbinder {

    private InHouseVerifyActivity target;
    /**
     * These view references exist only so unbind can remove the listeners set on them.
     */
    private View viewCountryGroup;
    private View viewSendCode;
    private TextWatcher phoneNumberTextWatcher;
    private View viewPhoneNumber;
    private View viewBackLeft;

    @UiThread
    public InHouseVerifyActivity_ViewBinding(final InHouseVerifyActivity target,
                                             View source) {
        this.target = target;

        View view;
        target.mCountryFlag = Utils.findRequiredViewAsType(source, R.id.icon_flag, "field 'mCountryFlag'", ImageView.class);
        target.mCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'mCountryCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_country_group, "field 'mCountryGroup' and method 'onViewClicked'");
        target.mCountryGroup = Utils.castView(view, R.id.ll_country_group, "field 'mCountryGroup'", LinearLayout.class);
        viewCountryGroup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendCode' and method 'onViewClicked'");
        target.mSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mSendCode'", TextView.class);
        viewSendCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_phone_number, "field 'mEditText' and method 'onPassWordTextChanged'");
        target.mEditText = Utils.castView(view, R.id.et_phone_number, "field 'mEditText'", EditText.class);
        viewPhoneNumber = view;
        // Only onTextChanged forwards to the activity; the other two callbacks do nothing.
        phoneNumberTextWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(phoneNumberTextWatcher);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
        // The back arrow has no field in the activity, only the click handler.
        view = Utils.findRequiredView(source, R.id.iv_back_left, "method 'onViewClicked'");
        viewBackLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InHouseVerifyActivity target = this.target;
        // A second unbind throws, because the target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCountryFlag = null;
        target.mCountryCode = null;
        target.mCountryGroup = null;
        target.mSendCode = null;
        target.mEditText = null;
        target.mTitleView = null;

        viewCountryGroup.setOnClickListener(null);
        viewCountryGroup = null;
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;
        ((TextView) viewPhoneNumber).removeTextChangedListener(phoneNumberTextWatcher);
        phoneNumberTextWatcher = null;
        viewPhoneNumber = null;
        viewBackLeft.setOnClickListener(null);
        viewBackLeft = null;
    }
}
