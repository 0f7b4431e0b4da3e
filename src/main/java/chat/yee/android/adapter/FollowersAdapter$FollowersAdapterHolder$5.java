/*
 * Handles a click on a row's avatar image, with the same steps as the head area listener. onClick
 * builds a join point from the shared static part and passes it to aroundOnClick, which finds the
 * clicked View, reads the @SingleClick value from onClick and lets SingleClickChecker decide
 * whether to stop. Otherwise notifyAvatarClicked sends the captured user and position to the
 * holder's listener, unless the row shows the signed-in user.
 */
package chat.yee.android.adapter;

import android.view.View;

import chat.yee.android.data.IUser;
import chat.yee.android.mvp.widget.annotation.ClickAspect;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.annotation.SingleClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

// Avatar click listener; reports an avatar click unless the SingleClick check filters it out.
class FollowersAdapter$FollowersAdapterHolder$5 implements View.OnClickListener {
    /**
     * Set once in the static block; every instance shares it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FollowersAdapter.java", FollowersAdapter$FollowersAdapterHolder$5.class);
        // The names and parameter type here must match the declared onClick, since aroundOnClick
        // takes the Method from this signature to read @SingleClick.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "chat.yee.android.adapter.FollowersAdapter$FollowersAdapterHolder$5", "android.view.View", "v", "", "void"), 240);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // The same object is passed as this and target; view becomes the join point's only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        FollowersAdapter$FollowersAdapterHolder$5.aroundOnClick(this, view, joinPoint, ClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void aroundOnClick(FollowersAdapter$FollowersAdapterHolder$5 thiz, View view, JoinPoint joinPoint, ClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Uses the first View argument found; a null view is skipped by instanceof and the click
        // ends below.
        for (Object object : proceedingJoinPoint.getArgs()) {
            if (!(object instanceof View)) continue;
            clickedView = (View) object;
            break;
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        if (signature == null) {
            return;
        }
        Method method = signature.getMethod();
        if (method == null) {
            return;
        }
        // None of these early returns reaches the listener.
        if (!method.isAnnotationPresent(SingleClick.class)) {
            return;
        }
        // When the checker returns true the click is dropped; the value comes from the
        // @SingleClick on onClick.
        if (SingleClickChecker.check(clickedView, method.getAnnotation(SingleClick.class).value())) return;
        FollowersAdapter$FollowersAdapterHolder$5.notifyAvatarClicked(thiz, view, proceedingJoinPoint);
    }

    /**
     * user and n come from the bind that created this listener and stay fixed, even if the row is
     * reused.
     */
    FollowersAdapter$FollowersAdapterHolder$5(FollowersAdapter.FollowersAdapterHolder holder, IUser user, int n) {
        this.holder = holder;
        this.user = user;
        this.position = n;
    }

    final FollowersAdapter.FollowersAdapterHolder holder;
    final IUser user;
    final int position;

    private static final void notifyAvatarClicked(FollowersAdapter$FollowersAdapterHolder$5 clickListener, View view, JoinPoint joinPoint) {
        // The signed-in user's own avatar produces no callback, nor does a holder with no
        // listener.
        if (clickListener.holder.isSelf(clickListener.user)) return;
        if (clickListener.holder.listener == null) return;
        clickListener.holder.listener.onAvatarClicked(clickListener.user, clickListener.position);
    }

}
