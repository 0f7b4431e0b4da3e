/*
 * Dagger Factory that builds the ActiveActivitiesRequirementProvider by calling
 * RequirementModule.provideApplicationStateRequirement with the Application from the injected
 * provider. The get and provide methods and the static helpers all funnel into
 * provideForApplication, which rejects a null result. The module method constructs a new object on
 * every call, so nothing in this class keeps a single instance.
 */
package world.holla.lib.requirement;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationRequirementFactory implements Factory<ActiveActivitiesRequirementProvider> {
    private final RequirementModule module;
    private final Provider<Application> applicationProvider;

    public ApplicationRequirementFactory(
            RequirementModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public ActiveActivitiesRequirementProvider get() {
        return provide();
    }

    public ActiveActivitiesRequirementProvider provide() {
        return provideFromProvider(module, applicationProvider);
    }

    /**
     * The Application is fetched from its provider on every call, not when the factory is built.
     */
    public static ActiveActivitiesRequirementProvider provideFromProvider(
            RequirementModule module, Provider<Application> applicationProvider) {
        return provideForApplication(module, applicationProvider.get());
    }

    /**
     * Static creator, equivalent to calling the constructor with the same module and provider.
     */
    public static ApplicationRequirementFactory create(
            RequirementModule module, Provider<Application> applicationProvider) {
        return new ApplicationRequirementFactory(module, applicationProvider);
    }

    public static ActiveActivitiesRequirementProvider provideForApplication(
            RequirementModule module, Application application) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideApplicationStateRequirement(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
