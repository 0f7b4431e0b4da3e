/*
 * Shows IUser search results as rows with avatar, names, creator badge and a two-state follow
 * control: follow back, or mutual. The adapter builds FollowersAdapterHolder rows and sends
 * BaseListAdapter's bind calls to bindUser. A tap on follow back sends an asynchronous follow
 * request. On success the row switches panels, the IUser is changed and pushed to
 * ConversationUserService, and the listener is told. Other taps, and a long press on the header,
 * go to the FollowersAdapterListener handed to the holder when it was created.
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
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

public class SearchFollowAdapter extends BaseListAdapter {

    public interface FollowersAdapterListener {
        void onAvatarClicked(IUser e, int position);
        void onFollowingClicked(IUser e, int position);
        void onFollowBackClicked(IUser e, int position);
        /**
         * This fires on a long press of the header, with the position captured at the row's last
         * bind.
         */
        void onIgnoreLongClicked(IUser e, int position);
    }

    public static class FollowersAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {

        @BindView(R.id.cv_avatar_item_adapter)
        CircleImageView mAvatar;
        @BindView(R.id.tv_first_name_item_adapter)
        TextView mFirstName;
        @BindView(R.id.tv_user_name_item_adapter)
        TextView mUserName;
        @BindView(R.id.ll_follow_back_state_item_adapter)
        LinearLayout mFollowBackState;
        @BindView(R.id.ll_mutual_state_item_adapter)
        LinearLayout mFollowMutualState;
        @BindView(R.id.ll_head_view_item_adapter)
        LinearLayout mHeadViewLinearLayout;
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        private Context context;
        private FollowersAdapterListener listener;
        private SearchFollowAdapter adapter;
        /**
         * The follow callback compares this by reference and skips the panel switch when the row
         * was rebound to another user before the response arrived.
         */
        private IUser boundUser;

        @Override
        public void bindData(Object o, int i) {
            // Items must implement IUser, and anything else fails this cast.
            bindUser((IUser) o, i);
        }

        public FollowersAdapterHolder(SearchFollowAdapter adapter,View itemView, Context context, FollowersAdapterListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.listener = listener;
            this.adapter = adapter;
        }

        /**
         * A null item returns without touching the row, so its old contents and handlers stay in
         * place. The mFirstName check returns once unbind has cleared the views.
         */
        public void bindUser(IUser e, int position) {
            if (e != null) {
                if (mFirstName == null) {
                    return;
                }

                try {
                    // Exceptions from the load, such as Glide.with on a destroyed Activity, are
                    // swallowed so the text and panels still bind. Only the exact gender "male"
                    // gets the male placeholder.
                    Glide.with(context).load(e.getThumbAvatar())
                            .apply(new RequestOptions()
                                    .placeholder("male".equals(e.getGender()) ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                                    .fitCenter()
                                    .dontAnimate()).into(mAvatar);
                } catch (Exception exception) {

                }
                boundUser = e;
                mFirstName.setText(e.getFirstName());
                if(TextUtils.isEmpty(e.getUserName())){
                    mUserName.setVisibility(View.GONE);
                }else{
                    mUserName.setVisibility(View.VISIBLE);
                    mUserName.setText(e.getUserName());
                }
                mCreatorView.setVisibility(User.isMomentCreator(e) ? View.VISIBLE : View.GONE);
                // Both following and mutual show the mutual panel, so this row has only two
                // states; a user who is not followed gets the follow-back panel.
                if(User.isFollowing(e) || User.isMutualFollow(e)){
                    mFollowBackState.setVisibility(View.GONE);
                    mFollowMutualState.setVisibility(View.VISIBLE);
                } else {
                    mFollowMutualState.setVisibility(View.GONE);
                    mFollowBackState.setVisibility(View.VISIBLE);
                }
                // Listeners are replaced on each bind, so they always hold the latest e and
                // position. Nothing changes before the server answers, and a failed request leaves
                // the row and the user as they were.
                mFollowBackState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Call call = ApiClient3.getApiService().followUser(e.getUserId(), "1", null);
                        call.enqueue(new ApiClient3.ApiCallback<FollowResponse>() {

                            @Override
                            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse data) {
                                handleFollowResponse(call, data);
                            }

                            @Override
                            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

                            }
                            // Skips when the holder was unbound in the meantime. Unlike
                            // SearchAdapter, the controls of a row still showing this user switch
                            // directly to mutual instead of recomputing from the status. The status
                            // is then raised by one and the user pushed to ConversationUserService.
                            public void handleFollowResponse(Call<FollowResponse> call, FollowResponse followResponse) {
                                if (mFollowMutualState == null || e == null) {
                                    return;
                                }
                                StoryEventTracker.reportFollow(true, "new_followerlist", -1L, e == null ? -1: e.getUserId());
                                if (boundUser == e) {
                                    mFollowBackState.setVisibility(View.GONE);
                                    mFollowMutualState.setVisibility(View.VISIBLE);
                                }
                                // For example, a status of 0 becomes 1 and a follower count of 10
                                // becomes 11. The change is made on the IUser object itself, so
                                // anything else holding that reference sees the new values.
                                e.setFollowStatus(e.getFollowStatus() + 1);
                                e.setFollowerCount(e.getFollowerCount() + 1L);
                                ConversationUserService.getInstance().updateUserInfo(e, itemView.getContext().hashCode());

                                if (listener != null) {
                                    listener.onFollowBackClicked(e, position);
                                }
                            }
                        });
                    }
                });

                // The mutual panel reports onFollowingClicked, and it is also shown for users who
                // are only followed.
                mFollowMutualState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onFollowingClicked(e, position);
                        }
                    }
                });

                mHeadViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAvatarClicked(e, position);
                        }
                    }
                });

                // Returning true consumes the long press, so the click listener on the same header
                // does not also fire.
                mHeadViewLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onIgnoreLongClicked(e, position);
                        }
                        return true;
                    }
                });

                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAvatarClicked(e, position);
                        }
                    }
                });
            }
        }
    }

    private Context context;
    public FollowersAdapterListener listener;

    public SearchFollowAdapter(Context context) {
        this.context = context;
    }

    public void setListener(FollowersAdapterListener listener) {
        this.listener = listener;
    }
    /**
     * A value of -1 marks no highlight, and clearHighlight removes an item only when
     * highlightPosition differs from it.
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
        // This uses a different row layout from SearchAdapter, which must contain every id the
        // binding looks up. The listener is captured now, so setListener must be called before the
        // rows are created.
        return new FollowersAdapterHolder(this, LayoutInflater.from(context).inflate(R.layout.item_search_activity_adapter, parent, false), context, listener);
    }

    protected void bindHolder(FollowersAdapterHolder holder, IUser e,int position) {
        holder.bindUser(e,position);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // Items must be IUser, and the position passed here is the one the row's handlers will
        // report.
        bindHolder((FollowersAdapterHolder) holder, (IUser) item,position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
