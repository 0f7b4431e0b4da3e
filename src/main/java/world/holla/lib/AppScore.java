package world.holla.lib;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of the components that depend on BaseComponent.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScore {
}
