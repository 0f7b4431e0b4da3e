/*
 * Shows a list of notifications in which each NotificationFollowAndLike item becomes one row. A
 * row appears in one of three sections: a single follow, several users grouped around one story,
 * or a single story item. The overrides of the base list adapter's hooks create holders and pass
 * each item to the holder's bindNotification, which fills the matching section. A time-bucket
 * header appears only where the bucket differs from the previous item's, and the holder reads that
 * item back through a weak reference to the adapter. Clicks go to the NotificationAdapterListener
 * given at holder creation or open screens through ActivityNavigator, and the follow button calls
 * the follow API directly.
 */
package chat.yee.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.IUser;
import chat.yee.android.data.NotificationFollowAndLike;
import chat.yee.android.data.User;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.story.IStory;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Keeps only the activity and the listener; item storage and lookups such as getItem and
 * getItemCount come from BaseListAdapter.
 */
public class NotificationAdapter extends BaseListAdapter {

    private Activity activity;
    /**
     * Read only when newHolder creates a row, so setListener must be called before rows are
     * created. Holders that already exist keep the listener they were given, which may be null.
     */
    public NotificationAdapterListener  listener;

    /**
     * Row click callbacks; position is the adapter position captured when the row was bound, not
     * re-read at click time.
     */
    public interface NotificationAdapterListener{
        void onFollowerClicked(IUser user, int position);
        void onFollowingClicked(IUser user, int position);
        void onAvatarClicked(IUser user, int position);
    }

    public void setListener(NotificationAdapterListener listener) {
        this.listener = listener;
    }

    public NotificationAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Casts each item to NotificationFollowAndLike and each holder to NotificationAdapterHolder,
     * so any other item type throws ClassCastException.
     */
    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        bindViewHolder((NotificationAdapterHolder) holder, (NotificationFollowAndLike) data, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    /**
     * Typed form of the bind hook; it only forwards to the holder, so all rendering lives in
     * bindNotification.
     */
    protected void bindViewHolder(NotificationAdapterHolder holder, NotificationFollowAndLike data, int position) {
        holder.bindNotification(data,position);
    }

    /**
     * Inflates item_notification_adapter without attaching it to parent, because RecyclerView
     * attaches row views itself. Every row uses this layout, whatever viewType is.
     */
    protected NotificationAdapterHolder newHolder(ViewGroup parent, int viewType) {
        return new NotificationAdapterHolder(
                this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_adapter, parent, false),
                activity,
                listener);
    }

    /**
     * One row view that contains all three section layouts; each branch of bindNotification that
     * completes shows its own section and hides the other two.
     */
    static public class NotificationAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder{
        private Activity                            activity;
        /**
         * Time-bucket header shown above the first row of each bucket.
         */
        @BindView(R.id.tv_show_time)                        TextView                mShowTimeView;
        //关注信息
        @BindView(R.id.ll_follow_item_notification_adapter) LinearLayout            mFollowALL;
        @BindView(R.id.ll_follow_user_info)                 LinearLayout            mFollowUserInfo;
        @BindView(R.id.fl_follow_all_avatar)                FrameLayout mFollowAllAvatar;
        @BindView(R.id.cv_avatar_follow)                    CircleImageView mFollowAvatar;
        @BindView(R.id.tv_follow_first_name)                TextView                mFollowFirstName;
        @BindView(R.id.iv_creator_follow_all)               ImageView               mFollowCreatorView;
        @BindView(R.id.tv_follower_state_item_notification_adapter)       TextView                mFollowerState;
        @BindView(R.id.ll_follower_state_item_notification_adapter)       LinearLayout mFollowerStateLinearLayout;
        @BindView(R.id.tv_following_state_item_notification_adapter)       TextView mFollowingState;
        @BindView(R.id.ll_following_state_item_notification_adapter)       LinearLayout mFollowingStateLinearLayout;
        @BindView(R.id.tv_mutual_state_item_notification_adapter)       TextView mMutualState;
        @BindView(R.id.ll_mutual_state_item_notification_adapter)       LinearLayout mMutualStateLinearLayout;

