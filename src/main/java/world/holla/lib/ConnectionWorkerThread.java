/*
 * Keeps one websocket connection alive on a dedicated max-priority thread, connecting only while
 * the network is up and the app has active activities. run first waits on the shared monitor flag
 * until both requirements hold, then connects with the current user and pumps process() while the
 * socket is open. When the socket is not open, it waits up to five seconds and goes round the
 * outer loop again to reconnect. Requirement changes, stopThread and a kick out reported by the
 * socket are what wake or end the loop, and monitor is the one wait point they all share.
 */
package world.holla.lib;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;
import world.holla.lib.model.User;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.ConnectivityRequirement;
import world.holla.lib.requirement.RequirementListener;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.util.ThreadUtils.WaitFlag;

import static world.holla.lib.util.ThreadUtils.awaitFlag;
import static world.holla.lib.util.ThreadUtils.broadcastFlag;

public class ConnectionWorkerThread extends Thread implements RequirementListener {

	private final ConnectivityRequirement networkRequirement;
	private final ActiveActivitiesRequirementProvider activityRequirement;
	private final WaitFlag monitor = new WaitFlag();
	private final IWebSocketEntry webSocket;
	private AtomicBoolean stopped = new AtomicBoolean(false);
	private AtomicReference<User> currentUser;

	public ConnectionWorkerThread(IWebSocketEntry webSocket, ConnectivityRequirement networkRequirement,
			ActiveActivitiesRequirementProvider activityRequirement, User user) {
		super("IMMessagerWorkerThread");
		this.setPriority(MAX_PRIORITY);
		this.webSocket = webSocket;
		this.currentUser = new AtomicReference<>(user.clone());
		this.networkRequirement = networkRequirement;
		this.activityRequirement = activityRequirement;
		// Registering here means any requirement change broadcasts on monitor, which wakes
		// waitForRequirements or the five-second reconnect wait early.
		this.networkRequirement.addListener(this);
		this.activityRequirement.addListener(this);
	}

	@Override
	public void run() {
		while (!stopped.get()) {
			// The kick out is checked both before and after the wait, since it can happen while
			// the thread is parked.
			if (webSocket.isKickout()) {
				Timber.d("Kick out, will not wait and connect");
				break;
			}

			Timber.d("waiting for websocket state change...");
			waitForRequirements();
			if (stopped.get()) {
				break;
			}

			if (webSocket.isKickout()) {
				Timber.d("Kick out, will not connect");
				break;
			}

			Timber.d("Making websocket connection...");
			// Passes a clone of the stored user, so later updateUser calls only affect the next
			// connect.
			webSocket.connect(currentUser.get().clone());

			try {
				while (!stopped.get()) {
					try {
						if (webSocket.isOpen()) {
							//process() will wake up every minute, to make sure it exit at most 1 minute after we call stopThread()
							webSocket.process(TimeUnit.MINUTES.toMillis(1));
							continue;
						}
						// Reached only when the socket is not open. The wait ends after five
						// seconds or sooner on a broadcast, and break then returns to the outer
						// loop to reconnect.
						awaitFlag(monitor, TimeUnit.SECONDS.toMillis(5));
						Timber.i("sleep few seconds, reconnecting...");
						break;
					} catch (TimeoutException e) {
						Timber.i("No message to process during specified period");
					} catch (IllegalArgumentException | AssertionError e) {
						Timber.e(e);
					}
				}
			} catch (Throwable e) {
				Timber.e(e, "Got a exception");
				webSocket.close();
			}
			Timber.d("Go to next loop...");
		}
		Timber.d("Exiting thread...");
	}

	/**
	 * Runs on the caller's thread and connects right away without waiting for requirements; later
	 * reconnects made by run use the stored copy.
	 */
	public void updateUser(User user) {
		currentUser.set(user.clone());
		webSocket.connect(user.clone());
	}

	public void stopThread() {
		Timber.i("stopThread");
		// Sets stopped before closing and broadcasting, so a thread woken by the close or from
		// awaitFlag sees it and leaves the loop instead of reconnecting.
		stopped.set(true);
		webSocket.close();
		broadcastFlag(monitor);
	}

	private void waitForRequirements() {
		// Broadcasts come from any status change and from stopThread, so the condition is checked
		// again after each wake. The thread moves on only when both requirements hold or stop is
		// set.
		while (!stopped.get() && (!networkRequirement.isConnected() || !activityRequirement.hasActiveActivities())) {
			awaitFlag(monitor);
		}
	}

	@Override
	public void onRequirementStatusChanged() {
		Timber.i("onRequirementStatusChanged: network:%s hasActiveActivities: %s", networkRequirement.isConnected(),
				activityRequirement.hasActiveActivities());
		// Wakes every thread waiting on monitor, including the five-second wait in run.
		broadcastFlag(monitor);
	}

}
