/*
 * Callbacks that the fragment implements for its presenter: the initial list, a refresh that
 * replaces it, the end of refreshing, appended pages with a has-more flag, and one failure hook
 * for each of these loads.
 */
package chat.yee.android.mvp.moment;

import chat.yee.android.base.BaseView;
import chat.yee.android.data.story.Story;

import java.util.List;

public interface MomentListView extends BaseView {
    void onInitList(List<Story> moments);

    void onUpdateList(List<Story> moments);

    void onFinishRefreshing();

    void onLoadMore(List<Story> moments, boolean hasMore);

    void onInitDataFail(Throwable t);

    void onUpDataFail(Throwable t);

    void onLoadMoreFail(Throwable t);

}
