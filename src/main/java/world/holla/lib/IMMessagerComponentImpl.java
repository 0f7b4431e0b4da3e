/*
 * Injects an IMMessager from a BaseComponent. The builder requires the base component, and inject
 * passes every dependency to IMMessagerMembersInjector setters. Because the base component caches
 * its objects, the IMMessager shares the same instances with any other consumer of that component,
 * such as the service.
 */
package world.holla.lib;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.Preconditions;

public final class IMMessagerComponentImpl implements IMMessagerComponent {
  private BaseComponent baseComponent;

  private IMMessagerComponentImpl(IMMessagerComponentBuilder builder) {

    initialize(builder);
  }

  public static IMMessagerComponentBuilder builder() {
    return new IMMessagerComponentBuilder();
  }

  private void initialize(final IMMessagerComponentBuilder builder) {
    this.baseComponent = builder.baseComponent;
  }

  @Override
  public void inject(IMMessager messager) {
    injectMembers(messager);
  }

  /**
   * The setters run in order. If an accessor returns null, checkNotNull throws a
   * NullPointerException and the later setters never run, leaving the instance partly injected.
   * Each accessor call may build its object and its dependencies on first use.
   */
  @CanIgnoreReturnValue
  private IMMessager injectMembers(IMMessager instance) {
    // Setter names differ from accessor names. This setter receives the ConversationService, and
    // setSyncRepository receives the PendingMessageService.
    IMMessagerMembersInjector.setConversationRepository(instance, Preconditions.checkNotNull(baseComponent.conversationManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setMessageRepository(instance, Preconditions.checkNotNull(baseComponent.messageManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setUserRepository(instance, Preconditions.checkNotNull(baseComponent.userManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setSyncRepository(instance, Preconditions.checkNotNull(baseComponent.pendingMessageManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setWebSocket(instance, Preconditions.checkNotNull(baseComponent.webSocketEntry(), "Cannot return null from a non-@Nullable component method"));
    // The pairing here decides which field gets which value: setRequirementChecker receives the
    // active-activities provider, setSocketSender the ResourceMapper, and setActivityRequirement
    // the web-socket status requirement.
    IMMessagerMembersInjector.setRequirementChecker(instance, Preconditions.checkNotNull(baseComponent.activeActivitiesRequirementProvider(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setSocketSender(instance, Preconditions.checkNotNull(baseComponent.webSocketResponseBodyFactory(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setActivityRequirement(instance, Preconditions.checkNotNull(baseComponent.webSocketRequirementProvider(), "Cannot return null from a non-@Nullable component method"));
    // The four dispatch managers are passed in the same order as their qualifiers in
    // BaseComponent.
    IMMessagerMembersInjector.setConversationDispatcher(instance, Preconditions.checkNotNull(baseComponent.conversationDispatchManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setMessageDispatcher(instance, Preconditions.checkNotNull(baseComponent.messageDispatchManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setCommandDispatcher(instance, Preconditions.checkNotNull(baseComponent.commandDispatchManager(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerMembersInjector.setPendingMessageDispatcher(instance, Preconditions.checkNotNull(baseComponent.pendingMessageDispatchManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class IMMessagerComponentBuilder {
    private BaseComponent baseComponent;

    private IMMessagerComponentBuilder() {
    }

    /**
     * A missing base component fails here rather than at injection time.
     */
    public IMMessagerComponent build() {
      if (baseComponent == null) {
        throw new IllegalStateException(BaseComponent.class.getCanonicalName() + " must be set");
      }
      return new IMMessagerComponentImpl(this);
    }

    public IMMessagerComponentBuilder setBaseComponent(BaseComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }
  }
}
