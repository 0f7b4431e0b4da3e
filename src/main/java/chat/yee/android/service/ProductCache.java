/*
 * Caches billing products fetched from the API, grouped by feature type, and hands them back
 * through ICallback. loadProducts requests only the types not yet cached, and loadProductsOfType
 * requests one type unless it is cached. Both group and sort the response and replace the cached
 * list of each returned type, and for subscription products of feature type 10 they ask
 * BillingService for SKU details in the background. getInstance supplies one shared instance, and
 * clear empties the cache so later calls fetch again.
 */
package chat.yee.android.service;

import android.text.TextUtils;
import android.util.SparseArray;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.ProductsResponse;
import chat.yee.android.util.ApiClient3;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class ProductCache {
    public static final int[] featureTypes = new int[]{4, 6, 7, 8, 10};
    /**
     * Keyed by feature type; each list is sorted by BillingProduct's natural order and replaced as
     * a whole when a response brings that type.
     */
    private SparseArray<ArrayList<BillingProduct>> productsByType = new SparseArray<>();

    public void loadProducts(ICallback<SparseArray<ArrayList<BillingProduct>>> callback, int... types) {
        StringBuilder typeBuilder = new StringBuilder();
        SparseArray<ArrayList<BillingProduct>> cache = new SparseArray<>();
        // Missing types are joined with commas: for types 4, 6 and 7 with only 6 cached, the
        // request asks for "4,7" and the cached list for 6 goes into cache.
        for (int type : types) {
            ArrayList<BillingProduct> products = productsByType.get(type);
            if (products == null) {
                if (typeBuilder.length() != 0) {
                    typeBuilder.append(",");
                }
                typeBuilder.append(type);

            } else {
                cache.put(type, products);
            }
        }
        String featureId = typeBuilder.toString();
        // When every requested type is cached, the callback runs synchronously with just those
        // types; with no types at all it receives an empty array.
        if (TextUtils.isEmpty(featureId)) {
            if (callback != null) {
                callback.onResult(cache);
            }
            return;
        }
        ApiClient3.getApiService()
                .getProducts(featureId)
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleProducts(call, (ProductsResponse) response);
                    }

                    public void handleProducts(Call<ProductsResponse> call, ProductsResponse response) {
                        if (response != null) {
                            SparseArray<ArrayList<BillingProduct>> result = new SparseArray<>();
                            // Products are first grouped into fresh lists, so a type present in
                            // this response replaces its cached list while types absent from it
                            // keep their old entries.
                            for (BillingProduct product : response.getData()) {
                                int featureType = product.getFeatureType();
                                ArrayList<BillingProduct> children = result.get(featureType);
                                if (children == null) {
                                    children = new ArrayList<>();
                                    result.put(featureType, children);
                                }
                                children.add(product);
                                // The SKU lookup is asynchronous and may finish after the callback
                                // below has fired.
                                if (product.getFeatureType() == 10) {
                                    loadSkuDetails(product);
                                }
                            }
                            for (int i = 0, size = result.size(); i < size; i += 1) {
                                int featureType = result.keyAt(i);
                                ArrayList<BillingProduct> children = result.get(featureType);
                                Collections.sort(children);
                                productsByType.put(featureType, children);
                            }
                        }
                        // The callback gets the whole cache, including types this call did not
                        // request; a null response still calls back with what was already cached.
                        if (callback != null) {
                            callback.onResult(productsByType);
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t);
                        }
                    }
                });
    }

    /**
     * Only subscriptions are looked up, and nothing happens when no BillingService instance
     * exists.
     */
    private void loadSkuDetails(BillingProduct featureProduct) {
        if (!featureProduct.isSub()) {
            return;
        }
        String sku = featureProduct.getProductId();
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        if (BillingService.getInstance() != null) {
            BillingService.getInstance().querySkuDetails(true, skus, new ICallback<List<SkuDetails>>() {
                @Override
                public void onResult(List<SkuDetails> skuDetailsList) {
                    handleSkuDetails(skuDetailsList);
                }

                public void handleSkuDetails(List<SkuDetails> skuDetailsList) {
                    // Details are used only when exactly one entry comes back for the single SKU;
                    // BillingService then caches the product and recovers its pending orders.
                    // onError does nothing, leaving the product without details.
                    if (skuDetailsList != null && skuDetailsList.size() == 1) {
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        featureProduct.setSkuDetails(skuDetails);
                        if (BillingService.getInstance() != null) {
                            BillingService.getInstance().cacheProduct(featureProduct);
                            BillingService.getInstance().recoverPendingOrders(featureProduct);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    public void loadProductsOfType(int type, ICallback<ArrayList<BillingProduct>> callback) {
        ArrayList<BillingProduct> products = productsByType.get(type);
        // A cache hit returns at once only when the list is non-empty and a callback is given;
        // otherwise the type is fetched, and a null callback still fills the cache.
        if (products != null && products.size() > 0 && callback != null) {
            callback.onResult(products);
            return;
        }
        ApiClient3.getApiService()
                .getProducts(String.valueOf(type))
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleProducts(call, (ProductsResponse) response);
                    }

                    public void handleProducts(Call<ProductsResponse> call, ProductsResponse response) {
                        if (response != null) {
                            SparseArray<ArrayList<BillingProduct>> result = new SparseArray<>();
                            for (BillingProduct product : response.getData()) {
                                int featureType = product.getFeatureType();
                                ArrayList<BillingProduct> children = result.get(featureType);
                                if (children == null) {
                                    children = new ArrayList<>();
                                    result.put(featureType, children);
                                }
                                children.add(product);
                                if (product.getFeatureType() == 10) {
                                    loadSkuDetails(product);
                                }
                            }
                            for (int i = 0, size = result.size(); i < size; i += 1) {
                                int featureType = result.keyAt(i);
                                ArrayList<BillingProduct> children = result.get(featureType);
                                Collections.sort(children);
                                productsByType.put(featureType, children);
                            }
                        }
                        if (callback != null) {
                            // This is null when neither the response nor the cache held products
                            // of the requested type.
                            callback.onResult(productsByType.get(type));
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t);
                        }
                    }
                });
    }

    public void clear() {
        if (productsByType != null) {
            productsByType.clear();
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    public static ProductCache getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ProductCache instance = new ProductCache();
    }
}
