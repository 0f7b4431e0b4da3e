/*
 * Binds the six views of ProfileIntegrityAdapter.ProfileIntegrityAdapterHolder from its item
 * layout by resource id and nulls them on unbind. Every lookup is required and type-checked, so a
 * layout missing one of these ids, or holding another view class there, makes ButterKnife throw
 * while the holder is constructed. unbind may be called once; a second call throws
 * IllegalStateException.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ProfileIntegrityAdapter$ProfileIntegrityAdapterHolder_ViewBinding implements Unbinder {
    private ProfileIntegrityAdapter.ProfileIntegrityAdapterHolder target;

    @UiThread
    public ProfileIntegrityAdapter$ProfileIntegrityAdapterHolder_ViewBinding(ProfileIntegrityAdapter.ProfileIntegrityAdapterHolder target,
            View source) {
        this.target = target;

        target.mTaskTitleView = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'mTaskTitleView'", TextView.class);
        target.mGoView = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'mGoView'", TextView.class);
        target.mFinishView = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'mFinishView'", ImageView.class);
        target.mGoAllView = Utils.findRequiredViewAsType(source, R.id.ll_go, "field 'mGoAllView'", LinearLayout.class);
        target.mStarView = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mStarView'", ImageView.class);
        // mAllView is the row container whose click listener the holder replaces on every bind.
        target.mAllView = Utils.findRequiredViewAsType(source, R.id.ll_value, "field 'mAllView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileIntegrityAdapter.ProfileIntegrityAdapterHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so the guard above catches any later unbind.
        this.target = null;

        target.mTaskTitleView = null;
        target.mGoView = null;
        target.mFinishView = null;
        target.mGoAllView = null;
        target.mStarView = null;
        target.mAllView = null;
    }
}
