/*
 * Connects the moment list view to the shared MomentRepository: each public method starts one
 * repository request and forwards its outcome to the view. The view reference is dropped in
 * onDetach and every callback checks it for null, so results arriving after detach are discarded.
 * All three methods act on the same repository page, so an initial load, refresh or load-more
 * changes what the others see.
 */
package chat.yee.android.mvp.moment;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.story.Story;
import chat.yee.android.helper.RemoteConfigManager;

import java.util.List;

public class MomentPresenter extends BaseMvpPresenter implements BasePresenter {

    MomentListView view;
    private final int playerUiTest = RemoteConfigManager.getInstance().getPlayerUiTest();

    public MomentPresenter(MomentListView view) {
        this.view = view;
    }

    @Override
    protected void onDetach() {
        this.view = null;
    }

    public void loadInitialList() {
        // The repository may call back twice, first with the stored page and again after the
        // network when the page holds four stories or fewer, so onInitList can run twice.
        MomentRepository.getInstance().refreshTrending(new MomentRepository.MomentCallback() {
            @Override
            public void onResult(int i,  MomentPage momentPage) {
                if (null != view) {
                    view.onInitList(momentPage.getStories());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != view) {
                    view.onInitDataFail(e);
                }
            }
        });

    }

    public void refreshList(final int groupId) {
        // Goes through the repository's loadMore, which trims viewed stories and either answers
        // from memory or fetches; the resulting list also replaces the four trending wrappers.
        MomentRepository.getInstance().loadMore(groupId, new MomentRepository.MomentCallback() {
            @Override
            public void onResult(int i,  MomentPage momentPage) {
                if (null != view) {
                    view.onFinishRefreshing();
                    // The repository echoes groupId back as i, so this check skips results meant
                    // for another group.
                    if (groupId == i) {
                        view.onUpdateList(momentPage.getStories());
                        MomentRepository.getInstance().setTrendingStories(momentPage.getStories());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != view) {
                    view.onUpDataFail(e);
                    view.onFinishRefreshing();
                }
            }
        });
    }

    public void loadMore(final int position) {
        // The page accumulates; the view appends only what this fetch added.
        final int loaded = MomentRepository.getInstance().getPage().getStoryCount();
        // fetchTrending always reports surface 0 and returns without calling back while another
        // fetch is running, so only position 0 gets results and an overlapping call gets none.
        MomentRepository.getInstance().fetchTrending(new MomentRepository.MomentCallback() {
            @Override
            public void onResult(int i, MomentPage momentPage) {
                if (null != view && i ==  position) {
                    List<Story> stories = momentPage.getStories();
                    // Example: 20 stories before and 35 after gives subList(20, 35), the 15 new
                    // ones; if the page shrank meanwhile, min moves the start to the size and the
                    // slice is empty.
                    view.onLoadMore(stories.subList(Math.min(loaded, stories.size()), stories.size()), momentPage.hasMore());
                }
            }

            @Override
            public void onError(Throwable e) {
                if(!isViewAttached()) {
                    return;
                }
               if (null != view) {
                    view.onLoadMoreFail(e);
               }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
