/*
 * Callbacks the presenter uses to hand results to its view: initial, paged and refreshed story
 * lists, a user list shown instead of the feed, failures, refresh completion, list redraws and the
 * follow-all animation.
 */
package chat.yee.android.mvp.moment;

import chat.yee.android.base.BaseView;
import chat.yee.android.data.User;
import chat.yee.android.data.story.Story;

import java.util.List;

public interface FollowingMomentListView extends BaseView {
    void onLoadMore(List<Story> storyList, boolean hasMore);

    void onUpdateList(List<Story> list);

    void onInitList(List<Story> list);

    void onInitDataFail(Throwable e);

    void onUpDataFail(Throwable e);

    void onLoadMoreFail(Throwable e);

    void onUserFinishRefreshing();

    void onNotify();

    void onNoneList(List<User> list);

    void onNotifyUserList();

    void showCutAnimation();

    void onFinishRefreshing();
}
