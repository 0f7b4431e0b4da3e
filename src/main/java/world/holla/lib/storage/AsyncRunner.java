/*
 * Base for the storage services: runAsync hands work to one background executor, and since the
 * field is static every subclass shares it.
 */
package world.holla.lib.storage;

import java.util.concurrent.Executor;

import world.holla.lib.util.ThreadUtils;

public abstract class AsyncRunner {

    private static final Executor executor = ThreadUtils.createBackgroundExecutor();

    protected void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}
