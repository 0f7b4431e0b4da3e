/*
 * Screen shown while waiting for a video-chat match: it inflates its layout, loops a Lottie
 * animation, rotates random tips every 3 seconds, and can switch to a card showing the matched
 * user's photo and details. The constructor captures the current user, builds the views, then
 * calls getMatchTips, which picks the ban, LGBTQ or regular tip source. The fetch callback stores
 * the list and starts a Timer whose thread hands each tip change to the UI thread. setMatchInfo
 * fills the text, and setPhotoAndTreeIcon stores display flags and posts one of two runnables that
 * switch between the waiting state and the match card. stopTipsTimer is the only place the timer
 * thread is cancelled.
 */
package chat.yee.android.mvp.video.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ResourceCache;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class WaitingMatchView extends LinearLayout {
    private static final LogHelper log = new LogHelper(WaitingMatchView.class.getSimpleName());

    /**
     * These fields are written by setPhotoAndTreeIcon and read later by the posted runnables, so
     * a runnable uses the values current when it runs, not when it was posted.
     */
    private String photoUrl;
    /**
     * The LGBTQ and regular fetches both fill matchTips, while banMatchTips is read only when the
     * user is currently banned.
     */
    private List<String> matchTips;
    private List<String> banMatchTips;
    private boolean isLeftMale = false;
    private boolean isLgbtq;
    private boolean isChatTypeHidden;
    /**
     * Stored by setPhotoAndTreeIcon; not read by the code shown here.
     */
    private int matchType = -1;

    private Context context;
    private TextView matchUserInfoText;
    private LinearLayout matchModeLayout;
    private LinearLayout lgbtqMatchLayout;
    private TextView chatTypeText;
    private TextView matchTipsText;
    /**
     * The timer and its task are replaced together by startTipsTimer and cleared together by
     * stopTipsTimer.
     */
    private Timer tipsTimer;
    private TipsTimerTask tipsTask;
    private CircleImageView photoIcon;
    private RelativeLayout matchUserInfoLayout;
    private ImageView chatTypeLastIcon;
    private ImageView chatTypeBeforeIcon;
    private CurrentUser userConfig;
    private LinearLayout nearbyLayout;
    private TextView nearbyText;


    private LottieAnimationView matchAnimationView;


    /**
     * Switches to the match card. If the chat type is hidden, both mode layouts are hidden. For
     * LGBTQ matches, the label is forced to the video-chat text and both layouts are shown.
     * Otherwise only the match-mode layout is shown, keeping whatever label setChatType set last.
     */
    private Runnable showPhotoRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                log.debug("showPhotoAndTreeRunnable() isLeftMale = " + isLeftMale + " photoUrl = " + photoUrl);
                matchAnimationView.setVisibility(GONE);
                matchTipsText.setVisibility(GONE);
                matchUserInfoLayout.setVisibility(VISIBLE);
                if (isChatTypeHidden) {
                    matchModeLayout.setVisibility(GONE);
                    lgbtqMatchLayout.setVisibility(GONE);
                } else {
                    if (isLgbtq) {
                        setChatType(ResourceUtil.getString(R.string.video_chat));
                        matchModeLayout.setVisibility(VISIBLE);
                        lgbtqMatchLayout.setVisibility(VISIBLE);
                    } else {
                        lgbtqMatchLayout.setVisibility(GONE);
                        matchModeLayout.setVisibility(VISIBLE);
                    }
                }
                // Disk caching is disabled, so each show loads the photo again, and the
                // placeholder follows the gender flag. An exception thrown by Glide here is
                // swallowed, leaving the previous image in place.
                try {
                    Glide.with(context)
                            .load(photoUrl)
                            .apply(new RequestOptions()
                                    .placeholder(isLeftMale ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                                    .fitCenter()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(photoIcon);

                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Returns to the waiting state without touching the mode layouts; the Lottie animation was set
     * to repeat forever, so it is not restarted here.
     */
    private Runnable hidePhotoRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                log.debug("hidePhotoAndTreeRunnable()");
                matchAnimationView.setVisibility(VISIBLE);
                matchTipsText.setVisibility(VISIBLE);
                matchUserInfoLayout.setVisibility(GONE);
            }
        }
    };

    /**
     * initViews runs before getMatchTips so that matchTipsText exists before any tip callback
     * fires. The user is read once here, and isRvcBanned, isLgbtqMatch and showRandomTip all use
     * this captured reference.
     */
    public WaitingMatchView(Context context) {
        super(context);
        this.context = context;
        userConfig = CurrentUserManager.getInstance().getCurrentUser();
        initViews();
        getMatchTips();
    }

    /**
     * The sources are checked in order, ban first, then LGBTQ, then regular, and only one fetch is
     * made. For example, a banned LGBTQ user gets ban tips only. A non-empty result restarts the
     * timer. An empty or null list is still stored but leaves any running timer as it was, and a
     * failure is only logged.
     */
    public void getMatchTips() {
        if (isRvcBanned()) {
            ResourceCache.getInstance().fetchBanTips(new ICallback() {
                @Override
                public void onResult(Object result) {
                    handleStringList((StringListResource) result);
                }

                // The list is assigned before the empty check, so an empty ban list makes
                // showRandomTip fall back to matchTips.
                public void handleStringList(StringListResource stringListResource) {
                    LogUtils.d("APIResourceManager getBanMatchTips onResult stringListResource : " + stringListResource);
                    if (null == stringListResource) return;
                    List<String> tempList = stringListResource.getList();
                    banMatchTips = tempList;
                    if (null == banMatchTips || banMatchTips.isEmpty()) return;
                    startTipsTimer(); //start timer to show tips
                }

                @Override
                public void onError(Throwable t) {
                    LogUtils.d("APIResourceManager getBanMatchTips onError error : " + t);
                }
            });
        } else if (isLgbtqMatch()) {
            ResourceCache.getInstance().fetchMatchTipsList(new ICallback() {
                @Override
                public void onResult(Object result) {
                    handleStringList((StringListResource) result);
                }

                public void handleStringList(StringListResource stringListResource) {
                    LogUtils.d("APIResourceManager getLGBTQMatchTips onResult stringListResource : " + stringListResource);
                    if (null == stringListResource) return;
                    List<String> tempList = stringListResource.getList();
                    matchTips = tempList;
                    if (null == matchTips || matchTips.isEmpty()) return;
                    startTipsTimer(); //start timer to show tips
                }

                @Override
                public void onError(Throwable t) {
                    LogUtils.d("APIResourceManager getLGBTQMatchTips onError error : " + t);
                }
            });
        } else {
            ResourceCache.getInstance().fetchMatchTips(new ICallback() {
                @Override
                public void onResult(Object result) {
                    handleStringList((StringListResource) result);
                }

                public void handleStringList(StringListResource stringListResource) {
                    LogUtils.d("APIResourceManager getMatchTips onResult stringListResource : " + stringListResource);
                    if (null == stringListResource) return;
                    List<String> tempList = stringListResource.getList();
                    matchTips = tempList;
                    if (null == matchTips || matchTips.isEmpty()) return;
                    startTipsTimer(); //start timer to show tips
                }

                @Override
                public void onError(Throwable t) {
                    LogUtils.d("APIResourceManager getMatchTips onError error : " + t);
                }
            });
        }
    }

    public void refreshMatchTips() {
        getMatchTips();
    }

    private void initViews() {
        // Inflating with a null parent drops the root layout params from the XML; addView then
        // applies this LinearLayout's default params, and the gravity setting centers the child.
        View view = LayoutInflater.from(context).inflate(R.layout.waiting_match_layout, null);
        photoIcon = view.findViewById(R.id.photo_icon);
        matchAnimationView = view.findViewById(R.id.ltv_rvc_match);
        matchUserInfoText = view.findViewById(R.id.match_user_info);
        matchUserInfoLayout = view.findViewById(R.id.ll_all_match_user_info);
        chatTypeBeforeIcon = view.findViewById(R.id.iv_chat_type_before);
        chatTypeLastIcon = view.findViewById(R.id.iv_chat_type_last);
        matchModeLayout = view.findViewById(R.id.ll_match_mode);
        matchTipsText = view.findViewById(R.id.match_tips);
        chatTypeText = view.findViewById(R.id.chat_type);
        lgbtqMatchLayout = view.findViewById(R.id.ll_match_lgbq);
        nearbyLayout = view.findViewById(R.id.ll_nearby);
        nearbyText = view.findViewById(R.id.tv_nearby);
        setGravity(Gravity.CENTER);
        addView(view);

        //start match animation
        startMatchAnimation();
    }

    private void startTipsTimer() {
        // The old timer is stopped first so that only one timer thread posts tips. A delay of 0
        // shows the first tip at once, and the rest follow every 3000 ms.
        stopTipsTimer();
        tipsTimer = new Timer();
        tipsTask = new TipsTimerTask();
        tipsTimer.schedule(tipsTask, 0, 3000);
    }

    /**
     * Does nothing if no timer exists. A run that the timer thread has already begun may still
     * post one more tip after this returns.
     */
    public void stopTipsTimer() {
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer.purge();
            tipsTimer = null;
        }

        tipsTask = null;
    }

    private class TipsTimerTask extends TimerTask {

        @Override
        public void run() {
            showRandomTip();
        }
    }

    public void showRandomTip() {
        // The timer thread cannot touch views, so the tip change is handed to the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != matchTipsText) {
                    // The ban list is used only if the user is banned and the list is non-empty.
                    // The index is Math.random() times the size, truncated: with 4 tips and 0.73,
                    // 2.92 becomes index 2, so it never reaches the size. The same tip can appear
                    // twice in a row.
                    if (null != userConfig && userConfig.isRVCBan() && null != banMatchTips && banMatchTips.size() > 0) {
                        int index = (int) (Math.random() * banMatchTips.size());
                        matchTipsText.setText(banMatchTips.get(index));
                    } else {
                        if (null != matchTips && matchTips.size() > 0) {
                            int index = (int) (Math.random() * matchTips.size());
                            matchTipsText.setText(matchTips.get(index));
                        }
                    }
                }
            }
        });
    }

    public void setChatTypeVisibility(int visibility) {
        matchModeLayout.setVisibility(visibility);
    }

    /**
     * The argument is compared with localized strings. An unmatched value keeps the previous
     * icons, but its text is still shown.
     */
    public void setChatType(String chatType) {
        if (ResourceUtil.getString(R.string.video_chat).equals(chatType)) {
            chatTypeBeforeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_video_call));
            chatTypeLastIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_video_call));
        }
        if (ResourceUtil.getString(R.string.text_chat).equals(chatType)) {
            chatTypeBeforeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_video_text));
            chatTypeLastIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_video_text));
        }
        if (ResourceUtil.getString(R.string.event_chat).equals(chatType)) {
            chatTypeBeforeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.star_struck));
            chatTypeLastIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.star_struck));
        }
        chatTypeText.setText(chatType);
    }

    /**
     * The age appears only when it is above 17; age 17 yields "She is from X" and age 25 yields
     * "is 25 from". A distance from 1 to 49 shows the nearby row, and 0 or anything from 50 up
     * hides it. isLeftMale is set here too, so the next photo placeholder follows this gender.
     */
    public void setMatchInfo(String username, int age, String country, boolean isMale, int distance) {
        isLeftMale = isMale;

        matchUserInfoText.setVisibility(VISIBLE);
        String matchInfo = "Meet <font><b>"
                + username + "</b> <br> "
                + "</font><font><b>" + (isMale ? "He" : "She")
                + "</b> "
                + "</font> is "
                + (age > 17 ? ("<font><b>" + age + " </b></font>") : "")
                + "from "
                + "<font><b>"
                + country + "</b> </font>";
        // Android N and later take the flags overload; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && null != matchUserInfoText) {
            matchUserInfoText.setText(Html.fromHtml(matchInfo, Html.FROM_HTML_MODE_LEGACY));
        } else {
            if (null != matchUserInfoText)
                matchUserInfoText.setText(Html.fromHtml(matchInfo));
        }

        if (distance > 0 && distance < 50) {
            if (null != nearbyLayout) {
                nearbyLayout.setVisibility(VISIBLE);
            }
        } else {
            if (null != nearbyLayout) {
                nearbyLayout.setVisibility(GONE);
            }
        }
    }

    public void setPhotoAndTreeIcon(String url, boolean isShowMatchInfo, boolean isLeftMale, boolean isLgbtq, int matchType, boolean isChatTypeHidden) {
        photoUrl = url;
        this.isLeftMale = isLeftMale;
        this.isLgbtq = isLgbtq;
        this.matchType = matchType;
        this.isChatTypeHidden = isChatTypeHidden;
        log.debug("setPhotoAndTreeIcon() "
                + " photoUrl = " + photoUrl + "  isShowMatchInfo = " + isShowMatchInfo
                + " isLeftMale =  " + isLeftMale + "  isLGBTQ ： " + isLgbtq);
        if (isShowMatchInfo) {
            // View.post runs the runnable on the UI thread after the current work, and if the view
            // is not yet attached, it waits until it is.
            post(showPhotoRunnable);
        } else {
            post(hidePhotoRunnable);
        }

    }

    public void startMatchAnimation() {
        if (null != matchAnimationView) {
            // Loads the JSON animation from assets and loops it. The null check covers a layout
            // that lacks the view.
            matchAnimationView.setAnimation("rvc_match_tips.json");
            matchAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            matchAnimationView.playAnimation();
        }
    }

    public boolean isRvcBanned() {
        // Uses the user captured in the constructor; without one, the user counts as not banned.
        return (null != userConfig && userConfig.isRVCBan());
    }

    public boolean isLgbtqMatch() {
        // Without a captured user, the match counts as not LGBTQ, so the regular tips are fetched.
        return (null != userConfig && userConfig.isLgbtqStatus());
    }
}
