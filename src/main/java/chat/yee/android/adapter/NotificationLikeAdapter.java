/*
 * Shows users as RecyclerView rows with an avatar, a name, an optional user name and at most one
 * follow badge, and turns taps into follow requests or listener callbacks. NotificationLikeAdapter
 * inflates the rows and hands each item, cast to IUser, to a FollowersAdapterHolder. The holder
 * fills the views and installs click handlers that capture the bound user and position. Tapping
 * the follower badge calls the follow API; on success the holder updates the user's counters,
 * pushes the user to ConversationUserService, redraws the badge if the row still shows that user,
 * and notifies the listener. The listener reaches holders only when they are created, so set it
 * before rows are first created.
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
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ApiClient3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

public class NotificationLikeAdapter extends BaseListAdapter {

    /**
     * Used to inflate rows and passed to each holder for image loading.
     */
    private Context context;
    public FollowersAdapterListener followersListener;
    private CurrentUser currentUser;

    public NotificationLikeAdapter(Context context, CurrentUser currentUser) {
        this.context = context;
        this.currentUser = currentUser;
    }

    /**
     * Only holders created after this call receive the listener, because createHolder copies the
     * field into each new holder.
     */
    public void setFollowersListener(FollowersAdapterListener listener) {
        followersListener = listener;
    }

    /**
     * Items must be IUser and holders must come from createHolder, or the casts throw
     * ClassCastException.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindHolder((FollowersAdapterHolder) holder, (IUser) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected FollowersAdapterHolder createHolder(ViewGroup parent, int viewType) {
        return new FollowersAdapterHolder(this,
                LayoutInflater.from(context).inflate(R.layout.item_notification_like_adapter, parent, false)
                , context, followersListener, currentUser);
    }

    protected void bindHolder(FollowersAdapterHolder holder, IUser user, int position) {
        holder.bindUser(user, position);
    }

    /**
     * Static, so it keeps its own copies of the context, listener and current user instead of
     * reading the adapter's fields.
     */
    public static class FollowersAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {

        @Override
        public void bindData(Object item, int position) {
            bindUser((IUser) item, position);
        }

        @BindView(R.id.cv_avatar_item_follower_activity_adapter)
        CircleImageView mAvatar;
        @BindView(R.id.tv_first_name_item_follower_activity_adapter)
        TextView mFirstName;
        @BindView(R.id.tv_user_name_item_follower_activity_adapter)
        TextView mUserName;
        @BindView(R.id.ll_head_view_item_follower_activity_adapter)
        LinearLayout mHeadViewLinearLayout;
        @BindView(R.id.ll_follower_state_item_follower_activity_adapter)
        LinearLayout mFollowerState;
        @BindView(R.id.ll_following_state_item_follower_activity_adapter)
        LinearLayout mFollowingState;
        @BindView(R.id.ll_mutual_state_item_follower_activity_adapter)
        LinearLayout mMutualState;
        private FollowersAdapterListener followersListener;
        NotificationLikeAdapter adapter;

        private Context context;
        private CurrentUser currentUser;
        /**
         * The user most recently bound to this holder. A follow response compares against it to
         * tell whether the row has since been rebound to another user.
         */
        private IUser boundUser;

        public FollowersAdapterHolder(NotificationLikeAdapter adapter, View view, Context context, FollowersAdapterListener listener, CurrentUser currentUser) {
            super(view);
            // Fills the @BindView fields from the inflated row; the returned unbinder is not kept.
            ButterKnife.bind(this, view);
            this.context = context;
            followersListener = listener;
            this.currentUser = currentUser;
            this.adapter = adapter;
        }

        /**
         * Runs on every bind, so it resets each view's visibility and replaces every click
         * listener. The handlers close over this user and this position, not over whatever the row
         * shows later.
         */
        public void bindUser(final IUser user, final int position) {
            // Nothing is touched when the item is null or the views were not bound.
            if (user == null || mFirstName == null) {
                return;
            }

            // Any exception from starting the avatar load is dropped so the text and badges still
            // bind. Only the exact gender "male" gets the male placeholder; any other value,
            // including null, gets the female icon.
            try {
                Glide.with(context)
                        .load(user.getThumbAvatar())
                        .apply(new RequestOptions().placeholder("male".equals(user.getGender())
                                ? R.drawable.icon_monkey_king_male
                                : R.drawable.icon_monkey_king_female).fitCenter().dontAnimate())
                        .into(mAvatar);
            } catch (Exception e) {
                // ignore
            }
            // Recorded so that a follow response arriving later can check whether this row still
            // shows the same user.
            boundUser = user;
            mFirstName.setText(user.getFirstName());

            // A null or empty user name hides the line entirely.
            if (TextUtils.isEmpty(user.getUserName())) {
                mUserName.setVisibility(View.GONE);
            } else {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(user.getUserName());
            }

            // Badges are chosen in priority order: none on the signed-in user's own row, then
            // mutual, then following, and otherwise the follower badge that starts a follow.
            if (isCurrentUser(user)) {
                mFollowingState.setVisibility(View.GONE);
                mFollowerState.setVisibility(View.GONE);
                mMutualState.setVisibility(View.GONE);
            } else if (User.isMutualFollow(user)) {
                mFollowingState.setVisibility(View.GONE);
                mFollowerState.setVisibility(View.GONE);
                mMutualState.setVisibility(View.VISIBLE);
            } else if (User.isFollowing(user)) {
                mFollowerState.setVisibility(View.GONE);
                mMutualState.setVisibility(View.GONE);
                mFollowingState.setVisibility(View.VISIBLE);
            } else {
                mMutualState.setVisibility(View.GONE);
                mFollowingState.setVisibility(View.GONE);
                mFollowerState.setVisibility(View.VISIBLE);
            }

            mFollowerState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled while the request is in flight so repeated taps do not send
                    // duplicate follow calls; both callbacks enable it again.
                    mFollowerState.setEnabled(false);
                    ApiClient3.getApiService()
                            .followUser(user.getUserId())
                            .enqueue(new ApiClient3.ApiCallback()
                            {
                                @Override
                                public void onResponseSuccess(Call call, Object o)
                                {
                                    onFollowSuccess(call, (FollowResponse) o);
                                }
                                public void onFollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                                    if (mFollowerState == null || user == null) {
                                        return;
                                    }
                                    // The shared user object is changed in place. For example, a
                                    // follower count of 41 becomes 42, and the status goes up by
                                    // one before the badge checks below read it.
                                    user.setFollowStatus(user.getFollowStatus() + 1);
                                    user.setFollowerCount(user.getFollowerCount() + 1L);
                                    // Pushes the changed user out, tagged with the hash code of
                                    // the row's context.
                                    ConversationUserService.getInstance()
                                            .updateUserInfo(user, itemView.getContext().hashCode());
                                    // The badge is redrawn only if this holder is still bound to
                                    // the same user object, so a row that was rebound keeps its
                                    // new user's badges. If the new status is neither mutual nor
                                    // following, the badges stay as they were.
                                    if (boundUser == user && User.isMutualFollow(user)) {
                                        mFollowingState.setVisibility(View.GONE);
                                        mFollowerState.setVisibility(View.GONE);
                                        mMutualState.setVisibility(View.VISIBLE);
                                    } else if (boundUser == user && User.isFollowing(user)) {
                                        mFollowerState.setVisibility(View.GONE);
                                        mMutualState.setVisibility(View.GONE);
                                        mFollowingState.setVisibility(View.VISIBLE);
                                    }
                                    // The position is the one captured when the row was bound, not
                                    // the row's current adapter position.
                                    if (followersListener != null) {
                                        followersListener.onFollowerClicked(user, position);
                                    }
                                    mFollowerState.setEnabled(true);
                                }

                                @Override
                                public void onResponseFail(Call call, Throwable t)
                                {
                                    if (mFollowerState == null) {
                                        return;
                                    }
                                    mFollowerState.setEnabled(true);
                                }
                            });
                }
            });

            // The following and mutual badges both report onFollowingClicked. No request is sent
            // from here; the listener decides what to do.
            mFollowingState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followersListener != null) {
                        followersListener.onFollowingClicked(user, position);
                    }
                }
            });
            mMutualState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followersListener != null) {
                        followersListener.onFollowingClicked(user, position);
                    }
                }
            });

            // Tapping the header area or the avatar reports onAvatarClicked, except on the
            // signed-in user's own row.
            mHeadViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCurrentUser(user)) {
                        return;
                    }
                    if (followersListener != null) {
                        followersListener.onAvatarClicked(user, position);
                    }
                }
            });
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCurrentUser(user)) {
                        return;
                    }
                    if (followersListener != null) {
                        followersListener.onAvatarClicked(user, position);
                    }
                }
            });
        }

        /**
         * True only when a current user is set and its id equals the given user's id; the argument
         * must not be null.
         */
        public boolean isCurrentUser(IUser user) {
            if (currentUser != null && currentUser.getUserId() == user.getUserId()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Row callbacks, each given the user and the position captured at bind time. onFollowerClicked
     * fires only after a follow request succeeds.
     */
    public interface FollowersAdapterListener {
        public void onFollowerClicked(IUser user, int position);
        public void onFollowingClicked(IUser user, int position);
        public void onAvatarClicked(IUser user, int position);

    }
}
