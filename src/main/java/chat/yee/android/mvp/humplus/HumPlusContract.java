/*
 * Pairs a view that can hide its progress dialog with a presenter that loads data and follows or
 * unfollows.
 */
package chat.yee.android.mvp.humplus;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;

public interface HumPlusContract {
    interface View extends BaseView {
        void hideProgressDialog();
    }

    interface Presenter extends BasePresenter {
        void initData();
        void unFollow();
        void follow();
    }
}
