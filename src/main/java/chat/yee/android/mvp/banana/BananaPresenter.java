/*
 * Loads store products, starts purchases, refreshes the banana count and claims the free banana
 * for the banana store view. Product loads and purchases go through BillingService, count
 * refreshes go through CurrentUserManager, and the free claim goes through the API client.
 * Callbacks check isViewAttached before using the view, because detach can null it first. Order
 * ids of completed purchases collect in purchasedKeys, and onPurchaseEvent reacts only to payment
 * events carrying one of them.
 */
package chat.yee.android.mvp.banana;

import android.text.TextUtils;
import android.util.SparseArray;

import chat.yee.android.event.PaySucceedEvent;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.BillingService;
import chat.yee.android.stats.BananaStats;
import chat.yee.android.util.ApiClient3;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Call;

public class BananaPresenter extends BaseMvpPresenter implements BananaContract.Presenter {

    private BillingService billingService;
    private String source;
    private BananaContract.View view;

    /**
     * Order ids of purchases started here; the HashSet drops duplicates. A payment event that
     * arrives before handlePurchaseResult records its id is not acted on.
     */
    private HashSet<String> purchasedKeys = new HashSet<>();

    public BananaPresenter(BananaContract.View view, String source) {
        this.view = view;
        this.source = source;
        this.billingService = BillingService.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    protected void detach() {
        view = null;
    }

    @Override
    public void getGoods() {
        if (billingService == null) {
            return;
        }

        // Requests products of feature types 3 and 11. The result lists type 3 first, then type
        // 11, and skips missing types. An error sends null, which the view handles like an empty
        // list.
        int[] featureTypes = new int[]{
                3,
                11,
        };
        billingService.loadProducts(false, new ICallback<SparseArray<ArrayList<BillingProduct>>>() {
            @Override
            public void onResult(SparseArray<ArrayList<BillingProduct>> result) {
                handleGoodsResult(result);
            }

            public void handleGoodsResult(SparseArray<ArrayList<BillingProduct>> allProducts) {
                ArrayList<BillingProduct> products = new ArrayList<>();

                appendGoodsOfType(3, allProducts, products);

                appendGoodsOfType(11, allProducts, products);

                if (isViewAttached()) {
                    view.onGoods(products);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    view.onGoods(null);
                }
            }
        }, featureTypes);
    }

    private void appendGoodsOfType(int featureType, SparseArray<ArrayList<BillingProduct>> allProducts,
                                   ArrayList<BillingProduct> targetProducts) {
        ArrayList<BillingProduct> products = allProducts.get(featureType);
        if (products != null) {
            targetProducts.addAll(products);
        }
    }

    @Override
    public void purchase(BillingProduct product) {
        if (billingService == null) {
            return;
        }
        // The progress dialog is hidden on both result and error. On success, the order id for the
        // bought SKU is looked up and recorded; an empty id is not recorded.
        billingService.purchase(false, view.getActivityContext(), product, source, new ICallback<SkuDetails>() {
            @Override
            public void onResult(SkuDetails result) {
                handlePurchaseResult(result);
            }

            public void handlePurchaseResult(SkuDetails result) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                }
                String billingResult = billingService.getOrderId(result.getSku());
                if (!TextUtils.isEmpty(billingResult)) {
                    purchasedKeys.add(billingResult);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                }
            }
        });
    }

    public void refreshBananaCount(CurrentUser user) {
        // An attached view is required, because getView().hashCode() tags the refresh request.
        if (user == null || !isViewAttached()) {
            return;
        }
        CurrentUserManager.getInstance().refreshBananas(new ICallback<CurrentUser>() {
            @Override
            public void onResult(CurrentUser result) {
                handleRefreshedUser(result);
            }

            public void handleRefreshedUser(CurrentUser user) {
                if (isViewAttached()) {
                    view.updateBananaCount(user.getBananas());
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        }, getView().hashCode());
    }

    public void drawFreeBanana(final CurrentUser user) {
        if (user == null) {
            return;
        }
        // Skips the request when the user already has the free banana flag.
        if (user.isFreeBanana()) {
            return;
        }
        ApiClient3.getApiService().drawFreeBanana().enqueue(new ApiClient3.ApiCallback() {
            @Override
            public void onResponseSuccess(Call call, Object response) {
                handleFreeBananaResponse(call, (FollowResponse) response);
            }

            public void handleFreeBananaResponse(Call<FollowResponse> call, FollowResponse response) {
                // On success, the flag is set and saved before refreshing, so a later call returns
                // early. The success animation is triggered right away, without waiting for the
                // refreshed count.
                if (response != null && response.isSuccess()) {
                    BananaStats.reportGiftBananaClaim();
                    user.setFreeBanana(true);
                    CurrentUserManager.getInstance().setCurrentUser(user);
                    CurrentUserManager.getInstance().refreshBananas(new ICallback<CurrentUser>() {
                        @Override
                        public void onResult(CurrentUser result) {
                            handleUpdatedUser(result);
                        }

                        public void handleUpdatedUser(CurrentUser u) {
                            if (isViewAttached() && u != null) {
                                view.updateBananaCount(u.getBananas());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }
                    }, view != null ? view.hashCode() : hashCode());
                    if (isViewAttached()) {
                        view.onDrawFreeBananaSuccess();
                    }
                }
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
            }
        });
    }

    public void onPurchaseEvent(PaySucceedEvent orderInfo) {
        if (orderInfo == null) {
            return;
        }
        String orderId = orderInfo.getOrderId();
        BillingProduct product = orderInfo.getProduct();
        if (product == null) {
            return;
        }
        // A recorded order for a feature type 11 product shows the gold banana dialog and
        // refreshes the list. A recorded type 3 product plays the pay animation. Other types and
        // unrecorded ids do nothing.
        if (purchasedKeys.contains(orderId)) {
            if (orderInfo.getProduct().getFeatureType() == 11) {
                if (isViewAttached()) {
                    view.showGoldBananaDialog();
                    view.refreshList();
                }
            } else if (product.getFeatureType() == 3) {
                if (isViewAttached()) {
                    view.onPayBananaSussess();
                }
            }
        }
    }
}
