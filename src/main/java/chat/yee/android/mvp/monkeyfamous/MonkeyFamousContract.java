/*
 * Declares the contract between the famous-match screen and its presenter. The view asks the
 * presenter to start, pause, stop, skip, select or accept a match and to fetch, cache or unlock
 * material. The presenter answers through the view callbacks with match, connection, download and
 * unlock results.
 */
package chat.yee.android.mvp.monkeyfamous;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.MonkeyFamous;

import java.util.List;

public interface MonkeyFamousContract {
  interface CTPresenter extends BasePresenter {
    void startMatch();

    void pauseMatch();

    void stopMatch();

    /**
     * The flag records whether the match was reached through random picking; it is passed on to
     * the connection logging.
     */
    void acceptMatch(boolean random);

    void reconnect();

    void connected();

    void skipMatch();

    /**
     * The position is handed back to the view unchanged in onMatchReceived.
     */
    void selectMatch(MonkeyFamous monkeyFamous, int position);

    MonkeyFamous getMatch();

    int getState();

    void onConnectingFailed();

    void getMonkeyFamous();

    /**
     * Writes the given list back into the cached material resource.
     */
    void updateFamousCatchData(List<MonkeyFamous> monkeyFamousList);

    void monkeyFamousUnlock();

    void downLoadMMSMessageGif();

    void getNewFinishFirstTime();
  }

  interface CTView extends BaseView {
    /**
     * firstTime carries the presenter's first-time flag; showTips is true only when the match
     * comes from a user selection.
     */
    void onMatchReceived(boolean firstTime, MonkeyFamous monkeyFamous, int position, boolean showTips);

    void onGetMonkeyFamousSuccess(List<MonkeyFamous> allMfList, List<MonkeyFamous> defaultMfList);

    void onMatchStart(boolean firstTime);

    void onMatchPaused();

    void onMatchStopped();

    void onConnecting(MonkeyFamous monkeyFamous, String filePath);

    void onConnectFail();

    void onConnectSuccess();

    void downLoadVideoSuccess(String filePath);

    void downLoadVideoFailed();

    /**
     * isInstall tells the view which kind of file was fetched: the installed-app video or the
     * plain gif.
     */
    void downLoadMMSMessageGifSuccess(String path, boolean isInstall);

    void downLoadMMSMessageGifFailed(boolean isInstall);

    void onMonkeyFamousUnlockSuccess();
  }
}
