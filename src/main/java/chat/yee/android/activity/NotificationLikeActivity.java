/*
 * Shows a list of users handed over in the launching intent's data extra, with follow, unfollow
 * and profile actions on each row. It makes no load request: showUsers binds the list once in
 * onCreate. The only network call is the unfollow, which is confirmed through UnFollowDialog.
 * selectedUser and selectedPosition carry the chosen row from the click to the confirmation, and
 * the row's user object is then updated in place.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.NotificationLikeAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;

import java.util.List;

import retrofit2.Call;

public class NotificationLikeActivity extends BaseInviteCallActivity
        implements NotificationLikeAdapter.FollowersAdapterListener,
        UnFollowDialog.UnFollowDialogListener {

    @BindView(R.id.iv_back)
    ImageView mBack;

    @BindView(R.id.rv_notification_like_activity)
    RecyclerView mRecyclerView;

    /**
     * Read once in onCreate and also handed to the adapter; follow and unfollow change its
     * following count and save it back through CurrentUserManager.
     */
    private CurrentUser currentUser;

    private CustomLinearLayoutManager layoutManager;

    private NotificationLikeAdapter adapter;

    private UnFollowDialog unFollowDialog;

    private IUser selectedUser;

    /**
     * Stays -1 until a row is clicked; the unfollow callback skips the row update while it is
     * negative.
     */
    private int selectedPosition = -1;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_like);
        ButterKnife.bind(this);
        this.currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            onBackPressed();
            return;
        }
        showUsers(getIntent().getParcelableArrayListExtra("data"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The layout manager and adapter are created on the first call; later calls replace the items
     * through setItems.
     */
    public void showUsers(List<IUser> users) {
        if (mRecyclerView == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = new CustomLinearLayoutManager(
                    this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        }

        if (adapter == null) {
            adapter = new NotificationLikeAdapter(this, this.currentUser);
            adapter.setFollowersListener(this);
            adapter.resetItems(users);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(users);
        }
    }

    @Override
    public void onFollowerClicked(IUser profile, int position) {
        if (currentUser == null || profile == null) {
            return;
        }
        currentUser.setFollowingCount(currentUser.getFollowingCount() + 1);
        CurrentUserManager.getInstance().setCurrentUser(currentUser);
        StoryEventTracker.reportFollow(true, "notify_center",
                -1L, profile.getUserId());
    }

    @Override
    public void onFollowingClicked(IUser profile, int position) {
        // Both this and avatar clicks set selectedPosition; the row it names when the unfollow is
        // confirmed is the one the unfollow updates.
        this.selectedPosition = position;
        this.selectedUser = profile;
        showUnFollowDialog(profile);
    }

    @Override
    public void onAvatarClicked(IUser user, int position) {
        this.selectedPosition = position;
        this.selectedUser = user;
        ActivityNavigator.openUserProfile(this, selectedUser,
                "notify_center");
    }

    @Override
    public void unFollowClicked() {
        dismissUnFollowDialog();
        if (selectedUser == null) {
            return;
        }
        final int unfollowPosition = selectedPosition;
        ApiClient3.getApiService().unfollowUser(selectedUser.getUserId())
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                        onUnfollowSuccess(call, response);
                    }

                    public void onUnfollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                        if (currentUser == null || adapter == null) {
                            return;
                        }
                        currentUser.setFollowingCount(currentUser.getFollowingCount() - 1);
                        CurrentUserManager.getInstance().setCurrentUser(currentUser);
                        // Rows here are the users themselves, so the adapter item is cast straight
                        // to IUser; a follower count of 10 becomes 9 and the follow status is
                        // lowered by one.
                        if (unfollowPosition > -1 && adapter != null && adapter.getItemCount() > unfollowPosition) {
                            final IUser user = (IUser) adapter.getItem(unfollowPosition);
                            if (user != null) {
                                user.setFollowerCount(user.getFollowerCount() - 1);
                                user.setFollowStatus(user.getFollowStatus() - 1);
                                ConversationUserService.getInstance().updateUserInfo(user, NotificationLikeActivity.this.hashCode());
                                adapter.notifyItemChanged(unfollowPosition);
                            }
                        }
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable throwable) {
                    }
                });
        StoryEventTracker.reportFollow(false, "notify_center",
                -1L, selectedUser.getUserId());
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * One dialog instance is reused, with its data and listener reset on each show.
     */
    public void showUnFollowDialog(IUser profile) {
        if (unFollowDialog == null) {
            unFollowDialog = new UnFollowDialog();
        }
        unFollowDialog.setData(profile, null);
        unFollowDialog.setListener(this);
        unFollowDialog.showDialog(getSupportFragmentManager());
    }

    public void dismissUnFollowDialog() {
        if (unFollowDialog != null) {
            unFollowDialog.dismissSafely();
        }
    }
}