        //动态信息
        @BindView(R.id.ll_moment_notification_adapter)      LinearLayout            mMomentALL;
        @BindView(R.id.fl_moment_avatar)                    FrameLayout             mMomentAvatarAll;
        @BindView(R.id.cv_moment_avatar_item_dm_message_adapter)    CircleImageView         mMomentAvatar;
        @BindView(R.id.tv_name_item_notification_adapter)           TextView                mMomentName;
        @BindView(R.id.riv_moment_cover)                    RoundedImageView        mMomentCover;
        @BindView(R.id.iv_creator_moment)                   ImageView               mMomentCreatorView;
        //动态信息聚合
        @BindView(R.id.ll_polymerization_notification_adapter)              RelativeLayout          mPolymerizationALL;
        @BindView(R.id.cv_polymerization_avatar1)              CircleImageView         mPolymerizationAvatar1;
        @BindView(R.id.cv_polymerization_avatar2)              CircleImageView         mPolymerizationAvatar2;
        @BindView(R.id.tv_polymerization_name)                 TextView                mPolymerizationName;
        @BindView(R.id.tv_polymerization_remind)            TextView                mPolymerizationRemind;
        @BindView(R.id.riv_polymerization_moment_cover)      RoundedImageView        mPolymerizationMomentCover;
        @BindView(R.id.iv_creator_polymerization1)             ImageView                mPolymerization1CreatorView;
        @BindView(R.id.iv_creator_polymerization2)             ImageView                mPolymerization2CreatorView;



        /**
         * Taken from the adapter at creation and used by the avatar, follow and story click
         * handlers, each of which checks it for null first.
         */
        private NotificationAdapterListener listener;
        private NotificationAdapter         adapter;
        /**
         * User from the latest bind; the follow callback compares against it by identity to tell
         * whether the row still shows the same user when the response arrives.
         */
        private IUser                       boundUser;

        /**
         * Weak reference read to find the previous item for the time header; if it has been
         * cleared, the header is hidden.
         */
        private WeakReference<NotificationAdapter>  adapterRef;

        /**
         * Current user's id, read once when the holder is constructed.
         */
        private int                         configValue;

       /**
        * Day boundaries in epoch milliseconds, filled lazily by initDayBoundaries; a todayStart of
        * zero means they are not yet computed.
        */
       private long yesterdayStart;
        private long monthStart;
        private long weekStart;
        private long todayStart;

        /**
         * Same rendering as bindNotification, reached through the IViewHolder interface.
         */
        @Override
        public void bindData(Object data, int position) {
            bindNotification((NotificationFollowAndLike) data,position);
        }

        /**
         * Maps a millisecond timestamp to a bucket label by comparing it with the cached
         * boundaries from newest to oldest and returning the first match. A time 36 hours before
         * today's midnight is below yesterdayStart but not below weekStart, so it gets the
         * this-week string; a time 40 days back gets the earlier string.
         */
        public String formatTime(long time) {
            initDayBoundaries();
            // A zero or negative time is labelled today rather than earlier.
            if (time <= 0) {
                return ResourceUtil.getString(R.string.string_today);
            }

            if (time >= todayStart) {
                return ResourceUtil.getString(R.string.string_today);
            }

            if (time >= yesterdayStart) {
                return ResourceUtil.getString(R.string.string_yesterday);
            }

            if (time >= weekStart) {
                return ResourceUtil.getString(R.string.string_this_week);
            }

            if (time >= monthStart) {
                return ResourceUtil.getString(R.string.string_this_month);
            }

            return ResourceUtil.getString(R.string.string_earlier);

        }

        /**
         * The body runs only while todayStart is zero or less, so the boundaries are computed at
         * this holder's first formatTime call and kept for the holder's lifetime.
         */
        private void initDayBoundaries(){
            if (todayStart <= 0) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                todayStart = cal.getTimeInMillis();
                long oneDay = TimeUnit.DAYS.toMillis(1);
                yesterdayStart = todayStart - oneDay;
                // Week and month start 6 and 29 days before today's local midnight, so counting
                // today they span 7 and 30 days; each is a plain multiple of 24 hours.
                weekStart = todayStart - oneDay * 6;
                monthStart = todayStart - oneDay * 29;
            }
        }


