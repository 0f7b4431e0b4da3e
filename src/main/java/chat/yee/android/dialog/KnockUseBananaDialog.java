/*
 * Lets the user spend bananas on a product chosen from a list: the balance is checked locally,
 * then the payment goes through the API. onCreateView reports entry and inflates a header view,
 * and onViewCreated builds the list under that header and labels the redeem button. onResume
 * dismisses the dialog if the product list, the current user or the balance view is missing;
 * otherwise it shows the balance and calls getTagName to attach the button listener. A button
 * click checks the price against the balance, then either shows the shortfall dialog or calls
 * payForKnock. A successful payment shrinks the button, and when that animation ends payListener
 * is notified and the dialog closes.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.adapter.KnockAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.event.extra.TipFailedMessage;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.AnimationButtonView;
import chat.yee.android.stats.BananaStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;

import java.util.List;

import retrofit2.Call;

public class KnockUseBananaDialog extends BaseFragmentDialog {
    @BindView(R.id.iv_close)
    ImageView mClose;
    @BindView(R.id.tv_my_banana_count)
    TextView mMyBananaTextView;
    @BindView(R.id.cardview)
    View cardview;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.abtn_follow_group)
    AnimationButtonView mAnimationButtonView;

    Unbinder unbinder;

    private List<BillingProduct> products;

    View headerView;
    TextView headerDescView;

    private KnockAdapter knockAdapter;
    private HeaderFooterAdapter headerAdapter;

    /**
     * Created on first need and reused, so repeated shortfalls show the same instance.
     */
    private BananaNotEnoughDialog notEnoughDialog;

    /**
     * Only called from onAnimationEnd, that is, after a successful payment's animation.
     */
    private KnockUseBananaDialog.OnClickListener payListener;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BananaStats.reportBananaEnter("knock_knock");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Inflated without a parent because the view is handed to headerAdapter as its header, not
        // added to this layout.
        headerView = getLayoutInflater().inflate(R.layout.lt_knock_use_header, null);
        headerDescView = headerView.findViewById(R.id.tv_des);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(recyclerLayoutManager);
        knockAdapter = new KnockAdapter(getContext());
        // products may be null here; onResume later dismisses the dialog in that case.
        knockAdapter.resetItems(products);
        knockAdapter.setOnItemClickListener(itemClickListener);
        // The header adapter wraps knockAdapter and receives headerView as its header; the
        // RecyclerView is given the wrapper.
        headerAdapter = new HeaderFooterAdapter(knockAdapter);
        headerAdapter.setHeader(headerView);
        mRecyclerview.setAdapter(headerAdapter);

        if (cardview != null) {
            // The button is reset and labeled before onResume attaches its click listener.
            mAnimationButtonView.resetButton();
            mAnimationButtonView.setText(ResourceUtil.getString(R.string.btn_redeem));

            // This listener is never removed, so it runs on every layout pass of the card.
            cardview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The divider is hidden only when the card's top is below 100dp plus 1px. If
                    // dpToPxInt(100) gives 300, a top of 302 hides it and a top of 301 shows it.
                    if (cardview.getTop() > DimensionUtils.dpToPxInt(100.0F) + 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // A null balance view means the views are unbound; any missing piece closes the dialog.
        if (mMyBananaTextView == null || products == null || currentUser == null) {
            dismissSafely();
            return;
        }
        // Unlike the checks above, a missing list only skips the rest and keeps the dialog open.
        if (mRecyclerview == null) {
            return;
        }
        mMyBananaTextView.setText(TextUtil.formatWithCommas(currentUser.getBananas()));

        // Runs on each resume, so the button listener is attached again every time.
        getTagName();

    }

    /**
     * Attaches the redeem button's click and animation-end handling; does nothing when the button
     * is unbound.
     */
    public void getTagName() {

        if (mAnimationButtonView != null) {
            mAnimationButtonView.setOnButtomListener(new AnimationButtonView.OnButtomListener() {
                @Override
                public boolean onClick(View view) {
                    // Returns false without paying when nothing is selected, no user is present or
                    // the balance is short, and true after starting payForKnock. Example: a
                    // balance of 40 against a price of 50 reports a failure with the flag true,
                    // shows the shortfall dialog and returns false; a balance equal to the price
                    // passes.
                    BillingProduct product = getSelectedProduct();
                    CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                    if (product == null || currentUser == null) {
                        return false;
                    }

                    int myBananas = currentUser.getBananas();

                    int price = product.getBananaPrice();

                    BananaStats.reportBananaRedeem("knock_knock", String.valueOf(product.getId()), price);

                    if (myBananas < price) {
                        BananaStats.reportBananaFail("knock_knock", String.valueOf(product.getId()), price, true);
                        showNotEnoughBananaDialog();

                        return false;
                    }

                    KnockUseBananaDialog.this.payForKnock(product.getId(), product.getBananaPrice(), product.getContent());

                    return true;
                }

                @Override
                public void onAnimationEnd() {
                    // Reached after shrinkButton in a successful payment; a listener is optional,
                    // and the dialog closes either way.
                    if (payListener != null) {
                        payListener.onBananaPaySuccess();
                    }
                    dismissSafely();
                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which the null checks in onResume and in the payment
        // callback depend on.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_knock_use_banana;
    }

    @OnClick({R.id.rl_match_control, R.id.iv_close})
    public void onCancelClicked(View view) {
        dismissSafely();
    }

    public BillingProduct getSelectedProduct() {
        // Returns null until onViewCreated has created the adapter.
        if (knockAdapter == null) {
            return null;
        }

        return knockAdapter.getSelectedProduct();
    }

    public void showNotEnoughBananaDialog() {
        if (notEnoughDialog == null) {
            notEnoughDialog = new BananaNotEnoughDialog();
        }
        notEnoughDialog.setType(131);
        // The child fragment manager makes the shortfall dialog a child of this dialog.
        notEnoughDialog.showDialog(getChildFragmentManager());
    }

    public void payForKnock(long productId, int bananaPrice, long contentId) {
        // The balance is read before the request, so the success stats report the balance before
        // the payment.
        int myCurrentBananas = CurrentUserManager.getInstance().getBananas();

        // The request is asynchronous; callbacks can arrive after the view is destroyed, which is
        // why mAnimationButtonView is checked for null.
        ApiClient3.getApiService().bananaPay(productId)
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {

                        // A response that is missing or not successful is handled like a generic
                        // failure: a failure message is posted and the dialog closes.
                        if (response != null && response.isSuccess()) {
                            BananaStats.reportBananaSuccess("knock_knock", String.valueOf(productId), bananaPrice, myCurrentBananas, null);

                            // Success stats are logged before this check, but the balance refresh
                            // and the animation are skipped if the view is gone.
                            if (mAnimationButtonView == null) {
                                return;
                            }
                            // Refreshes the stored balance, passing this dialog's hashCode; the
                            // end of the shrink animation then dismisses the dialog through
                            // onAnimationEnd.
                            CurrentUserManager.getInstance().refreshBananas(null, KnockUseBananaDialog.this.hashCode());
                            mAnimationButtonView.shrinkButton();
                        } else {
                            TipFailedMessage.postRedeemFailed();
                            dismissSafely();
                        }
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                        // 108101: the user's banana balance is too low
                        if (t instanceof ResponseException && ((ResponseException) t).getErrorCode() == 108101) {
                            // A shortfall reported by the server is treated like the local check,
                            // and the button is reset so the user can try again in the still-open
                            // dialog.
                            BananaStats.reportBananaFail("knock_knock", String.valueOf(productId), bananaPrice, true);
                            showNotEnoughBananaDialog();

                            if (mAnimationButtonView != null) {
                                mAnimationButtonView.resetButton();
                            }
                            return;
                        }

                        // Any other error is reported with the flag false, a failure message is
                        // posted and the dialog closes.
                        BananaStats.reportBananaFail("knock_knock", String.valueOf(productId), bananaPrice, false);
                        TipFailedMessage.postRedeemFailed();
                        dismissSafely();
                    }
                });

    }

    /**
     * Type of payListener; its only call is in onAnimationEnd.
     */
    public interface OnClickListener {
        void onBananaPaySuccess();
    }
}
