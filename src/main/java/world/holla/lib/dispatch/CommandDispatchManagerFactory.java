/*
 * Dagger factory that yields the command DispatchManager by calling
 * DispatchModule.provideCommandDispatchManager on the module it holds. Every call to get goes to
 * that module method again. A null result is rejected with a NullPointerException carrying the
 * message shown, because the provider is not marked nullable.
 */
package world.holla.lib.dispatch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import world.holla.lib.model.Command;

public final class CommandDispatchManagerFactory implements Factory<DispatchManager<Command>> {
  private final DispatchModule module;

  public CommandDispatchManagerFactory(DispatchModule module) {  
    this.module = module;
  }

  @Override
  public DispatchManager<Command> get() {  
    return provideInstance(module);
  }

  public static DispatchManager<Command> provideInstance(DispatchModule module) {  
    return proxyProvideCommandDispatchManager(module);
  }

  public static CommandDispatchManagerFactory create(DispatchModule module) {  
    return new CommandDispatchManagerFactory(module);
  }

  /** Proxies {@link DispatchModule#provideCommandDispatchManager()}. */
  public static DispatchManager<Command> proxyProvideCommandDispatchManager(DispatchModule instance) {  return Preconditions.checkNotNull(
        instance.provideCommandDispatchManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
