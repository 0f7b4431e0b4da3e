/*
 * Defines the contract between a follow-list screen and its presenter. The presenter handles
 * follow actions by list position and loads first or further pages by order and source. The view
 * receives the user lists, loading state, page cursor and empty state.
 */
package chat.yee.android.mvp.search;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;

import java.util.List;

public interface SearchFollowContract {

    interface Presenter extends BasePresenter {

        void sendFollowBack(IUser followBean, int position);

        void sendFollowing(IUser user, int position);

        void getData(int orderBy, String source);

        void getMore(int orderBy, String source);
    }

    interface View extends BaseView {

        void onGetFollowerSuccess(List<IUser> followList);

        void showFollower(List<IUser> recommendUser);

        void showLoading();

        void disLoading();

        void finishLoadmore();

        void upDatePage(String pageNumber);

        void loadMore(List<IUser> follows);

        void emptyData();
    }
}
