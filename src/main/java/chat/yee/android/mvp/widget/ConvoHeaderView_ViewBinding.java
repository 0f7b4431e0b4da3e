/*
 * Wires ConvoHeaderView's annotated fields and its avatar click. The constructor looks up each
 * required child in source, casts it to the field's type and assigns it, and unbind nulls the
 * fields again. ButterKnife.bind(this) in ConvoHeaderView reaches this constructor with the view
 * as both target and source.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConvoHeaderView_ViewBinding implements Unbinder {
    private ConvoHeaderView target;

    private View avatarClickView;

    @UiThread
    public ConvoHeaderView_ViewBinding(ConvoHeaderView target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message if the view is missing or has the
        // wrong type.
        view = Utils.findRequiredView(source, R.id.src_avatar, "field 'mAvatarView' and method 'onClickAvatar'");
        target.mAvatarView = Utils.castView(view, R.id.src_avatar, "field 'mAvatarView'", CircleImageView.class);
        // Kept so that unbind can remove the listener.
        avatarClickView = view;
        // The debouncing listener filters rapid repeat clicks before forwarding to onClickAvatar.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickAvatar(clicked);
            }
        });
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameView'", TextView.class);
        target.mAgeView = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mAgeView'", TextView.class);
        target.mCityView = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mCityView'", TextView.class);
        target.mConstellationView = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'mConstellationView'", TextView.class);
        target.mSrcTextView = Utils.findRequiredViewAsType(source, R.id.src_text, "field 'mSrcTextView'", TextView.class);
        target.mSrcSuperLikeView = Utils.findRequiredViewAsType(source, R.id.src_super_like, "field 'mSrcSuperLikeView'", ImageView.class);
        target.mKKIcon = Utils.findRequiredView(source, R.id.kk_icon, "field 'mKKIcon'");
        target.mKKTips = Utils.findRequiredView(source, R.id.kk_tips, "field 'mKKTips'");
        target.mVSCountDown = Utils.findRequiredViewAsType(source, R.id.vs_count_down, "field 'mVSCountDown'", ViewStub.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ConvoHeaderView target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mAvatarView = null;
        target.mNameView = null;
        target.mAgeView = null;
        target.mCityView = null;
        target.mConstellationView = null;
        target.mSrcTextView = null;
        target.mSrcSuperLikeView = null;
        target.mKKIcon = null;
        target.mKKTips = null;
        target.mVSCountDown = null;

        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
    }
}
