/*
 * Pages through the server's conversation list, merging every page into a map keyed by
 * conversation id and reporting each page's new entries to an IProgressDataCallback. The
 * constructor seeds cursors from the local ConversationCache, and start() resets the counters and
 * requests the first page. handleResponse then advances the cursors and either stops, retries or
 * switches mode, calling fetchPage again until finish() hands over the merged map. cancel() sets a
 * flag that every step checks before acting.
 */
package chat.yee.android.helper;

import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.response.ConversationListResponse;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.cache.ConversationCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import world.holla.lib.ICancellable;
import world.holla.lib.IProgressDataCallback;

public class ConversationFetcher implements ICancellable {

    /**
     * updatedAt cursors sent with every request and moved after each page: newestUpdatedAt by
     * non-collapsing conversations, oldestUpdatedAt by collapsing ones.
     */
    private long newestUpdatedAt;
    private long oldestUpdatedAt;

    private int mode;

    private boolean fetchNewer;
    private boolean fetchOlder;
    private int loadedCount;
    private int collapsedCount;
    private HashMap<String, Conversation> conversationMap;
    private Throwable error;
    private volatile boolean cancelled;
    private int retryCount;
    /**
     * 500 when neither flag is set, so the run is capped by count; 0 when a cursor drives paging
     * instead.
     */
    private int pageLimit;

    private IProgressDataCallback<List<Conversation>> callback;

    /**
     * Modes 1 and 3 seed newestUpdatedAt from the cache, and modes 4 and 3 seed oldestUpdatedAt;
     * any other mode starts both at 0, so init clears both flags and uses the 500 cap.
     */
    public ConversationFetcher(int mode, boolean fetchNewer, boolean fetchOlder) {

        ConversationCache localCache = ConversationManager.getInstance().getConversationCache();

        long newestUpdatedAt = 0;
        long oldestUpdatedAt = 0;

        if (mode == 1 || mode == 3) {
            newestUpdatedAt = localCache.getLatestUpdatedAt(true);
        }

        if (mode == 4 || mode == 3) {
            oldestUpdatedAt = localCache.getLatestUpdatedAt(false);
        }

        init(mode, fetchNewer, fetchOlder, newestUpdatedAt, oldestUpdatedAt);
    }

    private void init(int mode, boolean fetchNewer, boolean fetchOlder,
                      long newestUpdatedAt, long oldestUpdatedAt) {
        this.mode = mode;

        this.newestUpdatedAt = newestUpdatedAt;
        this.oldestUpdatedAt = oldestUpdatedAt;

        // A flag whose cursor is not positive is cleared, as happens with an empty cache.
        if (fetchNewer && newestUpdatedAt <= 0) {
            fetchNewer = false;
        }

        if (fetchOlder && oldestUpdatedAt <= 0) {
            fetchOlder = false;
        }

        this.fetchNewer = fetchNewer;
        this.fetchOlder = fetchOlder;

        this.conversationMap = new HashMap<>();

        if (!fetchNewer && !fetchOlder) {
            // No local cache exists, fetch 500 until no more or encounter error.

            pageLimit = 500;
        } else {
            pageLimit = 0;
        }
    }

    /**
     * Resets the counters but not conversationMap or the cursors, so a second start continues from
     * them and keeps merging into the same map.
     */
    public void start(IProgressDataCallback<List<Conversation>> callback) {
        loadedCount = 0;
        collapsedCount = 0;
        retryCount = 0;
        cancelled = false;
        this.callback = callback;

        fetchPage();
    }

    private void fetchPage() {
        if (cancelled) return;

        // Both branches end at 100: 500 is capped by the next line and 0 falls back to 100, so the
        // 500 cap is reached over several pages.
        int pageSize = pageLimit > 0 ? pageLimit : 100;

        if (pageSize > 100) pageSize = 100;

        ApiClient3.getApiService()
                .fetchConversations(mode, newestUpdatedAt, oldestUpdatedAt, !fetchNewer, !fetchOlder, pageSize)
                .enqueue(new ApiClient3.ApiCallback<ConversationListResponse>() {
                    @Override
                    public void onResponseSuccess(Call<ConversationListResponse> call, ConversationListResponse response) {
                        if (cancelled) return;

                        handleResponse(response.getData(), false);
                    }

                    @Override
                    public void onResponseFail(Call<ConversationListResponse> call, Throwable t) {
                        if (cancelled) return;

                        if (t != null) t.printStackTrace();

                        ConversationFetcher.this.error = t;

                        handleResponse(null, true);
                    }
                });
    }

