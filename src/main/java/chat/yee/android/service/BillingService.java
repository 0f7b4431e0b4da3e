/*
 * Drives in-app purchases and subscriptions through the Play Billing client and reconciles them
 * with the app's server. One lazily connected BillingClient serves every query, and a method that
 * needs it while it is not ready queues a retry of itself through connect, which runs once setup
 * finishes. Products come from the server, are matched to store SKU details and are cached per
 * feature type. A purchase first asks the server for an order id, then launches the store flow,
 * and the purchases-updated listener hands the outcome to the registered PurchaseCallback.
 * Purchases are then tied back to server order ids, consumed or acknowledged, recorded as
 * SaveOrder entries and reported to the order-finish endpoint.
 */
package chat.yee.android.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.CallbackRunnable;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.Privilege;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.billing.SaveOrder;
import chat.yee.android.data.exception.ServerException;
import chat.yee.android.data.request.PurchaseRequest;
import chat.yee.android.data.response.OrderFinishResponse;
import chat.yee.android.data.response.OrderResponse;
import chat.yee.android.data.response.OrderV3Response;
import chat.yee.android.data.response.ProductsResponse;
import chat.yee.android.data.response.ProfileResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.event.FlagEvent;
import chat.yee.android.event.ToggleEvent;
import chat.yee.android.event.extra.SystemNoticeMessage;
import chat.yee.android.event.extra.TipFailedMessage;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.stats.BananaStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ApiClient3.ApiCallback;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.cache.SaveOrderCache;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Extends CallbackDispatcher, whose deliverResult and deliverError hand results and errors to
 * ICallback listeners throughout this class.
 */
public class BillingService extends CallbackDispatcher {
    public static final String TAG = BillingService.class.getSimpleName();

    public static final int[] SKU_PRIORITY_IDS = {
            10,
            3,
            11,
    };

    /**
     * Most recently constructed service. create, the constructor and release all write it, so
     * getInstance returns null after release until a new service is built.
     */
    private static BillingService instance;

    /**
     * Builds a fresh service and replaces the shared instance; it does not call release on any
     * earlier instance.
     */
    public static BillingService create() {
        instance = new BillingService();
        return instance;
    }

    public static BillingService getInstance() {
        return instance;
    }

    /**
     * Cached current user id. Zero means not loaded yet, so userId() and userTag() fetch it again
     * from CurrentUserManager until a nonzero id comes back.
     */
    private int userId;
    private BillingClient billingClient;

    /**
     * Product metadata keyed by store SKU id, filled by fetchProducts and cacheProduct; used to
     * map a Purchase's SKU back to its server id, feature type, price and subscription flag.
     */
    private HashMap<String, BillingProduct> productsById = new HashMap<>();
    /**
     * Latest server order id per store SKU, written when an order is created; a second order for
     * the same SKU overwrites the earlier id.
     */
    private HashMap<String, String> orderIdsByProductId = new HashMap<>();
    /**
     * Server order id keyed by the value of Purchase.getOrderId(), filled in dispatchPurchase so a
     * later pass over the same purchase skips the other lookups.
     */
    private HashMap<String, String> orderIdsByPurchaseToken = new HashMap<>();
    /**
     * Payment channel given to purchase, keyed by server order id. The map lives only in memory,
     * so orders found after a restart get "other" from getPaymentChannel.
     */
    private HashMap<String, String> paymentChannelByOrderId = new HashMap<>();

    /**
     * Sorted product lists per feature type, filled by successful SKU detail lookups;
     * fetchProducts serves any requested type found here without a server call.
     */
    private SparseArray<ArrayList<BillingProduct>> productsByFeatureType = new SparseArray<>();

    /**
     * SkuDetails of the flow last launched. It is cleared at the start of each launch and passed
     * to onPurchaseCancel when the user backs out.
     */
    private SkuDetails pendingSkuDetails;
    private PurchaseCallback purchaseCallback;

    /**
     * Returns the current user id, loading it on first use; a zero id is never kept, so the next
     * call asks again.
     */
    private int userId() {
        if (userId == 0) {
            userId = CurrentUserManager.getInstance().getUserId();
        }
        return userId;
    }

    /**
     * Builds the "@<id>" suffix added to SKU keys in PreferenceStore, so each user on the device
     * has separate stored order ids; for user 42 and SKU "gems" the key is "gems@42".
     */
    private String userTag() {
        if (userId == 0) {
            userId = CurrentUserManager.getInstance().getUserId();
        }
        return "@" + userId;
    }

    /**
     * Loads the user id, builds and starts connecting the client with the application context
     * (which queues a purchase history query), then registers itself as the shared instance.
     */
    public BillingService() {
        userId();
        initClient(AppManager.getAppContext());

        instance = this;
    }

