/*
 * Feeds a RecyclerView list of users with rows that show the avatar, names, a creator badge and
 * one of three follow badges, and sends row clicks to a FollowersAdapterListener. createHolder
 * inflates a row and gives the holder the adapter's current listener, context and CurrentUser;
 * bindHolder then calls bindUser, which fills the views and sets fresh click handlers on every
 * bind. Tapping the follower badge sends a follow request; on success the user object is changed
 * in place, passed to ConversationUserService, and the badges are redrawn only if the row still
 * shows that user.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class FollowersAdapter extends BaseListAdapter<IUser, FollowersAdapter.FollowersAdapterHolder> {
    private Context context;
    private CurrentUser currentUser;

    /**
     * Copied into each holder when it is created.
     */
    public FollowersAdapterListener listener;

    public FollowersAdapter(Context context, CurrentUser currentUser) {
        this.context = context;
        this.currentUser = currentUser;
    }

    /**
     * Call this before rows are created; holders that already exist keep the listener they were
     * given.
     */
    public void setListener(FollowersAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Matching uses the list's indexOf, so it depends on IUser equality: an equal entry is
     * replaced, an unknown user changes nothing. A match redraws the whole list, not only that
     * row.
     */
    public void updateUser(IUser recipient) {
        int index = items.indexOf(recipient);
        if (index >= 0) {
            items.set(index, recipient);
            notifyDataSetChanged();
        }
    }

    @Override
    protected FollowersAdapterHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_follower_activity_adapter, parent, false);
        return new FollowersAdapterHolder(this, view, context, listener, currentUser);
    }

    @Override
    protected void bindHolder(FollowersAdapterHolder holder, IUser item, int position) {
        holder.bindUser(item, position);
    }

    /**
     * Holds one row's views and the user it shows; boundUser lets a pending follow response tell
     * whether the row has since been bound to someone else.
     */
    public static class FollowersAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder<IUser> {
        FollowersAdapterListener listener;
        FollowersAdapter adapter;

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
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        private Context context;
        private CurrentUser currentUser;
        private IUser boundUser;

        public FollowersAdapterHolder(FollowersAdapter adapter, View itemView,
                                      Context context, FollowersAdapterListener listener,
                                      CurrentUser currentUser) {
            super(itemView);
            // Fills the @BindView fields through
            // FollowersAdapter$FollowersAdapterHolder_ViewBinding; they stay null until this runs.
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.listener = listener;
            this.currentUser = currentUser;
            this.adapter = adapter;
        }

        @Override
        public void bindData(IUser item, int position) {
            bindUser(item, position);
        }

        public void bindUser(final IUser user, final int position) {
            // Set before the null checks, so binding a null user still marks the row as no longer
            // showing the previous user.
            boundUser = user;
            // With a null user or cleared views, the views and click handlers from the previous
            // bind stay as they were.
            if (user != null && mFirstName != null) {
                try {
                    // Only the exact string "male" picks the male placeholder; any other gender,
                    // null included, gives the female one. Exceptions from the image request are
                    // swallowed so the text fields are still filled.
                    Glide.with(context).load(user.getThumbAvatar()).apply(new RequestOptions()
                            .placeholder("male".equals(user.getGender())
                                    ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                            .fitCenter()
                            .dontAnimate()).into(mAvatar);
                } catch (Exception ignored) {

                }

                mFirstName.setText(user.getFirstName());

                // A null or empty user name hides the view rather than showing blank text.
                if (TextUtils.isEmpty(user.getUserName())) {
                    mUserName.setVisibility(View.GONE);
                } else {
                    mUserName.setVisibility(View.VISIBLE);
                    mUserName.setText(user.getUserName());
                }

                mCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);

                // The own row shows no badge; other users get exactly one: mutual comes first,
                // then following, and anyone else gets the follower badge, the only one that sends
                // a follow request.
                if (isSelf(user)) {
                    mFollowingState.setVisibility(View.GONE);
                    mFollowerState.setVisibility(View.GONE);
                    mMutualState.setVisibility(View.GONE);
                } else if (User.isMutualFollow(user)) {
                    mFollowingState.setVisibility(View.GONE);
                    mFollowerState.setVisibility(View.GONE);
                    mMutualState.setVisibility(View.VISIBLE);
                } else {
                    if (User.isFollowing(user)) {
                        mFollowerState.setVisibility(View.GONE);
                        mMutualState.setVisibility(View.GONE);
                        mFollowingState.setVisibility(View.VISIBLE);
                    } else {
                        mMutualState.setVisibility(View.GONE);
                        mFollowingState.setVisibility(View.GONE);
                        mFollowerState.setVisibility(View.VISIBLE);
                    }
                }

                // A new handler is set on every bind and captures that bind's user and position.
                mFollowerState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Disabled while the request runs so repeated taps send no extra requests;
                        // both callbacks enable it again unless the views were cleared.
                        mFollowerState.setEnabled(false);
                        ApiClient3.getApiService().followUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                            @Override
                            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                                handleFollowSuccess(call, response);
                            }

                            @Override
                            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                                // unbind may have cleared the views before the response arrives.
                                if (mFollowerState == null) {
                                    return;
                                }
                                mFollowerState.setEnabled(true);
                            }

                            public void handleFollowSuccess(Call<FollowResponse> call, final FollowResponse response) {
                                if (mFollowerState == null || user == null) {
                                    return;
                                }
                                // Status and follower count are each raised by one in place
                                // without reading the response; since user is the list entry
                                // itself, a later rebind shows the new values.
                                user.setFollowStatus(user.getFollowStatus() + 1);
                                user.setFollowerCount(user.getFollowerCount() + 1);
                                ConversationUserService.getInstance().updateUserInfo(user, itemView.getContext().hashCode());

                                // If the new status is neither mutual nor following, or the row
                                // now shows another user, the badges are left as they were.
                                if (boundUser == user && User.isMutualFollow(user)) {
                                    mFollowingState.setVisibility(View.GONE);
                                    mFollowerState.setVisibility(View.GONE);
                                    mMutualState.setVisibility(View.VISIBLE);
                                } else if (boundUser == user && User.isFollowing(user)) {
                                    mFollowerState.setVisibility(View.GONE);
                                    mMutualState.setVisibility(View.GONE);
                                    mFollowingState.setVisibility(View.VISIBLE);
                                }

                                // Called after every successful follow, even when the row now
                                // shows another user.
                                if (listener != null) {
                                    listener.onFollowerClicked(user, position);
                                }

                                mFollowerState.setEnabled(true);
                            }
                        });
                    }
                });

                // Following and mutual badges both report onFollowingClicked and send no request;
                // the listener decides what happens.
                mFollowingState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFollowingClicked(user, position);
                        }
                    }
                });
                mMutualState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFollowingClicked(user, position);
                        }
                    }
                });

                // Head area and avatar each get their own listener class; both end in
                // onAvatarClicked, pass through the @SingleClick check and skip the signed-in
                // user.
                mHeadViewLinearLayout.setOnClickListener(new FollowersAdapter$FollowersAdapterHolder$4(this, user, position));
                mAvatar.setOnClickListener(new FollowersAdapter$FollowersAdapterHolder$5(this, user, position));
            }
        }

        /**
         * Returns false when no CurrentUser was given; user must not be null, since its id is read
         * directly.
         */
        public boolean isSelf(IUser user) {
            return currentUser != null && currentUser.getUserId() == user.getUserId();
        }
    }

    /**
     * Implemented by the screen that owns the list; each callback gets the user and the position
     * from the bind that set the handler.
     */
    public interface FollowersAdapterListener {
        void onFollowerClicked(IUser user, int position);
        void onFollowingClicked(IUser user, int position);
        void onAvatarClicked(IUser user, int position);
    }
}