    private void handleResponse(List<Conversation> data, boolean error) {
        List<Conversation> progressData = null;
        int deliverCount = 0;

        if (data != null && !data.isEmpty()) {

            int size = data.size();

            progressData = new ArrayList<>(size);

            int normalCount = 0;
            // Per-page counts, duplicates included; this collapsedCount shadows the field, which
            // the checks below reach as this.collapsedCount.
            int collapsedCount = 0;

            boolean fetchNewer = this.fetchNewer;
            boolean fetchOlder = this.fetchOlder;

            int pageSize = this.pageLimit;

            int loadedCount = 0;
            int loadedCollapsedCount = 0;

            long newestUpdatedAt = 0;
            long oldestUpdatedAt = 0;

            for (Conversation it : data) {
                if (cancelled) return;

                if (!it.isCollapsing()) {
                    normalCount++;
                } else {
                    collapsedCount++;
                }

                // put returns the earlier entry for the same id, so a conversation already in the
                // map is replaced but not counted or reported again.
                Conversation old = conversationMap.put(it.getConversationId(), it);

                if (old == null) {
                    if (!it.isCollapsing()) {
                        loadedCount++;
                    } else {
                        loadedCollapsedCount++;
                    }

                    progressData.add(it);
                }

                // A set flag keeps the largest updatedAt and a cleared flag the smallest; a kind
                // absent from the page leaves its cursor unchanged. E.g. non-collapsing items at
                // 120, 150 and 130 give 150 with fetchNewer, else 120, and that value goes out
                // with the next request.
                if (!it.isCollapsing()) {
                    if (fetchNewer) {
                        if (newestUpdatedAt == 0 || newestUpdatedAt < it.getUpdatedAt()) {
                            newestUpdatedAt = it.getUpdatedAt();
                        }
                    } else {
                        if (newestUpdatedAt == 0 || newestUpdatedAt > it.getUpdatedAt()) {
                            newestUpdatedAt = it.getUpdatedAt();
                        }
                    }
                } else {
                    if (fetchOlder) {
                        if (oldestUpdatedAt == 0 || oldestUpdatedAt < it.getUpdatedAt()) {
                            oldestUpdatedAt = it.getUpdatedAt();
                        }
                    } else {
                        if (oldestUpdatedAt == 0 || oldestUpdatedAt > it.getUpdatedAt()) {
                            oldestUpdatedAt = it.getUpdatedAt();
                        }
                    }
                }
            }

            this.loadedCount += loadedCount;
            this.collapsedCount += loadedCollapsedCount;

            if (newestUpdatedAt > 0) {
                this.newestUpdatedAt = newestUpdatedAt;
            }

            if (oldestUpdatedAt > 0) {
                this.oldestUpdatedAt = oldestUpdatedAt;
            }

            // A non-zero value keeps paging; the checks below set it to 0 together with
            // error=false, which ends the run without a retry.
            deliverCount = size;

            // Cursor-driven run: a side is capped at 500 only when its flag is cleared. Mode 3
            // switches to 4 when the page had no non-collapsing items or that side is capped,
            // unless the collapsing side is capped too; the mirror case switches to 1.
            if (pageSize <= 0) {
                if (mode == 1) {
                    if (!fetchNewer && this.loadedCount >= 500) {
                        error = false; // to finish
                        deliverCount = 0;
                    }
                } else if (mode == 4) {
                    if (!fetchOlder && this.collapsedCount >= 500) {
                        error = false; // to finish
                        deliverCount = 0;
                    }
                } else if (mode == 3) {
                    if (normalCount == 0 || !(fetchNewer || this.loadedCount < 500)) {
                        if (!fetchOlder && this.collapsedCount >= 500) {
                            error= false; // to finish
                            deliverCount = 0;
                        } else {
                            this.mode = 4; // turn to mode 4
                        }
                    } else if (collapsedCount == 0 || !(fetchOlder || this.collapsedCount < 500)) {
                        this.mode = 1; // turn to mode 1
                    }
                }
            } else {
                // Count-capped run: mode 1 ends at 500 distinct non-collapsing conversations, mode
                // 4 at 500 collapsing ones, and mode 3 only when both reach 500, narrowing to one
                // kind before that. E.g. 500 normal and 320 collapsed switches to mode 4.
                if (mode == 1) {
                    if (this.loadedCount >= pageSize) {
                        error = false; // to finish
                        deliverCount = 0;
                    }
                } else if (mode == 4) {
                    if (this.collapsedCount >= pageSize) {
                        error = false; // to finish
                        deliverCount = 0;
                    }
                } else if (mode == 3) {
                    if (this.loadedCount >= pageSize && this.collapsedCount >= pageSize) {
                        error = false; // to finish
                        deliverCount = 0;
                    } else {
                        if (this.loadedCount >= pageSize || normalCount == 0) {
                            this.mode = 4; // turn to mode 4
                        } else if (this.collapsedCount >= pageSize || collapsedCount == 0) {
                            this.mode = 1; // turn to mode 1
                        }
                    }
                }
            }
        }

        if (cancelled) return;

        if (deliverCount <= 0) {
            // Up to three consecutive retries with the same cursors; after that, or on an empty
            // page without an error, the run finishes.
            if (error && retryCount < 3) {
                ++retryCount;
            } else {
                finish(progressData);
                return;
            }
        } else {
            // Progress is posted to the UI thread, while finish() calls back on the thread that
            // handled the response.
            retryCount = 0;

            if (progressData != null && !progressData.isEmpty()) {
                List<Conversation> finalProgressData = progressData;
                CallbackDispatcher.runOnUiThread(() -> notifyProgress(finalProgressData));
            }
        }

        // Fetch next page.
        fetchPage();
    }

    private void notifyProgress(List<Conversation> progressData) {
        if (callback != null) {
            callback.onProgressData(null, progressData);
        }
    }

    /**
     * Fails only when nothing was merged and the run ended after a retry; otherwise it succeeds,
     * even with an empty list. New items from the final page, which were not posted as progress,
     * are reported here together with the full list.
     */
    private void finish(List<Conversation> progressData) {
        if (cancelled) return;

        if (conversationMap.size() <= 0 && retryCount != 0) {
            if (callback != null) {
                callback.onFail(error);
            }
            return;
        }

        if (callback != null) {
            List<Conversation> data = new ArrayList<>(conversationMap.values());

            if (progressData != null && !progressData.isEmpty()) {
                callback.onProgressData(data, progressData);
            }

            callback.onSuccess(data);
        }
    }

    /**
     * A request in flight still completes, but its response is ignored.
     */
    @Override
    public void cancel() {
        cancelled = true;
    }
}
