/*
 * Dagger factory for PendingMessageService. Each get or provideInstance call takes a
 * PendingMessageDao from the provider and wraps it in a new service, and create builds the factory
 * around a provider.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PendingMessageServiceFactory implements Factory<PendingMessageService> {
  private final Provider<PendingMessageDao> pendingMessageDaoProvider;

  public PendingMessageServiceFactory(Provider<PendingMessageDao> pendingMessageDaoProvider) {
    this.pendingMessageDaoProvider = pendingMessageDaoProvider;
  }

  @Override
  public PendingMessageService get() {
    return provideInstance(pendingMessageDaoProvider);
  }

  /**
   * The DAO is fetched from the provider on each call, so nothing is cached by this factory.
   */
  public static PendingMessageService provideInstance(
      Provider<PendingMessageDao> pendingMessageDaoProvider) {
    return new PendingMessageService(pendingMessageDaoProvider.get());
  }

  public static PendingMessageServiceFactory create(
      Provider<PendingMessageDao> pendingMessageDaoProvider) {
    return new PendingMessageServiceFactory(pendingMessageDaoProvider);
  }
}
