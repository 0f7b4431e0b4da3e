/*
 * Supplies IUser profile cards to a SwipeLayout and drives each card's reaction to gestures. The
 * adapter inflates card views and hands each holder the next user from pollData. It pauses or
 * resumes the current holder's media through a hidden flag that AdapterHolder.resumeMedia checks.
 * Each holder reacts to callbacks from the swipe layout. Vertical scrolls move its ScrollView and
 * fade its backgrounds, sideways moves step through photos, swipe progress sizes the like and
 * unlike icons, and a final swipe sends a like or unlike request. Two daily guides are tracked as
 * bits in guideFlags, re-armed from timestamps in PreferenceStore.
 */
package chat.yee.android.fragment.card;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.response.ApiResponse2;
import chat.yee.android.data.response.CardsResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.dialog.OtherProfileReportDialog;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;
import chat.yee.android.mvp.widget.swipe.SwipeLayout;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.SwipeVerifyCounter;
import chat.yee.android.util.TimeUtils;

import com.airbnb.lottie.LottieAnimationView;

import retrofit2.Call;

public class CardAdapter extends SwipeLayout.SwipeAdapter<IUser, CardAdapter.AdapterHolder> {

  CardListener listener;

  /**
   * Passed unchanged to every SwipeStats.trackSwipeProfileCard call the holders make.
   */
  private CardsResponse.CardsInfo dataListener;
  private Fragment fragment;
  /**
   * While true, AdapterHolder.resumeMedia returns early, so the card's gallery and profile view are
   * not resumed.
   */
  private boolean hidden;

  public CardAdapter(Fragment fragment, CardListener listener, boolean hidden) {
    this.listener = listener;
    this.fragment = fragment;
    this.hidden = hidden;
  }

  @Override
  public int getDataCount() {
    return data == null ? 0 : data.size();
  }

  @Override
  public void bindHolder(AdapterHolder holder) {
    // super.bindData runs even when pollData yields null; AdapterHolder.bindData then returns
    // before touching any views.
    holder.bindData(holder, pollData());
  }

  @Override
  public AdapterHolder createHolder() {
    // Each card gets a fresh view from adapter_card_item, inflated without a parent, and its own
    // holder wired to this adapter.
    View view = View.inflate(fragment.getContext(), R.layout.adapter_card_item, null);
    return new AdapterHolder(view, fragment, listener, this);
  }

  @Override
  protected boolean hasMore() {
    return data.size() > 0;
  }

  /**
   * Clears hidden before calling holder.resumeMedia, which acts only while hidden is false.
   */
  public void resumeTopCard() {
    hidden = false;
    AdapterHolder holder =  getCurrentHolder();
    if (holder != null) {
      holder.resumeMedia();
    }
  }

  /**
   * Sets hidden first. holder.pauseMedia then pauses the gallery and profile view.
   */
  public void pauseTopCard() {
    hidden = true;
    AdapterHolder holder =  getCurrentHolder();
    if (holder != null) {
      holder.pauseMedia();
    }
  }

  /**
   * hidden stays true until resumeTopCard, so resumeMedia on the holder does nothing meanwhile.
   */
  public void onHide() {
    hidden = true;
    AdapterHolder holder =  getCurrentHolder();
    if (holder != null) {
      holder.refreshViews();
    }
  }

  public void resetHolder() {
    AdapterHolder holder =  getCurrentHolder();
    if (holder != null) {
      holder.reset();
    }
  }

  /**
   * Callbacks made by the holder. onCardSwiped comes from onShow, and onCardRemoved comes for a
   * popular card or when a guide finishes. onNoCards follows a report, onLikeFailed follows a like
   * response without data, and isMatched picks a flag for the new-friend screen.
   */
  interface CardListener {
    void onNoCards();
    void onCardSwiped(IUser user);

    void onCardRemoved(IUser user);

    void onLikeFailed(IUser user);

    boolean isMatched(IUser user);
  }

  public void setDataListener(CardsResponse.CardsInfo dataListener) {
    this.dataListener = dataListener;
  }

