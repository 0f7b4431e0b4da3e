/*
 * Keeps listeners grouped by channel key and hands each dispatched payload to them on a background
 * executor. Listeners registered through subscribeAll sit under the key "*" and receive every
 * dispatch, before the listeners of the named key do. Subscribing, dispatching and clearing are
 * synchronized on the manager. The listener calls themselves run later on one executor thread
 * shared by all managers, in the order they were queued. A list payload is copied once per
 * listener, so a listener that reorders or edits its list affects no other listener.
 */
package world.holla.lib.dispatch;

import com.google.common.collect.Sets;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import timber.log.Timber;
import world.holla.lib.IDataCallback;
import world.holla.lib.util.ThreadUtils;

public class DispatchManager<M> {

    /**
     * Static, so every DispatchManager instance queues onto this same single-thread executor; its
     * thread stops after 30 idle seconds and is recreated when needed.
     */
    private static final Executor dispatchExecutor = ThreadUtils.createBackgroundExecutor();

    /**
     * The sets are plain HashSets, changed only inside synchronized methods; adding a listener
     * that is already present still leaves one entry.
     */
    private final Map<Object, Set<DispatchChannel<M>>> channelsByName = new ConcurrentHashMap<>();

    public synchronized void subscribeAll(DispatchChannel<M> listener) {
        Timber.d("[START] subscribe all channels %s", listener);
        Set<DispatchChannel<M>> channels = channelsByName.get("*");
        if (channels == null) {
            channels = Sets.newHashSet();
            channelsByName.put("*", channels);
        }
        // onSubscribed is queued even when the listener was already in the set, so subscribing
        // twice notifies twice.
        channels.add(listener);
        notifySubscribed(listener);
        Timber.d("[END] subscribe all channels %s", listener);
    }

    public synchronized void subscribe(Object channelName, DispatchChannel<M> listener) {
        Timber.d("[START] subscribe channel %s %s", channelName, listener);
        Set<DispatchChannel<M>> channels = channelsByName.get(channelName);
        if (channels == null) {
            channels = Sets.newHashSet();
            channelsByName.put(channelName, channels);
        }
        channels.add(listener);
        notifySubscribed(listener);
        Timber.d("[END] subscribe channel %s %s", channelName, listener);
    }

    public void dispatch(Object channelName, M messages) {
        dispatchWithCallback(channelName, messages, null);
    }

    /**
     * When a callback is given and not yet collected, it gets onSuccess once for each listener
     * that received the payload, after that listener returns; with no listeners it is never
     * called. A listener under both "*" and channelName receives the payload twice, and
     * dispatching to "*" itself delivers to the wildcard set twice.
     */
    public synchronized void dispatchWithCallback(Object channelName, M messages,
                                                  WeakReference<IDataCallback<Void>> callback) {
        Timber.d("[START] dispatchMessage name: %s, %s", channelName, messages);
        Set<DispatchChannel<M>> specialChannels = channelsByName.get("*");
        if (specialChannels != null) {
            for (DispatchChannel<M> channel : specialChannels) {
                deliver(channelName, channel, messages, callback);
            }
        } else {
            // A missing wildcard set only logs; delivery still goes on to the named key.
            Timber.w("No DispatchChannel for special channel");
        }
        Set<DispatchChannel<M>> channels = channelsByName.get(channelName);
        if (channels != null) {
            for (DispatchChannel<M> channel : channels) {
                deliver(channelName, channel, messages, callback);
            }
        } else {
            Timber.w("No DispatchChannel for channelName:%s", channelName);
        }
        Timber.d("[END] dispatchMessage name: %s, %s", channelName, messages);
    }

    /**
     * Each listener has onUnsubscribed queued behind any deliveries already pending, so it can
     * still receive those payloads before it is told.
     */
    public synchronized void unsubscribeAll() {
        Timber.d("[START] clearAllSubscriptions");
        for (Map.Entry<Object, Set<DispatchChannel<M>>> entry : channelsByName.entrySet()) {
            Object channelName = entry.getKey();
            Set<DispatchChannel<M>> channels = entry.getValue();
            if (channels == null) {
                continue;
            }
            for (Iterator<DispatchChannel<M>> i = channels.iterator(); i.hasNext(); ) {
                DispatchChannel<M> listener = i.next();
                notifyUnsubscribed(listener);
                i.remove();
            }
        }
        // Removes the emptied sets, so later subscribes start from a fresh map.
        channelsByName.clear();
        Timber.d("[END] clearAllSubscriptions");
    }

    private void notifySubscribed(DispatchChannel<M> listener) {
        dispatchExecutor.execute(() -> callOnSubscribed(listener));
    }

    private static void callOnSubscribed(DispatchChannel listener) {
        listener.onSubscribed();
    }

    private void notifyUnsubscribed(DispatchChannel<M> listener) {
        dispatchExecutor.execute(() -> callOnUnsubscribed(listener));
    }

    private static void callOnUnsubscribed(DispatchChannel listener) {
        listener.onUnsubscribed();
    }

    private void deliver(Object channelName, DispatchChannel<M> channel, M messages,
                         WeakReference<IDataCallback<Void>> callback) {
        // The list check happens at run time because M is erased. A non-list payload is passed as
        // the same object to every listener.
        if (messages instanceof List) {
            List<?> messageList = Lists.newArrayList((List<?>) messages);
            dispatchExecutor.execute(() -> deliverList(channel, channelName, messageList,
                    callback));
        } else {
            dispatchExecutor.execute(() -> deliverMessage(channel, channelName, messages,
                    callback));
        }
    }

    private static void deliverList(DispatchChannel channel, Object channelName,
                                    List messageList,
                                    WeakReference callback) {
        channel.onDispatchMessage(channelName, messageList);
        if (callback == null) {
            return;
        }
        // If the referent has been collected, the callback is skipped without notice.
        IDataCallback c = ((IDataCallback) callback.get());
        if (c != null) {
            c.onSuccess(null);
        }
    }

    private static void deliverMessage(DispatchChannel channel, Object channelName,
                                       Object messages,
                                       WeakReference callback) {
        channel.onDispatchMessage(channelName, messages);
        if (callback == null) {
            return;
        }
        IDataCallback c = ((IDataCallback) callback.get());
        if (c != null) {
            c.onSuccess(null);
        }
    }

}
