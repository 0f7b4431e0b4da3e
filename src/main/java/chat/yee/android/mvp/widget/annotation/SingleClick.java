package chat.yee.android.mvp.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a click handler whose view ignores a click that comes within value() milliseconds of the
 * last accepted click on it (see ClickAspect).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    long value() default SingleClickChecker.DEFAULT_INTERVAL_MILLIS;
}
