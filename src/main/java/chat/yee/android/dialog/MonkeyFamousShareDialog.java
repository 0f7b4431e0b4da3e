/*
 * Presents a full-screen share sheet offering Snapchat, Instagram, WhatsApp and Facebook, using
 * one of two parallel view sets chosen by the current user's isPhilippines flag. onViewCreated
 * checks which of the four apps are installed and shows only their buttons. It then picks a share
 * mode: the stored preference if its app is still installed, otherwise the first installed app in
 * a region-specific order. That mode goes to the listener straight away, and button taps send
 * fixed modes through the same listener. The host then calls showProgress to show one app's
 * progress ring; at 1000 or more the buttons are disabled and that app's success animation plays,
 * and onResume re-enables them.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.PreferenceStore;

import com.airbnb.lottie.LottieAnimationView;
import com.snapchat.kit.sdk.util.SnapUtils;

/**
 * Each app has a widget group: a frame that takes the click, an icon, a Lottie view for the
 * success animation and a CircularProgressView; the methods below show and update only the group
 * set that matches philippines.
 */
public class MonkeyFamousShareDialog extends BaseFragmentDialog {

    private CurrentUser userInfo;
    /**
     * Selects which of the two view sets every later method works on; it is read from the current
     * user in onViewCreated and stays false when there is no current user.
     */
    private boolean philippines;

    /**
     * Non-Philippines set: the ll_share_to_all row and, for each app, its frame, icon, Lottie view
     * and progress ring.
     */
    @BindView(R.id.ll_share_to_all)
    LinearLayout mShareToAll;
    @BindView(R.id.fl_snapchat)
    FrameLayout mSnapchatFrameLayout;
    @BindView(R.id.iv_snapchat)
    ImageView mSnapchatImageView;
    @BindView(R.id.ltv_snapchat_famous_share)
    LottieAnimationView mSnapchatLottie;
    @BindView(R.id.cpv_snapchat)
    CircularProgressView mSnapchatCircularProgress;
    @BindView(R.id.fl_instagram)
    FrameLayout mInstagramFrameLayout;
    @BindView(R.id.iv_instagram)
    ImageView mInstagramImageView;
    @BindView(R.id.ltv_instagram_famous_share)
    LottieAnimationView mInstagramLottie;
    @BindView(R.id.cpv_instagram)
    CircularProgressView mInstagramCircularProgress;
    @BindView(R.id.fl_whatsapp)
    FrameLayout mWhatsappFrameLayout;
    @BindView(R.id.iv_whatsapp)
    ImageView mWhatsappImageView;
    @BindView(R.id.ltv_whatsapp_famous_share)
    LottieAnimationView mWhatsappLottie;
    @BindView(R.id.cpv_whatsapp)
    CircularProgressView mWhatsappCircularProgress;
    @BindView(R.id.fl_face_book)
    FrameLayout mFaceBookFrameLayout;
    @BindView(R.id.iv_face_book)
    ImageView mFaceBookImageView;
    @BindView(R.id.ltv_face_book_famous_share)
    LottieAnimationView mFaceBookLottie;
    @BindView(R.id.cpv_face_book)
    CircularProgressView mFaceBookCircularProgress;
    /**
     * Shown only when exactly two of the four apps are installed.
     */
    @BindView(R.id.tv_empty1)
    TextView mEmpty1;

