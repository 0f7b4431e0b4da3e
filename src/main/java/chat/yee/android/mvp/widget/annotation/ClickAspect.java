package chat.yee.android.mvp.widget.annotation;

import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * The aspect woven around every method annotated @SingleClick: the method runs only when the
 * first View among its arguments has not had a click accepted within the annotation's interval.
 */
@Aspect
public class ClickAspect {

    private static final ClickAspect instance = new ClickAspect();

    public static ClickAspect aspectOf() {
        return instance;
    }

    public static boolean hasAspect() {
        return true;
    }

    @Pointcut("execution(@chat.yee.android.mvp.widget.annotation.SingleClick * *(..))")
    public void singleClickMethod() {
    }

    @Around("singleClickMethod()")
    public Object aroundSingleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        Method method = joinPoint.getSignature() instanceof MethodSignature
                ? ((MethodSignature) joinPoint.getSignature()).getMethod() : null;
        SingleClick singleClick = method != null ? method.getAnnotation(SingleClick.class) : null;
        if (view == null || singleClick == null) {
            return joinPoint.proceed();
        }
        if (SingleClickChecker.isFastDoubleClick(view, singleClick.value())) {
            return null;
        }
        return joinPoint.proceed();
    }
}
