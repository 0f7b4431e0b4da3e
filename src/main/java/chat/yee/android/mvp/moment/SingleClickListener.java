/*
 * Handles a tap on a moment card's cover. Repeats that come too soon are dropped, and other taps
 * report the card's story and position to the holder's listener. onClick wraps the tap in a join
 * point built from the static part prepared at class load and passes it to aroundOnClick.
 * aroundOnClick reads the @SingleClick interval from the method and asks SingleClickChecker
 * whether the view was clicked again too soon.
 */
package chat.yee.android.mvp.moment;

import android.view.View;

import chat.yee.android.data.story.Story;
import chat.yee.android.mvp.widget.annotation.ClickAspect;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.annotation.SingleClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class SingleClickListener implements View.OnClickListener {
    final FollowMomentListAdapter.AdapterHolder holder;
    final Story story;
    final int position;
    @SingleClick
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        aroundOnClick(this, v, joinPoint, ClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Ignores the click when the clicked view was clicked again too soon.
    private static final void aroundOnClick(SingleClickListener self, View target, JoinPoint joinPoint, ClickAspect aspect, ProceedingJoinPoint pjp) {
        // The first View among the join point's arguments is the one checked; with no View
        // argument the tap is dropped.
        Object[] args = pjp.getArgs();
        View methodTarget = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                methodTarget = (View) arg;
                break;
            }
        }
        if (methodTarget == null) {
            return;
        }
        // If the signature or its Method can't be obtained, or the method lacks @SingleClick,
        // nothing is forwarded.
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        if (methodSignature == null) {
            return;
        }
        Method method = methodSignature.getMethod();
        if (method == null) {
            return;
        }
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (!SingleClickChecker.isDoubleClick(methodTarget, singleClick.value())) {
                invokeListener(self, target, pjp);
            }
        }
    }

    SingleClickListener(FollowMomentListAdapter.AdapterHolder holder, Story story, int position) {
        this.holder = holder;
        this.story = story;
        this.position = position;
    }

    private static final void invokeListener(SingleClickListener self, View target, JoinPoint joinPoint) {
        // story and position are the ones captured when the holder bound this row; with a null
        // listener the tap goes nowhere.
        if (self.holder.listener != null) {
            self.holder.listener.onStoryClick(target, self.story, self.position);
        }
    }

    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        // Runs at class load, so onClickStaticPart is set before any onClick builds a join point
        // from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FollowMomentListAdapter.java", SingleClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "chat.yee.android.mvp.moment.FollowMomentListAdapter$AdapterHolder$1", "android.view.View", "v", "", "void"), 216);
    }
}
