/*
 * Defines the calls between the match screen and its presenter: the presenter starts, pauses and
 * stops matching and reports each step to the View, and a match is delivered as a MatchResult
 * carrying the conversation, the partner and a match time.
 */
package chat.yee.android.mvp.monkeychat;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.Conversation;

public interface MonkeyChatMatchContract {
    interface View extends BaseView {

        void onMatchStarted();

        void onMatchPaused();

        void onMatchStopped();

        void onMatchReceived(MonkeyChatMatchContract.MatchResult matchResult);

        void onMatchRequestSuccess();

    }

    interface Presenter extends BasePresenter {

        void startMatch();

        void pauseMatch();

        void stopMatch();

        void onDestroyView();

        int getState();

    }

    /**
     * Immutable once built; getUser returns the same object as the user field.
     */
    class MatchResult {
        public final Conversation conversation;
        public final IUser user;

        public IUser getUser() {
            return user;
        }

        public final long matchTime;

        public MatchResult(Conversation conversation, IUser user, long matchTime) {
            this.conversation = conversation;
            this.user = user;
            this.matchTime = matchTime;
        }
    }
}
