/*
 * Dagger factory for UserDao. get and provideInstance build a new UserDao from the BoxStore the
 * provider returns on that call, and create wraps a provider in a factory.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class UserDaoFactory implements Factory<UserDao> {
  private final Provider<BoxStore> boxStoreProvider;

  public UserDaoFactory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public UserDao get() {
    return provideInstance(boxStoreProvider);
  }

  public static UserDao provideInstance(Provider<BoxStore> boxStoreProvider) {
    return new UserDao(boxStoreProvider.get());
  }

  public static UserDaoFactory create(Provider<BoxStore> boxStoreProvider) {
    return new UserDaoFactory(boxStoreProvider);
  }
}