    /**
     * Sets the single listener for store and order events and returns this for chaining; a later
     * call replaces the earlier listener.
     */
    public BillingService setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
        return this;
    }

    /**
     * Receiver of purchase events. onPurchasesUpdate's flag is true only for results from the
     * purchases-updated listener and false for purchases found by queries; onReplenishmentOrider
     * gets the type of a resent SaveOrder and onOrdersFinish the server's data with the order id.
     */
    public interface PurchaseCallback {
        void onPurchasesUpdate(boolean purchase, List<Purchase> purchaseList);

        void onPurchaseError(BillingResult result);

        void onPurchaseCancel(SkuDetails skuDetails);

        void onReplenishmentOrider(int orderType);

        void onOrdersFinish(BillingProduct billingProduct, String orderId);
    }

    /**
     * Receives the outcome of each launched flow. OK forwards the purchases and posts ToggleEvent
     * true; a user cancel reports the pending SkuDetails and posts false; both happen only when a
     * callback is registered.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (responseCode, purchases) -> {
        switch (responseCode.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchasesUpdate(true, purchases);
                    ToggleEvent.post(true);
                }
                break;


            case BillingClient.BillingResponseCode.USER_CANCELED:
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseCancel(pendingSkuDetails);
                    ToggleEvent.post(false);
                }
                break;
            // Every other code posts false at once, is logged when debug logging is on and then
            // goes to onPurchaseError.
            default:
                ToggleEvent.post(false);
                if (LogHelper.isDebugEnabled()) {
                    LogHelper.debugTag(TAG, "Purchase error: " + describeResult(responseCode));
                }
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseError(responseCode);
                }
                break;
        }
    };

    /**
     * Connection steps: idle or disconnected, setup in progress, setup finished.
     */
    private static final int SETP_INIT = 0;
    private static final int STEP_CONNECTING = 1;
    private static final int STEP_CONNECTED = 2;

    /**
     * Changed only by connect, the client's state listener and release, which resets it to the
     * first step.
     */
    private int connectionState = SETP_INIT;

    /**
     * Work waiting for setup to finish. It is created on demand and set back to null before the
     * entries run or fail, so anything queued during that run lands in a new list.
     */
    private ArrayList<CallbackRunnable> pendingConnectionCallbacks = null;

    /**
     * Stores the new step and returns false only when it equals the current one.
     */
    private boolean setConnectionState(int nextState) {
        if (this.connectionState == nextState) {
            return false;
        }

        this.connectionState = nextState;
        return true;
    }

    /**
     * Does nothing once a client exists. It builds the client with pending purchases enabled and
     * the shared update listener, starts connecting, and queues a purchase history query behind
     * that connection.
     */
    private void initClient(Context context) {
        if (billingClient != null) {
            return;
        }

        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        // No callback: this only starts setup, and the history query below queues itself onto it
        // because the client is not ready yet.
        connect(null);

        queryPurchaseHistory(false, null);
    }

    /**
     * Queues the callback and starts a connection unless one is already in progress, so many
     * callers waiting at once share one setup. Without a client the callback fails at once with a
     * ServerException.
     */
    private void connect(CallbackRunnable callback) {
        if (billingClient == null) {
            if (callback != null) {
                callback.notifyError(new ServerException());
            }
            return;
        }

        // The callback is queued before the state check, so it is kept whether this call starts
        // setup or joins one already running.
        if (callback != null) {
            if (pendingConnectionCallbacks == null) {
                pendingConnectionCallbacks = new ArrayList<>(2);
            }
            pendingConnectionCallbacks.add(callback);
        }

        // A setup in progress will run the queued callback when it finishes, so a second
        // startConnection is skipped.
        if (connectionState == STEP_CONNECTING) {
            return;
        }
        setConnectionState(STEP_CONNECTING);

        // Each setup result or disconnect drains whatever is queued at that moment.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup's response code is not checked; any finished setup marks the client
                // connected and runs the queued work.
                setConnectionState(STEP_CONNECTED);
                runPendingCallbacks();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped service goes back to the first step, so the next isReady check
                // reconnects, and every waiting callback is failed.
                setConnectionState(SETP_INIT);
                failPendingCallbacks();
            }
        });
    }

    /**
     * Detaches the queue before walking it, so a callback that calls connect again starts a fresh
     * list instead of adding to the one being run.
     */
    private void runPendingCallbacks() {
        if (pendingConnectionCallbacks == null) {
            return;
        }
        ArrayList<CallbackRunnable> callbacks = pendingConnectionCallbacks;
        pendingConnectionCallbacks = null;
        int count = callbacks != null ? callbacks.size() : 0;
        for (int i = 0; i < count; i++) {
            callbacks.get(i).run();
        }
        callbacks.clear();
    }

    /**
     * Fails each queued callback with one shared ServerException, in the same detach-then-walk
     * order as runPendingCallbacks.
     */
    private void failPendingCallbacks() {
        if (pendingConnectionCallbacks == null) {
            return;
        }
        ArrayList<CallbackRunnable> callbacks = pendingConnectionCallbacks;
        pendingConnectionCallbacks = null;
        int count = callbacks != null ? callbacks.size() : 0;
        ServerException exception = new ServerException();
        for (int i = 0; i < count; i++) {
            callbacks.get(i).notifyError(exception);
        }
        callbacks.clear();
    }

    /**
     * True only between a finished setup and the next disconnect or release.
     */
    public boolean isReady() {
        return billingClient != null && connectionState == STEP_CONNECTED;
    }

    /**
     * Product load that does not resend saved orders; see fetchProducts.
     */
    public void loadProducts(boolean sub, final ICallback<SparseArray<ArrayList<BillingProduct>>> callback, int... featureTypes) {
        fetchProducts(false, sub, callback, featureTypes);
    }

    /**
     * Returns product lists per feature type, using the cache where it can. Uncached types are
     * joined with commas into one server request; the returned products are indexed by SKU,
     * optionally followed by a resend of saved orders, then matched to store details of one type
     * before the sorted lists are cached. With type 1 cached and 2 and 5 not, the request carries
     * "2,5".
     */
    public void fetchProducts(boolean restore, final boolean sub, final ICallback<SparseArray<ArrayList<BillingProduct>>> callback, int... featureTypes) {
        StringBuilder type = new StringBuilder();
        SparseArray<ArrayList<BillingProduct>> array = new SparseArray<>();
        for (int ft : featureTypes) {

            ArrayList<BillingProduct> cached = productsByFeatureType.get(ft);
            if (cached == null) {
                if (type.length() != 0) {
                    type.append(",");
                }
                type.append(ft);
            } else {
                array.put(ft, cached);
            }
        }

        String strType = type.toString();
        // Every requested type was cached: answer at once with only those lists and no network
        // call.
        if (TextUtils.isEmpty(strType)) {
            if (callback != null) {
                callback.onResult(array);
            }
            return;
        }

        ApiClient3.getApiService().getProducts(strType)
                .enqueue(new ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleProducts((Call<ProductsResponse>) call, (ProductsResponse) response);
                    }

                    public void handleProducts(Call<ProductsResponse> call, ProductsResponse response) {
                        // A missing or empty product list is reported as an error, not as an empty
                        // result.
                        if (response == null || response.getData() == null || response.getData().size() <= 0) {
                            if (callback != null) {
                                callback.onError(new NullPointerException("null product Exception"));
                            }
                        } else {
                            ArrayList<BillingProduct> list = response.getData();
                            List<String> skuList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                BillingProduct product = list.get(i);
                                String skuId = product.getProductId();
                                skuList.add(skuId);
                                // Indexed before store details arrive, so a later purchase of this
                                // SKU maps back to the product even if the store lookup fails.
                                productsById.put(skuId, product);
                            }
                            // The saved order resend runs alongside the SKU query; its outcome is
                            // not awaited.
                            if (restore) {
                                restoreOrders(null);
                            }

                            querySkuDetails(sub, skuList, new ICallback() {
                                @Override
                                public void onResult(Object data) {
                                    handleSkuDetails((List) data);
                                }

                                public void handleSkuDetails(List<SkuDetails> skuDetailsList) {
                                    // No store details: the callback still gets the cache as it
                                    // stood, which may lack the types just requested.
                                    if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                        if (callback != null) {
                                            callback.onResult(productsByFeatureType);
                                        }
                                    } else {
                                        // Groups only products the store returned details for; a
                                        // SKU missing from productsById is skipped.
                                        SparseArray<ArrayList<BillingProduct>> array = new SparseArray<>();
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String skuId = skuDetails.getSku();

                                            BillingProduct product = productsById.get(skuId);
                                            if (product == null) {
                                                continue;
                                            }
                                            int feature = product.getFeatureType();
                                            ArrayList<BillingProduct> productList = array.get(feature);
                                            if (productList == null) {
                                                productList = new ArrayList<>();
                                                array.put(feature, productList);
                                            }
                                            productList.add(product);
                                            product.setSkuDetails(skuDetails);
                                        }

                                        // Each touched type's list is sorted by BillingProduct's
                                        // natural order and replaces any earlier cache entry for
                                        // that type.
                                        int featureTypes = array.size();
                                        for (int j = 0; j < featureTypes; j++) {
                                            int featureType = array.keyAt(j);
                                            ArrayList<BillingProduct> productList = array.get(featureType);
                                            if (productList != null) {
                                                Collections.sort(productList);
                                                productsByFeatureType.put(featureType, productList);
                                            }
                                        }

                                        if (callback != null) {
                                            // Delivers the whole cache, so the result can hold
                                            // types beyond those asked for in this call.
                                            callback.onResult(productsByFeatureType);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    if (callback != null) {
                                        callback.onError(new NullPointerException("null product Exception"));
                                    }
                                }
                            });
                        }
                    }


                    @Override
                    public void onResponseFail(Call call, Throwable error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Fetches store SkuDetails for the given SKU ids of one product type. When the client is not
     * ready, the call queues itself behind connect and runs again after setup; a null
     * BillingResult and a non-OK code both arrive as IllegalStateException.
     */
    public void querySkuDetails(boolean subscribe, List<String> skuList, ICallback<List<SkuDetails>> callback) {
        if (!isReady()) {
            connect(new CallbackRunnable<List<SkuDetails>>(callback) {
                @Override
                public void run() {
                    querySkuDetails(subscribe, skuList, callback);
                }
            });
            return;
        }

        String type;
        if (subscribe) {
            type = BillingClient.SkuType.SUBS;
        } else {
            type = BillingClient.SkuType.INAPP;
        }

        String typeString = type;

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(typeString)
                .setSkusList(skuList)
                .build();

        // The null branch can only name the product type, since there is no code or debug message
        // to describe.
        billingClient.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            if (responseCode != null) {
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    CallbackDispatcher.deliverResult(callback, skuDetailsList);
                } else {
                    CallbackDispatcher.deliverError(callback, new IllegalStateException("Get goods list fail for: " + describeResult(responseCode)));
                }
            } else {
                CallbackDispatcher.deliverError(callback, new IllegalStateException("Get goods list fail for: " + typeString));
            }
        });
    }

    /**
     * Holds the activity weakly, so a retry queued behind a reconnect does not keep a finished
     * screen alive.
     */
    private void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, ICallback<SkuDetails> callback) {
        launchBillingFlow(new WeakReference<Activity>(activity), skuDetails, callback);
    }

    /**
     * Starts the store purchase screen. A result on the callback only means the flow launched; the
     * purchase outcome arrives later through purchasesUpdatedListener.
     */
    private void launchBillingFlow(final WeakReference<Activity> activityRef, final SkuDetails skuDetails, final ICallback<SkuDetails> callback) {
        // Cleared first, so a cancel after a failed launch does not report an older SKU.
        pendingSkuDetails = null;
        if (!isReady()) {
            connect(new CallbackRunnable<SkuDetails>(callback) {
                @Override
                public void run() {
                    launchBillingFlow(activityRef, skuDetails, callback);
                }
            });
            return;
        }

        // If the activity is gone by the time the client is ready, nothing is launched and the
        // callback is never called.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // Stored before the result is checked, so the update listener can name this SKU if the
        // user cancels.
        pendingSkuDetails = skuDetails;
        if (result != null) {
            // A failed or missing launch result posts the purchase-failed tip and fails the
            // callback with the code and debug message when available.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                deliverResult(callback, skuDetails);
            } else {
                //Tip: TIP_PURCHASE_FAILED
                TipFailedMessage.postPurchaseTipFailed();

                deliverError(callback, new IllegalStateException("Fail to purchase goods due to: " + describeResult(result)));
            }
        } else {
            //Tip: TIP_PURCHASE_FAILED
            TipFailedMessage.postPurchaseTipFailed();

            deliverError(callback, new IllegalStateException("Fail to purchase goods: " + skuDetails));
        }
    }

    /**
     * Formats a code and debug message for logs and errors: code 3 with message "x" gives "3  msg:
     * x"; null gives an empty string.
     */
    private String describeResult(BillingResult result) {
        if (result == null) {
            return "";
        }
        return result.getResponseCode() + "  msg: " + result.getDebugMessage();
    }

    /**
     * Reads the purchases the store reports as owned for one type and delivers the list, or an
     * IllegalStateException carrying the response code.
     */
    private void queryPurchases(boolean sub, ICallback<List<Purchase>> callback) {
        if (!isReady()) {
            connect(new CallbackRunnable<List<Purchase>>(callback) {
                @Override
                public void run() {
                    queryPurchases(sub, callback);
                }
            });
            return;
        }

        String type;
        if (sub) {
            type = BillingClient.SkuType.SUBS;
        } else {
            type = BillingClient.SkuType.INAPP;
        }

        // This client call returns its result directly, unlike the asynchronous queries elsewhere
        // here.
        Purchase.PurchasesResult result = billingClient.queryPurchases(type);

        BillingResult billingResult = result.getBillingResult();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            deliverResult(callback, result.getPurchasesList());
        } else {
            deliverError(callback, new IllegalStateException("Fail to get orders for: " + describeResult(billingResult)));
        }

    }

    /**
     * Resends every SaveOrder the cache returns to the server, then forwards any owned in-app
     * purchases to onPurchasesUpdate with the flag false so the listener can finish them. The
     * callback is only used to fail a queued reconnect; success never reaches it and query errors
     * are dropped.
     */
    private void restoreOrders(ICallback<String> callback) {
        if (!isReady()) {
            connect(new CallbackRunnable<String>(callback) {
                @Override
                public void run() {
                    restoreOrders(callback);
                }
            });
            return;
        }

        List<SaveOrder> list = SaveOrderCache.getInstance().findAll();
        if (list != null) {
            for (SaveOrder order : list) {
                submitSaveOrder(order);
            }
        }

        // Runs right after the resends are enqueued, without waiting for their server replies.
        queryPurchases(false, new ICallback<List<Purchase>>() {
            @Override
            public void onResult(List<Purchase> data) {
                handlePurchases(data);
            }

            public void handlePurchases(List<Purchase> data) {
                if (purchaseCallback != null && data != null && data.size() > 0) {
                    purchaseCallback.onPurchasesUpdate(false, data);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Server error codes after which a failed order report calls SaveOrderCache.insert on the
     * order, as the success path also does; any other failure skips that call.
     */
    private static final int TIP_REPEAT_PURCHASE = 106101;
    private static final int ORDER_MSG_ERROR = 106102;
    private static final int ORDER_ERROR_PRODUCT = 106103;
    private static final int GOOGLE_PLAY_ORDER_DATA_ERROR = 106105;
    private static final int GOOGLE_PLAY_CERT_ERROR = 106106;
    private static final int GOOGLE_PLAY_STORE_RETURN_ERROR = 106107;
    private static final int GOOGLE_PLAY_MSG_IS_SIMILAR = 106108;
    private static final int GOOGLE_PLAY_PURCHASE_TIME_ERROR = 106109;
    private static final int GOOGLE_PLAY_ACKNOWLEDGE_ERROR = 106110;

    /**
     * Sends a saved order's body to the order-finish endpoint. On success it reports stats,
     * increments the user's pay count, calls insert on the cache, tells the listener the order's
     * type and posts a success notice.
     */
    private void submitSaveOrder(SaveOrder order) {
        JsonObject body = order.toBody();

        ApiClient3.getApiService()
                .ordersFinish(body)
                .enqueue(new ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleOrderFinish((Call<OrderFinishResponse>) call, (OrderFinishResponse) response);
                    }

                    public void handleOrderFinish(Call<OrderFinishResponse> call, OrderFinishResponse response) {
                        BananaStats.reportPaySucceedBackend(order.getSku(), order.getPrice(), order.getSorce(), response.getData(), order.getOrderId());

                        CurrentUserManager.getInstance().incrementPayCount();

                        SaveOrderCache.getInstance().insert(order);

                        if (purchaseCallback != null) {
                            purchaseCallback.onReplenishmentOrider(order.getType());
                        }

                        SystemNoticeMessage.postPurchaseSuccess();

                        LogUtils.d("MatchControlFragment  consume resultResponse : " + response);
                    }


                    @Override
                    public void onResponseFail(Call call, Throwable error) {
                        // Only a ResponseException carries a server code; network failures make no
                        // cache call here.
                        if (error instanceof ResponseException) {
                            int errorCode = ((ResponseException) error).getErrorCode();
                            switch (errorCode) {
                                case GOOGLE_PLAY_ORDER_DATA_ERROR:
                                case GOOGLE_PLAY_CERT_ERROR:
                                case GOOGLE_PLAY_STORE_RETURN_ERROR:
                                case GOOGLE_PLAY_MSG_IS_SIMILAR:
                                case GOOGLE_PLAY_PURCHASE_TIME_ERROR:
                                case GOOGLE_PLAY_ACKNOWLEDGE_ERROR:
                                case TIP_REPEAT_PURCHASE:
                                case ORDER_MSG_ERROR:
                                case ORDER_ERROR_PRODUCT:
                                    SaveOrderCache.getInstance().insert(order);


                            }

                        }
                    }
                });
    }

    /**
     * Returns true when an owned in-app purchase matches the SKU about to be bought, or when the
     * cache holds any SaveOrder, which is then resent. With no owned purchases and an empty cache
     * it returns false and the purchase may go ahead.
     */
    private boolean handleOwnedPurchases(List<Purchase> purchases, String skuId) {
        boolean result = false;
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);

            if (skuId.equals(purchase.getSku())) {
                result = true;
            }
        }

        List<SaveOrder> ordersList = SaveOrderCache.getInstance().findAll();
        if (ordersList != null && ordersList.size() > 0) {
            for (SaveOrder order : ordersList) {
                submitSaveOrder(order);
            }
            result = true;
        }

        // Owned purchases are passed on with the flag false so the listener can finish them.
        if (purchases.size() > 0 && purchaseCallback != null) {
            purchaseCallback.onPurchasesUpdate(false, purchases);
        }
        return result;
    }

    /**
     * Full purchase path: check owned purchases, create a server order, store its id under several
     * keys, then launch the store flow. For in-app products an owned matching SKU or any cached
     * SaveOrder blocks the purchase with a toast and an error; subscriptions skip that check.
     */
    public void purchase(final boolean subscribe, final Activity activity, final BillingProduct product, final String paymentChannel, final ICallback<SkuDetails> callback) {
        queryPurchases(subscribe, new ICallback<List<Purchase>>() {
            @Override
            public void onResult(List<Purchase> data) {
                handlePurchases(data);
            }

            public void handlePurchases(List<Purchase> purchases) {
                if (!subscribe) {
                    boolean handledOwned = handleOwnedPurchases(purchases, product.getProductId());
                    if (handledOwned) {
                        ToastUtils2.showCenterToast(R.string.purchase_tip_android);
                        if (callback != null) {
                            callback.onError(new Exception("Outstanding Order Exception"));
                        }
                        return;
                    }
                }

                // The server order is created from the product's server id, not its store SKU.
                PurchaseRequest request = new PurchaseRequest(product.getId());

                ApiClient3.getApiService()
                        .createOrders(request)
                        .enqueue(new ApiCallback() {
                            @Override
                            public void onResponseSuccess(Call call, Object response) {
                                handleOrderCreated((Call<OrderResponse>) call, (OrderResponse) response);
                            }

                            public void handleOrderCreated(Call<OrderResponse> call, OrderResponse response) {
                                // Stored per SKU and user so processPurchases can find the order
                                // id after a restart; the order id then keys whether this order
                                // was a subscription.
                                PreferenceStore.getInstance().putString(product.getProductId() + userTag(), response.getData());
                                PreferenceStore.getInstance().putBoolean(response.getData(), subscribe);

                                // In-memory lookups by order id and SKU, read back when the
                                // purchase result arrives.
                                paymentChannelByOrderId.put(response.getData(), paymentChannel);

                                orderIdsByProductId.put(product.getProductId(), response.getData());
                                // The store flow starts only after the server order id has been
                                // stored.
                                launchPurchaseFlow(activity, product.getSkuDetails(), callback);

                                // Pay Request Order
                                BananaStats.reportPayRequestOrder(product.getProductId(), true, null, product.getApiPrice(), paymentChannel, null);
                            }


                            @Override
                            public void onResponseFail(Call call, Throwable error) {
                                // The reason sent to stats is the server error code when there is
                                // one, otherwise the exception message.
                                if (error instanceof ResponseException) {
                                    ResponseException responseError = (ResponseException) error;

                                    // Pay Request Order
                                    BananaStats.reportPayRequestOrder(product.getProductId(), false, String.valueOf(responseError.getErrorCode()), product.getApiPrice(), paymentChannel, null);

                                } else if (error != null) {

                                    // Pay Request Order
                                    BananaStats.reportPayRequestOrder(product.getProductId(), false, error.getMessage(), product.getApiPrice(), paymentChannel, null);
                                }
                                //Tip: TIP_PURCHASE_FAILED
                                TipFailedMessage.postPurchaseTipFailed();
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Fallback when a history record's JSON lacks purchaseState, so such records are skipped like
     * pending ones.
     */
    private static final int PURCHASE_STATE_PENDING = 4;

    /**
     * Searches purchase history of one type for records that are neither pending nor acknowledged.
     * A subscription query with an OK code returns without calling the callback; for in-app, at
     * least one such record delivers the full history list, and anything else ends in an error.
     */
    private void queryPurchaseHistory(boolean sub, ICallback<List<PurchaseHistoryRecord>> callback) {
        if (!isReady()) {
            connect(new CallbackRunnable<List<PurchaseHistoryRecord>>(callback) {
                @Override
                public void run() {
                    queryPurchaseHistory(sub, callback);
                }
            });
            return;
        }

        String type;
        if (sub) {
            type = BillingClient.SkuType.SUBS;
        } else {
            type = BillingClient.SkuType.INAPP;
        }

        billingClient.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (sub) {
                        return;
                    }

                    if (purchasesList != null && purchasesList.size() > 0) {
                        List<PurchaseHistoryRecord> purchases = new ArrayList<>();
                        for (PurchaseHistoryRecord item : purchasesList) {
                            String json = item.getOriginalJson();

                            try {
                                JSONObject jo = new JSONObject(json);
                                // Read from the record's raw JSON; a record whose JSON fails to
                                // parse is skipped.
                                boolean isAcknowledged = jo.optBoolean("acknowledged");

                                int purchaseState = jo.optInt("purchaseState", PURCHASE_STATE_PENDING);
                                if (purchaseState == PURCHASE_STATE_PENDING
                                        || isAcknowledged) {
                                    continue;
                                }
                                purchases.add(item);
                            } catch (Exception ignore) {

                            }
                        }

                        // No qualifying record falls through to the error below, whose message
                        // then carries an OK code.
                        if (purchases.size() > 0) {
                            CallbackDispatcher.deliverResult(callback, purchasesList);
                            return;
                        }
                    }
                }

                CallbackDispatcher.deliverError(callback, new IllegalStateException("Fail to get last order for: " + describeResult(billingResult)));
            }
        });
    }

    /**
     * Finishes a purchase with the store: in-app purchases are consumed so they can be bought
     * again, and subscriptions are acknowledged with a JSON payload of server order id and user
     * id.
     */
    private void consumeOrAcknowledge(final Purchase purchase, final String orderId, final boolean subscribe, final ICallback<Purchase> callback) {
        // Checked before readiness, so an already acknowledged purchase succeeds at once without
        // waiting for a connection.
        if (purchase.isAcknowledged()) {
            deliverResult(callback, purchase);
            return;
        }

        if (!isReady()) {
            connect(new CallbackRunnable<Purchase>(callback) {
                @Override
                public void run() {
                    consumeOrAcknowledge(purchase, orderId, subscribe, callback);
                }
            });
            return;
        }

        if (!subscribe) {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .setDeveloperPayload(orderId)
                    .build();
            // The server order id goes along as developer payload; the token given to the result
            // is not used.
            billingClient.consumeAsync(params, (billingResult, token) -> onConsumeResult(callback, purchase, billingResult, token));
        } else {
            // This "oid"/"uid" payload is what restorePrivilegeOrders later parses to rebuild the
            // order for the same user.
            JsonObject data = new JsonObject();
            data.addProperty("oid", orderId);
            data.addProperty("uid", CurrentUserManager.getInstance().getUserId());

            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setDeveloperPayload(data.toString())
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(params, billingResult -> onAcknowledgeResult(callback, purchase, billingResult));
        }
    }

    private void onConsumeResult(ICallback callback, Purchase purchase, BillingResult billingResult, String token) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            deliverResult(callback, purchase);
        } else {
            deliverError(callback, new IllegalStateException("Consume goods fail： " + describeResult(billingResult)));
        }
    }

    private void onAcknowledgeResult(ICallback callback, Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            deliverResult(callback, purchase);
        } else {
            deliverError(callback, new IllegalStateException("Acknowledge goods fail: " + describeResult(billingResult)));
        }
    }

    /**
     * Drops the shared instance and ends the client connection; the callback queue and cached maps
     * are kept. initClient runs only from the constructor, so later calls that need the client
     * fail through connect with a ServerException.
     */
    public void release() {
        this.instance = null;

        if (billingClient == null) {
            return;
        }

        setConnectionState(SETP_INIT);

        billingClient.endConnection();
        billingClient = null;

        pendingSkuDetails = null;
    }

    /**
     * Ties each store purchase to a server order id and finishes it. The id is looked up in order:
     * the map keyed by the Play order id, then the map by SKU, then the per-user PreferenceStore
     * entry.
     */
    public void processPurchases(boolean purchasesSub, List<Purchase> purchases, ICallback<OrderFinishResponse> callback) {
        for (final Purchase purchase : purchases) {
            String orderId = orderIdsByPurchaseToken.get(purchase.getOrderId());
            if (TextUtils.isEmpty(orderId)) {
                orderId = orderIdsByProductId.get(purchase.getSku());
                if (TextUtils.isEmpty(orderId)) {
                    orderId = PreferenceStore.getInstance().getString(purchase.getSku() + userTag());
                }

                // No id anywhere: a V3 server order is created first and the purchase is
                // dispatched from its response.
                if (TextUtils.isEmpty(orderId)) {
                    BillingProduct product = productsById.get(purchase.getSku());

                    // Uses the server product id when the SKU is known locally, otherwise the raw
                    // store SKU.
                    PurchaseRequest request = new PurchaseRequest();

                    if (product == null) {
                        request.setStoreProductId(purchase.getSku());
                    } else {
                        request.setProductId(product.getId());
                    }

                    ApiClient3.getApiService()
                            .createOrdersV3(request)
                            .enqueue(new ApiCallback() {
                                @Override
                                public void onResponseSuccess(Call call, Object response) {
                                    handleOrderV3Created((Call<OrderV3Response>) call, (OrderV3Response) response);
                                }

                                public void handleOrderV3Created(Call<OrderV3Response> call, OrderV3Response response) {
                                    PreferenceStore.getInstance().putString(purchase.getSku() + userTag(), response.getOrderId());
                                    PreferenceStore.getInstance().putBoolean(response.getOrderId(), response.isSub());

                                    orderIdsByProductId.put(purchase.getSku(), response.getOrderId());
                                    dispatchPurchase(purchase, response.getOrderId(), response.isSub(), callback);
                                }


                                @Override
                                public void onResponseFail(Call call, Throwable error) {

                                }
                            });
                    // Dispatch for this purchase happens in the V3 response handler; a failed
                    // creation leaves the purchase unfinished until a later pass.
                    continue;
                }
            }
            // A known id takes the subscription flag stored for it when its order was created.
            Boolean isPurchaseSub = PreferenceStore.getInstance().getBoolean(orderId);
            dispatchPurchase(purchase, orderId, isPurchaseSub, callback);
        }
    }

    /**
     * Records the order id for the purchase, then finishes only PURCHASED purchases; pending ones
     * and other states wait for a later update.
     */
    private void dispatchPurchase(Purchase purchase, String orderId, boolean purchaseSub, ICallback<OrderFinishResponse> callback) {
        orderIdsByPurchaseToken.put(purchase.getOrderId(), orderId);
        String paymentChannel = getPaymentChannel(orderId);
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PENDING:
                break;
            case Purchase.PurchaseState.PURCHASED:
                BillingProduct product = productsById.get(purchase.getSku());
                // A locally known product's own subscription flag wins over the flag passed in.
                if (product == null) {
                    finishPurchase(purchase, orderId, callback, paymentChannel, purchaseSub);
                } else {
                    finishPurchase(purchase, orderId, callback, paymentChannel, product.isSub());
                }
                break;
        }
    }

    /**
     * Once consume or acknowledge succeeds, saves a SaveOrder, reports the store success and sends
     * order id, token, SKU and type to the order-finish endpoint. A consume or acknowledge failure
     * stops here without notifying anyone.
     */
    private void finishPurchase(Purchase purchase, String orderId, ICallback<OrderFinishResponse> callback, String paymentChannel, boolean subscribe) {
        consumeOrAcknowledge(purchase, orderId, subscribe, new ICallback<Purchase>() {
            @Override
            public void onResult(Purchase data) {
                handlePurchase(data);
            }

            public void handlePurchase(Purchase purchase) {
                JsonObject body = new JsonObject();
                body.addProperty("order_id", orderId);
                body.addProperty("token", purchase.getPurchaseToken());
                body.addProperty("store_product_id", purchase.getSku());
                // Type 1 is an in-app product and 2 a subscription, matching the order type set
                // below.
                body.addProperty("order_type", subscribe ? 2 : 1);

                final SaveOrder order = new SaveOrder();
                order.setSku(purchase.getSku());
                order.setOrderId(orderId);
                order.setPlayOrderId(purchase.getOrderId());
                order.setToken(purchase.getPurchaseToken());
                order.setOrderType(subscribe ? 2 : 1);//1:商品  2:订阅


                // Price and feature type come from the local product when known; without it only
                // subscriptions get type 10 and the price stays unset.
                BillingProduct product = productsById.get(purchase.getSku());
                if (product != null) {
                    order.setPrice(product.getApiPrice());
                    order.setType(product.getFeatureType());
                } else {
                    //本地没有商品数据,只存储订阅
                    if (subscribe) {
                        order.setType(10);
                    }
                }
                order.setSorce(paymentChannel);
                final String price = order.getPrice();
                // Saved before the server report is sent, whatever its outcome.
                SaveOrderCache.getInstance().save(order);

                // Pay Success （Store）
                BananaStats.reportPaySucceedStore(purchase.getSku(), price, paymentChannel, purchase.getOrderId());

                // Server success reports stats, increments the pay count, answers the caller's
                // callback before the listener, posts the success notice and calls insert on the
                // cache.
                ApiClient3.getApiService()
                        .ordersFinish(body)
                        .enqueue(new ApiCallback() {
                            @Override
                            public void onResponseSuccess(Call call, Object response) {
                                handleOrderFinish((Call<OrderFinishResponse>) call, (OrderFinishResponse) response);
                            }

                            public void handleOrderFinish(Call<OrderFinishResponse> call, OrderFinishResponse response) {
                                BananaStats.reportPaySucceedBackend(purchase.getSku(), price, paymentChannel, response.getData(), purchase.getOrderId());

                                CurrentUserManager.getInstance().incrementPayCount();

                                if (callback != null) {
                                    callback.onResult(response);
                                }

                                if (purchaseCallback != null) {
                                    purchaseCallback.onOrdersFinish(response.getData(), order.getOrderId());
                                }

                                SystemNoticeMessage.postPurchaseSuccess();
                                SaveOrderCache.getInstance().insert(order);

                                LogUtils.d("MatchControlFragment  consume resultResponse : " + response);
                            }

                            @Override
                            public void onResponseFail(Call call, Throwable error) {
                                LogUtils.d("MatchControlFragment  consume onResponseFail error : " + error, error);
                                // Same rule as submitSaveOrder: only the listed server codes call
                                // insert, and the caller's callback gets every failure.
                                if (error instanceof ResponseException) {
                                    int errorCode = ((ResponseException) error).getErrorCode();

                                    switch (errorCode) {
                                        case GOOGLE_PLAY_ORDER_DATA_ERROR:
                                        case GOOGLE_PLAY_CERT_ERROR:
                                        case GOOGLE_PLAY_STORE_RETURN_ERROR:
                                        case GOOGLE_PLAY_MSG_IS_SIMILAR:
                                        case GOOGLE_PLAY_PURCHASE_TIME_ERROR:
                                        case GOOGLE_PLAY_ACKNOWLEDGE_ERROR:
                                        case TIP_REPEAT_PURCHASE:
                                        case ORDER_MSG_ERROR:
                                        case ORDER_ERROR_PRODUCT:
                                            SaveOrderCache.getInstance().insert(order);
                                    }
                                }
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Channel recorded for the order by purchase, or "other" when none was recorded.
     */
    private String getPaymentChannel(String orderId) {
        String value = paymentChannelByOrderId.get(orderId);
        return TextUtils.isEmpty(value) ? "other" : value;
    }

    /**
     * Returns the server order id stored for a store SKU in this process, or null when none was
     * stored.
     */
    public String getOrderId(String productId) {
        if (orderIdsByProductId == null) {
            return null;
        }
        return orderIdsByProductId.get(productId);
    }

    /**
     * Adds a product obtained elsewhere, so purchases of its SKU map back to it.
     */
    public void cacheProduct(BillingProduct product) {
        productsById.put(product.getProductId(), product);
    }

    /**
     * Runs only when the privilege is missing or not valid. It reads owned subscriptions and, for
     * each acknowledged one whose payload is a JSON object with a "uid" matching the current user,
     * resends a subscription SaveOrder built from the payload's "oid".
     */
    public void restorePrivilegeOrders(Privilege privilege) {
        //有权益、先不去请求订单数据
        if (privilege == null || !privilege.isValid()) {

            queryPurchases(true, new ICallback<List<Purchase>>() {
                @Override
                public void onResult(List<Purchase> data) {
                    handlePurchases(data);
                }

                public void handlePurchases(List<Purchase> data) {
                    if (data != null && data.size() > 0) {
                        for (Purchase purchase : data) {
                            if (purchase.isAcknowledged()) {
                                String json = purchase.getDeveloperPayload();
                                if (TextUtils.isEmpty(json)) {
                                    continue;
                                }

                                // The payload here is the one consumeOrAcknowledge writes for
                                // subscriptions; one that is not a JSON object is skipped.
                                JsonElement gson = new JsonParser().parse(json);
                                //必须为json格式、！！！
                                if (gson.isJsonObject()) {
                                    JsonObject jo = gson.getAsJsonObject();
                                    String oid = jo.get("oid").getAsString();
                                    int uid = jo.get("uid").getAsInt();
                                    boolean isAcknowledged = purchase.isAcknowledged();
                                    // Orders bought by another account on the same device are
                                    // ignored.
                                    if (uid == CurrentUserManager.getInstance().getUserId() && isAcknowledged) {
                                        final SaveOrder order = new SaveOrder();
                                        order.setSku(purchase.getSku());
                                        order.setOrderId(oid);
                                        order.setPlayOrderId(purchase.getOrderId());

                                        order.setType(10);
                                        order.setToken(purchase.getPurchaseToken());
                                        order.setOrderType(2);//1:商品  2:订阅
                                        submitSaveOrder(order);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                }

            });
        }
    }

    /**
     * Finishes subscription purchases that are not acknowledged yet.
     *
     * @param product
     */
    public void recoverPendingOrders(BillingProduct product) {
        // Uses the same three-step order id lookup as processPurchases, but the given product's
        // server id is used for a new V3 order only when its SKU matches. Results go to
        // dispatchPurchase with no callback, so only the PurchaseCallback hears of success.
        queryPurchases(true, new ICallback<List<Purchase>>() {
            @Override
            public void onResult(List<Purchase> data) {
                handlePurchases(data);
            }

            public void handlePurchases(List<Purchase> data) {
                if (data != null && data.size() > 0) {
                    for (Purchase purchase : data) {
                        if (purchase.isAcknowledged()) {
                            continue;
                        }

                        String orderId = orderIdsByPurchaseToken.get(purchase.getOrderId());
                        if (TextUtils.isEmpty(orderId)) {
                            orderId = orderIdsByProductId.get(purchase.getSku());
                            if (TextUtils.isEmpty(orderId)) {
                                orderId = PreferenceStore.getInstance().getString(purchase.getSku() + userTag());
                            }

                            if (TextUtils.isEmpty(orderId)) {

                                PurchaseRequest request = new PurchaseRequest();
                                // A null product, or one with another SKU, falls back to the raw
                                // store SKU.
                                if (product != null && purchase.getSku().equals(product.getProductId())) {
                                    request.setProductId(product.getId());
                                } else {
                                    request.setStoreProductId(purchase.getSku());
                                }

                                ApiClient3.getApiService()
                                        .createOrdersV3(request)
                                        .enqueue(new ApiCallback() {
                                            @Override
                                            public void onResponseSuccess(Call call, Object response) {
                                                handleOrderV3Created((Call<OrderV3Response>) call, (OrderV3Response) response);
                                            }

                                            public void handleOrderV3Created(Call<OrderV3Response> call, OrderV3Response response) {
                                                PreferenceStore.getInstance().putString(purchase.getSku() + userTag(), response.getOrderId());
                                                PreferenceStore.getInstance().putBoolean(response.getOrderId(), response.isSub());

                                                orderIdsByProductId.put(purchase.getSku(), response.getOrderId());
                                                dispatchPurchase(purchase, response.getOrderId(), response.isSub(), null);
                                            }


                                            @Override
                                            public void onResponseFail(Call call, Throwable error) {

                                            }
                                        });
                                continue;
                            }
                        }
                        Boolean isPurchaseSub = PreferenceStore.getInstance().getBoolean(orderId);
                        dispatchPurchase(purchase, orderId, isPurchaseSub, null);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Refreshes the user's privileges from the server and decides whether subscriptions need
     * finishing. A valid unlimited gender-options privilege reports 1, possibly twice: once from
     * cached data and again after the refresh.
     */
    public void fetchPrivileges(final ICallback<Integer> callback) {

        final CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // No user: returns without calling the callback.
        if (currentUser == null) {
            return;
        }


        final Privilege genderOptionsPrivilege = currentUser.getGenderOptionsPrivilege();
        if (genderOptionsPrivilege != null && genderOptionsPrivilege.isValid() && genderOptionsPrivilege.isGenderOptionsUnLimitTime()) {
            // 永久权益处理
            callback.onResult(1);
        }

        // The refresh is sent even when the cached privilege already reported 1.
        ApiClient3.getApiService().getPrivileges().enqueue(new ApiCallback() {
            @Override
            public void onResponseSuccess(Call call, Object response) {
                handlePrivileges((Call<ProfileResponse>) call, (ProfileResponse) response);
            }

            public void handlePrivileges(Call<ProfileResponse> call, ProfileResponse response) {
                // A null response ends here without calling the callback.
                if (response == null) {
                    return;
                }

                List<Privilege> list = response.getData();

                //更新权益数据
                currentUser.setPrivileges(list);
                // The user is saved with the new privileges and FlagEvent posted before the check
                // below reads them.
                CurrentUserManager.getInstance().setCurrentUser(currentUser);
                FlagEvent.postEnabled();
                final Privilege genderOptionsPrivilege = currentUser.getGenderOptionsPrivilege();

                if (genderOptionsPrivilege != null && genderOptionsPrivilege.isValid() && genderOptionsPrivilege.isGenderOptionsUnLimitTime()) {
                    // 永久权益处理
                    callback.onResult(1);
                    return;
                }

                //检测本地
                queryPurchases(true, new ICallback<List<Purchase>>() {
                    @Override
                    public void onResult(List<Purchase> data) {
                        handlePurchases(data);
                    }

                    public void handlePurchases(List<Purchase> data) {
                        if (data != null && data.size() > 0) {
                            for (Purchase purchase : data) {
                                boolean isAcknowledged = purchase.isAcknowledged(); // 是否确认
                                if (isAcknowledged) {
                                    // One acknowledged subscription is enough.
                                    // restorePrivilegeOrders queries subscriptions again itself
                                    // and does nothing when this privilege is valid, even if not
                                    // unlimited.
                                    restorePrivilegeOrders(genderOptionsPrivilege);
                                    return;
                                }
                            }
                            // No acknowledged subscription: every owned one goes to the listener
                            // with the flag false so it can be finished.
                            if (purchaseCallback != null) {
                                purchaseCallback.onPurchasesUpdate(false, data);
                            }
                        } else {
                            // Only an empty or missing subscription list fails the callback; query
                            // errors below are dropped.
                            callback.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
            }

            @Override
            public void onResponseFail(Call call, Throwable error) {

            }
        });
    }
}