    /**
     * Philippines set, mirroring the fields above one for one with the same roles.
     */
    @BindView(R.id.ll_share_to_all_philippines)
    LinearLayout mPhilippinesShareToAll;
    @BindView(R.id.fl_snapchat_philippines)
    FrameLayout mPhilippinesSnapchatFrameLayout;
    @BindView(R.id.iv_snapchat_philippines)
    ImageView mPhilippinesSnapchatImageView;
    @BindView(R.id.ltv_snapchat_famous_share_philippines)
    LottieAnimationView mPhilippinesSnapchatLottie;
    @BindView(R.id.cpv_snapchat_philippines)
    CircularProgressView mPhilippinesSnapchatCircularProgress;
    @BindView(R.id.fl_instagram_philippines)
    FrameLayout mPhilippinesInstagramFrameLayout;
    @BindView(R.id.iv_instagram_philippines)
    ImageView mPhilippinesInstagramImageView;
    @BindView(R.id.ltv_instagram_famous_share_philippines)
    LottieAnimationView mPhilippinesInstagramLottie;
    @BindView(R.id.cpv_instagram_philippines)
    CircularProgressView mPhilippinesInstagramCircularProgress;
    @BindView(R.id.fl_whatsapp_philippines)
    FrameLayout mPhilippinesWhatsappFrameLayout;
    @BindView(R.id.iv_whatsapp_philippines)
    ImageView mPhilippinesWhatsappImageView;
    @BindView(R.id.ltv_whatsapp_famous_share_philippines)
    LottieAnimationView mPhilippinesWhatsappLottie;
    @BindView(R.id.cpv_whatsapp_philippines)
    CircularProgressView mPhilippinesWhatsappCircularProgress;
    @BindView(R.id.fl_face_book_philippines)
    FrameLayout mPhilippinesFaceBookFrameLayout;
    @BindView(R.id.iv_face_book_philippines)
    ImageView mPhilippinesFaceBookImageView;
    @BindView(R.id.ltv_face_book_famous_share_philippines)
    LottieAnimationView mPhilippinesFaceBookLottie;
    @BindView(R.id.cpv_face_book_philippines)
    CircularProgressView mPhilippinesFaceBookCircularProgress;
    @BindView(R.id.tv_empty1_philippines)
    TextView mPhilippinesEmpty1;

    /**
     * Kept from ButterKnife.bind in onCreateView and released in onDestroyView; after unbind the
     * bound fields are null, which the null guards in the public methods rely on.
     */
    Unbinder unbinder;

    /**
     * Receives every share mode, both the automatic choice in onViewCreated and each button tap;
     * every call site checks it for null, so with no listener set the events are dropped.
     */
    private MonkeyFamousShareDialogListener listener;

    /**
     * Must be called before the view is created for the automatic mode in onViewCreated to be
     * delivered; passing null silences both that report and the taps.
     */
    public void setShareListener(MonkeyFamousShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the view; binding it here fills every @BindView field before
        // onViewCreated reads them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The region flag is settled first because all visibility work below branches on it.
        userInfo = CurrentUserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            philippines = userInfo.isPhilippines();
        }

        setBackCancelable(true);
        setFullScreen(true);

        // Snapchat is checked through the Snap kit helper with the app's package manager, and the
        // other three through DeviceUtils.isPackageEnabled by package name.
        boolean isSnapChatInstalled = SnapUtils.isSnapchatInstalled(AppManager.getAppContext().getPackageManager(), "com.snapchat.android");
        // Each installed app adds one; for example Snapchat and WhatsApp present with Instagram
        // and Facebook absent counts 1, then 1, 2, 2, ending at 2.
        int installedAppCount = isSnapChatInstalled ? 1 : 0;
        boolean isInstagramInstalled = DeviceUtils.isPackageEnabled("com.instagram.android");
        installedAppCount = isInstagramInstalled ? installedAppCount + 1 : installedAppCount;
        boolean isWhatsAppInstalled = DeviceUtils.isPackageEnabled("com.whatsapp");
        installedAppCount = isWhatsAppInstalled ? installedAppCount + 1 : installedAppCount;
        boolean isFaceBookAppInstalled = DeviceUtils.isPackageEnabled("com.facebook.katana");
        installedAppCount = isFaceBookAppInstalled ? installedAppCount + 1 : installedAppCount;

