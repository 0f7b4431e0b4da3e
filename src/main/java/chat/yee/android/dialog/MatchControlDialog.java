/*
 * Shows a dialog listing billing products and lets the user either spend bananas on the selected
 * product or start a subscription purchase. setSkus stores the list, and it may run before the
 * view exists. onViewCreated wraps a MatchControlAdapter in a HeaderFooterAdapter and sizes the
 * card. onResume fills the header and banana count and installs the button handler through
 * getTagName. A button tap sends subscriptions to OnItemRepeatClick, opens BananaNotEnoughDialog
 * when the balance is short, or calls payWithBananas, which on success chains into
 * refreshPrivileges and then the OnClickListener. EventBus events, registered only between
 * onCreateView and onDestroyView, can dismiss the dialog or hide the loading overlay.
 */
package chat.yee.android.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.event.FlagEvent;
import chat.yee.android.event.ToggleEvent;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.adapter.MatchControlAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.Privilege;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.ProfileResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.event.extra.TipFailedMessage;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.AnimationButtonView;
import chat.yee.android.service.BillingService;
import chat.yee.android.stats.BananaStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements the adapter's listener so that MatchControlAdapter calls back OnItemRepeatClick for a
 * repeated tap on an item and OnItemSelect when the selection changes.
 */