        /**
         * Called once per created row by newHolder with the adapter's activity and its current
         * listener.
         */
        public NotificationAdapterHolder(NotificationAdapter adapter,
                                         View             itemView,
                                         Activity         activity,
                                         NotificationAdapterListener listener) {
            super(itemView);
            // Must come before any field access, since it fills every BindView field from
            // itemView.
            ButterKnife.bind(this, itemView);
            this.activity       = activity;
            this.configValue   = CurrentUserManager.getInstance().getUserId();
            this.adapterRef = new WeakReference<>(adapter);
            this.listener = listener;
            this.adapter = adapter;
        }

        /**
         * Renders one item. It sets the time header, then picks the follow, grouped or story
         * branch from the item's flags, fills that section and attaches click handlers that
         * capture user, position and story. A null item, or an item without a user, returns before
         * any view is touched.
         */
        public void bindNotification(NotificationFollowAndLike data, int position) {
            if (data == null) {
                return;
            }
            IUser user = data.getUser();
            if (user == null) {
                return;
            }
            // Recorded before any view work, so a follow response started during an earlier bind
            // of this holder can tell that the row has moved on.
            boundUser = user;

            //时间
            String showTime = formatTime(data.getCreatedAt());
            // The header shows at position 0 and wherever the bucket label differs from the
            // previous item's. For three items created today, today and yesterday, it appears
            // above the first and third.
            if (position == 0) {
                mShowTimeView.setVisibility(View.VISIBLE);
                mShowTimeView.setText(showTime);
            } else {
                NotificationAdapter adapter = adapterRef.get();
                // The previous item is fetched only while the adapter is still reachable and
                // position is inside its current count; otherwise the header is hidden.
                if (adapter != null && adapter.getItemCount() > position) {
                    NotificationFollowAndLike preData = (NotificationFollowAndLike) adapter.getItem(position - 1);
                    if (preData == null) {
                        mShowTimeView.setVisibility(View.GONE);
                    } else {
                        // Buckets are compared by their label strings, and both labels come from
                        // the same cached boundaries.
                        if (showTime.equals(formatTime(preData.getCreatedAt()))) {
                            mShowTimeView.setVisibility(View.GONE);
                        } else {
                            mShowTimeView.setVisibility(View.VISIBLE);
                            mShowTimeView.setText(showTime);
                        }
                    }
                } else {
                    mShowTimeView.setVisibility(View.GONE);
                }
            }

            // Follow branch: hides the other two sections and shows exactly one of three state
            // buttons, checked in the order mutual, following, neither.
            if (data.isFollowMessage()){
                // 关注的消息
                mMomentALL.setVisibility(View.GONE);
                mPolymerizationALL.setVisibility(View.GONE);
                mFollowALL.setVisibility(View.VISIBLE);
                mFollowFirstName.setText(user.getFirstName());
                mFollowCreatorView.setVisibility(User.isMomentCreator(user)? View.VISIBLE : View.GONE);
                //关注
                if(User.isMutualFollow(user)){
                    //互相关注状态
                    mFollowingStateLinearLayout.setVisibility(View.GONE);
                    mFollowerStateLinearLayout.setVisibility(View.GONE);
                    mMutualStateLinearLayout.setVisibility(View.VISIBLE);
                } else if (User.isFollowing(user)){
                    //正在关注状态
                    mFollowerStateLinearLayout.setVisibility(View.GONE);
                    mMutualStateLinearLayout.setVisibility(View.GONE);
                    mFollowingStateLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    //未关注状态
                    mMutualStateLinearLayout.setVisibility(View.GONE);
                    mFollowingStateLinearLayout.setVisibility(View.GONE);
                    mFollowerStateLinearLayout.setVisibility(View.VISIBLE);
                }
                // The male placeholder is used only when gender equals "male" exactly. Any
                // exception thrown while starting the Glide load is caught and discarded, so the
                // listeners below are still attached.
                try {
                    Glide.with(activity).load(user.getThumbAvatar()).apply(new RequestOptions().placeholder("male".equals(user.getGender()) ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(mFollowAvatar);
                }catch (Exception e){}
                //事件
                mFollowUserInfo.setOnClickListener(new View.OnClickListener() {
                    // The user info area and the avatar frame both report onAvatarClicked with the
                    // user and position captured at bind time.
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClicked(user, position);
                        }
                    }
                });
                mFollowAllAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!= null) {
                            listener.onAvatarClicked(user, position);
                        }
                    }
                });
                // The following button and the mutual button both report onFollowingClicked.
                mFollowingStateLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFollowingClicked(user, position);
                        }
                    }
                });
                mFollowerStateLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注这个人
                        mFollowerState.setEnabled(false);
                        // mFollowerState is disabled just before the request is queued and is
                        // enabled again in both the success and the failure callback.
                        ApiClient3.getApiService().followUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback() {
                            @Override
                            public void onResponseSuccess(Call call, Object response) {
                                onFollowSuccess(call, (FollowResponse) response);
                            }

                            public void onFollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                                // The views may have been nulled by unbind before the response
                                // arrives, in which case nothing is updated.
                                if (mFollowerState == null || user == null) {
                                    return;
                                }

                                // Follow status and follower count each go up by one on the shared
                                // user object, and the updated user goes to
                                // ConversationUserService together with the hash code of the row's
                                // context.
                                user.setFollowStatus(user.getFollowStatus() + 1);
                                user.setFollowerCount(user.getFollowerCount() + 1);

                                ConversationUserService.getInstance().updateUserInfo(user, itemView.getContext().hashCode());

                                // The state buttons change only if the holder is still bound to
                                // this same user object and the new status reads as mutual or
                                // following. In every case the listener below is told of the
                                // follow with the position from the original bind.
                                if (boundUser == user && User.isMutualFollow(user)){
                                    //互相关注状态
                                    mFollowingStateLinearLayout.setVisibility(View.GONE);
                                    mFollowerStateLinearLayout.setVisibility(View.GONE);
                                    mMutualStateLinearLayout.setVisibility(View.VISIBLE);
                                } else if (boundUser == user && User.isFollowing(user)) {
                                    //正在关注状态
                                    mFollowerStateLinearLayout.setVisibility(View.GONE);
                                    mMutualStateLinearLayout.setVisibility(View.GONE);
                                    mFollowingStateLinearLayout.setVisibility(View.VISIBLE);
                                }
                                if (listener != null) {
                                    listener.onFollowerClicked(user, position);
                                }
                                mFollowerState.setEnabled(true);
                            }

                            @Override
                            public void onResponseFail(Call call, Throwable t) {
                                // On failure only the follower text is re-enabled; the user data
                                // and the buttons stay as they were.
                                if (mFollowerState == null) {
                                    return;
                                }
                                mFollowerState.setEnabled(true);
                            }
                        });
                    }
                });
                mMutualStateLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFollowingClicked(user, position);
                        }
                    }
                });

            } else if (data.isPolymerizationMessage()){
                //聚合消息
                List userList = data.getUserList();
                // Grouped branch: needs a story and at least two users, and otherwise returns
                // before this section is shown.
                IStory story = data.getStory();
                if (story == null) {
                    return;
                }
                if (userList == null || userList.isEmpty() || story == null) {
                    return;
                }
                int size = userList.size();
                if (size < 2) {
                    return;
                }
                mFollowALL.setVisibility(View.GONE);
                mMomentALL.setVisibility(View.GONE);
                mPolymerizationALL.setVisibility(View.VISIBLE);
                IUser firstUser = (IUser) userList.get(0);
                IUser secondUser = (IUser) userList.get(1);
                // The name line picks a format by list size: two names, three names, or three
                // names plus the rest. For five users that count is 5 - 3 = 2.
                if (size == 2) {
                    mPolymerizationName.setText(ResourceUtil.formatString(R.string.new_followers_combined_2, firstUser.getFirstName(), secondUser.getFirstName()));
                } else if (size == 3) {
                    IUser thirdUser = (IUser) userList.get(2);
                    mPolymerizationName.setText(ResourceUtil.formatString(R.string.new_followers_combined_3, firstUser.getFirstName(), secondUser.getFirstName(), thirdUser.getFirstName()));
                } else {
                    //前三个名字加上剩余人数
                    IUser thirdUser = (IUser) userList.get(2);
                    mPolymerizationName.setText(ResourceUtil.formatString(R.string.new_followers_combined_4, firstUser.getFirstName(), secondUser.getFirstName(), thirdUser.getFirstName(), Integer.valueOf(size - 3)));
                }
                // Only the first two users get an avatar and a creator badge. The cover loads as a
                // bitmap into the rounded image and is not set if unbind has nulled the view.
                // Exceptions while starting these loads are caught and discarded.
                try {
                    mPolymerization1CreatorView.setVisibility(User.isMomentCreator(firstUser)? View.VISIBLE:View.GONE);
                    mPolymerization2CreatorView.setVisibility(User.isMomentCreator(secondUser)? View.VISIBLE:View.GONE);
                    Glide.with(activity).load(firstUser.getThumbAvatar()).apply(new RequestOptions().placeholder("male".equals(firstUser.getGender())? R.drawable.icon_monkey_king_male: R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(mPolymerizationAvatar1);
                    Glide.with(activity).load(secondUser.getThumbAvatar()).apply(new RequestOptions().placeholder("male".equals(secondUser.getGender())? R.drawable.icon_monkey_king_male: R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(mPolymerizationAvatar2);
                    Glide.with(activity).asBitmap().load(story.getCoverUrl()).apply(new RequestOptions().placeholder(R.drawable.shape_me_fragment_mystory_cover).fitCenter().dontAnimate()).into(new BitmapImageViewTarget(mPolymerizationMomentCover){
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (mPolymerizationMomentCover != null){
                                mPolymerizationMomentCover.setImageBitmap(resource);
                            }
                        }
                    });
                } catch (Exception e){}
                //事件
                mPolymerizationMomentCover.setOnClickListener(new View.OnClickListener() {
                    // Disables the cover, opens the single story player with the cover view and
                    // story, and re-enables the cover once the navigation call returns.
                    @Override
                    public void onClick(View v) {
                        mPolymerizationMomentCover.setEnabled(false);
                        ActivityNavigator.openMomentPlayerSingle(activity,null, mPolymerizationMomentCover, story,0,3,123);
                        mPolymerizationMomentCover.setEnabled(true);
                    }
                });
                // Opens the likes screen with the whole user list, which must be an ArrayList at
                // runtime or the cast throws ClassCastException.
                mPolymerizationALL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openNotificationLikes(activity, (ArrayList) userList);
                    }
                });
            } else {
                //动态消息
                IStory story = data.getStory();
                // Story branch: needs a story, otherwise it returns before its section is shown.
                // It fills one user's name, avatar and creator badge plus the story cover.
                if (story == null) {
                    return;
                }
                mFollowALL.setVisibility(View.GONE);
                mPolymerizationALL.setVisibility(View.GONE);
                mMomentALL.setVisibility(View.VISIBLE);
                mMomentName.setText(user.getFirstName());
                // As in the other branches, load exceptions are caught and discarded so that the
                // click listeners are still attached.
                try {
                    mMomentCreatorView.setVisibility(User.isMomentCreator(user)? View.VISIBLE:View.GONE);
                    Glide.with(activity).load(user.getThumbAvatar()).apply(new RequestOptions().placeholder("male".equals(user.getGender())? R.drawable.icon_monkey_king_male: R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(mMomentAvatar);
                    Glide.with(activity).asBitmap().load(story.getCoverUrl()).apply(new RequestOptions().placeholder(R.drawable.shape_me_fragment_mystory_cover).fitCenter().dontAnimate()).into(new BitmapImageViewTarget(mMomentCover){
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (mMomentCover != null){
                                mMomentCover.setImageBitmap(resource);
                            }
                        }
                    });
                } catch (Exception e){}
                //事件
                mMomentALL.setOnClickListener(new View.OnClickListener() {
                    // The whole section and the avatar frame both report onAvatarClicked, with the
                    // user and position captured at bind time.
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClicked(user, position);
                        }
                    }
                });
                mMomentAvatarAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!= null) {
                            listener.onAvatarClicked(user, position);
                        }
                    }
                });
                // The cover opens the story player the same way as in the grouped branch, disabled
                // only while the navigation call runs.
                mMomentCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMomentCover.setEnabled(false);
                        ActivityNavigator.openMomentPlayerSingle(activity,null, mMomentCover, story,0,3,123);
                        mMomentCover.setEnabled(true);
                    }
                });
            }
        }
    }
}
