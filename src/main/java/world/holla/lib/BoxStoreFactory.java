package world.holla.lib;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

/**
 * Reads the store from AppModule each time get() is called. Single-instance use comes from the
 * DoubleCheck wrapper in BaseComponentImpl.
 */
public final class BoxStoreFactory implements Factory<BoxStore> {
  private final AppModule module;

  public BoxStoreFactory(AppModule module) {

    this.module = module;
  }

  @Override
  public BoxStore get() {
    return provideBoxStore();
  }

  public BoxStore provideBoxStore() {
    return provideBoxStore(module);
  }

  public static BoxStore provideBoxStore(AppModule instance) {
    return requireBoxStore(instance);
  }

  public static BoxStoreFactory create(AppModule module) {
    return new BoxStoreFactory(module);
  }

  public static BoxStore requireBoxStore(AppModule instance) {
    // Throws with this message if AppModule returns a null store.
    return Preconditions.checkNotNull(instance.provideBoxStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
