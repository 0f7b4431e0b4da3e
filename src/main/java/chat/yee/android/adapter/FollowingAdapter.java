/*
 * Shows a list of users as rows with an avatar, names, a creator badge and one of three follow
 * buttons, and passes taps on to a listener. The list base class holds the items and calls
 * createItemViewHolder and bindItem. The adapter passes its context, listener and current user to
 * each holder when the holder is created. Tapping the follower button calls the follow API, raises
 * the user's follow status and follower count in place, and sends the updated user to
 * ConversationUserService. It then redraws the buttons only if the holder still shows that user,
 * and notifies the listener.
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

public class FollowingAdapter extends BaseListAdapter<IUser, FollowingAdapter.FollowingAdapterHolder> {

    private Context context;
    /**
     * Holders copy this value when they are created. A later setListener call does not reach
     * holders that already exist.
     */
    private FollowingAdapterListener listener;
    private CurrentUser currentUser;

    public FollowingAdapter(final Context context, final CurrentUser currentUser) {
        super();
        this.context = context;
        this.currentUser = currentUser;
    }

    public void setListener(final FollowingAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * indexOf matches with equals, so a user that is not in the list is ignored. A user that is
     * found replaces the stored entry, and the whole list is redrawn.
     */
    public void updateUser(final IUser user) {
        int index = items.indexOf(user);
        if (index >= 0) {
            items.set(index, user);
            notifyDataSetChanged();
        }
    }

    public static class FollowingAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {

        //region Views
        @BindView(R.id.cv_avatar_item_following_activity_adapter) CircleImageView mAvatar;
        @BindView(R.id.tv_first_name_item_following_activity_adapter) TextView mFirstName;
        @BindView(R.id.tv_user_name_item_following_activity_adapter) TextView mUserName;
        @BindView(R.id.ll_follower_state_item_following_activity_adapter) LinearLayout mFollowerState;
        @BindView(R.id.ll_following_state_item_following_activity_adapter) LinearLayout mFollowingState;
        @BindView(R.id.ll_mutual_state_item_following_activity_adapter) LinearLayout mMutualState;
        @BindView(R.id.ll_item_following_activity_adapter) LinearLayout llItemFollowingActivityAdapter;
        @BindView(R.id.ll_head_view_item_following_activity_adapter) LinearLayout mHeadViewLinearLayout;
        @BindView(R.id.iv_creator) ImageView mCreatorView;

        private Context context;
        private FollowingAdapterListener listener;
        private CurrentUser currentUser;
        FollowingAdapter adapter;
        /**
         * The user shown most recently. The asynchronous follow callbacks compare against it to
         * tell whether the row has since been recycled for someone else.
         */
        private IUser boundUser;

        public FollowingAdapterHolder(final FollowingAdapter adapter, final View itemView, final Context context, final FollowingAdapterListener listener, final CurrentUser currentUser) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.listener = listener;
            this.currentUser = currentUser;
            this.adapter = adapter;
        }

        @Override
        public void bindData(Object data, int position) {
            // Any data that is not an IUser fails with a ClassCastException here.
            bind((IUser) data, position);
        }

        public void bind(final IUser user, final int position) {
            // A null view field means the bindings were cleared, so nothing is drawn.
            if (user == null || mFirstName == null) {
                return;
            }
            // A recycled holder must not keep the disabled state left by another user's request.
            if (!user.equals(boundUser)) {
                mFollowerState.setEnabled(true);
            }
            boundUser = user;
            try {
                // An exception from starting the image load is ignored so the text and buttons
                // still get bound. A gender of exactly "male" picks the male placeholder; any
                // other value, null included, picks the female one.
                Glide.with(context).load(user.getThumbAvatar()).apply(
                        new RequestOptions().placeholder(
                                "male".equals(user.getGender())?
                                        R.drawable.icon_monkey_king_male: R.drawable.icon_monkey_king_female
                        ).fitCenter().dontAnimate()
                ).into(mAvatar);
            } catch (Exception e) {
            }

            mFirstName.setText(user.getFirstName());
            // A null or empty user name hides its line entirely rather than showing a blank.
            if (TextUtils.isEmpty(user.getUserName())) {
                mUserName.setVisibility(View.GONE);
            } else {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(user.getUserName());
            }
            mCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);

            // At most one follow button is visible. None is shown for the current user. Mutual is
            // tested before following, so a user who passes both checks shows only the mutual
            // button.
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

            // The click handler is replaced on every bind, so it captures the user and position of
            // this bind.
            mFollowerState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled to block repeated taps while the request is in
                    // flight, and either callback enables it again.
                    mFollowerState.setEnabled(false);
                    ApiClient3.getApiService().followUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback() {
                        @Override
                        public void onResponseSuccess(Call call, Object object) {
                            onFollowSuccess(call, (FollowResponse) object);
                        }

                        public void onFollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                            if (mFollowerState == null || user == null) {
                                return;
                            }

                            // The shared user object is changed in place, so the list entry itself
                            // carries the new state; for example, a follower count of 41 becomes
                            // 42.
                            user.setFollowStatus(user.getFollowStatus() + 1);
                            user.setFollowerCount(user.getFollowerCount() + 1L);
                            // The hash code of the row's context is passed along with the user.
                            ConversationUserService.getInstance().updateUserInfo(user, itemView.getContext().hashCode());
                            // If the new status is neither mutual nor following, the follower
                            // button stays visible and is simply re-enabled. Views are only
                            // touched while the holder still shows this user.
                            boolean stillBound = user.equals(boundUser);
                            if (stillBound && User.isMutualFollow(user)) {
                                mFollowingState.setVisibility(View.GONE);
                                mFollowerState.setVisibility(View.GONE);
                                mMutualState.setVisibility(View.VISIBLE);
                            } else if (stillBound && User.isFollowing(user)) {
                                mFollowerState.setVisibility(View.GONE);
                                mMutualState.setVisibility(View.GONE);
                                mFollowingState.setVisibility(View.VISIBLE);
                            }
                            // The listener is notified even when the row has been recycled,
                            // because the change applies to the user and not to the view.
                            if (listener != null) {
                                listener.onFollowerClicked(user, position);
                            }
                            if (stillBound) {
                                mFollowerState.setEnabled(true);
                            }
                        }

                        @Override
                        public void onResponseFail(Call call, Throwable t) {
                            // On failure the button is enabled again only if the holder still
                            // shows the same user. Otherwise the newer bind has already reset it.
                            if (mFollowerState == null || !user.equals(boundUser)) {
                                return;
                            }
                            mFollowerState.setEnabled(true);
                        }
                    });
                }
            });

            // The following and mutual buttons make no API call. Both only report
            // onFollowingClicked.
            mFollowingState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFollowingClicked(user, position);
                    }
                }
            });

            mMutualState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFollowingClicked(user, position);
                    }
                }
            });

            // Taps on the header area and on the avatar both do nothing for the current user.
            mHeadViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCurrentUser(user)) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAvatarClicked(user, position);
                    }
                }
            });

            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCurrentUser(user)) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAvatarClicked(user, position);
                    }
                }
            });
        }

        public boolean isCurrentUser(final IUser user) {
            // Returns false when there is no current user. Otherwise the two user ids are
            // compared.
            return currentUser != null && currentUser.getUserId() == user.getUserId();
        }

    }

    public interface FollowingAdapterListener {
        public void onAvatarClicked(IUser user, int position);
        public void onFollowerClicked(IUser user, int position);
        public void onFollowingClicked(IUser user, int position);
    }

    // RecycleView Adapter methods

    @Override
    protected FollowingAdapterHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout parameters but not attached, because
        // RecyclerView attaches it itself.
        return new FollowingAdapterHolder(this, LayoutInflater.from(context).inflate(R.layout.item_following_activity_adapter, parent, false), context, listener, currentUser);
    }

    @Override
    protected void bindItem(FollowingAdapterHolder holder, IUser item, int index) {
        // All binding goes through holder.bind, which also resets the click handlers for the new
        // item.
        holder.bind(item, index);
    }

}
