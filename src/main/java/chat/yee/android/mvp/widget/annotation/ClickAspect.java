package chat.yee.android.mvp.widget.annotation;

/**
 * The aspect of @SingleClick. Its advice is already woven into the classes that use it (their *AroundAdvice methods),
 * which hand over the aspect's one instance.
 */
public class ClickAspect {

    private static final ClickAspect instance = new ClickAspect();

    public static ClickAspect aspectOf() {
        return instance;
    }
}
