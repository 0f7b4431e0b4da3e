/*
 * Refreshes one story from the server and pushes it into the playback model: updateStory requests
 * the story by its id, stores a non-null result on the model and tells the attached view, and
 * refreshes the story cache only when it already holds that story; a null result or a network
 * failure reaches the view through onUpdateStoryFailed.
 */
package chat.yee.android.mvp.moment.playback;

import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.response.MyStoryResponse;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.cache.StoryCacheManager;

import retrofit2.Call;

public class MomentSetPlayPresenter extends MomentPlayPresenter<MomentSetPlayContract.View> implements MomentSetPlayContract.Presenter {

    public MomentSetPlayPresenter(MomentSetPlayContract.View view) {
        super(view);
    }

    /**
     * Drops the view reference; the callbacks below test isViewAttached before each use of mView.
     */
    @Override
    protected void clearView() {
        mView = null;
    }

    @Override
    public void updateStory(final MomentPlayModel model) {

        Call<MyStoryResponse> call = ApiClient3.getApiService().getMyStory(String.valueOf(model.getStoryId()));
        call.enqueue(new ApiClient3.ApiCallback() {

            @Override
            public void onResponseSuccess(Call call, Object response) {
                handleStoryResponse(call, (MyStoryResponse) response);
            }

            public void handleStoryResponse(Call<MyStoryResponse> call, MyStoryResponse response) {

                MyStory story = response.getOne();
                if (story != null) {
                    model.setStory(story);

                    if(isViewAttached()) {
                        mView.onStoryUpdated(model);
                    }

                    // The cache is touched only when it already holds this story's entity id.
                    if (StoryCacheManager.getInstance().isCached(story.getEntityId())) {
                        StoryCacheManager.getInstance().update(story);
                    }
                } else {
                    // An empty body is routed to the failure path with a NullPointerException, so
                    // the view gets the same failure callback for both cases.
                    onResponseFail(call, new NullPointerException("Null story respond."));
                }
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                if(isViewAttached()) {
                    mView.onUpdateStoryFailed(model, t);
                }
            }
        });
    }

}
