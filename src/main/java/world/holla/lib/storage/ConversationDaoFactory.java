/*
 * Dagger factory for ConversationDao. get and provideInstance build a new ConversationDao from
 * whatever BoxStore the provider returns at that moment, and create wraps a provider in a factory.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ConversationDaoFactory implements Factory<ConversationDao> {
  private final Provider<BoxStore> boxStoreProvider;

  public ConversationDaoFactory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public ConversationDao get() {
    return provideInstance(boxStoreProvider);
  }

  /**
   * The provider is asked on every call, not when the factory is built.
   */
  public static ConversationDao provideInstance(Provider<BoxStore> boxStoreProvider) {
    return new ConversationDao(boxStoreProvider.get());
  }

  public static ConversationDaoFactory create(Provider<BoxStore> boxStoreProvider) {
    return new ConversationDaoFactory(boxStoreProvider);
  }
}
