/*
 * Adapts AppModule.provideWebSocketEndpoint to a Dagger provider for the "WebSocketEndpoint"
 * string. get goes through the instance method and then the static one to
 * requireWebSocketEndpoint, which rejects a null result.
 */
package world.holla.lib;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebSocketEndpointFactory implements Factory<String> {
  private final AppModule module;

  public WebSocketEndpointFactory(AppModule module) {

    this.module = module;
  }

  @Override
  public String get() {
    return provideWebSocketEndpoint();
  }

  public String provideWebSocketEndpoint() {
    return provideWebSocketEndpoint(module);
  }

  public static String provideWebSocketEndpoint(AppModule instance) {
    return requireWebSocketEndpoint(instance);
  }

  public static WebSocketEndpointFactory create(AppModule module) {
    return new WebSocketEndpointFactory(module);
  }

  public static String requireWebSocketEndpoint(AppModule instance) {
    // A module built with a null endpoint fails here with a NullPointerException on the first get.
    return Preconditions.checkNotNull(instance.provideWebSocketEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
