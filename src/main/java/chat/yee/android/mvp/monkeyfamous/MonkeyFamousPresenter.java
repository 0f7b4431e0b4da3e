/*
 * Drives the famous-match screen as a small state machine (idle, seeking, paused, match shown,
 * accepting, connected) in which every action must first pass changeState. Starting a match posts
 * a delayed runnable that picks one entry from the default list in order or from the full list at
 * random, then reports it to the view. Accepting starts a video download guarded by an 8-second
 * timeout; the timeout, the download result and its error callback coordinate through a shared
 * volatile flag. Material lists come from the resource cache and can be written back to it.
 * Unlocking calls the API and can fetch a gif or video file for sharing.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.data.MonkeyFamous;
import chat.yee.android.data.resource.MFMaterialResource;
import chat.yee.android.data.response.FamousUnlockResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.stats.MaterialFlowEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceCache;
import chat.yee.android.util.TokenHandler;

import com.blankj.utilcode.util.LogUtils;
import com.snapchat.kit.sdk.util.SnapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The view reference is nulled on detach, so callbacks that finish late check isViewAttached or
 * view before using it.
 */
public class MonkeyFamousPresenter extends BaseMvpPresenter implements MonkeyFamousContract, MonkeyFamousContract.CTPresenter {
  private static final LogHelper LOG = new LogHelper(MonkeyFamousPresenter.class.getSimpleName());

  private CTView view;
  /**
   * Loaded from preferences at construction and again in getNewFinishFirstTime; it selects random
   * over sequential picking.
   */
  private boolean finishFirstTime;
  /**
   * Incremented only after a runnable has picked an entry; the sequential runnable reduces it
   * modulo the list size.
   */
  private int matchIndex;
  /**
   * Set by the timeout runnable and read by the download callbacks; volatile makes each write
   * visible to whichever thread reads the flag next.
   */
  private volatile boolean downloadTimedOut;
  /**
   * Always one of the codes listed above changeState, and only changeState writes it after
   * construction.
   */
  private int state;

  /**
   * Holds only the entries marked as default; it is the source for sequential picking before the
   * first-time flag is set.
   */
  private List<MonkeyFamous> defaultFamousList = new ArrayList<>();
  private List<MonkeyFamous> famousList = new ArrayList<>();

  private MonkeyFamous currentMatch;
  /**
   * Kept from the last successful fetch so updateFamousCatchData has an object to write the new
   * list into.
   */
  private MFMaterialResource materialResource;
  /**
   * Every delayed runnable goes through this handler, so onDestroy can cancel all of them with one
   * call.
   */
  private TokenHandler handler = new TokenHandler();

  /**
   * Gives one match per start: on success it does not repost itself, and startMatch must run again
   * for the next one.
   */
  private Runnable sequentialMatchRunnable = new Runnable() {
    @Override
    public void run() {
      // While the lists have not loaded, it retries every 3 seconds without touching the state or
      // matchIndex.
      if (defaultFamousList == null || defaultFamousList.isEmpty()) {
        handler.postDelayed(this, 3000);
        return;
      }

      // With matchIndex 5 and three defaults, index 2 is shown, and the next run shows index 0.
      int curIndex = matchIndex % defaultFamousList.size();
      currentMatch = defaultFamousList.get(curIndex);

      if (view != null) {
        if (currentMatch != null) {
          // If the state moved away from seeking, for example after pauseMatch, the switch to 4 is
          // refused and it returns without advancing matchIndex.
          if (!changeState(4)) return;
          view.onMatchReceived(finishFirstTime, currentMatch, curIndex, false);
        }
      }

      // Runs even when no view is attached, so the order still advances.
      matchIndex++;
    }
  };

  private Runnable randomMatchRunnable = new Runnable() {
    @Override
    public void run() {
      if (famousList == null || famousList.isEmpty()) {
        handler.postDelayed(this, 3000);
        return;
      }

      // Math.random is below 1, so the index stays in 0 to size minus 1; with four entries and 0.8
      // it picks index 3.
      int curIndex = (int) (Math.random() * famousList.size());
      currentMatch = famousList.get(curIndex);

      if (view != null) {
        if (currentMatch != null) {
          if (!changeState(4)) return;
          view.onMatchReceived(finishFirstTime, currentMatch, curIndex, false);
        }
      }

      matchIndex++;
    }
  };

