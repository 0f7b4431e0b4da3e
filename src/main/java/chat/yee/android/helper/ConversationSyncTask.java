/*
 * Subscribes the chat service to the ids of the locally stored conversations once the service
 * reports that it is connected. The state field moves IDLE -> CONNECTING -> CONNECTED or FAIL.
 * start waits 500 ms, then queries the connection status. A positive answer continues on the main
 * thread, where the ids are collected and passed to subscribe. FAIL counts as idle, so a failed
 * run can be started again. cancel only sets a flag, which start, resolveState and
 * uploadConversationIds check before acting.
 */
package chat.yee.android.helper;

import android.text.TextUtils;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.service.chatservice.NightFuryChatService;

import java.util.ArrayList;
import java.util.List;

import world.holla.lib.ICancellable;

public class ConversationSyncTask implements ICancellable {

    /**
     * Written from callbacks on other threads as well as from start, hence volatile.
     */
    private volatile int state = IDLE;
    private volatile boolean cancelled = false;

    private boolean isCancelled() {
        return cancelled;
    }

    public boolean isIdle() {
        return state == IDLE || state == FAIL;
    }

    /**
     * Does nothing while a run is connecting, after it has connected, or once the task is
     * cancelled.
     */
    public void start() {
        if (isCancelled() || !isIdle()) {
            return;
        }

        state = CONNECTING;
        CallbackDispatcher.runDelayed(this::syncConversations, 500L);
    }

    private void syncConversations() {
        NightFuryChatService.getInstance().queryStatus(new ICallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                handleQueryResult(result);
            }

            public void handleQueryResult(Boolean connected) {
                // A false result marks the run FAIL, so a later start can retry it.
                if (connected) {
                    CallbackDispatcher.runOnMainThread(this::resolveState);
                } else {
                    state = FAIL;
                }
            }

            // Checks cancellation again, because cancel may have been called during the delay or
            // the status query.
            private void resolveState() {
                if (isCancelled()) {
                    return;
                }

                boolean ok = uploadConversationIds();
                if (ok) {
                    state = CONNECTED;
                } else {
                    // no conversation ids to subscribe
                    state = FAIL;
                }
            }

            @Override
            public void onError(Throwable t) {
                // Any error from the status query also leaves the task restartable.
                state = FAIL;
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when subscribe was called or the task is already CONNECTED. Returns false when
     * cancelled, when there are no conversations, or when every conversation id is empty.
     */
    private boolean uploadConversationIds() {
        if (isCancelled()) {
            return false;
        }

        if (state == CONNECTED) {
            return true;
        }

        List<Conversation> conversations = ConversationManager.getInstance().getConversationList(0);
        int conversationCount = conversations != null ? conversations.size() : 0;
        if (conversationCount == 0) {
            return false;
        }

        // For example, if there are 3 conversations and one has an empty id, subscribe receives
        // the other 2 ids.
        ArrayList<String> ids = new ArrayList<>(conversationCount);
        for (int i = 0; i < conversationCount; i++) {
            Conversation conversation = conversations.get(i);
            String conversationId = conversation.getImConversationId();
            if (!TextUtils.isEmpty(conversationId)) {
                ids.add(conversationId);
            }
        }

        if (!ids.isEmpty()) {
            NightFuryChatService.getInstance().subscribe(ids);
            return true;
        }

        return false;
    }

    /**
     * Only IDLE and FAIL let start run again.
     */
    private static final int IDLE = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int FAIL = 3;

    @Override
    public void cancel() {
        // Does not stop a pending delay or status query; their callbacks see the flag and stop.
        cancelled = true;
    }
}
