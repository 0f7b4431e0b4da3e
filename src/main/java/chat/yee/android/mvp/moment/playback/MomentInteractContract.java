/*
 * Pairs a presenter that reports, blocks, downloads, shares and deletes moments with a view that
 * receives the outcomes. Each presenter action has a matching success callback and a matching
 * failure callback on the view. Download also has a progress callback giving bytes read against
 * content length.
 */
package chat.yee.android.mvp.moment.playback;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;

public interface MomentInteractContract {

    interface View extends BaseView {

        void onReported(MomentPlayModel moment);

        void onReportFail(MomentPlayModel moment, final Throwable e);

        void onUserBlocked();

        void onUserBlockFail(final Throwable e);

        /**
         * bytesRead and contentLength come as a pair, so the view works out progress as bytesRead
         * divided by contentLength.
         */
        void onDownloadProgressUpdate(MomentPlayModel moment,
                                             long bytesRead, long contentLength);

        void onDownloadFail(MomentPlayModel moment, final Throwable e);

        void onDownloadSuccess(MomentPlayModel moment, String filePath);

        void onShareSuccess(MomentPlayModel moment);

        void onShareFailed(MomentPlayModel moment, final Throwable e);

        void onDeleted(MomentPlayModel moment);

        void onDeleteFail(MomentPlayModel momentPlayModel, final Throwable e);
    }

    interface Presenter extends BasePresenter {

        void reportMoment(MomentPlayModel moment, String reason);

        /**
         * Unlike the other actions, this one takes a user id rather than a moment.
         */
        void blockUser(int userId);

        void downloadMoment(MomentPlayModel moment);

        void shareMoment(MomentPlayModel moment);

        void deleteMoment(MomentPlayModel moment);
    }
}
