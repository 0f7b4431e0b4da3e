/*
 * Dagger factory for MessageDao. get and provideInstance build a new MessageDao from the BoxStore
 * the provider returns on that call, and create wraps a provider in a factory.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class MessageDaoFactory implements Factory<MessageDao> {
  private final Provider<BoxStore> boxStoreProvider;

  public MessageDaoFactory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public MessageDao get() {
    return provideInstance(boxStoreProvider);
  }

  public static MessageDao provideInstance(Provider<BoxStore> boxStoreProvider) {
    return new MessageDao(boxStoreProvider.get());
  }

  public static MessageDaoFactory create(Provider<BoxStore> boxStoreProvider) {
    return new MessageDaoFactory(boxStoreProvider);
  }
}
