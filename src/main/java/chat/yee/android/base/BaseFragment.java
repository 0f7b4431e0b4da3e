package chat.yee.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import chat.yee.android.util.ThreadUtils;

/**
 * Base of the app's fragments. The presenter comes from getPresenter, or from createPresenter
 * once when the fragment is created; the fragment passes its onDestroy on to it. Starting and
 * stopping the presenter is left to the fragment, because only it knows when it is shown inside
 * its host (see DashboardFragment).
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected final String TAG = getClass().getSimpleName();

    protected Activity mActivity;

    private BasePresenter presenter;

    private boolean visible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasePresenter basePresenter = getPresenter();
        if (basePresenter != null) {
            basePresenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * The presenter built by createPresenter, unless a subclass keeps its own.
     */
    @SuppressWarnings("unchecked")
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        return (PRESENTER) presenter;
    }

    /**
     * Called once from onCreate; null means the fragment has no presenter.
     */
    public <PRESENTER extends BasePresenter> PRESENTER createPresenter() {
        return null;
    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    public Handler getHandler() {
        return ThreadUtils.getMainHandler();
    }

    /**
     * Marks the fragment as shown or hidden by its host, for hosts that show it by other means than
     * fragment transactions alone.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShowing() {
        return visible && isAdded() && !isHidden();
    }

    /**
     * Gives view the top padding, keeping its other paddings; used to clear the status bar.
     */
    public void setPadding(View view, int top) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
