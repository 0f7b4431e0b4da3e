/*
 * Defines the calls between the block-list screen and its presenter. The presenter drives loading
 * and unblocking, and it reports pages, failures, row updates and the empty state back through
 * View.
 */
package chat.yee.android.mvp.block;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;

import java.util.List;

public interface BlockListContract {
    interface Presenter extends BasePresenter {
        void onPause();

        void onResume();
    }

    interface View extends BaseView {
        void onInitFail(Throwable e);

        void onLoadMore(List<IUser> list, boolean hasMore);

        void onLoadMoreFail(Throwable e);

        void onFinishRefreshing();

        void updateItem(IUser user, int position);

        void noBlock();
    }
}
