/*
 * Injects an IMMessagerService from a BaseComponent. The builder requires the base component.
 * inject fetches the web-socket entry and both requirement objects from it, null-checks each one,
 * and passes them to IMMessagerServiceMembersInjector. The service therefore shares these
 * instances with everything else built from the same base component.
 */
package world.holla.lib;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.Preconditions;

public final class IMMessagerServiceComponentImpl implements IMMessagerServiceComponent {
  private BaseComponent baseComponent;

  private IMMessagerServiceComponentImpl(IMMessagerServiceComponentBuilder builder) {

    initialize(builder);
  }

  public static IMMessagerServiceComponentBuilder builder() {
    return new IMMessagerServiceComponentBuilder();
  }

  private void initialize(final IMMessagerServiceComponentBuilder builder) {
    this.baseComponent = builder.baseComponent;
  }

  @Override
  public void inject(IMMessagerService service) {
    injectMembers(service);
  }

  @CanIgnoreReturnValue
  private IMMessagerService injectMembers(IMMessagerService instance) {
    // A null from any accessor throws here, before the later setters run.
    IMMessagerServiceMembersInjector.setWebSocket(instance, Preconditions.checkNotNull(baseComponent.webSocketEntry(), "Cannot return null from a non-@Nullable component method"));
    // The pairing decides the target field: setNetworkRequirement receives the active-activities
    // provider, and setActivityRequirement on the next line receives the connectivity requirement.
    IMMessagerServiceMembersInjector.setNetworkRequirement(instance, Preconditions.checkNotNull(baseComponent.activeActivitiesRequirementProvider(), "Cannot return null from a non-@Nullable component method"));
    IMMessagerServiceMembersInjector.setActivityRequirement(instance, Preconditions.checkNotNull(baseComponent.networkRequirementProvider(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class IMMessagerServiceComponentBuilder {
    private BaseComponent baseComponent;

    private IMMessagerServiceComponentBuilder() {
    }

    /**
     * A missing base component fails here rather than inside inject.
     */
    public IMMessagerServiceComponent build() {
      if (baseComponent == null) {
        throw new IllegalStateException(BaseComponent.class.getCanonicalName() + " must be set");
      }
      return new IMMessagerServiceComponentImpl(this);
    }

    public IMMessagerServiceComponentBuilder setBaseComponent(BaseComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }
  }
}
