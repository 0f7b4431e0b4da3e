/*
 * A dialog anchored to the top of the screen that lets the user pick which gender the cards are
 * matched against (boys, girls or both) and saves that choice to the profile. onResume reads the
 * current user and highlights the stored choice, and each tap moves the highlight and updates
 * selectedGender. Tapping done, tapping the root layout or pressing back calls saveGender.
 * saveGender sends an update only when the choice differs from the profile; on success it stores
 * the returned user, closes the dialog and tells the optional listener to refresh the cards.
 * onStart sizes the dialog to full width and half the window height, and configuration changes
 * resize it the same way.
 */
package chat.yee.android.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.User;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;

import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Call;

public class CardFilerDialog extends BaseFragmentDialog {

    @BindView(R.id.tv_done)
    TextView mDoneView;

    @BindView(R.id.tv_boys)
    TextView mBoysView;

    @BindView(R.id.tv_girls)
    TextView mGirlsView;

    @BindView(R.id.tv_both)
    TextView mBothView;

    @BindView(R.id.rl_root_view)
    RelativeLayout mRootView;

    Unbinder unbinder;

    /**
     * Filled from ScreenUtils.getWindowSize. Element 1 is halved with integer division to give the
     * dialog height, so 1920 gives 960 and 1921 also gives 960.
     */
    public Integer[] screenSize;

    /**
     * Holds "male", "female" or "both" and is set only by the three select methods. It is the
     * value saveGender compares with the profile and sends.
     */
    private String selectedGender;

    /**
     * Optional; when it is null, a successful save only closes the dialog.
     */
    OnUpdateCardsListener updateCardsListener;

    /**
     * A snapshot taken in onResume. When it is null, the dialog shows "both" and saveGender always
     * sends a request.
     */
    private CurrentUser userProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, because setStyle has no effect
        // once the dialog exists.
        setStyle(STYLE_NORMAL, R.style.CardFilerDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // sized only when a dialog exists.
        if (dialog != null) {
            window = dialog.getWindow();
            screenSize = ScreenUtils.getWindowSize(window);
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenSize[1] / 2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card_filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding searches the view returned by super.onCreateView for the ids. The returned
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        setBackCancelable(true);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromTopToMiddleAnimation;
    }

    protected void initImmersionBar() {
        // The first init applies the default bar settings. The second sets a white navigation bar
        // and turns on the KitKat navigation handling only in landscape.
        ImmersionBar.with(this).init();
        ImmersionBar.with(this).navigationBarColor(R.color.white).navigationBarWithKitkatEnable(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE).init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the size after a rotation so the dialog keeps half of the new height; for
        // example, a window that becomes 1080 tall gives a 540-pixel dialog.
        screenSize = ScreenUtils.getWindowSize(window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenSize[1] / 2);
        ImmersionBar.with(this).navigationBarWithKitkatEnable(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the highlight matches the stored profile rather than a
        // choice left over from before the pause.
        userProfile = CurrentUserManager.getInstance().getCurrentUser();
        // Male is checked first, so it wins if both checks were true. A missing user, or any other
        // value, falls back to both.
        if (userProfile != null && userProfile.isProfileMatchGenderMale()) {
            selectBoys();
        } else if (userProfile != null && userProfile.isProfileMatchGenderFemale()) {
            selectGirls();
        } else {
            selectBoth();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so the select methods must not run until the view
        // is bound again.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_boys)
    public void onBoysClicked() {
        selectBoys();
    }

    @OnClick(R.id.tv_girls)
    public void onGirlsClicked() {
        selectGirls();
    }

    @OnClick(R.id.tv_both)
    public void onBothClicked() {
        selectBoth();
    }

    /**
     * Each select method marks one view as selected with white text and the other two as
     * unselected with black text, which keeps the three options exclusive. It then records the
     * matching gender string.
     */
    public void selectBoys() {
        mBoysView.setSelected(true);
        mGirlsView.setSelected(false);
        mBothView.setSelected(false);

        mBothView.setTextColor(ResourceUtil.getColor(R.color.black));
        mGirlsView.setTextColor(ResourceUtil.getColor(R.color.black));
        mBoysView.setTextColor(ResourceUtil.getColor(R.color.white));
        selectedGender = "male";
    }

    public void selectGirls() {
        mGirlsView.setSelected(true);
        mBothView.setSelected(false);
        mBoysView.setSelected(false);

        mGirlsView.setTextColor(ResourceUtil.getColor(R.color.white));
        mBothView.setTextColor(ResourceUtil.getColor(R.color.black));
        mBoysView.setTextColor(ResourceUtil.getColor(R.color.black));
        selectedGender = "female";
    }

    public void selectBoth() {
        mBoysView.setSelected(false);
        mGirlsView.setSelected(false);
        mBothView.setSelected(true);

        mBothView.setTextColor(ResourceUtil.getColor(R.color.white));
        mGirlsView.setTextColor(ResourceUtil.getColor(R.color.black));
        mBoysView.setTextColor(ResourceUtil.getColor(R.color.black));
        selectedGender = "both";
    }

    @OnClick(R.id.tv_done)
    public void onDownClicked() {
        saveGender();
    }

    /**
     * A tap on the root layout outside the buttons also saves, so closing the dialog by tapping
     * away keeps the choice.
     */
    @OnClick(R.id.rl_root_view)
    public void onRootViewClicked() {
        saveGender();
    }

    // Sends the chosen gender filter to the server, or just closes when it is unchanged.
    public void saveGender() {
        // Example: the profile says "female" and the user tapped Boys, so "male" differs and a
        // request is sent. If the user tapped Girls instead, the values match and the dialog just
        // closes.
        if (userProfile == null || !userProfile.getProfileMatchGender().equals(selectedGender)) {
            final UpdateProfileRequest updateRequest = new UpdateProfileRequest();
            updateRequest.setProfileMatchGender(selectedGender);
            ApiClient3.getApiService()
                    .updateProfile(updateRequest)
                    .enqueue(new ApiClient3.ApiCallback<User>() {
                        @Override
                        public void onResponseSuccess(Call<User> call, User user) {
                            CurrentUserManager.getInstance().updateCurrentUser(user);
                            // The stored user is replaced before the dialog closes and before the
                            // listener runs, so a card refresh started by the listener reads the
                            // new filter.
                            dismissSafely();
                            if (updateCardsListener != null) {
                                updateCardsListener.onUpdateCards();
                            }
                        }

                        @Override
                        public void onResponseFail(Call<User> call, Throwable t) {

                        }
                    });
        } else {
            dismissSafely();
        }
    }

    @Override
    protected void onBackKey() {
        // Back saves the same way done does, so leaving the dialog with back also commits a
        // changed choice.
        saveGender();
    }

    public void setUpdateCardsListener(OnUpdateCardsListener updateCardsListener) {
        this.updateCardsListener = updateCardsListener;
    }

    /**
     * Implemented by the caller to reload cards after a new filter has been saved.
     */
    public interface OnUpdateCardsListener {
        public void onUpdateCards();
    }
}
