/*
 * Dagger Factory that builds the WebSocketStatusRequirement by calling
 * RequirementModule.provideWebSocketRequirement with the IWebSocketEntry from the injected
 * provider. The get and provide methods and the static helpers all end in provideForEntry, which
 * rejects a null result. The module creates a new requirement on every call, and each one
 * registers another listener on the entry.
 */
package world.holla.lib.requirement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import world.holla.lib.socket.IWebSocketEntry;

public final class WebSocketRequirementFactory implements Factory<WebSocketStatusRequirement> {
    private final RequirementModule module;
    private final Provider<IWebSocketEntry> entryProvider;

    public WebSocketRequirementFactory(
            RequirementModule module, Provider<IWebSocketEntry> entryProvider) {
        this.module = module;
        this.entryProvider = entryProvider;
    }

    @Override
    public WebSocketStatusRequirement get() {
        return provide();
    }

    public WebSocketStatusRequirement provide() {
        return provideFromProvider(module, entryProvider);
    }

    /**
     * The entry is taken from its provider on each call, not when the factory is built.
     */
    public static WebSocketStatusRequirement provideFromProvider(
            RequirementModule module, Provider<IWebSocketEntry> entryProvider) {
        return provideForEntry(module, entryProvider.get());
    }

    /**
     * Static creator, the same as the constructor.
     */
    public static WebSocketRequirementFactory create(
            RequirementModule module, Provider<IWebSocketEntry> entryProvider) {
        return new WebSocketRequirementFactory(module, entryProvider);
    }

    public static WebSocketStatusRequirement provideForEntry(
            RequirementModule module, IWebSocketEntry entry) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideWebSocketRequirement(entry),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
