/*
 * Extends the interaction contract with story loading: the presenter gains loadStory, paired on
 * the view with onStoryLoaded for success and onLoadStoryFail for failure.
 */
package chat.yee.android.mvp.moment.playback;

public interface MomentPlayContract {

    interface View extends MomentInteractContract.View {

        void onStoryLoaded(MomentPlayModel moment);

        void onLoadStoryFail(MomentPlayModel moment, final Throwable e);
    }

    interface Presenter extends MomentInteractContract.Presenter {

        void loadStory(MomentPlayModel moment);
    }
}