  public static class AdapterHolder extends SwipeLayout.SwipeViewHolder<IUser> {
    @BindView(R.id.gallery_view) ProfileGalleryView mGalleryView;
    @BindView(R.id.profile_view) ProfileView mProfileView;
    @BindView(R.id.rl_root_view) RelativeLayout mRootView;
    @BindView(R.id.padding_view) View mPaddingView;
    @BindView(R.id.scrollview) ScrollView mScrollView;
    @BindView(R.id.background_view) View mBgView;
    @BindView(R.id.rl_swipe) View mSwipeGroup;
    @BindView(R.id.rl_swipe_bg) View mSwipeTipsView;
    @BindView(R.id.iv_like) View mLikeView;
    @BindView(R.id.iv_unlike) View mUnlikeView;
    @BindView(R.id.bottom_bg) View mBottomBg;
    @BindView(R.id.tv_superlike) TextView mSuperlikeView;
    @BindView(R.id.tv_report) View mReportView;
    @BindView(R.id.lottie_view)
    LottieAnimationView mLottieView;

    String scrollGuideKey = "CARD_GUIDE_SCROLL";
    String switchGuideKey = "CARD_GUIDE_SWITCH";
    private int guideFlags;
    /**
     * True while the card is scrolled away from its top, so the background fades run once per
     * change rather than on every scroll step.
     */
    boolean isScrolled;
    /**
     * Counts successful photo switches while the switch guide is pending; the second one finishes
     * the guide.
     */
    int swipeCount;

    private CardListener listener;
    private Fragment fragment;
    private CardAdapter adapter;

    AdapterHolder(View view, Fragment fragment, CardListener listener, CardAdapter adapter) {
      super(view);
      this.listener = listener;
      this.fragment = fragment;
      this.adapter = adapter;

      ButterKnife.bind(this, view);

      ViewGroup.LayoutParams params = mPaddingView.getLayoutParams();
      if (params != null) {
        // The initial spacer height is the preferred screen height minus 366dp, and bindData later
        // recomputes it with 400dp. Example: at 2000px and 3px per dp, this gives 2000 - 1098 =
        // 902px, and binding then gives 2000 - 1200 = 800px.
        params.height = ScreenUtils.getPreferredHeight() - DimensionUtils.dpToPxInt(366);
        mPaddingView.requestLayout();
      }

      mProfileView.setCard(true);
      mProfileView.setIsMine(false);

      mReportView.setOnClickListener(this::onReportClicked);

      mGalleryView.setSource(null);
      mProfileView.setSource(null);

      refreshViews();
    }

    private void onReportClicked(View view) {
      showReportDialog();
    }

    public void resumeMedia() {
      if (adapter.hidden) {
        return;
      }
      AudioUtils.getInstance().setVoiceEnabled(0, false);
      mGalleryView.resume();
      mProfileView.onResume();
    }

    public void pauseMedia() {
      mGalleryView.pause();
      mProfileView.onPause();
    }

    public void refreshViews() {
      pauseMedia();
      mProfileView.onStop();
    }

    @Override
    public void reset() {
      isScrolled = false;
      guideFlags = 0;
      swipeCount = 0;

      // The view reset and the media release have separate null guards. refreshViews pauses and
      // stops media before it is released.
      if (mScrollView != null) {
        mScrollView.scrollTo(0, 0);
        mBgView.setAlpha(0f);
        mSwipeGroup.setAlpha(0f);
        mSuperlikeView.setVisibility(View.GONE);
      }

      if (mProfileView != null) {
        refreshViews();
        mProfileView.release();
        mGalleryView.release();
      }
    }

    @Override
    public void onScrollBy(int shift) {
      if (mScrollView != null) {
        // Bit 1 is the scroll guide. A positive shift ends it and stores the time, so
        // computeGuideFlags leaves that bit clear for the rest of the day.
        if ((guideFlags & 1) == 1 && shift > 0) {
          finishGuide();
          PreferenceStore.getInstance().putLong(scrollGuideKey, System.currentTimeMillis());
        }

        mScrollView.scrollBy(0, shift);
        int scrollY = mScrollView.getScrollY();

        if (scrollY == 0) {
          if (isScrolled) {
            isScrolled = false;
            mBgView.animate().setDuration(300).alpha(0f).start();
            mBottomBg.animate().setDuration(300).alpha(1f).start();
          }
        } else {
          if (isScrolled) {
            return;
          }

          isScrolled = true;
          mBgView.animate().setDuration(300).alpha(1f).start();
          mBottomBg.animate().setDuration(300).alpha(0f).start();
          mBgView.setVisibility(View.VISIBLE);

          if (adapter != null) {
            // Records an "upglide" stat each time the card leaves its top, with the current photo
            // index as position.
            SwipeStats.trackSwipeProfileCard("upglide", data, getPosition(), adapter.dataListener);
          }
        }
      }
    }

