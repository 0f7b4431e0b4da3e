/*
 * Binds PreviewActivity's gallery, profile and close views from source and sends debounced clicks
 * on the close button to onCloseClicked(). The close button is also kept in closeView, because it
 * is the one view whose listener unbind() must remove. unbind() then nulls the activity's three
 * view fields and refuses a second call.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;

public class PreviewActivity_ViewBinding implements Unbinder {

    private PreviewActivity target;

    private View closeView;


    @UiThread
    public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
        this.target = target;

        // Typed lookups throw IllegalStateException if the id is missing or the view is not the
        // named custom type, so a layout mismatch shows up at bind time.
        target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.gallery_view, "field 'mGalleryView'", ProfileGalleryView.class);
        target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_view, "field 'mProfileView'", ProfileView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView' and method 'onCloseClicked'");
        target.mCloseView = Utils.castView(view, R.id.iv_close, "field 'mCloseView'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClicked();
            }
        });
    }

    @Override
    @CallSuper

    public void unbind() {
        PreviewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before anything else makes a second unbind() throw instead of
            // touching fields that are already null.
            this.target = null;

            target.mGalleryView = null;
            target.mProfileView = null;
            target.mCloseView = null;

            closeView.setOnClickListener(null);
            closeView = null;
        }
    }
}
