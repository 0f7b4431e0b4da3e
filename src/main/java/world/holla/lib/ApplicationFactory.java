/*
 * Adapts AppModule.provideApplication to a Dagger provider. get goes through the instance method
 * and then the static one to requireApplication, which rejects a null result.
 */
package world.holla.lib;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {

    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication();
  }

  public Application provideApplication() {
    return provideApplication(module);
  }

  public static Application provideApplication(AppModule instance) {
    return requireApplication(instance);
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  public static Application requireApplication(AppModule instance) {
    // A module holding a null Application fails here with a NullPointerException carrying this
    // message, on the first get rather than when the module is built.
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
