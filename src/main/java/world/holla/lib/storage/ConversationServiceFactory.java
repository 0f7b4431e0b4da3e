/*
 * Dagger factory for ConversationService. Each get or provideInstance call pulls a ConversationDao
 * from the provider and wraps it in a new service, and create builds the factory around a
 * provider.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ConversationServiceFactory implements Factory<ConversationService> {
  private final Provider<ConversationDao> conversationDaoProvider;

  public ConversationServiceFactory(Provider<ConversationDao> conversationDaoProvider) {
    this.conversationDaoProvider = conversationDaoProvider;
  }

  @Override
  public ConversationService get() {
    return provideInstance(conversationDaoProvider);
  }

  /**
   * Nothing is cached here, so two calls give two services.
   */
  public static ConversationService provideInstance(Provider<ConversationDao> conversationDaoProvider) {
    return new ConversationService(conversationDaoProvider.get());
  }

  public static ConversationServiceFactory create(Provider<ConversationDao> conversationDaoProvider) {
    return new ConversationServiceFactory(conversationDaoProvider);
  }
}
