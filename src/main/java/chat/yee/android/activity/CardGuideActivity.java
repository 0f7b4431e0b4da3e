/*
 * Shows a profile card guide in one of two modes, chosen by whether the launching intent carries a
 * User under "data". Without one, it previews the current user's own card with an edit button and
 * a skip option. With one, it shows that user's card and asks the current user to upload. The edit
 * click passes through an advice step that drops fast repeated clicks before running the body. In
 * the second mode back is blocked, and the screen closes itself on restart once the current user
 * has qualifying cards.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.User;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.annotation.ClickAspect;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.annotation.SingleClickChecker;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class CardGuideActivity extends BaseInviteCallActivity {

  /**
   * Static description of onEditClicked's execution, built once in the static initializer. On
   * every click it is combined with the instance and the view argument to form the join point that
   * the advice inspects.
   */
  private static JoinPoint.StaticPart methodJoinPoint = null;

  @BindView(R.id.rl_root_view) RelativeLayout mRootView;
  @BindView(R.id.pgv_card_guide) ProfileGalleryView mProfileGalleryView;
  @BindView(R.id.tv_edit) TextView mEditView;
  @BindView(R.id.tv_later) TextView mLaterView;
  @BindView(R.id.ll_bottom_view) LinearLayout mBottomAllView;
  @BindView(R.id.tv_title) TextView mTitleView;

  /**
   * Null selects own-card mode and non-null selects the other-user mode; this choice also governs
   * the edit, back and restart behaviour below.
   */
  private User user;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_guide);
    ButterKnife.bind(this);

    user = getIntent().getParcelableExtra("data");
    if (user == null) {
      CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
      mProfileGalleryView.setIsMine(true);
      mProfileGalleryView.setImages(currentUser);
      // The skip button is visible only in this mode, and onEditClickedBody later reads that
      // visibility to pick the source tag passed to the edit screen.
      mLaterView.setVisibility(View.VISIBLE);
      mTitleView.setText(ResourceUtil.getString(R.string.profile_pre_generated_guide_des1));
      mEditView.setText(ResourceUtil.getString(R.string.btn_edit));

      SwipeStats.trackSwipePrecardGuide();
    } else {
      mTitleView.setText(
          ResourceUtil.formatString(R.string.profile_guide_card_des, user.getFirstName()));
      mEditView.setText(ResourceUtil.getString(R.string.btn_upload));
      mLaterView.setVisibility(View.GONE);

      mProfileGalleryView.setIsMine(false);
      mProfileGalleryView.setImages(user);

      SwipeStats.trackGrowthShare();
    }

    mProfileGalleryView.applyMuteViewMargin(0);
  }

  @SingleClick
  @OnClick(R.id.tv_edit)
  public void onEditClicked(final View view) {
    JoinPoint joinPoint = Factory.makeJP(methodJoinPoint, this, this, view);
    onEditClickedAdvice(this, view, joinPoint, ClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  private static final void onEditClickedBody(CardGuideActivity activity, View view, JoinPoint joinPoint) {
    if (activity.mLaterView == null) {
      return;
    }

    // Example: in own-card mode the skip button is visible, so the tag is
    // after_first_swipe_without_photo; when a user was passed in, the button is gone and the tag
    // is card_pre_tips.
    ActivityNavigator.openEditProfile(
        activity,
        activity.mLaterView.getVisibility() == View.VISIBLE
            ? "after_first_swipe_without_photo"
            : "card_pre_tips");

    // Only the own-card guide closes after opening the editor; the other mode stays open so
    // onRestart can check the result when the user comes back.
    if (activity.user == null) {
      activity.onBackPressed();
    }
  }

  // Runs the click body only when the clicked view is not rejected as a repeated click.
  private static final void onEditClickedAdvice(CardGuideActivity activity, View view, JoinPoint joinPoint,
      ClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    Object[] args = proceedingJoinPoint.getArgs();
    View clickedView = null;
    for (Object arg : args) {
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      }
    }
    // If any piece is missing (a View argument, the signature, the method or the SingleClick
    // annotation), the click is skipped entirely rather than run unchecked.
    if (clickedView == null) {
      return;
    }
    MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
    if (signature == null) {
      return;
    }
    Method method = signature.getMethod();
    if (method == null) {
      return;
    }
    if (!method.isAnnotationPresent(SingleClick.class)) {
      return;
    }
    // The annotation's value is passed along with the view, and the body runs only when the
    // checker reports that this is not a fast repeat.
    if (!SingleClickChecker.isFastClick(clickedView, method.getAnnotation(SingleClick.class).value())) {
      onEditClickedBody(activity, view, proceedingJoinPoint);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();

    if (user != null) {
      CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
      // Closes with the right-slide exit only when the current user now reports cards whose audit
      // has not failed; otherwise the guide stays on screen.
      if (currentUser != null && currentUser.hasAuditNotFailCards()) {
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mProfileGalleryView.resume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mProfileGalleryView.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mProfileGalleryView.release();
  }

  @OnClick(R.id.tv_later)
  public void onLaterClicked() {
    finish();
    overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);

    SwipeStats.trackCardPreTipsSkip();
  }

  @Override
  public void onBackPressed() {
    // In other-user mode back does nothing, so the screen stays until onRestart finds qualifying
    // cards.
    if (user != null) {
      return;
    }
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }

  static {
    Factory factory = new Factory("CardGuideActivity.java", CardGuideActivity.class);
    methodJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onEditClicked", "chat.yee.android.activity.CardGuideActivity", "android.view.View", "view", "", "void"), 105);
  }
}
