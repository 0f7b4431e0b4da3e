/*
 * Groups two empty interfaces, a view extending BaseView and a presenter extending BasePresenter,
 * under one contract.
 */
package chat.yee.android.mvp.profile;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;

public interface EditProfileContract {
    interface IView extends BaseView {

    }

    interface Presenter extends BasePresenter {

    }
}