        // Hides the other region's whole row and every progress ring of this region, so the dialog
        // opens with plain icons for installed apps only.
        if (philippines) {
            mShareToAll.setVisibility(View.GONE);
            mPhilippinesSnapchatCircularProgress.setVisibility(View.GONE);
            mPhilippinesInstagramCircularProgress.setVisibility(View.GONE);
            mPhilippinesWhatsappCircularProgress.setVisibility(View.GONE);
            mPhilippinesFaceBookCircularProgress.setVisibility(View.GONE);

            mPhilippinesSnapchatFrameLayout.setVisibility(isSnapChatInstalled
                    ? View.VISIBLE : View.GONE);
            mPhilippinesInstagramFrameLayout.setVisibility(isInstagramInstalled
                    ? View.VISIBLE : View.GONE);
            mPhilippinesWhatsappFrameLayout.setVisibility(isWhatsAppInstalled
                    ? View.VISIBLE : View.GONE);
            mPhilippinesFaceBookFrameLayout.setVisibility(isFaceBookAppInstalled
                    ? View.VISIBLE : View.GONE);

            // A count of 2 also shows the empty text view; a count of 0 hides the whole share row,
            // leaving no button to tap.
            mPhilippinesEmpty1.setVisibility(installedAppCount == 2 ? View.VISIBLE : View.GONE);
            mPhilippinesShareToAll.setVisibility(installedAppCount != 0 ? View.VISIBLE : View.GONE);
        } else {
            // Same steps on the non-Philippines set, with the Philippines row hidden instead.
            mPhilippinesShareToAll.setVisibility(View.GONE);
            mSnapchatCircularProgress.setVisibility(View.GONE);
            mInstagramCircularProgress.setVisibility(View.GONE);
            mWhatsappCircularProgress.setVisibility(View.GONE);
            mFaceBookCircularProgress.setVisibility(View.GONE);

            mSnapchatFrameLayout.setVisibility(isSnapChatInstalled
                    ? View.VISIBLE : View.GONE);
            mInstagramFrameLayout.setVisibility(isInstagramInstalled
                    ? View.VISIBLE : View.GONE);
            mWhatsappFrameLayout.setVisibility(isWhatsAppInstalled
                    ? View.VISIBLE : View.GONE);
            mFaceBookFrameLayout.setVisibility(isFaceBookAppInstalled
                    ? View.VISIBLE : View.GONE);

            mEmpty1.setVisibility(installedAppCount == 2 ? View.VISIBLE : View.GONE);
            // For example, with all four apps installed the count is 4, so the empty view is
            // hidden and the row is shown.
            mShareToAll.setVisibility(installedAppCount != 0 ? View.VISIBLE : View.GONE);
        }

