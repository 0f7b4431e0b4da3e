/*
 * Dagger Factory for IWebSocketMessageFactory that delegates to
 * WebSocketModule.provideMessageFactory. The get and provide methods and the static helpers all
 * end in provideChecked. The module constructs a new ProtobufMessageFactory on each call, so this
 * class holds nothing but the module.
 */
package world.holla.lib.socket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebSocketMessageFactoryFactory implements Factory<IWebSocketMessageFactory> {
    private final WebSocketModule module;

    public WebSocketMessageFactoryFactory(WebSocketModule module) {
        this.module = module;
    }

    @Override
    public IWebSocketMessageFactory get() {
        return provide();
    }

    public IWebSocketMessageFactory provide() {
        return provideFromModule(module);
    }

    public static IWebSocketMessageFactory provideFromModule(WebSocketModule module) {
        return provideChecked(module);
    }

    /**
     * Static creator, the same as calling the constructor with the module.
     */
    public static WebSocketMessageFactoryFactory create(WebSocketModule module) {
        return new WebSocketMessageFactoryFactory(module);
    }

    public static IWebSocketMessageFactory provideChecked(WebSocketModule module) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideMessageFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
