/*
 * Caches server-provided resources in the APIResourcesCache preferences, storing each parsed
 * resource as JSON under its type name and the server's current version under the type plus _v.
 * syncVersions records the versions; fetchResource then serves a cached resource only while its
 * own version equals the recorded one, otherwise fetches the type from the server, caches the
 * result, and falls back to the cached copy when the request fails. classForType decides which
 * BaseResource subclass a type's JSON is parsed into.
 */
package chat.yee.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.resource.BaseResource;
import chat.yee.android.data.resource.ChannelsResponse;
import chat.yee.android.data.resource.FeatureConfigResource;
import chat.yee.android.data.resource.GifCategoryResource;
import chat.yee.android.data.resource.JsonResource;
import chat.yee.android.data.resource.LabelIconsResponse;
import chat.yee.android.data.resource.LaunchNoticeResource;
import chat.yee.android.data.resource.MFMaterialResource;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.service.CallbackDispatcher;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import retrofit2.Call;

/**
 * 本地缓存 result 中的 data 数据
 */
public class ResourceCache {

    private static final ResourceCache instance = new ResourceCache();
    private boolean syncing = false;
    private SharedPreferences preferences;

    private ResourceCache() {
        preferences = AppManager.getAppContext().getSharedPreferences("APIResourcesCache", Context.MODE_PRIVATE);
    }

    public static ResourceCache getInstance() {
        return instance;
    }

    /**
     * The check and set of syncing happen under the instance lock, so concurrent calls start a
     * single request; a failed request clears the flag so a later call can retry.
     */
    public void syncVersions() {
        synchronized (this) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        ApiClient3.getApiService().getResourcesVersions().enqueue(new ApiClient3.ApiCallback<FeatureConfigResource>() {
            @Override
            public void onResponseSuccess(Call<FeatureConfigResource> call, FeatureConfigResource response) {
                storeVersions(response);
            }

            @Override
            public void onResponseFail(Call<FeatureConfigResource> call, Throwable t) {
                syncing = false;
            }
        });
    }

    /**
     * Only these seven types get a version; others, such as gif_categories, read -1 from
     * getCachedVersion.
     */
    private void storeVersions(FeatureConfigResource resource) {
        if (!resource.isSuccess()) {
            return;
        }
        FeatureConfigResource.FeatureConfig data = resource.getVersions();
        if (data == null) {
            return;
        }
        preferences.edit()
                .putLong(versionKey("questions"), data.getMcHandyMessages())
                .putLong(versionKey("chat_tips"), data.getMcMatchTips())
                .putLong(versionKey("famous"), data.getMfMaterials())
                .putLong(versionKey("famous_tips"), data.getMfMatchTips())
                .putLong(versionKey("launchnotice"), data.getLaunchNotice())
                .putLong(versionKey("match_tips"), data.getMatchTips())
                .putLong(versionKey("ban_tips"), data.getBanMatchTips())
                .apply();
    }

    /**
     * 优先检查本地缓存
     */
    public void fetchFamous(ICallback<MFMaterialResource> callback) {
        fetchResource("famous", callback);
    }

    public void fetchFamousTips(ICallback<StringListResource> callback) {
        fetchResource("famous_tips", callback);
    }

    public void fetchLaunchNotice(ICallback<LaunchNoticeResource> callback) {
        fetchResource("launchnotice", callback);
    }

    public void fetchMatchTips(ICallback<StringListResource> callback) {
        fetchResource("match_tips", callback);
    }

    public void fetchBanTips(ICallback<StringListResource> callback) {
        fetchResource("ban_tips", callback);
    }

    public void fetchMatchTipsList(ICallback<StringListResource> callback) {
        fetchResource("match_tips", callback);
    }

    public void fetchChatTips(ICallback<StringListResource> callback) {
        fetchResource("chat_tips", callback);
    }

    public void fetchQuestions(ICallback<StringListResource> callback) {
        fetchResource("questions", callback);
    }

    public void fetchGifCategories(ICallback<GifCategoryResource> callback) {
        fetchResource("gif_categories", callback);
    }

    public void fetchGifSearchKeywords(ICallback<StringListResource> callback) {
        fetchResource("gif_search_keywords", callback);
    }

