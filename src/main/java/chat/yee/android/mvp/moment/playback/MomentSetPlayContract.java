/*
 * Adds story updating on top of story loading: the presenter gains updateStory, paired on the view
 * with onStoryUpdated and onUpdateStoryFailed for the outcome.
 */
package chat.yee.android.mvp.moment.playback;

public interface MomentSetPlayContract {
    interface View extends MomentPlayContract.View {

        void onStoryUpdated(MomentPlayModel moment);

        void onUpdateStoryFailed(MomentPlayModel moment, final Throwable e);
    }

    interface Presenter extends MomentPlayContract.Presenter {

        void updateStory(MomentPlayModel moment);
    }
}
