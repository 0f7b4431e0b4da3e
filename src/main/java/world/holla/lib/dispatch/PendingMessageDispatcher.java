/*
 * Retries queued outgoing chat messages and commands over a WebSocket. Once subscribed, a
 * single-thread scheduler polls the store right away and then every 15 seconds while the
 * requirement reports a connection, and it resends each stored message. Direct dispatch calls run
 * on that same thread. A successful send deletes the stored message. A failed send raises its
 * retry count and saves it again, or deletes it once the count has reached 3. onSubscribed must
 * run before dispatchMessage, because the scheduler is only created there.
 */
package world.holla.lib.dispatch;

import android.support.v4.util.Pair;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.storage.PendingMessageService;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.model.User;
import world.holla.lib.requirement.RequirementListener;
import world.holla.lib.requirement.WebSocketStatusRequirement;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.resource.CommandResource;
import world.holla.lib.socket.resource.MessageResource;
import world.holla.lib.util.JsonUtils;

public class PendingMessageDispatcher implements DispatchChannel, RequirementListener
{
	private final IWebSocketEntry socket;
	private final PendingMessageService store;
	private User user;
	/**
	 * Null until onSubscribed. Polling, dispatches and send callbacks all run on this one thread,
	 * so they never overlap each other.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Checked before each poll. The constructor registers this dispatcher as its listener.
	 */
	private WebSocketStatusRequirement requirement;

	@Override
	public void onDispatchMessage(Object user, Object message)
	{
		// The message must be a PendingMessage, or the cast throws ClassCastException.
		dispatchMessage(user, (PendingMessage) message);
	}

	public PendingMessageDispatcher(final User user, final IWebSocketEntry socket,
	                                final PendingMessageService store, WebSocketStatusRequirement requirement)
	{
		this.user = user;
		this.socket = socket;
		this.store = store;
		this.requirement = requirement;

		this.requirement.addListener(this);
	}

	@Override
	public synchronized void onSubscribed()
	{
		Timber.d("onSubscribed()");
		scheduler = Executors.newScheduledThreadPool(1);
		// An initial delay of 0 makes the first poll run at once; later polls follow at 15-second
		// intervals.
		scheduler.scheduleAtFixedRate(() -> { loadPendingMessages(); }, 0, 15, TimeUnit.SECONDS);
	}

	private void loadPendingMessages()
	{
		// While disconnected, a tick is skipped without reading the store, and the next try comes
		// 15 seconds later.
		if(!requirement.isConnected())
		{
			Timber.w("WebSocket is disconnected");
			return;
		}

		this.store.getPendingMessages(user, pendingMessages -> handlePendingResult(pendingMessages));
	}

	private void handlePendingResult(Optional pendingMessages)
	{
		// The Optional holds a Pair whose second element is the message list. An absent result and
		// an empty list are both treated as nothing to do.
		if(!pendingMessages.isPresent() || ((List) ((Pair) pendingMessages.get()).second).isEmpty())
		{
			Timber.w("no pending messages");
			return;
		}

		try
		{
			// Each item goes through retryMessage, so items already at the limit are deleted
			// rather than sent.
			for(PendingMessage item : (List<PendingMessage>) ((Pair) pendingMessages.get()).second)
			{
				retryMessage(user, item);
			}
		}
		catch(Exception e)
		{
			// An exception stops the rest of this batch. Items not yet handled stay stored and
			// come back on the next poll.
			Timber.e(e, "This executor may have already shutdown");
		}
	}

	public synchronized void dispatchMessage(Object user, PendingMessage pendingMessage)
	{
		Timber.d("onDispatchMessage(%s, %s)", user, pendingMessage);
		// The send runs later on the scheduler thread, not on the caller's thread.
		scheduler.execute(() -> dispatchForUser(user, pendingMessage));
	}

	private void dispatchForUser(Object user, PendingMessage pendingMessage)
	{
		sendPendingMessage((User) user, pendingMessage);
	}

	@Override
	public synchronized void onUnsubscribed()
	{
		Timber.d("onUnsubscribed()");
		// Shutting down stops the periodic poll.
		scheduler.shutdown();
	}

	@Override
	public void onRequirementStatusChanged()
	{
		// Only logs the change; each poll checks the connection itself.
		Timber.d("onRequirementStatusChanged: %s", requirement.isConnected());
	}

