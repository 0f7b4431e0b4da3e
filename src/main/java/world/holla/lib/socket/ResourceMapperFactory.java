/*
 * Dagger Factory for ResourceMapper that delegates to WebSocketModule.provideResourceMapper. The
 * get and provide methods and the static helpers all reach provideChecked. Because the module
 * constructs a new mapper on each call, this class caches nothing.
 */
package world.holla.lib.socket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceMapperFactory implements Factory<ResourceMapper> {
    private final WebSocketModule module;

    public ResourceMapperFactory(WebSocketModule module) {
        this.module = module;
    }

    @Override
    public ResourceMapper get() {
        return provide();
    }

    public ResourceMapper provide() {
        return provideFromModule(module);
    }

    public static ResourceMapper provideFromModule(WebSocketModule module) {
        return provideChecked(module);
    }

    /**
     * Static creator, equivalent to the constructor.
     */
    public static ResourceMapperFactory create(WebSocketModule module) {
        return new ResourceMapperFactory(module);
    }

    public static ResourceMapper provideChecked(WebSocketModule module) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideResourceMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
