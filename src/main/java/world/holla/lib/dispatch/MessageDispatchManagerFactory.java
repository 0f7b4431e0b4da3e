/*
 * Dagger factory that yields the message-list DispatchManager by calling
 * DispatchModule.provideMessageDispatchManager on the module it holds. Every call to get invokes
 * that method again. A null result is rejected with a NullPointerException carrying the message
 * shown, because the provider is not marked nullable.
 */
package world.holla.lib.dispatch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import world.holla.lib.model.Message;

public final class MessageDispatchManagerFactory implements Factory<DispatchManager<List<Message>>> {
  private final DispatchModule module;

  public MessageDispatchManagerFactory(DispatchModule module) {  
    this.module = module;
  }

  @Override
  public DispatchManager<List<Message>> get() {  
    return provideInstance(module);
  }

  public static DispatchManager<List<Message>> provideInstance(DispatchModule module) {  
    return proxyProvideMessageDispatchManager(module);
  }

  public static MessageDispatchManagerFactory create(DispatchModule module) {  
    return new MessageDispatchManagerFactory(module);
  }

  /** Proxies {@link DispatchModule#provideMessageDispatchManager()}. */
  public static DispatchManager<List<Message>> proxyProvideMessageDispatchManager(DispatchModule instance) {  return Preconditions.checkNotNull(
        instance.provideMessageDispatchManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
