package com.lanrario.datawarehouse;

/**
 * Build settings of the data warehouse library. DEBUG_MODE selects the sandbox upload host and
 * body logging.
 */
public final class BuildConfig {
    public static final boolean DEBUG_MODE = false;
}
