/*
 * Binds the views of a CardFragment's layout into the fragment's fields, routes clicks on nine of
 * them to fragment methods, and later undoes both. The constructor looks up each view by resource
 * id under the given source view. Where a field type is given, it casts the view to that type. For
 * each clickable view it installs a DebouncingOnClickListener that calls a fragment method and
 * keeps its own reference to that view. unbind is meant to be called once after construction: it
 * nulls the fragment's view fields, detaches every listener and drops the kept references.
 */
package chat.yee.android.fragment.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.SwipeCardLoadingView;
import chat.yee.android.mvp.widget.swipe.SwipeLayout;

import com.airbnb.lottie.LottieAnimationView;

public class CardFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is how a second unbind is detected.
   */
  private CardFragment target;

  /**
   * These nine private fields keep the clickable views apart from the fragment's fields, so unbind
   * can still reach them to remove listeners after the fragment's fields are nulled.
   */
  private View addSuperLikeView;
  private View openSettingView;
  private View filterView;
  private View superLikeAndCountView;
  private View noNetRetryView;
  private View verificationPanelView;
  private View loadingView;
  private View knockView;
  /**
   * tv_edit has no fragment field, so this is the only reference through which its listener can be
   * removed.
   */
  private View editView;

  /**
   * Views are bound in source order. If a required id is missing or has the wrong type, the lookup
   * throws and the constructor stops partway, leaving the fields bound before it set.
   */
  @UiThread
  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_card_fragment, "field 'mRootView'", RelativeLayout.class);
    target.mCardListView = Utils.findRequiredViewAsType(source, R.id.rl_card_list_view, "field 'mCardListView'", SwipeLayout.class);
    View view;
    // The view is fetched untyped first because the same object is both cast into the fragment
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_add_super_like, "field 'mAddSuperLikeView' and method 'onAddSuperLikeClicked'");
    target.mAddSuperLikeView = Utils.castView(view, R.id.iv_add_super_like, "field 'mAddSuperLikeView'", ImageView.class);
    addSuperLikeView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has processed its next posted task, so a rapid double tap calls
    // onAddSuperLikeClicked only once.
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddSuperLikeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_setting, "field 'mOpenSettingView' and method 'onOpenSettingClicked'");
    target.mOpenSettingView = Utils.castView(view, R.id.tv_open_setting, "field 'mOpenSettingView'", TextView.class);
    openSettingView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOpenSettingClicked();
      }
    });
    // mGetPermissionAllView is looked up and typed but gets no listener.
    target.mGetPermissionAllView = Utils.findRequiredViewAsType(source, R.id.rl_get_permission, "field 'mGetPermissionAllView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_filter, "field 'mFilterView' and method 'onFilterClicked'");
    target.mFilterView = Utils.castView(view, R.id.iv_filter, "field 'mFilterView'", ImageView.class);
    filterView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFilterClicked();
      }
    });
    target.mSuperLikeStarLottie = Utils.findRequiredViewAsType(source, R.id.ltv_super_like_star, "field 'mSuperLikeStarLottie'", LottieAnimationView.class);
    target.mSuperLikeBottomCoverLottie = Utils.findRequiredViewAsType(source, R.id.ltv_super_like_bottom_cover, "field 'mSuperLikeBottomCoverLottie'", LottieAnimationView.class);
    target.mSuperLikeGuideLottie = Utils.findRequiredViewAsType(source, R.id.ltv_super_like_guide, "field 'mSuperLikeGuideLottie'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.rl_super_like, "field 'mSuperLikeAndCountView' and method 'onSuperLikeClicked'");
    target.mSuperLikeAndCountView = Utils.castView(view, R.id.rl_super_like, "field 'mSuperLikeAndCountView'", RelativeLayout.class);
    superLikeAndCountView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike most handlers here, onSuperLikeClicked receives the clicked view.
        target.onSuperLikeClicked(clickedView);
      }
    });
    target.mSuperLikeStarView = Utils.findRequiredViewAsType(source, R.id.iv_super_like, "field 'mSuperLikeStarView'", ImageView.class);
    target.mSuperLikeStarCountView = Utils.findRequiredViewAsType(source, R.id.tv_super_like_count, "field 'mSuperLikeStarCountView'", TextView.class);
    target.mNoNetView = Utils.findRequiredViewAsType(source, R.id.rl_no_net, "field 'mNoNetView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_net_retry, "field 'mNoNetRetryView' and method 'onNetRetryClicked'");
    target.mNoNetRetryView = Utils.castView(view, R.id.tv_net_retry, "field 'mNoNetRetryView'", TextView.class);
    noNetRetryView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNetRetryClicked();
      }
    });
    target.mTaskProgressBar = Utils.findRequiredViewAsType(source, R.id.task_progress_bar, "field 'mTaskProgressBar'", ProgressBar.class);
    target.mTaskProgressView = Utils.findRequiredViewAsType(source, R.id.task_progress_view, "field 'mTaskProgressView'", TextView.class);
    // mTaskPanel is bound as a plain View with no cast to a subclass.
    target.mTaskPanel = Utils.findRequiredView(source, R.id.task_panel, "field 'mTaskPanel'");
    view = Utils.findRequiredView(source, R.id.verification_panel, "field 'mVerificationPanel' and method 'onVerificationClicked'");
    // The looked-up view is assigned without a castView call, so no type check is made for
    // mVerificationPanel.
    target.mVerificationPanel = view;
    verificationPanelView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVerificationClicked();
      }
    });
    target.mAddCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mAddCount'", TextView.class);
    target.mSufficientView = Utils.findRequiredView(source, R.id.fl_sufficient, "field 'mSufficientView'");
    target.mInsufficientView = Utils.findRequiredView(source, R.id.rl_insufficient, "field 'mInsufficientView'");
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeView'", TextView.class);
    // The view with id match_tips fills mLoadingView as a SwipeCardLoadingView, and its clicks go
    // to the generically named onViewClicked.
    view = Utils.findRequiredView(source, R.id.match_tips, "field 'mLoadingView' and method 'onViewClicked'");
    target.mLoadingView = Utils.castView(view, R.id.match_tips, "field 'mLoadingView'", SwipeCardLoadingView.class);
    loadingView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_knock, "field 'mKnockView' and method 'onKnockClicked'");
    target.mKnockView = Utils.castView(view, R.id.ll_knock, "field 'mKnockView'", LinearLayout.class);
    knockView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onKnockClicked also receives the clicked view.
        target.onKnockClicked(clickedView);
      }
    });
    target.mKnockLottieView = Utils.findRequiredView(source, R.id.mc_lottie, "field 'mKnockLottieView'");
    target.mKnockRemindTimeView = Utils.findRequiredViewAsType(source, R.id.tv_knock, "field 'mKnockRemindTimeView'", TextView.class);
    // The description names only the method because tv_edit is bound for its click handler alone.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onEditClicked'");
    editView = view;
    view.setOnClickListener(new  DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEditClicked();
      }
    });
  }

  /**
   * Meant to be called once, on the UI thread, when the fragment's views are torn down; a second
   * call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work, so a repeated
    // call fails at the null check and not midway through.
    CardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these 26 fields releases the fragment's references to the layout's views; fragment
    // code that touches them after this point gets null.
    target.mRootView = null;
    target.mCardListView = null;
    target.mAddSuperLikeView = null;
    target.mOpenSettingView = null;
    target.mGetPermissionAllView = null;
    target.mFilterView = null;
    target.mSuperLikeStarLottie = null;
    target.mSuperLikeBottomCoverLottie = null;
    target.mSuperLikeGuideLottie = null;
    target.mSuperLikeAndCountView = null;
    target.mSuperLikeStarView = null;
    target.mSuperLikeStarCountView = null;
    target.mNoNetView = null;
    target.mNoNetRetryView = null;
    target.mTaskProgressBar = null;
    target.mTaskProgressView = null;
    target.mTaskPanel = null;
    target.mVerificationPanel = null;
    target.mAddCount = null;
    target.mSufficientView = null;
    target.mInsufficientView = null;
    target.mTimeView = null;
    target.mLoadingView = null;
    target.mKnockView = null;
    target.mKnockLottieView = null;
    target.mKnockRemindTimeView = null;

    // Each of the nine saved views is non-null here because the constructor either set all nine or
    // threw. Removing the listener stops later clicks from reaching a fragment whose views are
    // unbound.
    addSuperLikeView.setOnClickListener(null);
    addSuperLikeView = null;
    openSettingView.setOnClickListener(null);
    openSettingView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    superLikeAndCountView.setOnClickListener(null);
    superLikeAndCountView = null;
    noNetRetryView.setOnClickListener(null);
    noNetRetryView = null;
    verificationPanelView.setOnClickListener(null);
    verificationPanelView = null;
    loadingView.setOnClickListener(null);
    loadingView = null;
    knockView.setOnClickListener(null);
    knockView = null;
    // The edit view's listener can only be removed here, since no fragment field refers to that
    // view.
    editView.setOnClickListener(null);
    editView = null;
  }
}
