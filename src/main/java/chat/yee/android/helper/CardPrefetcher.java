/*
 * Warms caches for a list of users' image cards so their covers and clips are ready before they
 * are shown. prefetchAll runs one cover sweep over each kept user's first card through Glide, then
 * a video sweep that plays each first card's uncached clip through the video proxy; the shared
 * callback fires once the video sweep ends, whether the cover sweep succeeded or failed.
 * setFocusUserId runs a separate focus chain for one user, covering cards from index 1 on, and
 * takes that user's slot away from whichever sweep is busy on it. Each task registers itself in
 * the shared task list, and the slots point at tasks only weakly.
 */
package chat.yee.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CardPrefetcher {
    /**
     * Held weakly so the prefetcher never keeps an Activity alive; once it is cleared (by release
     * or collection) getContext returns null and the tasks wind down.
     */
    private WeakReference<Context> contextRef;
    /**
     * Keyed by user id; SparseArray keeps keys in ascending order, so both sweeps visit users by
     * ascending id rather than in the order of the constructor's list.
     */
    private SparseArray<UserSlot> userSlots;
    /**
     * 0 means no user is focused; only positive ids start a focus chain.
     */
    private int focusUserId = 0;
    /**
     * Strong references to every running task, which keeps alive the tasks that UserSlot only
     * holds through a WeakReference, until each task calls removeSelf.
     */
    private ArrayList<PrefetchTask> tasks = new ArrayList<>();

    /**
     * Receives a single null result when prefetchAll finishes.
     */
    private ICallback<Void> callback;


    /**
     * Keeps only users with at least one image card, so every slot has an element at index 0 for
     * the sweeps to read. For a null or empty list userSlots stays null, and setFocusUserId and
     * prefetchAll then do nothing except deliver the callback.
     */
    public CardPrefetcher(Context context, List<IUser> userList) {
        contextRef = new WeakReference<>(context);
        int count = userList != null ? userList.size() : 0;
        if (count > 0) {
            userSlots = new SparseArray<>(count);
            IUser user;
            List<ImageCard> images;
            for (int i = 0; i < count; i++) {
                user = userList.get(i);
                images = user != null ? user.getImages() : null;
                if (images != null && !images.isEmpty()) {
                    // Orders the cards by ImageCard's natural ordering, so index 0 is the card
                    // both sweeps fetch and focus tasks begin at index 1.
                    Collections.sort(images);
                    // A repeated user id replaces the earlier slot.
                    userSlots.put(user.getUserId(), new UserSlot(user));
                }
            }
        }
    }

    public void setCallback(ICallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * Ignores repeats of the current id, so calling it again for the same user does not restart
     * the focus chain. For example, switching from 7 to 9 cancels slot 7's task, marks it
     * cancelled, then starts slot 9's focus chain; an id with no slot just becomes the focus
     * without loading anything.
     */
    public void setFocusUserId(int userId) {
        if (userSlots == null || focusUserId == userId) {
            return;
        }

        // Cancelling marks the old slot cancelled, which also makes later sweeps skip that user.
        if (focusUserId > 0) {
            UserSlot slot = userSlots.get(focusUserId);
            if (slot != null) {
                slot.cancelFocus();
            }
        }
        focusUserId = userId;
        if (focusUserId > 0) {
            UserSlot slot = userSlots.get(focusUserId);
            if (slot != null) {
                slot.startFocus();
            }
        }
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Chains the two sweeps: the video sweep starts after the cover sweep reports, on either
     * result or error, and both of its outcomes deliver null to the shared callback.
     */
    public void prefetchAll() {
        int count = userSlots != null ? userSlots.size() : 0;
        if (count > 0) {
            CoverSweepTask task = new CoverSweepTask();
            task.start(new ICallback<Object>() {
                @Override
                public void onResult(Object result) {
                    VideoSweepTask t = new VideoSweepTask();
                    t.start(new ICallback<Object>() {
                        @Override
                        public void onResult(Object result) {
                            CallbackDispatcher.deliverResult(callback, null);
                        }

                        @Override
                        public void onError(Throwable error) {
                            CallbackDispatcher.deliverResult(callback, null);

                        }
                    });
                }

                // Identical to the success branch, so a cover failure never stops the video pass.
                @Override
                public void onError(Throwable error) {
                    VideoSweepTask t = new VideoSweepTask();
                    t.start(new ICallback<Object>() {
                        @Override
                        public void onResult(Object result) {
                            CallbackDispatcher.deliverResult(callback, null);
                        }

                        @Override
                        public void onError(Throwable error) {
                            CallbackDispatcher.deliverResult(callback, null);

                        }
                    });
                }
            });
        } else {
            // With no slots the callback is answered at once, so callers always get one answer in
            // this case.
            CallbackDispatcher.deliverResult(callback, null);
        }
    }

    /**
     * Cancels any focus chain and drops the context; sweeps and frame loops that check getContext
     * or isReleased stop at their next step.
     */
    public void release() {
        setFocusUserId(0);
        contextRef = null;
    }

    /**
     * True after release and also once the weakly held context has been collected.
     */
    public boolean isReleased() {
        return getContext() == null;
    }

    /**
     * Downloads one cover into Glide's cache at low priority and reports the card back, or the
     * error. A card without a cover URL is reported as done at once. When the context is gone
     * nothing is delivered, so a task waiting on this call does not advance.
     */
    private void prefetchCover(final ImageCard img, final ICallback<ImageCard> callback) {
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }

            String url = img != null ? img.getCoverUrl() : null;
            if (!TextUtils.isEmpty(url)) {
                Log.d("CardsPrefetch", "Prefetch cover: " + url);
                final long start = System.currentTimeMillis();
                // downloadOnly with preload fetches the file into the cache without a view target;
                // only the listener reports completion.
                Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .apply(new RequestOptions().priority(Priority.LOW))
                        .listener(new RequestListener() {

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // downloadOnly requests yield a File, which is why the untyped
                                // resource is cast here.
                                return onCoverLoaded((File) resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                long cost = System.currentTimeMillis() - start;
                                Log.d("CardsPrefetch", "Fetch cover cost: " + cost);
                                CallbackDispatcher.deliverError(callback, e);
                                // Returning false lets Glide carry on with its own handling of the
                                // failure.
                                return false;
                            }

                            public boolean onCoverLoaded(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                long cost = System.currentTimeMillis() - start;
                                Log.d("CardsPrefetch", "Fetch cover cost: " + cost + "  from: " + dataSource);
                                CallbackDispatcher.deliverResult(callback, img);
                                return false;
                            }
                        })
                        .preload();


            } else {
                // A missing cover URL counts as success, so the calling chain moves on to the next
                // card.
                CallbackDispatcher.deliverResult(callback, img);
            }
        } catch (Exception e) {
            CallbackDispatcher.deliverError(callback, e);
        }
    }

    /**
     * Base for every prefetch job: constructing one adds it to the shared tasks list, and it
     * leaves that list only through removeSelf.
     */
    private abstract class PrefetchTask {

        public PrefetchTask() {
            // Locks the list because VideoFetchTask calls removeSelf from a background thread
            // started with ThreadUtils.runAsync.
            synchronized (tasks) {
                tasks.add(this);
            }
        }

        protected synchronized void removeSelf() {
            synchronized (tasks) {
                tasks.remove(this);
            }
        }

        public abstract void cancel(Object source);
    }


    /**
     * Per-user state: the task currently working on this user and whether its focus was cancelled.
     * Sweeps check cancelled to skip the user, and focus tasks check it to stop.
     */
    private class UserSlot {
        IUser user;
        /**
         * Weak because the tasks list already holds the task strongly; get returns null once the
         * task has removed itself and been collected, or after setTask(null).
         */
        WeakReference<PrefetchTask> taskRef;

        /**
         * Stays true after cancelFocus until startFocus runs again for this user.
         */
        boolean cancelled = false;

        public UserSlot(IUser user) {
            this.user = user;
        }

        public void setTask(PrefetchTask task) {
            if (task != null) {
                taskRef = new WeakReference<>(task);
            } else {
                taskRef = null;
            }
        }

        public PrefetchTask getTask() {
            return taskRef != null ? taskRef.get() : null;
        }

        /**
         * Resets cancelled, then takes the slot from a sweep or an old FocusVideoTask and starts a
         * FocusCoverTask, which, once its covers finish, hands off to a FocusVideoTask.
         */
        public void startFocus() {
            cancelled = false;
            PrefetchTask task = getTask();
            // A cover task already here means this user's focus chain is still at its first stage,
            // so it is left running.
            if (task instanceof FocusCoverTask) {
                return;
            }
            // The slot's pointer is cleared before cancel(this) so a sweep seeing itself as the
            // source advances to its next user and does not treat this slot as still its own.
            if (task != null) {
                Log.d("CardsPrefetch", "Skip common load: " + user.getUserId());
                setTask(null);
                task.cancel(this);
            }
            Log.d("CardsPrefetch", "Start focus load: " + user.getUserId());
            FocusCoverTask ft = new FocusCoverTask(this);
            ft.start(new ICallback<UserSlot>() {
                @Override
                public void onResult(UserSlot result) {
                    handleSlot(result);
                }

                public void handleSlot(UserSlot slot) {
                    // Chains to the video stage only if ft is still the slot's task; a newer focus
                    // start or cancel has replaced or cleared it otherwise.
                    if (ft == getTask()) {
                        FocusVideoTask vt = new FocusVideoTask(UserSlot.this);
                        vt.start(new ICallback<UserSlot>() {
                            @Override
                            public void onResult(UserSlot result) {
                                handleSlot(result);
                            }

                            public void handleSlot(UserSlot slot) {
                                // Clears the slot only if no later task has taken it over, so a
                                // newer chain's pointer is not wiped.
                                if (vt == getTask()) {
                                    setTask(null);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                if (vt == getTask()) {
                                    setTask(null);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (ft == getTask()) {
                        FocusVideoTask vt = new FocusVideoTask(UserSlot.this);
                        vt.start(new ICallback<UserSlot>() {
                            @Override
                            public void onResult(UserSlot result) {
                                handleSlot(result);
                            }

                            public void handleSlot(UserSlot slot) {
                                if (vt == getTask()) {
                                    setTask(null);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                if (vt == getTask()) {
                                    setTask(null);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Sets cancelled so the running focus task and both sweeps skip this user, then stops the
         * slot's current task.
         */
        public void cancelFocus() {
            Log.d("CardsPrefetch", "Cancel Focus: " + user.getUserId());
            cancelled = true;
            PrefetchTask task = getTask();
            if (task != null) {
                setTask(null);
                task.cancel(this);
            }
        }
    }


    /**
     * Focus stage one: after a delay, prefetches the covers of cards 1 to the last, one at a time,
     * then reports the slot and leaves the task list.
     */
    private class FocusCoverTask extends PrefetchTask {
        private VideoFetchTask fetchTask;
        private ICallback<UserSlot> callback;
        private UserSlot slot;

        private boolean cancelled;
        private List<ImageCard> images;
        private int index;

        public FocusCoverTask(UserSlot slot) {
            this.slot = slot;
            slot.setTask(this);
            images = slot.user.getImages();
            // Covers start at index 1. Index 0 is left to the cover sweep.
            index = 1;
            cancelled = false;
        }

        public void start(final ICallback<UserSlot> callback) {
            this.callback = callback;
            final FocusCoverTask task = this;
            // The 2000 passed to ThreadUtils.runDelayed postpones the cover walk; if focus moves
            // away before it runs, processNext returns at once and the callback never fires.
            ThreadUtils.runDelayed(() -> task.runTask(), 2000);
        }

        private void runTask() {
            processNext();
        }

        private void processNext() {
            // Checks the slot flag as well as its own, since cancelFocus sets only slot.cancelled.
            if (slot.cancelled || cancelled) {
                return;
            }
            if (index < images.size()) {
                ImageCard img = images.get(index++);
                prefetchCover(img, new ICallback<ImageCard>() {
                    @Override
                    public void onResult(ImageCard result) {
                        handleCover(result);
                    }

                    public void handleCover(ImageCard img) {
                        processNext();
                    }

                    @Override
                    public void onError(Throwable error) {
                        processNext();
                    }
                });
            } else {
                // Reached directly when the user has just one card, because index starts at 1.
                CallbackDispatcher.deliverResult(callback, slot);
                removeSelf();
            }
        }

        @Override
        public void cancel(Object source) {
            cancelled = true;
            if (fetchTask != null) {
                fetchTask.cancel(null);
                fetchTask = null;
            }
        }
    }

    /**
     * Focus stage two: walks cards 1 to the last again and, for each uncached video, plays it
     * through the proxy before moving to the next card.
     */
    private class FocusVideoTask extends PrefetchTask {

        private UserSlot slot;
        private boolean cancelled;
        private List<ImageCard> images;
        private int index;
        private VideoFetchTask fetchTask;

        private ICallback<UserSlot> callback;

        public FocusVideoTask(UserSlot slot) {
            this.slot = slot;
            slot.setTask(this);
            images = slot.user.getImages();
            index = 1;
            cancelled = false;
        }

        public void start(final ICallback<UserSlot> callback) {
            this.callback = callback;
            processNext();
        }

        private void processNext() {
            if (slot.cancelled || cancelled) {
                return;
            }

            if (index < images.size()) {
                ImageCard img = images.get(index++);
                // false means nothing was started, so the loop moves on immediately; true means
                // the fetch callback will call processNext.
                if (!prefetchVideo(img)) {
                    processNext();
                }
            } else {
                Log.d("CardsPrefetch", "Focus fetch finished: " + slot.user.getUserId());
                CallbackDispatcher.deliverResult(callback, slot);
                removeSelf();
            }
        }

        /**
         * Returns true only when an asynchronous fetch was started; non-video cards, empty URLs
         * and clips already cached return false.
         */
        private boolean prefetchVideo(ImageCard img) {
            if (img.isVideo()) {
                String url = img.getVideoUrl();
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                // The encoded http URL is used for both isCached and getProxyUrl, so the cache
                // check and the fetch use the same key.
                if (url.startsWith("http")) {
                    url = TextUtil.encodeSpaces(url);
                }
                HttpProxyCacheServer proxy = AppManager.getInstance().getVideoProxy();
                boolean isCached = proxy.isCached(url);
                // Reading the proxy URL, rather than the source, is what makes the proxy store the
                // clip.
                if (!isCached) {
                    String proxyUrl = proxy.getProxyUrl(url);
                    fetchTask = new VideoFetchTask(proxyUrl);
                    fetchTask.start(new ICallback<Object>() {
                        @Override
                        public void onResult(Object result) {
                            fetchTask = null;
                            processNext();
                        }

                        @Override
                        public void onError(Throwable error) {
                            fetchTask = null;
                            processNext();
                        }
                    });
                    return true;
                }
            }
            return false;
        }

        @Override
        public void cancel(Object source) {
            cancelled = true;
            if (fetchTask != null) {
                fetchTask.cancel(null);
                fetchTask = null;
            }
        }
    }

    /**
     * First sweep pass: fetches the cover of card 0 for each slot in key order, skipping cancelled
     * users, then reports null and leaves the task list.
     */
    private class CoverSweepTask extends PrefetchTask {
        private UserSlot current;
        private ICallback<Object> callback;
        private int index;
        private int size;

        public void start(final ICallback<Object> callback) {
            this.callback = callback;
            index = 0;
            size = userSlots.size();
            processNext();
        }

        private void processNext() {
            if (index < size) {
                // index advances before the load starts, so cancel can resume at the following
                // slot without revisiting this one.
                final UserSlot slot = userSlots.valueAt(index++);
                if (slot.cancelled) {
                    processNext();
                    return;
                }
                current = slot;
                slot.setTask(CoverSweepTask.this);
                List<ImageCard> images = slot.user.getImages();
                prefetchCover(images.get(0), new ICallback<ImageCard>() {
                    @Override
                    public void onResult(ImageCard result) {
                        handleCover(result);
                    }

                    public void handleCover(ImageCard img) {
                        // A late Glide answer for a slot the sweep already left through cancel is
                        // ignored here, so the sweep never advances twice.
                        if (current == slot) {
                            slot.setTask(null);
                            processNext();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (current == slot) {
                            slot.setTask(null);
                            processNext();
                        }
                    }
                });
            } else {
                CallbackDispatcher.deliverResult(callback, null);
                removeSelf();
            }
        }

        @Override
        public void cancel(Object source) {
            // Only a cancel for the slot being loaded matters; the sweep drops it and goes on. For
            // example, on slot 3 of 5, focusing slot 3 makes the sweep move on to slot 4.
            if (current == source) {
                current = null;
                processNext();
            }
        }
    }

    /**
     * Second sweep pass: for each non-cancelled slot whose card 0 is a video not yet in the proxy
     * cache, plays it through VideoFetchTask, one at a time.
     */
    private class VideoSweepTask extends PrefetchTask {
        private UserSlot currentSlot;
        private ICallback<Object> callback;
        private int index;
        private int size;
        private VideoFetchTask fetchTask;

        public void start(final ICallback<Object> callback) {
            this.callback = callback;
            index = 0;
            size = userSlots.size();
            processNext();
        }

        private void processNext() {
            if (index < size) {
                // Stops the walk after release without delivering the callback.
                if (isReleased()) {
                    return;
                }
                final UserSlot slot = userSlots.valueAt(index++);
                if (slot.cancelled) {
                    processNext();
                    return;
                }
                List<ImageCard> images = slot.user.getImages();
                ImageCard img = images.get(0);
                // Non-video first cards, empty URLs and cached clips are skipped synchronously, so
                // a run of them is walked in one call chain.
                if (!img.isVideo()) {
                    processNext();
                    return;
                }
                String url = img.getVideoUrl();
                if (TextUtils.isEmpty(url)) {
                    processNext();
                    return;
                }
                if (url.startsWith("http")) {
                    url = TextUtil.encodeSpaces(url);
                }
                HttpProxyCacheServer proxy = AppManager.getInstance().getVideoProxy();
                boolean isCached = proxy.isCached(url);
                if (!isCached) {
                    currentSlot = slot;
                    slot.setTask(this);
                    String proxyUrl = proxy.getProxyUrl(url);
                    fetchTask = new VideoFetchTask(proxyUrl);
                    fetchTask.start(new ICallback<Object>() {
                        @Override
                        public void onResult(Object result) {
                            // Ignores completion from a fetch whose slot was cancelled, because
                            // cancel has already moved the sweep on.
                            if (currentSlot == slot) {
                                fetchTask = null;
                                processNext();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (currentSlot == slot) {
                                fetchTask = null;
                                processNext();
                            }
                        }
                    });
                    return;
                }
                processNext();
            } else {
                currentSlot = null;
                CallbackDispatcher.deliverResult(callback, null);
                removeSelf();
            }
        }

        @Override
        public void cancel(Object source) {
            // Stops the running fetch's frame loop before advancing, so two clips are not read at
            // once.
            if (currentSlot == source) {
                currentSlot = null;
                if (fetchTask != null) {
                    fetchTask.cancel(null);
                    fetchTask = null;
                }
                processNext();
            }
        }
    }


    /**
     * Reads a clip on a background thread by decoding frames across its first 0.8 s, which pulls
     * the data through the source (the proxy URL here). It always ends by delivering null and
     * leaving the task list.
     */
    private class VideoFetchTask extends PrefetchTask {
        private String url;
        private boolean stopped;
        private ICallback callback;

        private VideoFetchTask(String url) {
            this.url = url;
            stopped = false;
        }

        public void start(final ICallback callback) {
            this.callback = callback;
            final VideoFetchTask task = this;
            // Runs off the calling thread because the retriever blocks on network and decoding.
            ThreadUtils.runAsync(() -> task.runTask());
        }

        private void runTask() {
            fetchFrames();
        }

        private void fetchFrames() {
            Log.d("CardsPrefetch", "Start fetch video: " + url);
            final long start = System.currentTimeMillis();
            MediaMetadataRetriever retriever = null;
            Bitmap frame = null;
            try {
                retriever = new MediaMetadataRetriever();
                // Remote URLs go through the header-map overload; other strings are parsed as a
                // Uri and need a context. Returning with no context still runs the finally block,
                // so the callback fires.
                if (url.startsWith("http")) {
                    retriever.setDataSource(url, new HashMap<String, String>());
                } else {
                    Context context = getContext();
                    if (context != null) {
                        retriever.setDataSource(context, Uri.parse(url));
                    } else {
                        return;
                    }
                }
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The retriever reports milliseconds; multiplying by 1000 gives the microseconds
                // getFrameAtTime expects. A missing or non-numeric value throws and is caught,
                // which still reaches the finally block.
                long duration = Long.parseLong(durationStr) * 1000;
                // Caps the span at 800000 µs (0.8 s) and uses that cap for zero or negative
                // durations too. For example, a 5 s clip is capped to 800000 and reads frames at
                // 100000 to 700000, which is 7 frames; a 0.35 s clip becomes 350000 and reads 3.
                if (duration > 800000 || duration <= 0) {
                    duration = 800000;
                }
                // Step through the clip every 100 ms, dropping each decoded frame right away.
                long i = 100000;
                // stopped is set by cancel from another thread; each loop pass checks it, so a
                // cancel stops the loop after the frame being decoded.
                while (i < duration && !stopped) {
                    Context context = getContext();
                    if (context != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            // From API 27 the retriever can decode straight to 120 x 160, which
                            // costs less than a full-size frame.
                            frame = retriever.getScaledFrameAtTime(i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 120, 160);
                        } else {
                            frame = retriever.getFrameAtTime(i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        }
                        if (frame != null) {
                            frame.recycle();
                            frame = null;
                        }
                        i += 100000;
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (frame != null) {
                    frame.recycle();
                }
                long cost = System.currentTimeMillis() - start;
                Log.d("CardsPrefetch", "Fetch video cost: " + cost);
                // Runs on every path, including early returns, exceptions and cancellation, so the
                // waiting task always advances.
                CallbackDispatcher.deliverResult(callback, null);
                removeSelf();
            }
        }

        @Override
        public void cancel(Object source) {
            // Only sets the flag; the loop ends after the current frame, and the callback still
            // fires from the finally block.
            stopped = true;
        }
    }
}
