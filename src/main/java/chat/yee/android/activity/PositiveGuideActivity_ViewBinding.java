/*
 * Binds PositiveGuideActivity's image field and routes clicks on the guide row to onViewClicked().
 * The row is kept so unbind() can remove its listener. unbind() clears both and throws if called a
 * second time.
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

public class PositiveGuideActivity_ViewBinding implements Unbinder {

    private PositiveGuideActivity target;

    private View guideDialogView;


    @UiThread
    public PositiveGuideActivity_ViewBinding(final PositiveGuideActivity target, View source) {
        this.target = target;

        target.view = Utils.findRequiredViewAsType(source, R.id.iv, "field 'view'", ImageView.class);
        View view;
        // The guide row has no field on the activity. It is looked up only so the debounced click
        // listener can be attached.
        view = Utils.findRequiredView(source, R.id.rl_show_guide_dialog,
            "method 'onViewClicked'");
        guideDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper

    public void unbind() {
        PositiveGuideActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target first is what makes a repeated unbind() throw above.
            this.target = null;

            target.view = null;

            guideDialogView.setOnClickListener(null);
            guideDialogView = null;
        }
    }
}
