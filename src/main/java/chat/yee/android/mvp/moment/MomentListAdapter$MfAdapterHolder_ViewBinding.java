/*
 * Binds the single animation view of MomentListAdapter.MfAdapterHolder from its row layout and
 * clears it again on unbind, in the same way as the binding for ordinary moment rows.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public final class MomentListAdapter$MfAdapterHolder_ViewBinding implements Unbinder {
   private MomentListAdapter.MfAdapterHolder target;

   @UiThread
   public MomentListAdapter$MfAdapterHolder_ViewBinding(MomentListAdapter.MfAdapterHolder target, View source) {
      this.target = target;
      target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.trending_ani, "field 'mLottieAnimationView'", LottieAnimationView.class);
   }

   @Override
   public void unbind() {
      MomentListAdapter.MfAdapterHolder target = this.target;
      // Unbinding twice throws, because the first call sets the stored holder to null.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mLottieAnimationView = null;
      }
   }
}
