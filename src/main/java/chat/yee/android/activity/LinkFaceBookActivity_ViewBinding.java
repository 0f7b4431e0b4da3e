/*
 * Wires LinkFaceBookActivity's bound fields and click handlers to views in a given root, and
 * clears them again on unbind. The constructor looks up each required view by id and assigns the
 * back image and the link text view to the activity's fields. It then attaches debouncing click
 * listeners that call onLinkFaceBookClicked and onSkipClicked. unbind nulls the fields and
 * listeners and can run only once.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class LinkFaceBookActivity_ViewBinding
implements Unbinder {
    private LinkFaceBookActivity target;
    private View skipView;
    private View linkFacebookView;

    @UiThread
    public LinkFaceBookActivity_ViewBinding(final LinkFaceBookActivity target, View source) {
        this.target = target;
        target.mBackLeft = Utils.findRequiredViewAsType(source, R.id.iv_back_left, "field 'mBackLeft'", ImageView.class);
        // The link view is both a field and a click target, so it is looked up once and then cast
        // for the field.
        View view = Utils.findRequiredView(source, R.id.tv_link_facebook, "field 'mLinkFacebookView' and method 'onLinkFaceBookClicked'");
        target.mLinkFacebookView = Utils.castView(view, R.id.tv_link_facebook, "field 'mLinkFacebookView'", TextView.class);
        this.linkFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.onLinkFaceBookClicked(v);
            }
        });
        // The skip view has no field on the activity; it is kept here only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onSkipClicked'");
        this.skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.onSkipClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkFaceBookActivity target = this.target;
        // A second call throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBackLeft = null;
        target.mLinkFacebookView = null;
        this.linkFacebookView.setOnClickListener(null);
        this.linkFacebookView = null;
        this.skipView.setOnClickListener(null);
        this.skipView = null;
    }
}
