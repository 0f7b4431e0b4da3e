/*
 * Shows users as rows with an avatar, first name, user name and one follow-state button, and lets
 * the user follow someone from a row. The overrides of BaseListAdapter's createItemViewHolder and
 * onBindViewHolder forward to createHolder and bindUser. Each AdapterHolder gets the adapter's
 * listener and current user when it is created, and each bind sets the views from an IUser and
 * installs click handlers that capture that user and position. Tapping the follow button sends a
 * follow request. On success the holder changes the user object, passes it to
 * ConversationUserService, refreshes the state views if the row still shows that user, and
 * notifies the listener.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

public class HmuPlusUserAdapter extends BaseListAdapter {
    // adapter params
    private Context context;
    private CurrentUser currentUser;
    private HmuPlusUserAdapterListener listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindUser((AdapterHolder) holder, (IUser) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected AdapterHolder createHolder(ViewGroup parent, int i) {
        // Inflates with attachToRoot false because RecyclerView adds the row itself; the holder
        // gets the parent's context.
        return new AdapterHolder(
                this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following_activity_adapter, parent,
                        false), parent.getContext(), this.listener, this.currentUser
        );
    }

    protected void bindUser(AdapterHolder holder, IUser user, int position) {
        holder.bindUser(user, position);
    }

    /**
     * Row click callbacks; the position passed is the one the row had when bindUser last ran, not
     * a freshly computed adapter position.
     */
    public interface HmuPlusUserAdapterListener {
        void onAvatarClicked(IUser user, int position);

        void onFollowerClicked(IUser user, int position);

        void onFollowingClicked(IUser user, int position);

        void onOpenMomentClicked(IUser robot, int position);
    }

    /**
     * One user row. boundUser tracks which user the row shows now, so a follow reply that arrives
     * after the row is recycled can be recognised.
     */
    public static class AdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {
        @BindView(R.id.cv_avatar_item_following_activity_adapter)
        CircleImageView mAvatar;
        @BindView(R.id.tv_first_name_item_following_activity_adapter)
        TextView mFirstName;
        @BindView(R.id.tv_user_name_item_following_activity_adapter)
        TextView mUserName;

        @BindView(R.id.ll_follower_state_item_following_activity_adapter)
        LinearLayout mFollowerState;
        @BindView(R.id.ll_following_state_item_following_activity_adapter)
        LinearLayout mFollowingState;
        @BindView(R.id.ll_mutual_state_item_following_activity_adapter)
        LinearLayout mMutualState;

        @BindView(R.id.ll_item_following_activity_adapter)
        LinearLayout llItemFollowingActivityAdapter;
        @BindView(R.id.ll_head_view_item_following_activity_adapter)
        LinearLayout mHeadViewLinearLayout;

        // data parameters
        private Context context;
        private HmuPlusUserAdapterListener listener;
        private CurrentUser currentUser;
        HmuPlusUserAdapter adapter;
        private IUser boundUser;

        public AdapterHolder(HmuPlusUserAdapter adapter, View itemView, Context context,
                HmuPlusUserAdapterListener listener, CurrentUser currentUser) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.listener = listener;
            this.currentUser = currentUser;
            this.adapter = adapter;
        }

        public void bindUser(final IUser user, final int position) {
            // With a null user or unbound views, the row keeps everything from its previous bind,
            // click handlers included.
            if (user == null || this.mFirstName == null) {
                return;
            }
            this.boundUser = user;
            // A tap disables this button until its request ends, and a recycled row may still be
            // disabled from another user's request, so each bind enables it first.
            this.mFollowerState.setEnabled(true);
            try {
                // Load errors are swallowed so the rest of the row still binds. The male
                // placeholder is used only when the gender equals "male" exactly; any other string
                // or null gives the female icon.
                Glide.with(this.context)
                        .load(user.getThumbAvatar())
                        .apply(new RequestOptions()
                                .placeholder("male".equals(user.getGender())
                                        ? R.drawable.icon_monkey_king_male
                                        : R.drawable.icon_monkey_king_female)
                                .fitCenter()
                                .dontAnimate())
                        .into(this.mAvatar);
            } catch (Exception e) {
            }
            this.mFirstName.setText(user.getFirstName());
            if (TextUtils.isEmpty(user.getUserName())) {
                this.mUserName.setVisibility(View.GONE);
            } else {
                this.mUserName.setVisibility(View.VISIBLE);
                this.mUserName.setText(user.getUserName());
            }
            // One state view is left visible, or none for the current user. The checks run in this
            // order, so a user passing both tests shows the mutual state, and a user passing
            // neither shows the follow button.
            if (isCurrentUser(user)) {
                this.mFollowingState.setVisibility(View.GONE);
                this.mFollowerState.setVisibility(View.GONE);
                this.mMutualState.setVisibility(View.GONE);
            } else if (User.isMutualFollow(user)) {
                this.mFollowingState.setVisibility(View.GONE);
                this.mFollowerState.setVisibility(View.GONE);
                this.mMutualState.setVisibility(View.VISIBLE);
            } else if (User.isFollowing(user)) {
                this.mFollowerState.setVisibility(View.GONE);
                this.mMutualState.setVisibility(View.GONE);
                this.mFollowingState.setVisibility(View.VISIBLE);
            } else {
                this.mMutualState.setVisibility(View.GONE);
                this.mFollowingState.setVisibility(View.GONE);
                this.mFollowerState.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on every bind, so each handler captures this bind's user and
            // position rather than an earlier one.
            this.mFollowerState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks repeat taps while the request is pending. The button is enabled again
                    // by the fail callback, by the success path when the row still shows this
                    // user, or by the next bindUser.
                    AdapterHolder.this.mFollowerState.setEnabled(false);
                    // Reported before the request is sent, so the event is logged whether or not
                    // the follow succeeds.
                    StoryEventTracker.reportFollow(true, "spotlight_more_list", -1L, user.getUserId());
                    ApiClient3.getApiService().followUser(user.getUserId()).enqueue(
                            new ApiClient3.ApiCallback<FollowResponse>() {
                                @Override
                                public void onResponseSuccess(Call<FollowResponse> call,
                                        FollowResponse response) {
                                    onFollowSuccess(call, response);
                                }

                                public void onFollowSuccess(Call<FollowResponse> call,
                                        FollowResponse response) {
                                    if (AdapterHolder.this.mFollowerState == null || user == null) {
                                        return;
                                    }
                                    // Changes the same object held in the adapter's list, so a
                                    // later rebind of this user shows the new state; for example,
                                    // a follow status of 0 becomes 1 and a follower count of 10
                                    // becomes 11.
                                    user.setFollowStatus(user.getFollowStatus() + 1);
                                    user.setFollowerCount(user.getFollowerCount() + 1L);
                                    // Pushed before the rebinding check, so the shared user data
                                    // is updated even when this row now shows someone else.
                                    chat.yee.android.service.ConversationUserService.getInstance()
                                            .updateUserInfo(user,
                                                    AdapterHolder.this.itemView.getContext().hashCode());
                                    // A row rebound to another user keeps its own state.
                                    if (AdapterHolder.this.boundUser != user) {
                                        // In this case the button stays disabled until the next
                                        // bindUser enables it, and the listener is not told about
                                        // the follow.
                                        return;
                                    }
                                    // Only the mutual and following states are handled; if neither
                                    // test passes after the increment, the follow button stays
                                    // visible.
                                    if (User.isMutualFollow(user)) {
                                        AdapterHolder.this.mFollowingState.setVisibility(View.GONE);
                                        AdapterHolder.this.mFollowerState.setVisibility(View.GONE);
                                        AdapterHolder.this.mMutualState.setVisibility(View.VISIBLE);
                                    } else if (User.isFollowing(user)) {
                                        AdapterHolder.this.mFollowerState.setVisibility(View.GONE);
                                        AdapterHolder.this.mMutualState.setVisibility(View.GONE);
                                        AdapterHolder.this.mFollowingState.setVisibility(View.VISIBLE);
                                    }
                                    if (AdapterHolder.this.listener != null) {
                                        // The listener hears onFollowerClicked only after a
                                        // successful follow, never on the tap itself.
                                        AdapterHolder.this.listener.onFollowerClicked(user, position);
                                    }
                                    AdapterHolder.this.mFollowerState.setEnabled(true);
                                }

                                @Override
                                public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                                    if (AdapterHolder.this.mFollowerState != null) {
                                        // Failure only re-enables the button; the user object and
                                        // the state views stay as they were, so the user can tap
                                        // again.
                                        AdapterHolder.this.mFollowerState.setEnabled(true);
                                    }
                                }
                            });
                }
            });
            // The following and mutual buttons both report onFollowingClicked and send no request
            // here; what happens next is up to the listener.
            this.mFollowingState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdapterHolder.this.listener != null) {
                        AdapterHolder.this.listener.onFollowingClicked(user, position);
                    }
                }
            });
            this.mMutualState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdapterHolder.this.listener != null) {
                        AdapterHolder.this.listener.onFollowingClicked(user, position);
                    }
                }
            });
            // The header area and the avatar both lead to onAvatarClicked, and both are ignored on
            // the current user's own row.
            this.mHeadViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdapterHolder.this.isCurrentUser(user)) {
                        return;
                    }
                    if (AdapterHolder.this.listener != null) {
                        AdapterHolder.this.listener.onAvatarClicked(user, position);
                    }
                }
            });
            this.mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdapterHolder.this.isCurrentUser(user)) {
                        return;
                    }
                    if (AdapterHolder.this.listener != null) {
                        AdapterHolder.this.listener.onAvatarClicked(user, position);
                    }
                }
            });
        }

        /**
         * Returns false when no current user is set; otherwise it compares the two user ids with
         * !=, so ids 7 and 7 give true and 7 and 8 give false. A null user throws
         * NullPointerException once a current user is set.
         */
        public boolean isCurrentUser(IUser user) {
            boolean result = true;
            if (this.currentUser == null) {
                return false;
            }
            if (this.currentUser.getUserId() != user.getUserId()) {
                result = false;
            }
            return result;
        }

        @Override
        public void bindData(Object item, int position) {
            // Entry point for callers using IViewHolder; it takes the same bindUser path as the
            // adapter.
            bindUser((IUser) item, position);
        }
    }
}
