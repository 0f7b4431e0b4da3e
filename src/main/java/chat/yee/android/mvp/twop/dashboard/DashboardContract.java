/*
 * Declares the contract between the two-player dashboard's presenter and its view. The presenter
 * takes user actions: loading the current user and friends, searching, and inviting or accepting a
 * pair. The view gets the results back through callbacks, where each failure case carries only a
 * message string. ActiveInviteState is a mutable value object that is handed to the view through
 * onRefreshActiveInvites.
 */
package chat.yee.android.mvp.twop.dashboard;

import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.PairResponse;

import java.util.List;

public interface DashboardContract {

    /**
     * The object holds three unsynchronized public flags, so any holder can change them directly.
     */
    public class ActiveInviteState {
        public boolean needRefresh;
        public boolean hasPair;
        public int activeCount;


        /**
         * Sets the object back to the same state a new instance has: false, false and 0.
         */
        public void reset() {
            this.needRefresh = false;
            this.hasPair = false;
            this.activeCount = 0;
        }

        @Override
        public String toString() {
            return "ActiveInviteState{" +
                    "needRefresh=" + needRefresh +
                    ", hasPair=" + hasPair +
                    ", activeCount=" + activeCount +
                    '}';
        }
    }

    public interface Presenter extends BasePresenter {
        CurrentUser getCurrentUser();

        void getFriendsList();

        void invitePair(FriendInvite invite);

        void acceptPair(FriendInvite invite, boolean yes);

        void search(String keyword);

        /**
         * Even though it is marked deprecated, it is still an abstract interface method, so every
         * Presenter implementation has to provide it.
         */
        @Deprecated
        void inviteEnable2P(FriendInvite invite);
    }

    public interface View extends BaseView {
        void onGetCurrentUser(CurrentUser currentUser);

        /**
         * The fromCache flag lets the same callback deliver both an earlier cached list and a
         * later fresh one.
         */
        void onGetFriendsListOK(List<FriendInvite> invites, boolean fromCache);

        void onGetFriendsListFail(String msg);

        void onInviteEnable2POK();

        void onInviteEnable2PFail(String msg);

        void onSearchOK(List<FriendInvite> list);

        void onStartPairConnecting(FriendInvite invite);

        void onStopPairConnecting();

        void onReceivedPairRequest(TwoPCountdownEvent event);

        void onInvitePairOK(FriendInvite invite, PairResponse pr);

        void onInvitePairFail(String msg);

        void onAccept2PPairOK(PairResponse pr);

        void onAccept2PPairFail(String msg);

        void onRefreshActiveInvites(ActiveInviteState refresh);

        void onIdle();

        void getFriendRequestCount();

        boolean hasShown();

    }
}
