/*
 * Dagger factory for MessageService. Each get or provideInstance call pulls a MessageDao from the
 * provider and builds a new service around it, and create wraps a provider in a factory.
 */
package world.holla.lib.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class MessageServiceFactory implements Factory<MessageService> {
  private final Provider<MessageDao> messageDaoProvider;

  public MessageServiceFactory(Provider<MessageDao> messageDaoProvider) {
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public MessageService get() {
    return provideInstance(messageDaoProvider);
  }

  public static MessageService provideInstance(Provider<MessageDao> messageDaoProvider) {
    return new MessageService(messageDaoProvider.get());
  }

  public static MessageServiceFactory create(Provider<MessageDao> messageDaoProvider) {
    return new MessageServiceFactory(messageDaoProvider);
  }
}
