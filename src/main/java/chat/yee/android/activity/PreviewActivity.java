/*
 * Shows a read-only preview of a User passed in the launching intent under the key "data", using a
 * gallery view and a profile view. onCreate sets both views to not-mine with a null source before
 * handing them the user. The lifecycle methods forward resume, pause, stop and destroy to the
 * views. Closing finishes the screen with an exit-to-bottom transition.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.User;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ViewUtils;

public class PreviewActivity extends BaseInviteCallActivity {
    @BindView(R.id.profile_view)
    ProfileView mProfileView;
    @BindView(R.id.gallery_view)
    ProfileGalleryView mGalleryView;
    @BindView(R.id.iv_close)
    ImageView mCloseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        final User user = getIntent().getParcelableExtra("data");
        // Without a user there is nothing to show, so the screen closes before any view is
        // configured.
        if (user == null) {
            finish();
            return;
        }

        // Moves the close button down by the status bar height so it is not drawn under the bar.
        final int paddingTop = DimensionUtils.getStatusBarHeight(this);
        ViewUtils.addTopMargin(mCloseView, paddingTop);

        // Both views are configured before the user is bound below.
        mGalleryView.setIsMine(false);
        mGalleryView.setSource(null);
        mProfileView.setIsMine(false);
        mProfileView.setSource(null);

        mGalleryView.setImages(user);
        mProfileView.bindProfile(user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGalleryView.resume();
        mProfileView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGalleryView.pause();
        mProfileView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the profile view is told about onStop. The gallery gets just pause() and release().
        mProfileView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGalleryView.release();
        mProfileView.release();
    }

    @OnClick(R.id.iv_close)
    public void onCloseClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
