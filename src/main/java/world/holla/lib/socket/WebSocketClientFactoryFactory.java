/*
 * Dagger Factory for WebSocketClientFactory, which needs no dependencies. One shared instance is
 * exposed through getInstance, and every get or provide constructs a fresh WebSocketClientFactory.
 */
package world.holla.lib.socket;

import dagger.internal.Factory;

public final class WebSocketClientFactoryFactory implements Factory<WebSocketClientFactory> {
    private static final WebSocketClientFactoryFactory instance = new WebSocketClientFactoryFactory();

    @Override
    public WebSocketClientFactory get() {
        return provide();
    }

    public WebSocketClientFactory provide() {
        return newInstance();
    }

    public static WebSocketClientFactory newInstance() {
        return new WebSocketClientFactory();
    }

    public static WebSocketClientFactoryFactory getInstance() {
        return instance;
    }
}
