/*
 * Dagger module that constructs the three requirement objects, each marked @Singleton so that a
 * component with that scope reuses one instance. Two are built from the Application and the
 * WebSocket one from an IWebSocketEntry.
 */
package world.holla.lib.requirement;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import world.holla.lib.socket.IWebSocketEntry;

@Module
public class RequirementModule {

    @Provides
    @Singleton
    public ConnectivityRequirement provideConnectivityRequirement(Application application) {
        return new ConnectivityRequirement(application);
    }

    @Provides
    @Singleton
    public ActiveActivitiesRequirementProvider provideApplicationStateRequirement(Application application) {
        return new ActiveActivitiesRequirementProvider(application);
    }

    @Provides
    @Singleton
    public WebSocketStatusRequirement provideWebSocketRequirement(IWebSocketEntry entry) {
        return new WebSocketStatusRequirement(entry);
    }

}
