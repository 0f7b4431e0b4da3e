package chat.yee.android.mvp.profile;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;
import chat.yee.android.data.story.Story;
import chat.yee.android.event.MomentFocusedEvent;

import java.util.List;

/**
 * Links the profile screen to its presenter. The view methods receive the results of the presenter
 * actions below.
 */
public interface UserProfileContract {

    /**
     * Each action reports back through a success and a failure callback. The screen relies on both
     * to unlock its buttons.
     */
    interface CView extends BaseView {
        void onMomentLoaded(List<Story> stories);
        void onMomentLoadFailed(Throwable e);
        void onMomentFocused(MomentFocusedEvent event);

        void onUserUpdated(IUser user);
        void onFollowSuccess(IUser user);
        void onFollowFailed(Throwable e);
        void onFollowCancelled(IUser user);
        void onFollowCancelFailed(Throwable e);

        void onReported(IUser user);
        void onReportFailed(Throwable e);

        void onBlocked(IUser user);
        void onBlockFailed(Throwable e);

        void onAddFriendSuccess(IUser user);
        void onAddFriendFailed();

        void onShowDm(IUser user);
    }

    interface Presenter extends BasePresenter {
        void setPageNumber(String pageNumber);
        String getPageNumber();

        /**
         * report current viewing user
         */
        void report();

        /**
         * block current viewing user
         */
        void block();

        /**
         * follow user
         */
        void follow();

        /**
         * unfollow user
         */
        void unfollow();

        /**
         * try to add user as friend
         */
        void addFriend();

        /**
         * try to show direct message
         */
        void showDm();

        /**
         * try to accept current viewing user's friend request
         */
        void accept();

        /**
         *
         * @return current viewing user
         */
        IUser getUser();

        /**
         * Checked by load-more so a second moment load does not start while one is running.
         */
        boolean isLoading();
        void loadMoments();

        /**
         * When true, back navigation returns no user to the caller.
         */
        boolean isUnderAge();
    }
}
