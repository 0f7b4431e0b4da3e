/*
 * Shows the community guidelines with formatted body and description text, an underlined link to
 * more details, and an agree button. Agreeing records an analytics event and closes the screen.
 * When the intent's "type" extra is 1, agreeing first opens video chat.
 */
package chat.yee.android.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;

import com.gyf.immersionbar.ImmersionBar;

import world.holla.lib.util.StringUtils;

public class CommunityGuideActivity extends BaseInviteCallActivity {

  @BindView(R.id.tv_body) TextView mBodyView;
  @BindView(R.id.tv_des) TextView mDesView;
  @BindView(R.id.tv_agree) TextView mAgreeView;

  @BindView(R.id.tv_see_more_details) TextView mSeeMoreDetailsView;

  private int type;
  private RichConversation conversation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_community_guide);
    ButterKnife.bind(this);

    AnalyticsEvents.logCommunityGuidelineShow();

    // setFlags replaces the paint's entire flag set, so anti-aliasing must be listed again next to
    // the underline or it would be lost.
    mSeeMoreDetailsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    // A missing extra defaults to 0, which skips the video chat launch in onAgreeClicked.
    type = getIntent().getIntExtra("type", 0);
    conversation = getIntent().getParcelableExtra("data");

    mSeeMoreDetailsView.setVisibility(View.VISIBLE);

    String body = ResourceUtil.getString(R.string.string_guideline_body);
    mBodyView.setText(StringUtils.formatMarkup(body));

    String des = ResourceUtil.getString(R.string.string_guideline_des);
    mDesView.setText(StringUtils.formatMarkup(des));
  }

  @Override
  public void initImmersionBar() {
    ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .statusBarColor(R.color.upload_line_color)
        .init();
  }

  @OnClick(R.id.tv_agree)
  public void onAgreeClicked() {
    if (type == 1) {
      ActivityNavigator.openVideoChat(this);
    }

    AnalyticsEvents.logCommunityGuidelineClick();

    // Closing through onBackPressed gives agree and back the same finish and exit animation.
    onBackPressed();
  }

  @OnClick(R.id.tv_see_more_details)
  public void onSeeMoreDetailsClicked() {
    ActivityNavigator.openWebViewFromActivity(this, "https://app.example/community", false);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    finish();
    // Called right after finish so the slide-to-bottom exit replaces the default transition.
    overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }
}
