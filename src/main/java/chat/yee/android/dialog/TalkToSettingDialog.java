/*
 * Lets the user pick which gender to be matched with (both, boys or girls), shown as three
 * mutually exclusive check boxes. The caller supplies a CurrentUser and a mode through
 * setPairSettings. In pair mode the choice is read from and written to the pair-with value;
 * otherwise it uses the show-gender value. onResume copies the stored choice into the boxes. Each
 * option click updates the boxes, writes the setting, tells the listener and dismisses.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;

public class TalkToSettingDialog extends BaseFragmentDialog {

    @BindView(R.id.cb_both_talk_to_setting_dialog)
    CheckBox mBothCheckBox;

    @BindView(R.id.ll_both_talk_to_setting_dialog)
    LinearLayout llBothTalkToSettingDialog;

    @BindView(R.id.cb_boys_talk_to_setting_dialog)
    CheckBox mBoysCheckBox;

    @BindView(R.id.ll_boys_talk_to_setting_dialog)
    LinearLayout llBoysTalkToSettingDialog;

    @BindView(R.id.cb_girls_talk_to_setting_dialog)
    CheckBox mGirlsCheckBox;

    @BindView(R.id.ll_girls_talk_to_setting_dialog)
    LinearLayout llGirlsTalkToSettingDialog;

    @BindView(R.id.rl_talk_to_setting_dialog)
    RelativeLayout mTalkTo;

    /**
     * Optional; each selection checks it for null before notifying.
     */
    private TalkToSettingDialogListener listener;

    /**
     * Held from setPairSettings until later clicks; the setters are called on this same object.
     */
    private CurrentUser pairSettings;

    private boolean pairMode;

    private boolean cancelable;

    Unbinder unbinder;

    @Override
    protected boolean isActivitySaved() {
        return cancelable;
    }

    /**
     * Exactly one of these fires per option click, after the setting is written and before the
     * dialog dismisses.
     */
    public interface TalkToSettingDialogListener {

        void onGenderSelectBoth();

        void onGenderSelectGuys();

        void onGenderSelectGirls();
    }

    public void setListener(TalkToSettingDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the boxes reflect the setting even if it changed while the
        // dialog was in the background.
        syncCheckBoxes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_talk_to_setting;
    }

    /**
     * Must be called before the dialog resumes, or syncCheckBoxes dismisses it. pairMode picks which
     * settings field is read and written.
     */
    public void setPairSettings(CurrentUser settings, boolean isPairMode) {

        this.pairSettings = settings;
        this.pairMode = isPairMode;
    }

    @OnClick(R.id.ll_both_talk_to_setting_dialog)
    public void onBothClicked(View view) {
        mBothCheckBox.setChecked(true);
        mBoysCheckBox.setChecked(false);
        mGirlsCheckBox.setChecked(false);

        // Pair mode records "both" as a string, while the other mode records null. syncCheckBoxes
        // shows Both for either one, since any value other than "male" or "female" falls to its
        // last branch.
        if (pairMode) {
            if (pairSettings != null) {
                pairSettings.setMonkeyChatPairWith("both");
            }
        } else {
            if (pairSettings != null) {
                pairSettings.setShowGender(null);
            }
        }

        // The listener runs after the setting is written, so it sees the new value on the same
        // CurrentUser.
        if (listener != null) {
            listener.onGenderSelectBoth();
        }
        dismissSafely();
    }

    @OnClick(R.id.ll_boys_talk_to_setting_dialog)
    public void onBoysClicked(View view) {
        mBothCheckBox.setChecked(false);
        mBoysCheckBox.setChecked(true);
        mGirlsCheckBox.setChecked(false);

        // Same split between the two fields as in onBothClicked, storing "male" in either one.
        if (pairMode) {
            if (pairSettings != null) {
                pairSettings.setMonkeyChatPairWith("male");
            }
        } else {
            if (pairSettings != null) {
                pairSettings.setShowGender("male");
            }
        }

        if (listener != null) {
            listener.onGenderSelectGuys();
        }
        dismissSafely();
    }

    @OnClick(R.id.ll_girls_talk_to_setting_dialog)
    public void onGirlsClicked(View view) {
        mBothCheckBox.setChecked(false);
        mBoysCheckBox.setChecked(false);
        mGirlsCheckBox.setChecked(true);

        // Same split between the two fields, storing "female" in either one.
        if (pairMode) {
            if (pairSettings != null) {
                pairSettings.setMonkeyChatPairWith("female");
            }
        } else {
            if (pairSettings != null) {
                pairSettings.setShowGender("female");
            }
        }

        if (listener != null) {
            listener.onGenderSelectGirls();
        }
        dismissSafely();
    }

    public void syncCheckBoxes() {
        // With no settings there is nothing to show, and a null check box means the views are
        // unbound, so the dialog closes instead of touching them.
        if (pairSettings == null || mBoysCheckBox == null) {
            dismissSafely();
            return;
        }

        // Only exact "female" and "male" match. null, "both" or any other string selects Both, so
        // an unset value shows Both.
        if (pairMode) {
            if ("female".equals(pairSettings.getMonkeyChatPairWith())) {
                mBothCheckBox.setChecked(false);
                mBoysCheckBox.setChecked(false);
                mGirlsCheckBox.setChecked(true);
            } else if ("male".equals(pairSettings.getMonkeyChatPairWith())) {
                mBothCheckBox.setChecked(false);
                mBoysCheckBox.setChecked(true);
                mGirlsCheckBox.setChecked(false);
            } else {
                mBothCheckBox.setChecked(true);
                mBoysCheckBox.setChecked(false);
                mGirlsCheckBox.setChecked(false);
            }
        } else {
            if ("female".equals(pairSettings.getShowGender())) {
                mBothCheckBox.setChecked(false);
                mBoysCheckBox.setChecked(false);
                mGirlsCheckBox.setChecked(true);
            } else if ("male".equals(pairSettings.getShowGender())) {
                mBothCheckBox.setChecked(false);
                mBoysCheckBox.setChecked(true);
                mGirlsCheckBox.setChecked(false);
            } else {
                mBothCheckBox.setChecked(true);
                mBoysCheckBox.setChecked(false);
                mGirlsCheckBox.setChecked(false);
            }
        }
    }

    @OnClick(R.id.rl_talk_to_setting_dialog)
    public void onTalkToClicked(View view) {
        dismissSafely();
    }
}
