/*
 * Adds story reloading to the interaction presenter. loadStory fetches the story by id, swaps it
 * into the existing model with setStory and tells the view, or reports the failure; both outcomes
 * are dropped once the view detaches.
 */
package chat.yee.android.mvp.moment.playback;

import chat.yee.android.data.story.Story;
import chat.yee.android.util.ApiClient3;

import retrofit2.Call;

public class MomentPlayPresenter<VIEW extends MomentPlayContract.View> extends MomentInteractPresenter<VIEW>
        implements MomentPlayContract.Presenter {
    public MomentPlayPresenter(VIEW view) {
        super(view);
    }

    @Override
    protected void clearView() {
        mView = null;
    }

    @Override
    public void loadStory(final MomentPlayModel moment) {
        ApiClient3.getApiService().getStory(moment.getStoryId())
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object o) {
                        handleStoryResponse(call, (Story) o);
                    }

                    public void handleStoryResponse(Call<Story> call, Story response) {
                        if (isViewAttached()) {
                            // The same model instance is updated in place, so other holders of it
                            // see the new story.
                            moment.setStory(response);
                            mView.onStoryLoaded(moment);
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        if (isViewAttached()) {
                            mView.onLoadStoryFail(moment, t);
                        }
                    }
                });
    }
}