  /**
   * Fires 8 seconds after a download starts unless a result or error cancels it first; it sets the
   * flag so a late result is only logged.
   */
  private Runnable downloadTimeoutRunnable = new Runnable() {
    @Override
    public void run() {
      downloadTimedOut = true;

      // onConnectingFailed drops back to idle and starts seeking again before the view hears of
      // the failure.
      if (isViewAttached()) {
        onConnectingFailed();
        view.downLoadVideoFailed();
      }
    }
  };

  /**
   * Begins idle with state 1, so the first startMatch can move to seeking.
   */
  public MonkeyFamousPresenter(CTView ctView) {
    view = ctView;
    state = 1;
    finishFirstTime = PreferenceStore.getInstance().getBoolean("FINISH_MONKEY_FAMOUS_FIRST_TIME");
  }

  @Override
  public BaseView getView() {
    return view;
  }

  @Override
  protected void detachView() {
    view = null;
  }

  /**
   * From idle or paused this moves to seeking and schedules one pick 3 seconds later; from any
   * other state it does nothing.
   */
  @Override
  public void startMatch() {
    if (!changeState(2)) return;

    if (finishFirstTime) {
      handler.postDelayed(randomMatchRunnable, 3000);
    } else {
      handler.postDelayed(sequentialMatchRunnable, 3000);
    }

    view.onMatchStart(finishFirstTime);
  }

  /**
   * Only legal while seeking; the pending pick stays posted and is refused when it fires.
   */
  @Override
  public void pauseMatch() {
    if (!changeState(3)) return;
    view.onMatchPaused();
  }

  public boolean isFinishFirstTime() {
    return finishFirstTime;
  }

  /**
   * Passing null removes every pending runnable and message on this handler, including the
   * download timeout.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Acts only while seeking; the runnable removed is the one the current first-time flag selects.
   */
  @Override
  public void stopMatch() {
    if (getState() != 2) {
      return;
    }

    if (!changeState(1)) return;
    if (finishFirstTime) {
      handler.removeCallbacks(randomMatchRunnable);
    } else {
      handler.removeCallbacks(sequentialMatchRunnable);
    }
    view.onMatchStopped();
  }

  /**
   * Only legal from match shown (4). It starts the video download for the current match and hands
   * the view a fresh timestamped image path.
   */
  @Override
  public void acceptMatch(boolean random) {
    if (!changeState(5)) return;

    if (currentMatch != null) {
      downloadVideo(currentMatch, random);
    }
    // The file name comes from the current time in milliseconds, so each call gives a new path.
    final String bitmapPath = FileUtil.getFamousDir(view.getActivityContext()).getAbsolutePath()
        + File.separator + System.currentTimeMillis() + ".png";
    currentMatch.setLocalBitmapPath(bitmapPath);
    view.onConnecting(currentMatch, bitmapPath);
  }

  /**
   * Attempts the switch to match shown; nothing else is done.
   */
  @Override
  public void reconnect() {
    if (!changeState(4)) return;
  }

  @Override
  public void getNewFinishFirstTime() {
    finishFirstTime = PreferenceStore.getInstance().getBoolean("FINISH_MONKEY_FAMOUS_FIRST_TIME");
  }

  /**
   * Only legal from accepting; once the state is connected, the chat screen is opened for the
   * current match.
   */
  @Override
  public void connected() {
    if (!changeState(6)) return;

    if (isViewAttached()) {
      ActivityNavigator.openFamousChat(view.getActivityContext(),
          currentMatch, 100);
    }
  }

  /**
   * Drops to idle and then starts again, so a shown match is replaced by a new pick after 3
   * seconds.
   */
  @Override
  public void skipMatch() {
    if (!changeState(1)) return;
    startMatch();
  }

