/*
 * Connects LogActivity's annotated fields and click methods to views in its layout, as
 * ButterKnife.bind(this) in onCreate requests. The constructor looks up each view by id, casts it
 * to the field's type, assigns it to the activity and, for the six clickable views, keeps a
 * reference and installs a listener that forwards to the matching handler. unbind reverses this:
 * it nulls the activity's fields, removes those listeners and drops its own references. It may run
 * only once after construction, because the target is cleared on the first call.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class LogActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind treats null as "already unbound".
     */
    private LogActivity target;

    /**
     * These references exist only so unbind can remove the listeners set in the constructor.
     */
    private View backView;
    private View eventView;
    private View httpView;
    private View socketView;
    private View agoraView;
    private View clearView;
    private View otherView;

    /**
     * source is the view tree searched for each id.
     */
    @UiThread
    public LogActivity_ViewBinding(final LogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back_log_activity, "field 'mBackImageView' and method 'onBackClicked'");
        // castView throws if the view found is not an ImageView.
        target.mBackImageView = Utils.castView(view, R.id.iv_back_log_activity, "field 'mBackImageView'", ImageView.class);
        backView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been let through, then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onBackClicked(clickListener);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_event_log_activity, "field 'mEventTextView' and method 'onEventClicked'");
        target.mEventTextView = Utils.castView(view, R.id.tv_event_log_activity, "field 'mEventTextView'", TextView.class);
        eventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onEventClicked(clickListener);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_http_log_activity, "field 'mHttpTextView' and method 'onHttpClicked'");
        target.mHttpTextView = Utils.castView(view, R.id.tv_http_log_activity, "field 'mHttpTextView'", TextView.class);
        httpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onHttpClicked(clickListener);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_socket_log_activity, "field 'mSocketTextView' and method 'onSocketClicked'");
        target.mSocketTextView = Utils.castView(view, R.id.tv_socket_log_activity, "field 'mSocketTextView'", TextView.class);
        socketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onSocketClicked(clickListener);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agora_log_activity, "field 'mAgoraTextView' and method 'onAgoraClicked'");
        target.mAgoraTextView = Utils.castView(view, R.id.tv_agora_log_activity, "field 'mAgoraTextView'", TextView.class);
        agoraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onAgoraClicked(clickListener);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_base_call_activity, "field 'mClearTextView' and method 'onClearClicked'");
        target.mClearTextView = Utils.castView(view, R.id.tv_clear_base_call_activity, "field 'mClearTextView'", TextView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onClearClicked(clickListener);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_other_log_activity, "field 'mOtherTextView' and method 'onOtherClicked'");
        target.mOtherTextView = Utils.castView(view, R.id.tv_other_log_activity, "field 'mOtherTextView'", TextView.class);
        otherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickListener) {
                target.onOtherClicked(clickListener);
            }
        });

        // The list view gets no click binding here; LogActivity.setupItemClick installs its item
        // listener.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_base_call_activity, "field 'mListView'", ListView.class);

    }

    /**
     * Callers overriding unbind must call this implementation, as the CallSuper annotation states.
     */
    @Override
    @CallSuper
    public void unbind() {
        LogActivity target = this.target;
        // A second call fails here instead of dereferencing the null fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackImageView = null;
        target.mEventTextView = null;
        target.mHttpTextView = null;
        target.mSocketTextView = null;
        target.mAgoraTextView = null;
        target.mClearTextView = null;
        target.mOtherTextView = null;

        target.mListView = null;

        // Removing the listeners releases the anonymous classes, which hold the activity through
        // target.
        backView.setOnClickListener(null);
        backView = null;
        eventView.setOnClickListener(null);
        eventView = null;
        httpView.setOnClickListener(null);
        httpView = null;
        socketView.setOnClickListener(null);
        socketView = null;
        agoraView.setOnClickListener(null);
        agoraView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        otherView.setOnClickListener(null);
        otherView = null;
    }
}
