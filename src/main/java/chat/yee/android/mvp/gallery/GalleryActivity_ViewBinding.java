/*
 * Binds GalleryActivity's layout views to its fields and wires the back and use buttons to
 * onBackClicked and onUseClicked. unbind reverses all of this and may run only once. The two click
 * views are kept in their own fields so that their listeners can be removed on unbind.
 */
package chat.yee.android.mvp.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.crop.GestureCropImageView;
import chat.yee.android.mvp.widget.crop.OverlayView;

public class GalleryActivity_ViewBinding implements Unbinder {

    private GalleryActivity target;

    private View viewBack;

    private View viewUse;

    @UiThread
    public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
        this.target = target;
        View view;
        // A missing view makes findRequiredView fail immediately, naming the field and method that
        // needed it.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
        target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
        this.viewBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });

        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_use, "field 'mUseView' and method 'onUseClicked'");
        target.mUseView = Utils.castView(view, R.id.tv_use, "field 'mUseView'", TextView.class);
        this.viewUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onUseClicked(v);
            }
        });

        target.mShowSelectView = Utils.findRequiredViewAsType(source, R.id.iv_show_select_gallery, "field 'mShowSelectView'", GestureCropImageView.class);

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_gallery, "field 'mRecyclerView'", RecyclerView.class);

        target.mViewOverlay = Utils.findRequiredViewAsType(source, R.id.view_overlay, "field 'mViewOverlay'", OverlayView.class);

        target.mGestureCropAllView = Utils.findRequiredViewAsType(source, R.id.fl_group, "field 'mGestureCropAllView'", FrameLayout.class);

        target.mEmptyRemindView = Utils.findRequiredViewAsType(source, R.id.ll_empty_remind, "field 'mEmptyRemindView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields makes the activity's null checks on these views return early after
        // unbinding.
        target.mBackView = null;
        target.mTitleView = null;
        target.mUseView = null;
        target.mShowSelectView = null;
        target.mRecyclerView = null;
        target.mViewOverlay = null;
        target.mGestureCropAllView = null;
        target.mEmptyRemindView = null;

        // Removing the listeners stops a late click from calling back into a released activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewUse.setOnClickListener(null);
        viewUse = null;
    }
}