  /**
   * Allowed only while a match is shown; it swaps the current match without changing the state and
   * asks the view to show tips.
   */
  @Override
  public void selectMatch(MonkeyFamous monkeyFamous, int thisMatchIndex) {
    if (getState() != 4) {
      return;
    }

    currentMatch = monkeyFamous;

    view.onMatchReceived(finishFirstTime, monkeyFamous, thisMatchIndex, true);
  }

  @Override
  public MonkeyFamous getMatch() {
    return currentMatch;
  }

  @Override
  public int getState() {
    return state;
  }

  /**
   * The fetch result goes through handleFamousList; a null result or an error leaves the lists and
   * the stored resource as they were.
   */
  @Override
  public void getMonkeyFamous() {
    ResourceCache.getInstance().fetchFamous(new ICallback() {
      @Override
      public void onResult(Object data) {
        onMaterialLoaded((MFMaterialResource) data);
      }

      void onMaterialLoaded(MFMaterialResource mfMaterialResource) {
        LogUtils.d("APIResourceManager getMFMaterials onResult mfMaterialResource : "
            + mfMaterialResource);
        if (mfMaterialResource == null) {
          return;
        }

        materialResource = mfMaterialResource;
        handleFamousList(materialResource.getList());
      }

      @Override
      public void onError(Throwable error) {
        LogUtils.d("APIResourceManager getMFMaterials onError error : " + error);
      }
    });
  }

  /**
   * Has no effect until getMonkeyFamous has stored a resource, and it ignores a null or empty
   * list.
   */
  @Override
  public void updateFamousCatchData(List<MonkeyFamous> list) {
    if (materialResource == null || list == null || list.isEmpty()) {
      return;
    }
    materialResource.setList(list);
    ResourceCache.getInstance().cacheResource(materialResource);
  }

  /**
   * A null or empty list sends nulls to the view and keeps the previous lists. For example, [A
   * marked default, null, B] gives defaults [A] while the full list keeps all three entries.
   */
  public void handleFamousList(List<MonkeyFamous> famousList) {
    if (famousList == null || famousList.isEmpty()) {
      if (view != null) {
        view.onGetMonkeyFamousSuccess(null, null);
      }
      return;
    }
    List<MonkeyFamous> addList = new ArrayList<>();

    for (MonkeyFamous monkeyFamous : famousList) {
      if (monkeyFamous != null && monkeyFamous.isDefaultFamous()) {
        addList.add(monkeyFamous);
      }
    }

    defaultFamousList = addList;
    this.famousList = famousList;
    if (view != null) {
      view.onGetMonkeyFamousSuccess(famousList, addList);
    }
  }

  /**
   * Both outcomes re-enable the current match and call the same view callback; only the logged
   * result differs.
   */
  @Override
  public void monkeyFamousUnlock() {
    if (currentMatch == null) {
      return;
    }
    ApiClient3.getApiService()
        .monkeyFamousUnlock(currentMatch.getId())
        .enqueue(new ApiClient3.ApiCallback<FamousUnlockResponse>() {
          @Override
          public void onResponseSuccess(
              Call<FamousUnlockResponse> call, FamousUnlockResponse response) {
            if (isViewAttached()) {
              if (currentMatch != null) {
                currentMatch.setEnabled(true);
                MaterialFlowEvents.logMfUnlockResult(
                    String.valueOf(currentMatch.getId()), true);
                // On success the stored share file from downLoadMMSMessageGif is removed.
                String snapVideoPath = currentMatch.getSnapVideoPath();
                if (!TextUtils.isEmpty(snapVideoPath)) {
                  FileUtil.deleteDirectory(snapVideoPath);
                }
              }
              view.onMonkeyFamousUnlockSuccess();
            }
          }

          @Override
          public void onResponseFail(Call<FamousUnlockResponse> call, Throwable error) {
            if (isViewAttached()) {
              if (currentMatch != null) {
                currentMatch.setEnabled(true);
                MaterialFlowEvents.logMfUnlockResult(
                    String.valueOf(currentMatch.getId()), false);
              }
              view.onMonkeyFamousUnlockSuccess();
            }
          }
        });
  }