    /**
     * Example: a cached famous resource at version 3 with famous_v 3 stored is delivered without a
     * request; with famous_v 4 it is refetched. The cached copy is still kept as the fallback for
     * failures and for a response that lacks this type.
     */
    public void fetchResource(String type, ICallback callback) {
        final BaseResource cached = readCache(type);
        if (isCacheValid(cached)) {
            CallbackDispatcher.deliverResult(callback, cached);
            return;
        }
        ApiClient3.getApiService().getResources(type).enqueue(new ApiClient3.ApiCallback<JsonResource>() {
            @Override
            public void onResponseSuccess(Call<JsonResource> call, JsonResource response) {
                // A failed or empty response goes through onResponseFail, so it falls back to the
                // cache in the same way.
                if (!response.isSuccess() || response.getData() == null) {
                    onResponseFail(call, new IllegalStateException("Response error"));
                    return;
                }
                // The payload is keyed by type; a missing key delivers the cached copy, which may
                // be null.
                JsonElement data = response.getData().get(type);
                BaseResource resource = null;
                if (data != null) {
                    resource = JsonUtils.getGson().fromJson(data, classForType(type));
                }
                if (resource != null) {
                    // The type is set before caching because cacheResource uses it as the
                    // preferences key and skips resources without one.
                    resource.setType(type);
                    cacheResource(resource);
                } else {
                    resource = cached;
                }
                CallbackDispatcher.deliverResult(callback, resource);
            }

            @Override
            public void onResponseFail(Call<JsonResource> call, Throwable t) {
                if (cached != null) {
                    CallbackDispatcher.deliverResult(callback, cached);
                    return;
                }
                CallbackDispatcher.deliverError(callback, t);
            }
        });
    }

    public void cacheResource(BaseResource resource) {
        if (resource == null || resource.getType() == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // If toJson throws, nothing is written and the key keeps its previous JSON.
            editor.putString(resource.getType(), JsonUtils.toJson(resource));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //apply in finally.
            editor.apply();
        }
    }

    /**
     * 删除缓存的资源.
     */
    public void clearCache() {
        SharedPreferences.Editor editor = preferences.edit();
        try {
        	// Only channels and famous are removed and their version keys stay, so the next fetch
        	// finds no cache and goes to the server.
        	editor.remove("channels");
            editor.remove("famous");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //apply in finally.
            editor.apply();
        }
    }

    public boolean isCacheValid(BaseResource resource) {
        if (resource == null || resource.getType() == null) {
            return false;
        }
        // launchnotice is never served from cache, so it is requested on every fetch; null
        // resources and resources without a type count as invalid.
        return !"launchnotice".equals(resource.getType())
                && resource.getVersion() == getCachedVersion(resource.getType());
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseResource> T readCache(String type) {
        String json = preferences.getString(type, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Class<? extends BaseResource> classOfT = classForType(type);
        if (classOfT == null) {
            return null;
        }
        BaseResource resource = (BaseResource) JsonUtils.fromJson(json, (Type) classOfT);
        if (resource != null) {
            resource.setType(type);
            resource.setCache(true);
        }
        return (T) resource;
    }

    private long getCachedVersion(String type) {
        // Returns -1 when no version was stored for the type.
        return preferences.getLong(versionKey(type), -1);
    }

    /**
     * Unknown types fall through to StringListResource, the same class as the listed string types.
     */
    private static Class<? extends BaseResource> classForType(String type) {
        switch (type) {
        	case "channels":
                return ChannelsResponse.class;
            case "famous":
                return MFMaterialResource.class;
            case "launchnotice":
                return LaunchNoticeResource.class;
            case "gif_categories":
                return GifCategoryResource.class;
            case "label_icons":
                return LabelIconsResponse.class;
            case "gif_search_keywords":
            case "questions":
            case "chat_tips":
            case "famous_tips":
            case "match_tips":
            case "ban_tips":
            case "ama":
            case "lgbtq_tips":
                return StringListResource.class;
        }
        return StringListResource.class;
    }

    private static String versionKey(String type) {
        // For example, famous is versioned under famous_v.
        return type + "_v";
    }

}
