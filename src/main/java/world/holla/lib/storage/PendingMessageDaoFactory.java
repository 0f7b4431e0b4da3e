/*
 * Dagger factory for PendingMessageDao. get and provideInstance build a new DAO from the BoxStore
 * the provider gives on that call, and create wraps a provider. Being in the same package lets it
 * reach the package-private constructor.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PendingMessageDaoFactory implements Factory<PendingMessageDao> {
  private final Provider<BoxStore> boxStoreProvider;

  public PendingMessageDaoFactory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public PendingMessageDao get() {
    return provideInstance(boxStoreProvider);
  }

  public static PendingMessageDao provideInstance(Provider<BoxStore> boxStoreProvider) {
    return new PendingMessageDao(boxStoreProvider.get());
  }

  public static PendingMessageDaoFactory create(Provider<BoxStore> boxStoreProvider) {
    return new PendingMessageDaoFactory(boxStoreProvider);
  }
}