    @Override
    public void onSwitchPhoto(boolean backward) {
      if (mGalleryView != null) {
        // Only a switch that actually moved the gallery counts. Example: with bit 2 set, two
        // successful switches bring swipeCount to 2, which ends the guide and stores its time.
        if (mGalleryView.scrollToAdjacent(backward)) {
          if ((guideFlags & 2) == 2) {
            swipeCount++;
            if (swipeCount == 2) {
              finishGuide();
              PreferenceStore.getInstance().putLong(switchGuideKey, System.currentTimeMillis());
            }
          }
        }
      }
    }

    private void showReportDialog() {
      if (data == null || fragment == null) {
        return;
      }

      final OtherProfileReportDialog reportDialog = new OtherProfileReportDialog();
      reportDialog.setUser(data);
      reportDialog.markAnonymous();
      reportDialog.setReportListener(new OtherProfileReportDialog.OnClickReportListener() {
        @Override
        public void onClickReport(int i) {
          if (listener != null) {
            // A report counts as an unlike for this card and then tells the listener there are no
            // cards; neither happens without a listener.
            onSwipeDecision(false, data, getPosition());
            listener.onNoCards();
          }
        }
      });
      reportDialog.showDialog(fragment.getChildFragmentManager());
    }

    @Override
    public void onShow(boolean isPass) {
      guideFlags = computeGuideFlags();
      IUser user = data;
      if (user.isCardPopular() && listener != null) {
        listener.onCardRemoved(user);
      }
      resumeMedia();
      if (listener != null) {
        listener.onCardSwiped(user);
      }
    }

    @Override
    public void onSwipe(boolean isPass, int current) {
      if (data != null) {
        onSwipeDecision(isPass, data, current);
      }
    }

    public void onSwipeDecision(boolean isPass, IUser user, int current) {
      // isPass true means like. The like path counts the swipe for SwipeVerifyCounter only after a
      // successful response. The unlike path counts it at once and ignores the response.
      if (isPass) {
        if (adapter != null) {
          SwipeStats.trackSwipeProfileCard("like", user, current, adapter.dataListener);
        }

        ApiClient3.getApiService().likeCard(user.getUserId()).enqueue(new ApiClient3.ApiCallback<ApiResponse2<Conversation>>() {
          @Override public void onResponseSuccess(Call<ApiResponse2<Conversation>> call, ApiResponse2<Conversation> response) {
            if (adapter != null) {
              SwipeVerifyCounter.onCardSwiped(adapter.fragment);
            }
            if (response != null && response.getData() != null) {
              if (listener != null) {
                // The third argument is true when the listener says the user is not yet matched;
                // without a listener it is false.
                boolean isMatched = listener.isMatched(user);
                ActivityNavigator.openNewFriendFromFragment(fragment, user, response.getData(), !isMatched, false);
              } else {
                ActivityNavigator.openNewFriendFromFragment(fragment, user, response.getData(), false, false);
              }
            } else {
              // A successful call whose body or data is null is reported as a failed like;
              // onResponseFail reports nothing.
              if (listener != null) {
                listener.onLikeFailed(user);
              }
            }
          }
          @Override public void onResponseFail(Call<ApiResponse2<Conversation>> call, Throwable tr) {}
        });
      } else {
        if (adapter != null) {
          SwipeStats.trackSwipeProfileCard("dislike", user, current, adapter.dataListener);
          SwipeVerifyCounter.onCardSwiped(adapter.fragment);
        }
        ApiClient3.getApiService().unlikeCard(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
          @Override public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {}
          @Override public void onResponseFail(Call<FollowResponse> call, Throwable tr) {}
        });
      }
    }