  /**
   * Files are cached as the match id plus .dat in the famous directory. An existing file is reused
   * at once with no timeout; otherwise the download goes to a .tmp name and is renamed when done.
   */
  public void downloadVideo(MonkeyFamous monkeyFamous, boolean random) {
    if (monkeyFamous == null || view == null) {
      return;
    }

    String videoUrl = monkeyFamous.getVideoUrl();

    if (TextUtils.isEmpty(videoUrl)) {
      return;
    }

    String destUrl = FileUtil.getFamousDir(view.getActivityContext()).getAbsolutePath() + File.separator + monkeyFamous.getId() + ".dat";

    File destFile = new File(destUrl);
    // The cache is used only with an attached view and a current match; otherwise the download
    // path runs even if the file exists.
    if (destFile.exists() && isViewAttached() && currentMatch != null) {
      downloadTimedOut = false;
      currentMatch.setLocalVideoPath(destUrl);
      MaterialFlowEvents.logMfConnecting(
          String.valueOf(currentMatch.getId()),
          !isFinishFirstTime(),
          "down_suc",
          random);

      String bitmapPath = FileUtil.getFamousDir(view.getActivityContext()).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
      currentMatch.setLocalBitmapPath(bitmapPath);
      view.downLoadVideoSuccess(bitmapPath);
    } else {
      downloadTimedOut = false;
      // Removing any earlier timeout first keeps only one timeout pending.
      handler.removeCallbacks(downloadTimeoutRunnable);
      handler.postDelayed(downloadTimeoutRunnable, 8000);

      ApiClient3.getInstance().downloadFile(videoUrl,
          FileUtil.getFamousDir(view.getActivityContext()).getAbsolutePath()
              + File.separator + monkeyFamous.getId() + ".dat.tmp",
          new IProgressCallback() {
            @Override
            public void onResult(Object data) {
              String filePath = (String) data;
              onVideoDownloaded(filePath);
            }

            void onVideoDownloaded(String filePath) {
              // A path of fewer than four characters cannot carry the .tmp suffix, so it is
              // ignored.
              if (TextUtils.isEmpty(filePath) || filePath.length() < 4) return;
              // strip the ".tmp" suffix once the download is complete
              String newFilePath = filePath.substring(0, filePath.length() - 4);
              File file = new File(filePath);
              File newFile = new File(newFilePath);
              // The rename happens even after a timeout, so a late download still fills the cache
              // for the next accept.
              file.renameTo(newFile);

              // After a timeout the failure has already been reported, so a late result is logged
              // as down_fail and does not reach the view.
              if (downloadTimedOut) {
                downloadTimedOut = false;
                if (currentMatch != null) {
                  MaterialFlowEvents.logMfConnecting(
                      String.valueOf(currentMatch.getId()),
                      !isFinishFirstTime(),
                      "down_fail",
                      random);
                }
                return;
              }

              if (isViewAttached()) {
                downloadTimedOut = false;

                if (handler != null) {
                  handler.removeCallbacks(downloadTimeoutRunnable);
                }

                if (currentMatch != null) {
                  currentMatch.setLocalVideoPath(newFilePath);
                  MaterialFlowEvents.logMfConnecting(
                      String.valueOf(currentMatch.getId()),
                      !isFinishFirstTime(),
                      "down_suc",
                      random);

                  String bitmapPath = FileUtil.getFamousDir(view.getActivityContext()).getAbsolutePath()
                      + File.separator + System.currentTimeMillis() + ".png";
                  currentMatch.setLocalBitmapPath(bitmapPath);
                  view.downLoadVideoSuccess(bitmapPath);
                }
              }
            }

            @Override
            public void onError(Throwable error) {
              // If the timeout already fired, only the flag is reset, so the failure is not
              // reported twice.
              if (downloadTimedOut) {
                downloadTimedOut = false;
              } else if (isViewAttached()) {
                downloadTimedOut = false;
                handler.removeCallbacks(downloadTimeoutRunnable);
                onConnectingFailed();
                view.downLoadVideoFailed();

                if (currentMatch != null) {
                  MaterialFlowEvents.logMfConnecting(
                      String.valueOf(currentMatch.getId()),
                      !isFinishFirstTime(),
                      "down_fail",
                      random);
                }
              }
            }

            @Override
            public void onProgressUpdate(long progress, long max) {
            }
          });
    }
  }

