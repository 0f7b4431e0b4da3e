/*
 * Process-wide holder for the dependency graph. getInstance lazily creates the single holder, init
 * builds a BaseComponent from the given Application and endpoint, and getComponent hands that
 * graph to services and injectors. init must run before anything calls getComponent, which returns
 * null until then.
 */
package world.holla.lib;

import android.app.Application;

import world.holla.lib.dispatch.DispatchModule;
import world.holla.lib.socket.WebSocketModule;

public class AppComponentHolder {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed holder
     * to other threads.
     */
    private static volatile AppComponentHolder instance;

    private BaseComponent component;

    private AppComponentHolder() {}

    public static AppComponentHolder getInstance() {
        if (instance == null) {
            synchronized (AppComponentHolder.class) {
                if (instance == null) {
                    instance = new AppComponentHolder();
                }
            }
        }
        return instance;
    }

    public static BaseComponent getComponent() {
        return getInstance().component;
    }

    /**
     * Each call replaces the component with a fresh graph, so objects from an earlier graph are
     * not shared with the new one.
     */
    public AppComponentHolder init(Application application, String endpoint) {
        component = BaseComponentImpl.builder()
                .setAppModule(new AppModule(application, endpoint))
                .setWebSocketModule(new WebSocketModule())
                .setDispatchModule(new DispatchModule())
                .build();

        return this;
    }
}