    @Override
    public void onSwipeProgress(float per) {
      // Negative progress shows the unlike icon on black; zero or positive progress shows the like
      // icon on white. Strength is min(1, 3 * |per|), used as alpha and in scale = 1 + 1.3 *
      // strength. Example: per = -0.2 gives alpha 0.6 and scale 1.78; from |per| = 1/3 upward,
      // alpha stays at 1 and scale at 2.3.
      if (per < 0) {
        mSwipeTipsView.setBackgroundResource(R.color.black);
        mLikeView.setVisibility(View.GONE);
        mUnlikeView.setVisibility(View.VISIBLE);

        mSwipeGroup.setAlpha(Math.min(1, -per * 3));
        float scale = 1 + 1.3f * Math.min(1, -per * 3);
        mUnlikeView.setScaleX(scale);
        mUnlikeView.setScaleY(scale);
      } else {
        mSwipeTipsView.setBackgroundResource(R.color.white);
        mLikeView.setVisibility(View.VISIBLE);
        mUnlikeView.setVisibility(View.GONE);

        mSwipeGroup.setAlpha(Math.min(1, per * 3));
        float scale = 1 + 1.3f * Math.min(1, per * 3);
        mLikeView.setScaleX(scale);
        mLikeView.setScaleY(scale);
      }
    }

    public void finishGuide() {
      // Clears both guide bits for this card, but only the caller stores a timestamp, for the
      // guide that ended. The other guide returns at the next computeGuideFlags.
      guideFlags = 0;
      if (listener != null) {
        listener.onCardRemoved(data);
      }
    }

    @Override
    public void bindData(SwipeLayout.SwipeViewHolder<IUser> holder, IUser user) {
      super.bindData(holder, user);
      if (user == null) {
        return;
      }

      ViewGroup.LayoutParams params = mPaddingView.getLayoutParams();
      if (params != null) {
        params.height = ScreenUtils.getPreferredHeight() - DimensionUtils.dpToPxInt(getPaddingHeight(user));
        mPaddingView.requestLayout();
      }

      guideFlags = computeGuideFlags();

      mGalleryView.setImages(user);
      mProfileView.bindProfile(user);

      // Only a swipe relation of 4 fills the superlike text, using the he or she string chosen by
      // isMale.
      if (user.getSwipeRelation() == 4) {
        mSuperlikeView.setVisibility(View.GONE);
        mBottomBg.setVisibility(View.VISIBLE);
        if (user.isMale()) {
          mSuperlikeView.setText(ResourceUtil.formatString(R.string.swipe_super_like_you_des, ResourceUtil.getString(R.string.string_he)));
        } else {
          mSuperlikeView.setText(ResourceUtil.formatString(R.string.swipe_super_like_you_des, ResourceUtil.getString(R.string.string_she)));
        }
      } else {
        mSuperlikeView.setVisibility(View.GONE);
        mBottomBg.setVisibility(View.VISIBLE);
      }

      playOnlineAnimation();
    }

    private void playOnlineAnimation() {
      try {
        if (mLottieView == null) {
          return;
        }

        // A running animation is cancelled so playAnimation starts over, and a repeat count of 0
        // plays it once. Any exception from loading or playing is caught and ignored, so bindData
        // still completes.
        if (mLottieView.isAnimating()) {
          mLottieView.cancelAnimation();
        }

        mLottieView.setImageAssetsFolder("lsj/");
        mLottieView.setAnimation("online.json");
        mLottieView.setRepeatCount(0);
        mLottieView.playAnimation();
      } catch (Exception e) {

      }
    }

    @Override
    public int getPosition() {
      // The gallery's current photo index is used as the position in stats and swipe decisions; it
      // is -1 when the gallery view is absent.
      return mGalleryView == null ? -1 : mGalleryView.getIndex();
    }

    // bit 1: scroll guide pending, bit 2: photo switch guide pending
    private int computeGuideFlags() {
      // A bit is set when its stored time is not today, so a guide finished today stays off until
      // the day changes. Example: scroll guide finished today and switch guide last finished
      // yesterday gives 2.
      int flags = 0;
      long time = PreferenceStore.getInstance().getLong(scrollGuideKey);
      if (!TimeUtils.isToday(time)) {
        flags |= 1;
      }

      time = PreferenceStore.getInstance().getLong(switchGuideKey);
      if (!TimeUtils.isToday(time)) {
        flags |= 2;
      }
      return flags;
    }

    private int getPaddingHeight(IUser user) {
      // The same 400dp is used for every user; the argument is not read.
      return 400;
    }
  }
}