  /**
   * Picks the installed-app video when that app is present and the gif otherwise; a missing match
   * or empty URL reports failure at once.
   */
  @Override
  public void downLoadMMSMessageGif() {
    if (currentMatch == null) {
      if (isViewAttached()) {
        view.downLoadMMSMessageGifFailed(false);
      }
      return;
    }

    MaterialFlowEvents.logMfUnlock(String.valueOf(currentMatch.getId()));

    final boolean isInstall = SnapUtils.isSnapchatInstalled(AppManager
        .getAppContext().getPackageManager(), "com.snapchat.android");

    String gifUrl;
    if (isInstall) {
      gifUrl = currentMatch.getSnapVideoUrl();
    } else {
      gifUrl = currentMatch.getGifUrl();
    }

    if (TextUtils.isEmpty(gifUrl)) {
      if (isViewAttached()) {
        view.downLoadMMSMessageGifFailed(isInstall);
      }
      return;
    }

    // The destination name is the URL path from its last slash on, so a path ending a/b/clip.gif
    // gives /clip.gif.
    ApiClient3.getInstance().downloadFile(gifUrl,
        FileUtil.getFamousDir(view.getActivityContext()).getAbsolutePath()
            + File.separator + gifUrl.substring(gifUrl.lastIndexOf('/')),
        new IProgressCallback() {
          @Override
          public void onResult(Object data) {
            String gifFilePath = (String) data;
            onGifDownloaded(gifFilePath);
          }

          void onGifDownloaded(String gifFilePath) {
            if (isViewAttached()) {
              view.downLoadMMSMessageGifSuccess(gifFilePath, isInstall);
              // The path is stored only for the installed-app video; monkeyFamousUnlock deletes
              // that file after a successful unlock.
              if (isInstall) {
                if (currentMatch != null) {
                  currentMatch.setSnapVideoPath(gifFilePath);
                }
              }
            }
          }

          @Override
          public void onError(Throwable error) {
            if (isViewAttached()) {
              view.downLoadMMSMessageGifFailed(isInstall);
            }
            // The failed result is logged even when no view is attached.
            if (currentMatch != null) {
              MaterialFlowEvents.logMfUnlockResult(
                  String.valueOf(currentMatch.getId()), false);
            }
          }

          @Override
          public void onProgressUpdate(long progress, long max) {

          }
        }
    );
  }

  /**
   * From any state except idle this falls back to idle and restarts seeking; when already idle it
   * does nothing.
   */
  @Override
  public void onConnectingFailed() {
    if (!changeState(1)) return;
    startMatch();
  }

  // States: 1 idle, 2 seeking, 3 paused, 4 match shown, 5 accepting, 6 connected.
  private boolean changeState(int newState) {
    // Returns whether the move is allowed and stores the new state only then; callers use a false
    // result to stop their action.
    boolean allow = false;

    // A request for the state already held is always refused.
    if (state == newState)
      return false;

    // Allowed moves: idle to seeking; seeking to idle, paused or shown; paused to idle or seeking;
    // shown to idle or accepting; accepting to connected or idle; connected to shown, idle or
    // seeking.
    switch (state) {
      case 1:
        switch (newState) {
          case 2:
            allow = true;
            break;
        }
        break;

      case 2:
        switch (newState) {
          case 1:
          case 4:
          case 3:
            allow = true;
            break;
        }
        break;

      case 3:
        switch (newState) {
          case 1:
          case 2:
            allow = true;
            break;
        }
        break;

      case 4:
        switch (newState) {
          case 1:
          case 4:
          case 5:
            allow = true;
            break;
        }
        break;
      case 5:
        switch (newState) {
          case 6:
          case 1:
            allow = true;
            break;
        }
        break;
      case 6:
        switch (newState) {
          case 4:
          case 1:
          case 2:
            allow = true;
            break;
        }
        break;
    }

    if (allow) {
      state = newState;
    }
    return allow;
  }
}
