/*
 * Fills the three injected fields of IMMessagerService from providers, and each setter assigns one
 * field directly. Setter and provider names do not follow the field types: setNetworkRequirement
 * stores the ActiveActivitiesRequirementProvider, and setActivityRequirement stores the
 * ConnectivityRequirement.
 */
package world.holla.lib;

import dagger.MembersInjector;

import javax.inject.Provider;

import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.ConnectivityRequirement;
import world.holla.lib.socket.IWebSocketEntry;

public final class IMMessagerServiceMembersInjector implements MembersInjector<IMMessagerService> {
	private Provider<IWebSocketEntry> webSocketProvider;
	private Provider<ActiveActivitiesRequirementProvider> networkRequirementProvider;
	private Provider<ConnectivityRequirement> activityRequirementProvider;

	@Override
	public void injectMembers(IMMessagerService instance) {
		injectFields(instance);
	}

	public void injectFields(IMMessagerService instance) {
		// Each get() result goes straight to its field, in this order: websocket, activities
		// requirement, connectivity requirement.
		setWebSocket(instance, webSocketProvider.get());
		setNetworkRequirement(instance, networkRequirementProvider.get());
		setActivityRequirement(instance, activityRequirementProvider.get());
	}

	public static void setWebSocket(IMMessagerService instance, IWebSocketEntry webSocket) {
		instance.webSocketEntry = webSocket;
	}

	public static void setNetworkRequirement(IMMessagerService instance, ActiveActivitiesRequirementProvider networkRequirement) {
		instance.activeActivitiesRequirementProvider = networkRequirement;
	}

	public static void setActivityRequirement(IMMessagerService instance, ConnectivityRequirement activityRequirement) {
		instance.networkRequirementProvider = activityRequirement;
	}
}
