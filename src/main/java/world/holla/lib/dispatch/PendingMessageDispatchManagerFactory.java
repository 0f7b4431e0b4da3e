/*
 * Dagger factory that yields the pending-message DispatchManager by calling
 * DispatchModule.providePendingMessageDispatchManager on the module it holds. Every call to get
 * invokes that method again, and a null result is rejected with a NullPointerException carrying
 * the message shown.
 */
package world.holla.lib.dispatch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import world.holla.lib.model.PendingMessage;

public final class PendingMessageDispatchManagerFactory implements Factory<DispatchManager<PendingMessage>> {
  private final DispatchModule module;

  public PendingMessageDispatchManagerFactory(DispatchModule module) {  
    this.module = module;
  }

  @Override
  public DispatchManager<PendingMessage> get() {  
    return provideInstance(module);
  }

  /**
   * Static entry for callers without a factory instance; it passes through the same null check as
   * get.
   */
  public static DispatchManager<PendingMessage> provideInstance(DispatchModule module) {  
    return proxyProvidePendingMessageDispatchManager(module);
  }

  public static PendingMessageDispatchManagerFactory create(DispatchModule module) {  
    return new PendingMessageDispatchManagerFactory(module);
  }

  /** Proxies {@link DispatchModule#providePendingMessageDispatchManager()}. */
  public static DispatchManager<PendingMessage> proxyProvidePendingMessageDispatchManager(DispatchModule instance) {  return Preconditions.checkNotNull(
        instance.providePendingMessageDispatchManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