	private void sendPendingMessage(User user, PendingMessage pendingMessage)
	{
		if(!pendingMessage.isValid()) // skip invalid message
		{
			// Setting retries to 3 makes onFailure take its delete branch, so an invalid message
			// is removed without being sent.
			pendingMessage.setRetries(3); // make it retry reach max limit
			SendCallback callback = new SendCallback(pendingMessage, user);
			callback.onFailure(new Throwable("Invalid pending message"));
			return;
		}
		// A type other than these two is neither sent nor deleted, so it stays stored and is
		// visited again on each poll.
		switch(pendingMessage.getType())
		{
			case PrivateMessage:
				final MessageResource.PutPrivateMessage.Message message = new MessageResource.PutPrivateMessage.Message();
				message.setContent(pendingMessage.getMessage().getContent());
				message.setMessageId(pendingMessage.getMessage().getMessageId());
				message.setType(pendingMessage.getMessage().getType());
				message.setExtras(pendingMessage.getMessage().getExtras());
                // The message is serialized to JSON and carried as the content of a DATA envelope.
                // It is sent as a PUT to the private path of the first recipient uid only.
                sendPacket(user, pendingMessage, SubProtocol.Envelope.newBuilder().setType(SubProtocol.Envelope.EnvelopeType.DATA)
				              .setDataMessage(SubProtocol.DataMessage.newBuilder().setContent(JsonUtils.toJson(message).get()).build()).build(), "PUT",
				           String.format("/socket/v1/messages/private/%s", pendingMessage.getRecipientUids().get(0)));
				break;
			case CommandMessage:
				final CommandResource.PutCommand.Command command = new CommandResource.PutCommand.Command();
				command.setContent(pendingMessage.getCommand().getContent());
				command.setRecipientIds(pendingMessage.getRecipientUids());
                // Unlike a private message, a command carries the full recipient list in its body
                // and goes to a fixed path.
                sendPacket(user, pendingMessage, SubProtocol.Envelope.newBuilder().setType(SubProtocol.Envelope.EnvelopeType.DATA)
				              .setDataMessage(SubProtocol.DataMessage.newBuilder().setContent(JsonUtils.toJson(command).get()).build()).build(),
				           "PUT", "/socket/v1/messages/command");
				break;
		}
	}

	private void sendPacket(User user, PendingMessage pendingMessage, SubProtocol.Envelope packet, String method,
	                        String resource)
	{
		// One callback handles both a synchronous send error and the asynchronous result.
		SendCallback callback = new SendCallback(pendingMessage, user);
		try
		{
			// Passing the scheduler makes the result callback run on the dispatcher's thread.
			socket.send(method, resource, packet, new HashMap<>()).addCallback(callback, scheduler);
		}
		catch(IOException e)
		{
			// A synchronous IOException counts the same as an asynchronous failure, so it uses up
			// a retry.
			callback.onFailure(e);
			Timber.e(e, "Failed to send message");
		}
	}

	private void retryMessage(User user, PendingMessage message)
	{
		Timber.d("Resend %s, %s", user, message);

		// This is the same limit of 3 that SendCallback.onFailure uses.
		if(message.getRetries() >= 3)
		{
			Timber.d("It reached max retries. We are going to delete it");
			store.deletePendingMessages(user, message);
		}
		else
		{
			sendPendingMessage(user, message);
		}
	}

	/**
	 * Ties one send outcome to the stored message and user it belongs to.
	 */
	private class SendCallback implements FutureCallback<Pair<Integer, SubProtocol.Envelope>>
	{
		private final PendingMessage message;
		private final User user;

		public SendCallback(PendingMessage message, User user)
		{
			this.message = message;
			this.user = user;
		}

        public void onSendSucceeded(Pair<Integer, SubProtocol.Envelope> result)
		{
			store.deletePendingMessages(user, message);
		}

		@Override
		public void onSuccess(Pair<Integer, SubProtocol.Envelope> result)
		{
			this.onSendSucceeded(result);
		}

		@Override
		public void onFailure(Throwable t)
		{
			// Worked example: retries 0 fails and is saved as 1, then 1 becomes 2, and 2 becomes
			// 3. The next poll deletes it in retryMessage. A failure that arrives already at 3
			// deletes it here.
			int retries = message.getRetries();
			if(retries >= 3)
			{
				Timber.d("It reached max retries. We are going to delete it");
				store.deletePendingMessages(user, message);
				return;
			}

			message.setRetries(++retries);
			store.savePendingMessage(user, message, result -> logSaveResult(result));
		}

		/**
		 * The save result is only logged; a failed save is not retried.
		 */
		private void logSaveResult(Boolean result)
		{
			Timber.d("save pending messages with result:%s", result);
		}
	}
}
