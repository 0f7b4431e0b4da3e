/*
 * Shows the user's ready image cards in a three-column grid under a header whose title and
 * description can come from general config, and sends the user to profile editing from an edit
 * button. onCreate closes the screen at once when there is no current user or the tracker returns
 * a null image list. Otherwise a DelPhotoAdapter is wrapped in a HeaderFooterAdapter so the header
 * scrolls with the grid. Back presses do nothing, so the edit action is this class's only way out.
 */
package chat.yee.android.mvp.verify;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.DelPhotoAdapter;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.response.DeleteProfileText;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ImageCardTracker;

import world.holla.lib.util.StringUtils;

import java.util.List;

public class VerificationFailedActivity extends BaseInviteCallActivity {
  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verification_failed);
    // Binding must come before any use of mRecyclerView, which is otherwise null.
    ButterKnife.bind(this);

    if (CurrentUserManager.getInstance().getCurrentUser() == null) {
      finish();
      return;
    }
    // A null list ends the screen, but an empty list still shows the header over an empty grid.
    List<ImageCard> mImages = ImageCardTracker.getInstance().getReadyImages();
    if (mImages == null) {
      finish();
      return;
    }

    // Three columns, vertical scrolling, not reversed.
    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    DelPhotoAdapter delPhotoAdapter = new DelPhotoAdapter(this);
    HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(delPhotoAdapter);
    View header =
        View.inflate(VerificationFailedActivity.this, R.layout.head_activity_verification_failed,
            null);
    TextView mTitleView = header.findViewById(R.id.tv_title);
    TextView mDesView = header.findViewById(R.id.tv_des);
    final DeleteProfileText deleteProfileText =
        GeneralConfigHelper.getInstance().getDeleteProfileText();
    // When the config text is missing or either string is empty, the header keeps the text from
    // its layout.
    if (deleteProfileText != null) {
      String title = deleteProfileText.getTitle();
      if (!TextUtils.isEmpty(title)) {
        mTitleView.setText(StringUtils.formatMarkup(title));
      }
      String des = deleteProfileText.getDes();
      if (!TextUtils.isEmpty(des)) {
        mDesView.setText(StringUtils.formatMarkup(des));
      }
    }

    // The header is attached to the wrapper before it becomes the RecyclerView's adapter, and
    // items are set last.
    headerFooterAdapter.setHeader(header);
    mRecyclerView.setAdapter(headerFooterAdapter);

    delPhotoAdapter.setItems(mImages);
  }

  /**
   * Returns null because this screen works without a presenter.
   */
  @Override public BasePresenter getPresenter() {
    return null;
  }

  @OnClick(R.id.fl_edit) public void onViewClicked() {
    overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    // Opens the edit profile screen with the string key and true flag passed to the navigator,
    // then finishes so this screen is not returned to.
    ActivityNavigator.openEditProfileWithFlag(this, "profile_selfie_inconsistent", true);
    finish();
  }

  /**
   * With no super call the system back key neither finishes nor navigates.
   */
  @Override public void onBackPressed() {
    // Don't call parent onBackPressed
  }
}