public class MatchControlDialog extends BaseFragmentDialog implements MatchControlAdapter.OnItemRepeatClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;

    @BindView(R.id.tv_my_banana_count)
    TextView mMyBananaTextView;

    @BindView(R.id.iv_close)
    ImageView mClose;

    /**
     * Card holding the list; onGlobalLayout clamps its height and top margin against rootview.
     */
    @BindView(R.id.cardview)
    View cardview;

    @BindView(R.id.tips)
    TextView mTipsView;

    @BindView(R.id.abtn_follow_group)
    AnimationButtonView mAnimationButtonView;

    /**
     * Overlay shown while a subscription purchase runs; it is hidden on purchase error or by a
     * ToggleEvent.
     */
    @BindView(R.id.sub_ing)
    View mLoading;

    /**
     * Full-size container whose height is the reference for centering the card; clicks on it
     * dismiss the dialog.
     */
    @BindView(R.id.rl_match_control)
    View rootview;

    /**
     * Separator shown only when the card reaches its maximum height, and hidden when the card is
     * centered.
     */
    @BindView(R.id.line)
    View line;


    /**
     * Notified only after a banana payment and the following privilege refresh both succeed.
     */
    private OnClickListener listener;
    Unbinder unbinder;
    /**
     * Read in onResume; refreshPrivileges writes the new privileges into this same object before
     * storing it as the current user.
     */
    private CurrentUser userProfile;


    /**
     * May be set before the view exists: onViewCreated hands it to the adapter then, and setSkus
     * pushes any later change.
     */
    private List<BillingProduct> skuList;

    /**
     * Created once and reused for every shortfall.
     */
    private BananaNotEnoughDialog bananaNotEnoughDialog;
    private MatchControlAdapter matchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_match_control;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BananaStats.reportBananaEnter(BananaStats.getGenderOptionSource());
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before any bound field is touched below; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTipsView.setText(ResourceUtil.formatString(R.string.sub_terms_des, ResourceUtil.getString(R.string.string_google_play)));
        mLoading.setVisibility(View.GONE);

        // The header is inflated without a parent because HeaderFooterAdapter adds it in
        // onViewCreated. Its children are cached in fields so onResume can rewrite them.
        headerView = getLayoutInflater().inflate(R.layout.lt_match_control_header, null);
        typeIcon = headerView.findViewById(R.id.iv_type_icon);
        rightTypeIcon = headerView.findViewById(R.id.iv_right_type_icon);
        genderOptionTitle = headerView.findViewById(R.id.tv_gender_option_title);
        desView = headerView.findViewById(R.id.tv_des);
        return view;
    }


    ImageView typeIcon;

    ImageView rightTypeIcon;

    TextView genderOptionTitle;

    TextView desView;

    View headerView;

    /**
     * Only an enabled FlagEvent dismisses; a null or disabled event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSubscribedEvent(FlagEvent event){
        if(event != null && event.isEnabled()){
            dismissSafely();
        }
    }

    /**
     * When the event is enabled, the overlay is hidden after 10000 ms; otherwise it is hidden at
     * once. The inner null check matters because the view may be unbound during the delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribedStateEvent(ToggleEvent event) {
        if (mLoading != null) {
            if (event.enabled) {
                mLoading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoading != null) {
                            mLoading.setVisibility(View.GONE);
                        }
                    }
                }, 10000);

            } else {
                mLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        matchAdapter = new MatchControlAdapter(getContext());
        // Applies skuList only when setSkus ran first; otherwise setSkus pushes the list into the
        // adapter later.
        if (skuList != null) {
            matchAdapter.setData(skuList);
        }
        matchAdapter.setOnItemClickListener((adapterView, view1, i, l) -> onItemClicked(adapterView, view1, i, l));
        matchAdapter.setOnItemRepeatClickListener(this);
        // The wrapper puts headerView above the product rows.
        HeaderFooterAdapter headerAdapter = new HeaderFooterAdapter(matchAdapter);
        headerAdapter.setHeader(headerView);
        mRecyclerview.setAdapter(headerAdapter);
        if (cardview != null) {

            // Starts with the banana-spend label and switches to the continue label when a
            // selected subscription product exists. This is the same rule OnItemSelect applies on
            // later selection changes.
            mAnimationButtonView.setText(ResourceUtil.getString(R.string.banana_spend_gender_btn));
            if (skuList != null) {
                for (BillingProduct billingProduct : skuList) {
                    if (billingProduct.isSelected() && billingProduct.isSub()) {
                        mAnimationButtonView.setText(ResourceUtil.getString(R.string.string_continue));
                        break;
                    }
                }
            }

            mAnimationButtonView.resetButton();
            // The listener runs on every layout pass and is never removed. Each branch therefore
            // requests a new layout only when a value actually changes, which avoids an endless
            // relayout loop.
            cardview.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (cardview == null) {
                                return;
                            }

                            int cardHeight = cardview.getHeight();
                            // For example, with rootview at 1000 px and dpToPxInt(140) giving 280,
                            // maxHeight is 720. A 600 px card gets topMargin (1000-600)/2 = 200
                            // and is centered. An 800 px card is clamped to 720 with the 20 dp top
                            // margin and the line visible.
                            int maxHeight = rootview.getHeight() - DimensionUtils.dpToPxInt(140);
                            if (cardHeight < maxHeight) {
                                //设置虚线消失

                                line.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
                                if(layoutParams.topMargin != (rootview.getHeight() - cardHeight) / 2) {
                                    layoutParams.topMargin = (rootview.getHeight() - cardHeight) / 2;
                                    cardview.requestLayout();
                                }
                            } else {
                                line.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
                                int marginTop = DimensionUtils.dpToPxInt(20);
                                if(layoutParams.height !=maxHeight || layoutParams.topMargin != DimensionUtils.dpToPxInt(20)){
                                    layoutParams.height = maxHeight;
                                    layoutParams.topMargin = marginTop;
                                    cardview.requestLayout();
                                }
                            }

                        }
                    });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The user is fetched again on each resume so the banana count shown is current.
        userProfile = CurrentUserManager.getInstance().getCurrentUser();
        // Without bound views, a product list or a user, the dialog closes. This means setSkus
        // must have run before the dialog resumes.
        if (mMyBananaTextView == null || skuList == null || userProfile == null) {
            dismissSafely();
            return;
        }
        if (mRecyclerview == null) {
            return;
        }

        // matchType 3 hides both icons and shows the exhaust tip; any other value shows the
        // default title and description.
        if (matchType == 3) {
            typeIcon.setVisibility(View.GONE);
            rightTypeIcon.setVisibility(View.GONE);
            genderOptionTitle.setText(ResourceUtil.getString(R.string.banana_spend_gender_title_remind));
            showExhaustTip(desView);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
            rightTypeIcon.setVisibility(View.VISIBLE);
            genderOptionTitle.setText(ResourceUtil.getString(R.string.banana_spend_gender_title));
            desView.setText(ResourceUtil.getString(R.string.banana_spend_gender_des));
        }
        mMyBananaTextView.setText(TextUtil.formatWithCommas(userProfile.getBananas()));
        // Installs the button handler again on every resume, replacing the one set before.
        getTagName();
    }

    /**
     * On API 24 and later, Html.fromHtml is called with FROM_HTML_MODE_LEGACY; older devices use
     * the single-argument form. Both render the bold tags, and a null view is skipped.
     */
    private void showExhaustTip(TextView desView) {
        String tips = ResourceUtil.formatString(R.string.pay_gender_exhaust_tip_sub, "Monkey<b>+</b>", "Monkey<b>+</b>");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && desView != null) {
            desView.setText(Html.fromHtml(tips, Html.FROM_HTML_MODE_LEGACY));
        } else if (desView != null){
            desView.setText(Html.fromHtml(tips));
        }
    }
    /**
     * The handler's onClick returns true only when a banana payment was started; every other path
     * returns false. onAnimationEnd dismisses the dialog.
     */
    public void getTagName() {
        if (mAnimationButtonView != null)
            mAnimationButtonView.setOnButtomListener(new AnimationButtonView.OnButtomListener() {
            @Override
            public boolean onClick(View v) {
                BillingProduct selectedModel = getSelectedSku();
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (selectedModel == null || currentUser == null) {
                    return false;
                }
                int bananaPrice;
                // A subscription product that has SkuDetails goes to the purchase flow instead of
                // being paid with bananas.
                if (selectedModel.getSkuDetails() != null && selectedModel.isSub()) {
                    MatchControlDialog.this.OnItemRepeatClick(selectedModel);
                    return false;
                }
                int user_banana_count = currentUser.getBananas();
                bananaPrice = selectedModel.getBananaPrice();
                // The redeem attempt is reported before the balance check, so both short and
                // sufficient attempts are counted.
                BananaStats.reportBananaRedeem(BananaStats.getGenderOptionSource(), String.valueOf(selectedModel.getId()),bananaPrice);
                // For example, with a balance of 50 and a price of 80, a failure is reported, the
                // shortfall dialog opens and no request is sent. The server can still refuse later
                // with error code 108101, which payWithBananas handles.
                if (user_banana_count < bananaPrice) {
                    BananaStats.reportBananaFail(BananaStats.getGenderOptionSource(), String.valueOf(selectedModel.getId()), bananaPrice, true);
                    MatchControlDialog.this.showBananaNotEnough();
                    return false;
                }
                MatchControlDialog.this.payWithBananas(selectedModel.getId(), selectedModel.getBananaPrice(),selectedModel.getContent());
                return true;
            }

            @Override
            public void onAnimationEnd() {
                MatchControlDialog.this.dismissSafely();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops events from reaching a dialog whose views are gone. unbind then
        // nulls the bound fields, which is why callbacks check them for null.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }


    /**
     * Set by setSkus and read in onResume to choose the header variant.
     */
    private int matchType;

    /**
     * With matchType 4, only the first subscription product is kept. For example, [banana A, sub
     * B, sub C] becomes [B]. Any other type keeps the given list as is. If this.skuList is still
     * null afterwards it becomes an empty list, so onResume does not dismiss for lack of a list.
     */
    public void setSkus(List<BillingProduct> skuList, int matchType) {
        this.matchType = matchType;
        // Type 4 only offers the first subscription product
        if(matchType == 4){
            for (BillingProduct billingProduct : skuList) {
                if(billingProduct.isSub()){
                    this.skuList = new ArrayList<>();
                    this.skuList.add(billingProduct);
                    break;
                }
            }
        }else{
            this.skuList = skuList;
        }

        if(this.skuList == null){
            this.skuList = new ArrayList<>();
        }

        // Once the adapter exists, the new list replaces its data and the rows are redrawn.
        if(matchAdapter != null){
            matchAdapter.setData(this.skuList);
            matchAdapter.notifyDataSetChanged();
        }

    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.iv_close, R.id.rl_match_control})
    public void onCancelClicked(View view) {
        dismissSafely();
    }

    /**
     * A subscription shows the overlay and starts a purchase. Setting even a no-op click listener
     * makes the overlay clickable, so taps on it are consumed instead of reaching rootview, which
     * dismisses. A successful result goes to handlePurchaseResult, and an error hides the overlay.
     * A non-subscription product asks for confirmation first.
     */
    @Override
    public void OnItemRepeatClick(BillingProduct sku) {
        if(sku.isSub()){
            mLoading.setVisibility(View.VISIBLE);
            mLoading.setOnClickListener(MatchControlDialog::onLoadingClicked);
            BillingService.getInstance().purchase(true, getActivity(), sku, "monkey_pass", new ICallback<com.android.billingclient.api.SkuDetails>() {
                @Override
                public void onResult(com.android.billingclient.api.SkuDetails purchase) {
                    handlePurchaseResult(purchase);
                }

                @Override
                public void onError(Throwable e) {
                    mLoading.setVisibility(View.GONE);
                }
            });
        }else {
            showCommitDialog(sku);
        }
    }

    @Override
    public void OnItemSelect(BillingProduct sku) {
        if(sku.isSub()){
            mAnimationButtonView.setText(ResourceUtil.getString(R.string.string_continue));
        }else{
            mAnimationButtonView.setText(ResourceUtil.getString(R.string.banana_spend_gender_btn));
        }
    }

    /**
     * Created once and reused; its tip and listener are set again on each show.
     */
    GenderUnlockDialog confirmDialog;
    private void showCommitDialog(BillingProduct sku) {
        if(confirmDialog  == null){
            confirmDialog = new GenderUnlockDialog();
        }
        confirmDialog.withUnlockTip(sku)
                .setCommitText(getString(R.string.btn_yes))
                .setCancelText(R.string.btn_cancel);

        confirmDialog.showDialog(getChildFragmentManager());

        // On commit, the confirmation triggers the main button's click, which re-enters
        // getTagName's onClick with the adapter's current selection.
        confirmDialog.setListener(new CommitDialog.EmptyCommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                if(mAnimationButtonView != null){
                    mAnimationButtonView.triggerClick();
                }
                return  super.onCommit(dialog,view);
            }
        });
    }

    private static void onLoadingClicked(View v) {
        //do nothing
    }

    /**
     * Protected hook that receives the purchase result; it does nothing here.
     */
    protected void handlePurchaseResult(com.android.billingclient.api.SkuDetails purchase) {
        //do nothing

    }


    private static void onItemClicked(AdapterView adapterView, View view, int i, long l) {
        //do nothing
    }



    /**
     * Returns null until onViewCreated has created the adapter.
     */
    public BillingProduct getSelectedSku() {
        if (null == matchAdapter) {
            return null;
        }

        return matchAdapter.getSelectedItem();
    }

    public void showBananaNotEnough() {
        if (null == bananaNotEnoughDialog) {
            bananaNotEnoughDialog = new BananaNotEnoughDialog();
        }
        bananaNotEnoughDialog.setType(132);
        bananaNotEnoughDialog.showDialog(getChildFragmentManager());
    }

    /**
     * The balance is captured before the request so the success report carries the pre-payment
     * balance. On success the run-out flag is cleared, the bananas are refreshed with this
     * dialog's hashCode, and privileges are reloaded. An unsuccessful response posts a failure tip
     * and dismisses the dialog.
     */
    public void payWithBananas(final long productId, final int bananaCount,final long content) {
        final int banana = CurrentUserManager.getInstance().getBananas();
        ApiClient3.getApiService().bananaPay(productId).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call <FollowResponse> call, FollowResponse response) {
                if (null != response && response.isSuccess()) {
                    BananaStats.reportBananaSuccess(BananaStats.getGenderOptionSource(), String.valueOf(productId), bananaCount, banana, null);
                    PreferenceStore prefStore = PreferenceStore.getInstance();
                    prefStore.putBoolean("MATCH_CONTROL_RUN_OUT",false);
                    CurrentUserManager.getInstance().refreshBananas(null, MatchControlDialog.this.hashCode());
                    refreshPrivileges();
                } else {
                    TipFailedMessage.postRedeemFailed();
                    dismissSafely();
                }
            }

            @Override
            public void onResponseFail(Call <FollowResponse> call, Throwable t) {
                // The do/while(false) lets each break fall through to the generic failure path.
                // Only a ResponseException with code 108101 takes the shortfall path, which resets
                // the button and keeps the dialog open.
                do {
                    if (!(t instanceof ResponseException)) {
                        break;
                    }

                    int statusCode = ((ResponseException) t).getErrorCode();
                    if (statusCode != 108101) {
                        break;
                    }

                    BananaStats.reportBananaFail(BananaStats.getGenderOptionSource(), String.valueOf(productId), bananaCount, true);
                    showBananaNotEnough();
                    if (mAnimationButtonView != null) {
                        mAnimationButtonView.resetButton();
                    }
                    return;
                } while(false);
                BananaStats.reportBananaFail(BananaStats.getGenderOptionSource(), String.valueOf(productId), bananaCount, false);

                TipFailedMessage.postRedeemFailed();
                dismissSafely();
            }
        });
    }

    public void refreshPrivileges() {
        ApiClient3.getApiService().getPrivileges().enqueue(new ApiClient3.ApiCallback<ProfileResponse>() {
            @Override
            public void onResponseSuccess(Call <ProfileResponse> call, ProfileResponse response) {
                // If the view has been unbound or the user is missing, the result is dropped. A
                // failed request is ignored as well.
                if(response == null || userProfile == null || mAnimationButtonView == null){
                    return;
                }
                List<Privilege> privilegeList = response.getData();
                userProfile.setPrivileges(privilegeList);
                CurrentUserManager.getInstance().setCurrentUser(userProfile);
                // The button shrinks only after the new privileges are stored, and then the
                // listener receives the updated user.
                mAnimationButtonView.shrinkButton();
                if(listener != null){
                    listener.onBananaPaySuccess(userProfile);
                }
            }

            @Override
            public void onResponseFail(Call <ProfileResponse> call, Throwable t) {

            }
        });
    }

public interface OnClickListener {
    void onBananaPaySuccess(CurrentUser user);
}
}
