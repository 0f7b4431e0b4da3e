/*
 * Subscribes to online status for lists of user ids over the socket and forwards the server's
 * replies to a callback. subscribe and clearSubscriptions post their work to a background
 * executor, where the new list is compared with subscribedIds, only ids not already there are
 * sent, and the set then becomes the new list. Each time the socket opens, the whole set is sent
 * again as a fresh subscription; after it closes, sends and replies are ignored until the next
 * open. A reply to a subscribe in which every requested id was new is marked invalidate.
 */
package world.holla.lib.socket.impl;

import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.OnlineStatusCallback;
import world.holla.lib.model.OnlineIds;
import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.util.JsonUtils;
import world.holla.lib.util.ThreadUtils;

/**
 * Ids that are already subscribed are not sent again.
 */
public class OnlineStatusSubscriber implements IWebSocketEntry.StatusListener {

    final private IWebSocketEntry socket;
    final private OnlineStatusCallback statusCallback;
    /**
     * Diffing, clearing and resubscribing are all posted here rather than run on the caller's
     * thread.
     */
    final private Executor executor = ThreadUtils.createBackgroundExecutor();
    /**
     * Holds the full id list from the last subscribe that added new ids, minus ids whose
     * subscribe request failed while the socket stayed open.
     */
    final private HashSet<String> subscribedIds = new HashSet<>();
    /**
     * Cleared by onClosed and set by onOpened; checked before each send and again when a reply
     * arrives.
     */
    private volatile boolean active = true;

    public OnlineStatusSubscriber(final IWebSocketEntry socket,
                                  final OnlineStatusCallback statusCallback) {
        this.socket = socket;
        this.statusCallback = statusCallback;
    }

    public void subscribe(final List<String> ids) {
        // Returns at once; the list is read later on the executor, so the caller should not change
        // it afterwards.
        executor.execute(() -> diffAndSubscribe(ids));
    }

    /**
     * Example: with {a, b} subscribed, [b, c] sends [c] with fresh false and leaves {b, c}; with
     * {a}, [c, d] sends both with fresh true. A null or empty list clears the set and sends
     * nothing, and a list with no new ids changes nothing, not even dropped ids.
     */
    private void diffAndSubscribe(List<String> ids) {
        final HashSet<String> oldIds = subscribedIds;
        if (ids == null || ids.isEmpty()) {
            oldIds.clear();
        } else {
            final int size = ids.size();
            ArrayList<String> addings = null;
            for (int i = 0; i < size; i++) {
                final String id = ids.get(i);
                if (!oldIds.contains(id)) {
                    if (addings == null) {
                        // size - i is the most ids still left that could be new.
                        addings = new ArrayList<>(size - i);
                    }
                    addings.add(id);
                }
            }
            if (addings == null) {
                return;
            }
            oldIds.clear();
            oldIds.addAll(ids);
            addings.trimToSize();
            // fresh is true only when no requested id was already subscribed.
            sendSubscribe(addings, addings.size() == ids.size());
        }
    }

    private void sendSubscribe(final List<String> ids, final boolean fresh) {
        if (!active) {
            return;
        }

        final OnlineIds onlineIds = new OnlineIds();
        onlineIds.setUserIds(ids);
        final SubProtocol.Envelope request = SubProtocol.Envelope.newBuilder()
                .setType(SubProtocol.Envelope.EnvelopeType.DATA)
                .setDataMessage(SubProtocol.DataMessage.newBuilder()
                        .setContent(JsonUtils.toJson(onlineIds).get())
                        .build())
                .build();

        try {
            final String reqURL = String.format("/socket/v1/users/subscribe");
            socket.send("POST", reqURL, request, null).addCallback(
                    new FutureCallback<android.support.v4.util.Pair<Integer, SubProtocol.Envelope>>() {
                        @Override
                        public void onSuccess(android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            onResponse(result);
                        }

                        public void onResponse(final android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            // Once the set is empty or the socket has closed, replies are dropped.
                            if (isSubscriptionInvalid()) return;

                            final OnlineIds onlineIds = parseOnlineIds(result.second);
                            if (onlineIds != null) {
                                //invalidate older status
                                if (fresh) {
                                    onlineIds.setInvalidate(true);
                                }
                                statusCallback.onOnlineStatusSynced(onlineIds);
                            } else {
                                onFailure(new IllegalStateException("Get null online ids"));
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (isSubscriptionInvalid()) return;
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                            // Removing failed ids makes a later subscribe treat them as new and
                            // send them again; while closed they stay, since the next open resends
                            // the whole set.
                            if (socket.isOpen()) {
                                executor.execute(() -> subscribedIds.removeAll(ids));
                            }
                        }
                    },
                    ThreadUtils.BACKGROUND_EXECUTOR);
        } catch (IOException ex) {
            if (isSubscriptionInvalid()) return;
            ex.printStackTrace();
            if (socket.isOpen()) {
                subscribedIds.removeAll(ids);
            }
        }
    }

    private OnlineIds parseOnlineIds(SubProtocol.Envelope resp) {
        final SubProtocol.DataMessage dataMessage = resp.getDataMessage();
        final com.google.common.base.Optional bodyOptional = JsonUtils.fromJson(dataMessage.getContent(), OnlineIds.class);
        Timber.d("Fetch onlines:" + dataMessage.getContent());
        if (!bodyOptional.isPresent()) {
            Timber.w("Fetch onlines Parsed wrong");
            return null;
        } else {
            return (OnlineIds) bodyOptional.get();
        }
    }

    public void clearSubscriptions() {
        executor.execute(this::clearIds);
    }

    private void clearIds() {
        final HashSet<String> ids = subscribedIds;
        ids.clear();
    }

    private boolean isSubscriptionInvalid() {
        return subscribedIds.size() == 0 || !active;
    }

    @Override
    public void onOpened(final User user) {
        // Set before posting so the check in resubscribeAll passes.
        active = true;
        executor.execute(this::resubscribeAll);
    }

    private void resubscribeAll() {
        if (!active) {
            return;
        }
        // Copies the set to a list and resends it all as fresh, since the server side of a
        // reopened socket is treated as having no subscriptions.
        final int count = subscribedIds.size();
        if (count > 0) {
            final Iterator<String> itr = subscribedIds.iterator();
            final ArrayList<String> ids = new ArrayList<>(count);
            while (itr.hasNext()) {
                ids.add(itr.next());
            }
            if (!ids.isEmpty()) {
                sendSubscribe(ids, true);
            }
        }
    }

    @Override
    public void onError(final User user, final Exception exception) {

    }

    @Override
    public void onActive(final User user, final long pingAt) {

    }

    @Override
    public void onClosed(final User user, final int code, final String reason, final boolean remote) {
        active = false;
    }
}