        // share modes: 1 Snapchat, 2 Instagram, 3 WhatsApp, 4 Facebook
        int mode = PreferenceStore.getInstance().getInt("mShareMode");
        // A stored mode is kept only if its app is installed, and any value outside 1 to 4 becomes
        // 0; for example a stored 2 with Instagram removed gives 0, which triggers the fallback
        // below.
        switch (mode) {
            case 1:
                mode = isSnapChatInstalled ? mode : 0;
                break;
            case 2:
                mode = isInstagramInstalled ? mode : 0;
                break;
            case 3:
                mode = isWhatsAppInstalled ? mode : 0;
                break;
            case 4:
                mode = isFaceBookAppInstalled ? mode : 0;
                break;
            default:
                mode = 0;
                break;
        }
        // The fallback takes the first installed app in region order: Philippines tries Facebook,
        // Instagram, Snapchat, WhatsApp, and others try Snapchat, Instagram, Facebook, WhatsApp.
        // For example, a non-Philippines user with only Facebook and WhatsApp installed gets 4.
        // With none installed the mode stays 0.
        if (mode == 0) {
            if (philippines) {
                if (isFaceBookAppInstalled) {
                    mode = 4;
                } else if (isInstagramInstalled) {
                    mode = 2;
                } else if (isSnapChatInstalled) {
                    mode = 1;
                } else if (isWhatsAppInstalled) {
                    mode = 3;
                }
            } else {
                if (isSnapChatInstalled) {
                    mode = 1;
                } else if (isInstagramInstalled) {
                    mode = 2;
                } else if (isFaceBookAppInstalled) {
                    mode = 4;
                } else if (isWhatsAppInstalled) {
                    mode = 3;
                }
            }
        }
        // The chosen mode is reported without any tap, and 0 is passed on unchanged when no app is
        // installed; nothing here writes the mode back to the preference.
        if (listener != null) {
            listener.onShareClicked(mode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the buttons that showProgress disables on completion, so coming back to the
        // dialog after a share allows another one.
        setShareButtonsEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        // The base class inflates this layout, which must contain every id bound above for both
        // regions.
        return R.layout.dialog_monkey_famous_share;
    }

    @Override
    public int getThemeResId() {
        return (R.style.CustomDialogLucency);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromBottomToMiddleAnimation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Super runs first, then unbinding nulls the view fields; later calls to showProgress, the
        // success methods or setShareButtonsEnabled hit their null guards and return.
        unbinder.unbind();
    }

    // event begin

    @OnClick({R.id.fl_snapchat, R.id.fl_snapchat_philippines})
    public void onSnapChatClicked() {
        // Each handler's pair of frame ids maps to one fixed mode, so a tap in either region sends
        // the same number; while the frames are disabled, taps do not reach these handlers.
        if (listener != null) {
            listener.onShareClicked(1);
        }
    }

    @OnClick({R.id.fl_instagram, R.id.fl_instagram_philippines})
    public void onInstagramClicked() {
        if (listener != null) {
            listener.onShareClicked(2);
        }
    }

    @OnClick({R.id.fl_whatsapp, R.id.fl_whatsapp_philippines})
    public void onWhatsAppClicked() {
        if (listener != null) {
            listener.onShareClicked(3);
        }
    }

    @OnClick({R.id.fl_face_book, R.id.fl_face_book_philippines})
    public void onFaceBookAppClicked() {
        if (listener != null) {
            listener.onShareClicked(4);
        }
    }

    // event end

    public void showProgress(int progress, int type) {
        // Only the non-Philippines Snapchat ring is checked, standing in for every binding because
        // ButterKnife binds and unbinds them together; type values outside 1 to 4 fall to the
        // default and do nothing.
        if (mSnapchatCircularProgress == null) {
            return;
        }
        // Each case first hides the other three rings of the active set, so at most one ring is
        // visible at a time.
        switch (type) {
            case 1:
                if (philippines) {
                    mPhilippinesInstagramCircularProgress.setVisibility(View.GONE);
                    mPhilippinesWhatsappCircularProgress.setVisibility(View.GONE);
                    mPhilippinesFaceBookCircularProgress.setVisibility(View.GONE);
                    mPhilippinesSnapchatCircularProgress.setVisibility(View.VISIBLE);

                    mPhilippinesSnapchatCircularProgress.setProgress(progress);
                    // Below 1000 the ring and icon stay visible and the Lottie view is hidden,
                    // which also clears a success animation left from an earlier share. For
                    // example, showProgress(400, 1) shows the Snapchat ring at 400, and a later
                    // showProgress(1000, 1) plays the Snapchat success animation.
                    if (progress < 1000) {
                        mPhilippinesSnapchatLottie.setVisibility(View.GONE);
                        mPhilippinesSnapchatCircularProgress.setVisibility(View.VISIBLE);
                        mPhilippinesSnapchatImageView.setVisibility(View.VISIBLE);
                    } else {
                        // Disabling before the animation blocks further taps until onResume
                        // re-enables the buttons.
                        setShareButtonsEnabled(false);
                        showSnapchatSuccess();
                    }
                } else {
                    mInstagramCircularProgress.setVisibility(View.GONE);
                    mWhatsappCircularProgress.setVisibility(View.GONE);
                    mFaceBookCircularProgress.setVisibility(View.GONE);
                    mSnapchatCircularProgress.setVisibility(View.VISIBLE);

                    mSnapchatCircularProgress.setProgress(progress);
                    if (progress < 1000) {
                        mSnapchatLottie.setVisibility(View.GONE);
                        mSnapchatCircularProgress.setVisibility(View.VISIBLE);
                        mSnapchatImageView.setVisibility(View.VISIBLE);
                    } else {
                        setShareButtonsEnabled(false);
                        showSnapchatSuccess();
                    }
                }
                break;
            case 2:
                if (philippines) {
                    mPhilippinesSnapchatCircularProgress.setVisibility(View.GONE);
                    mPhilippinesWhatsappCircularProgress.setVisibility(View.GONE);
                    mPhilippinesFaceBookCircularProgress.setVisibility(View.GONE);
                    mPhilippinesInstagramCircularProgress.setVisibility(View.VISIBLE);

                    mPhilippinesInstagramCircularProgress.setProgress(progress);
                    if (progress < 1000) {
                        mPhilippinesInstagramLottie.setVisibility(View.GONE);
                        mPhilippinesInstagramCircularProgress.setVisibility(View.VISIBLE);
                        mPhilippinesInstagramImageView.setVisibility(View.VISIBLE);
                    } else {
                        setShareButtonsEnabled(false);
                        showInstagramSuccess();
                    }
                } else {
                    mSnapchatCircularProgress.setVisibility(View.GONE);
                    mWhatsappCircularProgress.setVisibility(View.GONE);
                    mFaceBookCircularProgress.setVisibility(View.GONE);
                    mInstagramCircularProgress.setVisibility(View.VISIBLE);

                    mInstagramCircularProgress.setProgress(progress);
                    // The Instagram, WhatsApp and Facebook cases repeat the Snapchat steps on
                    // their own widgets; only the order of the visibility calls differs in the
                    // WhatsApp branch.
                    if (progress < 1000) {
                        mInstagramLottie.setVisibility(View.GONE);
                        mInstagramCircularProgress.setVisibility(View.VISIBLE);
                        mInstagramImageView.setVisibility(View.VISIBLE);
                    } else {
                        setShareButtonsEnabled(false);
                        showInstagramSuccess();
                    }
                }
                break;
            case 3:
                if (philippines) {
                    mPhilippinesSnapchatCircularProgress.setVisibility(View.GONE);
                    mPhilippinesInstagramCircularProgress.setVisibility(View.GONE);
                    mPhilippinesFaceBookCircularProgress.setVisibility(View.GONE);
                    mPhilippinesWhatsappCircularProgress.setVisibility(View.VISIBLE);

                    mPhilippinesWhatsappCircularProgress.setProgress(progress);
                    if (progress < 1000) {
                        mPhilippinesWhatsappLottie.setVisibility(View.GONE);
                        mPhilippinesWhatsappCircularProgress.setVisibility(View.VISIBLE);
                        mPhilippinesWhatsappImageView.setVisibility(View.VISIBLE);
                    } else {
                        setShareButtonsEnabled(false);
                        showWhatsAppSuccess();
                    }
                } else {
                    mSnapchatCircularProgress.setVisibility(View.GONE);
                    mInstagramCircularProgress.setVisibility(View.GONE);
                    mFaceBookCircularProgress.setVisibility(View.GONE);
                    mWhatsappCircularProgress.setVisibility(View.VISIBLE);

                    mWhatsappCircularProgress.setProgress(progress);
                    if (progress < 1000) {
                        mWhatsappCircularProgress.setVisibility(View.VISIBLE);
                        mWhatsappImageView.setVisibility(View.VISIBLE);
                        mWhatsappLottie.setVisibility(View.GONE);
                    } else {
                        setShareButtonsEnabled(false);
                        showWhatsAppSuccess();
                    }
                }
                break;
            case 4:
                if (philippines) {
                    mPhilippinesSnapchatCircularProgress.setVisibility(View.GONE);
                    mPhilippinesInstagramCircularProgress.setVisibility(View.GONE);
                    mPhilippinesWhatsappCircularProgress.setVisibility(View.GONE);
                    mPhilippinesFaceBookCircularProgress.setVisibility(View.VISIBLE);

                    mPhilippinesFaceBookCircularProgress.setProgress(progress);
                    if (progress < 1000) {
                        mPhilippinesFaceBookLottie.setVisibility(View.GONE);
                        mPhilippinesFaceBookCircularProgress.setVisibility(View.VISIBLE);
                        mPhilippinesFaceBookImageView.setVisibility(View.VISIBLE);
                    } else {
                        setShareButtonsEnabled(false);
                        showFaceBookSuccess();
                    }
                } else {
                    mSnapchatCircularProgress.setVisibility(View.GONE);
                    mInstagramCircularProgress.setVisibility(View.GONE);
                    mWhatsappCircularProgress.setVisibility(View.GONE);
                    mFaceBookCircularProgress.setVisibility(View.VISIBLE);

                    mFaceBookCircularProgress.setProgress(progress);
                    if (progress < 1000) {
                        mFaceBookLottie.setVisibility(View.GONE);
                        mFaceBookCircularProgress.setVisibility(View.VISIBLE);
                        mFaceBookImageView.setVisibility(View.VISIBLE);
                    } else {
                        setShareButtonsEnabled(false);
                        showFaceBookSuccess();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void showSnapchatSuccess() {
        try {
            // Can also be called directly by the host, without any progress; it swaps the ring and
            // icon for the success animation in the active region. Any exception thrown inside is
            // caught and dropped, so the caller gets no signal of it.
            if (mSnapchatCircularProgress == null) {
                return;
            }
            if (philippines) {
                mPhilippinesSnapchatCircularProgress.setVisibility(View.GONE);
                mPhilippinesSnapchatImageView.setVisibility(View.GONE);
                // All four success methods use this same asset name; it is loaded before the view
                // is shown and played.
                mPhilippinesSnapchatLottie.setAnimation("famous_share_success.json");
                mPhilippinesSnapchatLottie.setVisibility(View.VISIBLE);
                mPhilippinesSnapchatLottie.playAnimation();
            } else {
                mSnapchatCircularProgress.setVisibility(View.GONE);
                mSnapchatImageView.setVisibility(View.GONE);
                mSnapchatLottie.setAnimation("famous_share_success.json");
                mSnapchatLottie.setVisibility(View.VISIBLE);
                mSnapchatLottie.playAnimation();
            }
        } catch (Exception ignored) {

        }
    }

    public void showInstagramSuccess() {
        try {
            // Same steps as the Snapchat version, applied to the Instagram widgets of the active
            // region.
            if (mInstagramCircularProgress == null) {
                return;
            }
            if (philippines) {
                mPhilippinesInstagramCircularProgress.setVisibility(View.GONE);
                mPhilippinesInstagramImageView.setVisibility(View.GONE);
                mPhilippinesInstagramLottie.setAnimation("famous_share_success.json");
                mPhilippinesInstagramLottie.setVisibility(View.VISIBLE);
                mPhilippinesInstagramLottie.playAnimation();
            } else {
                mInstagramCircularProgress.setVisibility(View.GONE);
                mInstagramImageView.setVisibility(View.GONE);
                mInstagramLottie.setAnimation("famous_share_success.json");
                mInstagramLottie.setVisibility(View.VISIBLE);
                mInstagramLottie.playAnimation();
            }
        } catch (Exception ignored) {

        }
    }

    public void showWhatsAppSuccess() {
        try {
            // Same steps again for the WhatsApp widgets.
            if (mWhatsappCircularProgress == null) {
                return;
            }
            if (philippines) {
                mPhilippinesWhatsappCircularProgress.setVisibility(View.GONE);
                mPhilippinesWhatsappImageView.setVisibility(View.GONE);
                mPhilippinesWhatsappLottie.setAnimation("famous_share_success.json");
                mPhilippinesWhatsappLottie.setVisibility(View.VISIBLE);
                mPhilippinesWhatsappLottie.playAnimation();
            } else {
                mWhatsappCircularProgress.setVisibility(View.GONE);
                mWhatsappImageView.setVisibility(View.GONE);
                mWhatsappLottie.setAnimation("famous_share_success.json");
                mWhatsappLottie.setVisibility(View.VISIBLE);
                mWhatsappLottie.playAnimation();
            }
        } catch (Exception ignored) {

        }
    }

    public void showFaceBookSuccess() {
        try {
            // This guard checks the Lottie view rather than the ring, but either one is null after
            // unbind, so the effect is the same.
            if (mFaceBookLottie == null) {
                return;
            }
            if (philippines) {
                mPhilippinesFaceBookCircularProgress.setVisibility(View.GONE);
                mPhilippinesFaceBookImageView.setVisibility(View.GONE);
                mPhilippinesFaceBookLottie.setAnimation("famous_share_success.json");
                mPhilippinesFaceBookLottie.setVisibility(View.VISIBLE);
                mPhilippinesFaceBookLottie.playAnimation();
            } else {
                mFaceBookCircularProgress.setVisibility(View.GONE);
                mFaceBookImageView.setVisibility(View.GONE);
                mFaceBookLottie.setAnimation("famous_share_success.json");
                mFaceBookLottie.setVisibility(View.VISIBLE);
                mFaceBookLottie.playAnimation();
            }
        } catch (Exception ignored) {

        }
    }

    // region private method

    private void setShareButtonsEnabled(boolean enabled) {
        // The flag enables or disables all four share buttons of the active region. The guard
        // skips the call when views are not bound.
        if (mSnapchatFrameLayout == null) {
            // The Snapchat frame stands in for every binding, as in showProgress.
            return;
        }
        // Only the active region's frames change; the other region's frames are hidden and left as
        // they are.
        if (philippines) {
            mPhilippinesSnapchatFrameLayout.setEnabled(enabled);
            mPhilippinesInstagramFrameLayout.setEnabled(enabled);
            mPhilippinesWhatsappFrameLayout.setEnabled(enabled);
            mPhilippinesFaceBookFrameLayout.setEnabled(enabled);
        } else {
            mSnapchatFrameLayout.setEnabled(enabled);
            mInstagramFrameLayout.setEnabled(enabled);
            mWhatsappFrameLayout.setEnabled(enabled);
            mFaceBookFrameLayout.setEnabled(enabled);
        }
    }

    // endregion

    public interface MonkeyFamousShareDialogListener {
        /**
         * type carries the share mode: 1 to 4 for a chosen app, or 0 from onViewCreated when none
         * of the four apps is installed.
         */
        void onShareClicked(int type);
    }
}
