/*
 * Binds TalkToSettingDialog's three check boxes and four clickable layouts to the views of its
 * layout, and forwards clicks on the layouts to the dialog's handlers. Each check box is only
 * looked up and cast. Each layout is also kept in its own field, so unbind can detach its listener
 * after the dialog's fields are cleared. unbind may run once per binding and is called from the
 * dialog's onDestroyView.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class TalkToSettingDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as released.
     */
    private TalkToSettingDialog target;
    private View viewBoth;

    private View viewBoys;

    private View viewGirls;

    private View viewTalkTo;

    @UiThread
    public TalkToSettingDialog_ViewBinding(final TalkToSettingDialog target, View source) {
        this.target = target;

        View view;
        // Check boxes get no listener here; taps land on the surrounding row, whose handler sets
        // all three boxes.
        target.mBothCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_both_talk_to_setting_dialog, "field 'mBothCheckBox'", CheckBox.class);
        // Throws if the layout lacks this id; the text names the field and handler for the error
        // message.
        view = Utils.findRequiredView(source, R.id.ll_both_talk_to_setting_dialog, "field 'llBothTalkToSettingDialog' and method 'onBothClicked'");
        target.llBothTalkToSettingDialog = Utils.castView(view, R.id.ll_both_talk_to_setting_dialog,
                "field 'llBothTalkToSettingDialog'", LinearLayout.class);
        viewBoth = view;
        // Debouncing ignores a second tap before the main thread has handled the first, so one
        // touch cannot fire two selections and two dismisses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBothClicked(v);
            }
        });

        target.mBoysCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_boys_talk_to_setting_dialog, "field 'mBoysCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ll_boys_talk_to_setting_dialog, "field 'llBoysTalkToSettingDialog' and method 'onBoysClicked'");
        target.llBoysTalkToSettingDialog = Utils.castView(view, R.id.ll_boys_talk_to_setting_dialog,
                "field 'llBoysTalkToSettingDialog'", LinearLayout.class);
        viewBoys = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBoysClicked(v);
            }
        });

        target.mGirlsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_girls_talk_to_setting_dialog, "field 'mGirlsCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ll_girls_talk_to_setting_dialog, "field 'llGirlsTalkToSettingDialog' and method 'onGirlsClicked'");
        target.llGirlsTalkToSettingDialog = Utils.castView(view, R.id.ll_girls_talk_to_setting_dialog,
                "field 'llGirlsTalkToSettingDialog'", LinearLayout.class);
        viewGirls = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGirlsClicked(v);
            }
        });

        // This listener on the root layout is what lets a tap outside the options close the
        // dialog.
        view = Utils.findRequiredView(source, R.id.rl_talk_to_setting_dialog, "field 'mTalkTo' and method 'onTalkToClicked'");
        target.mTalkTo = Utils.castView(view, R.id.rl_talk_to_setting_dialog, "field 'mTalkTo'", RelativeLayout.class);
        viewTalkTo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTalkToClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TalkToSettingDialog target = this.target;
        // A repeated unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the dialog no longer holds views after its view is destroyed.
        target.mBothCheckBox = null;
        target.llBothTalkToSettingDialog = null;
        target.mBoysCheckBox = null;
        target.llBoysTalkToSettingDialog = null;
        target.mGirlsCheckBox = null;
        target.llGirlsTalkToSettingDialog = null;
        target.mTalkTo = null;

        // Clearing the listeners drops the anonymous listeners' reference to the dialog.
        viewBoth.setOnClickListener(null);
        viewBoth = null;
        viewBoys.setOnClickListener(null);
        viewBoys = null;
        viewGirls.setOnClickListener(null);
        viewGirls = null;
        viewTalkTo.setOnClickListener(null);
        viewTalkTo = null;
    }
}
