/*
 * Dagger Factory that builds the ConnectivityRequirement by calling
 * RequirementModule.provideConnectivityRequirement with the Application from the injected
 * provider. The get and provide methods and the static helpers all funnel into
 * provideForApplication, which rejects a null result. The module creates a new requirement, and so
 * registers another broadcast receiver, on every call.
 */
package world.holla.lib.requirement;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityRequirementFactory implements Factory<ConnectivityRequirement> {
    private final RequirementModule module;
    private final Provider<Application> applicationProvider;

    public ConnectivityRequirementFactory(
            RequirementModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public ConnectivityRequirement get() {
        return provide();
    }

    public ConnectivityRequirement provide() {
        return provideFromProvider(module, applicationProvider);
    }

    /**
     * The Application is resolved from its provider each time, not when the factory is
     * constructed.
     */
    public static ConnectivityRequirement provideFromProvider(
            RequirementModule module, Provider<Application> applicationProvider) {
        return provideForApplication(module, applicationProvider.get());
    }

    /**
     * Static creator, the same as invoking the constructor directly.
     */
    public static ConnectivityRequirementFactory create(
            RequirementModule module, Provider<Application> applicationProvider) {
        return new ConnectivityRequirementFactory(module, applicationProvider);
    }

    public static ConnectivityRequirement provideForApplication(
            RequirementModule module, Application application) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideConnectivityRequirement(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
