/*
 * Dagger factory for UserService. Each get or provideInstance call pulls a UserDao from the
 * provider and builds a new service around it, and create wraps a provider in a factory.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class UserServiceFactory implements Factory<UserService> {
  private final Provider<UserDao> userDaoProvider;

  public UserServiceFactory(Provider<UserDao> userDaoProvider) {
    this.userDaoProvider = userDaoProvider;
  }

  @Override
  public UserService get() {
    return provideInstance(userDaoProvider);
  }

  public static UserService provideInstance(Provider<UserDao> userDaoProvider) {
    return new UserService(userDaoProvider.get());
  }

  public static UserServiceFactory create(Provider<UserDao> userDaoProvider) {
    return new UserServiceFactory(userDaoProvider);
  }
}
