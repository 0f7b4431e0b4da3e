/*
 * Dagger factory that yields the conversation-list DispatchManager by calling
 * DispatchModule.provideConversationDispatchManager on the module it holds. Every call to get
 * invokes that method again, and a null result is rejected with a NullPointerException carrying
 * the message shown.
 */
package world.holla.lib.dispatch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import world.holla.lib.model.Conversation;

public final class ConversationDispatchManagerFactory implements Factory<DispatchManager<List<Conversation>>> {
  private final DispatchModule module;

  public ConversationDispatchManagerFactory(DispatchModule module) {  
    this.module = module;
  }

  @Override
  public DispatchManager<List<Conversation>> get() {  
    return provideInstance(module);
  }

  /**
   * Static entry for callers without a factory instance; it passes through the same null check as
   * get.
   */
  public static DispatchManager<List<Conversation>> provideInstance(DispatchModule module) {  
    return proxyProvideConversationDispatchManager(module);
  }

  public static ConversationDispatchManagerFactory create(DispatchModule module) {  
    return new ConversationDispatchManagerFactory(module);
  }

  /** Proxies {@link DispatchModule#provideConversationDispatchManager()}. */
  public static DispatchManager<List<Conversation>> proxyProvideConversationDispatchManager(DispatchModule instance) {  return Preconditions.checkNotNull(
        instance.provideConversationDispatchManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
