/*
 * Shows search results, each a User, as RecyclerView rows with avatar, names, a creator badge and
 * one of three follow panels. SearchAdapter creates FollowersAdapterHolder rows and sends
 * BaseListAdapter's bind calls to bindUser, which fills the views and attaches click handlers. A
 * tap on the follow panel sends an asynchronous follow request. On success the same User object is
 * changed, pushed to ConversationUserService, and the row is redrawn if it still shows that user.
 * Other taps go to the FollowersAdapterListener the holder received when it was created.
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
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

public class SearchAdapter extends BaseListAdapter {

    /**
     * Each callback gets the user and the position captured when the row was last bound, which can
     * differ from the item's current adapter position.
     */
    public interface FollowersAdapterListener {
        void onAvatarClicked(IUser e, int position);
        void onFollowingClicked(IUser e, int position);
        void onFollowBackClicked(IUser e, int position);
    }

    public static class FollowersAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {

        @BindView(R.id.cv_avatar_item_adapter)
        CircleImageView mAvatar;
        @BindView(R.id.tv_first_name_item_adapter)
        TextView mFirstName;
        @BindView(R.id.tv_user_name_item_adapter)
        TextView mUserName;
        @BindView(R.id.ll_follow_state_item_adapter)
        LinearLayout mFollowState;
        @BindView(R.id.ll_following_state_item_adapter)
        LinearLayout mFollowingState;
        @BindView(R.id.ll_mutual_state_item_adapter)
        LinearLayout mMutualState;
        @BindView(R.id.ll_head_view_item_adapter)
        LinearLayout mHeadViewLinearLayout;
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        private Context context;
        FollowersAdapterListener listener;
        SearchAdapter adapter;
        /**
         * This is the last user bound to this row; the follow callback compares it by reference to
         * tell whether the row was rebound to another user while the request was in flight.
         */
        private User boundUser;

        @Override
        public void bindData(Object o, int i) {
            // Items must be User instances, and any other type fails this cast with a
            // ClassCastException.
            bindUser((User) o, i);
        }

        public FollowersAdapterHolder(SearchAdapter adapter, View itemView, Context context, FollowersAdapterListener listener) {
            super(itemView);
            // This fills the @BindView fields through the matching _ViewBinding class; a missing
            // view throws here, so later code can rely on the fields until they are unbound.
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.listener = listener;
            this.adapter = adapter;
        }

        /**
         * Exactly one of the three panels is left visible. Mutual is tested first, so a user for
         * whom both isMutualFollow and isFollowing hold gets the mutual panel. The null check
         * returns once unbind has cleared the views.
         */
        public void updateFollowState(final User user) {
            if (mFollowState == null) {
                return;
            }
            if(User.isMutualFollow(user)) {
                mFollowState.setVisibility(View.GONE);
                mFollowingState.setVisibility(View.GONE);
                mMutualState.setVisibility(View.VISIBLE);
            } else if (User.isFollowing(user)) {
                mFollowState.setVisibility(View.GONE);
                mMutualState.setVisibility(View.GONE);
                mFollowingState.setVisibility(View.VISIBLE);
            } else {
                mMutualState.setVisibility(View.GONE);
                mFollowingState.setVisibility(View.GONE);
                mFollowState.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null user returns without touching the row, so the previous user's views and click
         * handlers stay in place.
         */
        public void bindUser(final User user, final int position) {
            if (user != null) {
                if (mFirstName == null) {
                    return;
                }

                try {
                    // Glide.with throws for a destroyed Activity, and the catch lets the names and
                    // panels still bind. Any gender other than exactly "male", null included, gets
                    // the female placeholder.
                    Glide.with(context).load(user.getThumbAvatar())
                            .apply(new RequestOptions()
                                    .placeholder("male".equals(user.getGender()) ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                                    .fitCenter()
                                    .dontAnimate()).into(mAvatar);
                } catch (Exception e) {

                }
                // This is recorded before the handlers below are attached, so a response that
                // arrives later treats this user as current until the row is rebound.
                boundUser = user;
                mFirstName.setText(user.getFirstName());
                mCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);
                // A null or empty username hides the field instead of showing blank text.
                if(TextUtils.isEmpty(user.getUserName())){
                    mUserName.setVisibility(View.GONE);
                }else{
                    mUserName.setVisibility(View.VISIBLE);
                    mUserName.setText(user.getUserName());
                }
                updateFollowState(user);

                // Each bind replaces the previous listeners, so the handlers always hold the user
                // and position of the latest bind. Nothing changes until the server answers, and a
                // failed request leaves both the row and the user as they were.
                mFollowState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Call call = ApiClient3.getApiService().followUser(user.getUserId(), "1", null);
                        call.enqueue(new ApiClient3.ApiCallback<FollowResponse>() {

                            @Override
                            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse data) {
                                handleFollowResponse(call, data);
                            }

                            @Override
                            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

                            }
                            public void handleFollowResponse(Call<FollowResponse> call, FollowResponse followResponse) {
                                if (mFollowState == null || user == null) {
                                    return;
                                }
                                StoryEventTracker.reportFollow(true, "search_result", -1L, user == null ? -1: user.getUserId());
                                // This changes the shared User in place; for example, a follow
                                // status of 0 becomes 1 and a follower count of 10 becomes 11, and
                                // updateFollowState then picks the panel from the new status.
                                user.setFollowStatus(user.getFollowStatus() + 1);
                                user.setFollowerCount(user.getFollowerCount() + 1L);
                                // The changed user is pushed to ConversationUserService before the
                                // row is redrawn (only while it still shows this user) and the
                                // listener runs.
                                ConversationUserService.getInstance().updateUserInfo(user, itemView.getContext().hashCode());
                                if (boundUser == user) {
                                    updateFollowState(user);
                                }
                                if (listener != null) {
                                    listener.onFollowBackClicked(user, position);
                                }
                            }
                        });
                    }
                });

                // The following panel and the mutual panel both report onFollowingClicked, so the
                // listener can tell them apart only by the user's follow status.
                mFollowingState.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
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

                // Taps on the header and on the avatar both report onAvatarClicked with the same
                // user and position.
                mHeadViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAvatarClicked(user, position);
                        }
                    }
                });

                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAvatarClicked(user, position);
                        }
                    }
                });
            }
        }
    }

    private Context context;
    public FollowersAdapterListener listener;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setListener(FollowersAdapterListener listener) {
        this.listener = listener;
    }
    /**
     * A value of -1 means no highlight, and clearHighlight does anything only when
     * highlightPosition holds some other value.
     */
    int highlightPosition = -1;
    private int lastPosition = -1;
    // Removes the item at the last position and resets the highlight state.
    public void clearHighlight(){
        if(highlightPosition!=-1){
            removeItemAt(lastPosition);
            highlightPosition = -1;
            lastPosition = -1;
        }
    }
    protected FollowersAdapterHolder newHolder(ViewGroup parent, int viewType) {
        // The holder keeps the listener that is present at this moment, so a listener set later
        // with setListener reaches only holders created afterwards. attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new FollowersAdapterHolder(this, LayoutInflater.from(context).inflate(R.layout.item_search_fun_activity_adapter, parent, false), context, listener);
    }

    protected void bindHolder(FollowersAdapterHolder holder, User e, int position) {
        holder.bindUser(e, position);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // The position passed here is the one the row's handlers will later report to the
        // listener.
        bindHolder((FollowersAdapterHolder) holder, (User) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
