/*
 * Supplies the app-level bindings: the Application, the endpoint string under the name
 * "WebSocketEndpoint", and an ObjectBox store. All three are @Singleton, so a component builds
 * each at most once.
 */
package world.holla.lib;

import android.app.Application;

import dagger.Provides;

import io.objectbox.BoxStore;

import javax.inject.Named;
import javax.inject.Singleton;

import world.holla.lib.model.MyObjectBox;

@dagger.Module
public class AppModule {

    private Application application;
    private String endpoint;

    public AppModule(Application application, String endpoint) {
        this.application = application;
        this.endpoint = endpoint;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Singleton
    @Provides
    @Named("WebSocketEndpoint")
    public String provideWebSocketEndpoint() {
        return endpoint;
    }

    @Singleton
    @Provides
    public BoxStore provideBoxStore() {
        // Calling this directly, rather than through the component's cached provider, builds
        // another store.
        return MyObjectBox.builder().androidContext(application).build();
    }

}
