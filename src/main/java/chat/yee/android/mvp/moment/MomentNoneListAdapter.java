/*
 * Lists users in a RecyclerView. Each row shows a name, bio, avatar, creator badge and a follow
 * button whose style depends on follow state. BaseListAdapter calls onCreateItemHolder and
 * onBindItem, which build an AdapterHolder from follow_moment_item and pass the User to its
 * bindData. Taps on the row or the follow button go to the OnHolderActionListener given at
 * construction.
 */
package chat.yee.android.mvp.moment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.User;
import chat.yee.android.util.ResourceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MomentNoneListAdapter extends BaseListAdapter {
    private BaseFragment fragment;
    private Context context;
    private OnHolderActionListener listener;

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        // Items are cast to User without a check, so the list must hold only User objects.
        bindViewHolder((BaseViewHolder<User>) holder, (User) data, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public MomentNoneListAdapter(BaseFragment fragment, OnHolderActionListener listener) {
        this.fragment = fragment;
        // The context is read once here, so the fragment must already have one when the adapter is
        // created.
        this.context = fragment.getContext();
        this.listener = listener;
    }

    protected BaseViewHolder<User> createUserHolder(ViewGroup parent, int viewType) {
        return new AdapterHolder(LayoutInflater.from(context)
                .inflate(R.layout.follow_moment_item, parent, false), fragment, listener);
    }

    protected void bindViewHolder(BaseViewHolder<User> holder, User data, int position) {
        holder.bindData(data, position);
    }

    static final class AdapterHolder extends BaseViewHolder<User> {

        @BindView(R.id.item)
        View mItemView;
        @BindView(R.id.cv_avatar_item)
        ImageView mAvatarView;
        @BindView(R.id.tv_name_item)
        TextView mNameView;
        @BindView(R.id.tv_bio)
        TextView mBioView;
        @BindView(R.id.iv_following_icon)
        ImageView mFollowingIcon;
        @BindView(R.id.tv_following_text)
        TextView mFollowingText;
        @BindView(R.id.ll_following)
        LinearLayout mFollowView;
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        /**
         * Lifecycle owner for the Glide avatar load.
         */
        BaseFragment fragment;

        OnHolderActionListener listener;
        View rootView;

        public AdapterHolder(View itemView, BaseFragment fragment, OnHolderActionListener listener) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
            this.fragment = fragment;
            this.listener = listener;
        }

        @Override
        public void onBind(User user, int position) {
            mNameView.setText(user.getFirstName());
            mBioView.setText(user.getBio());

            // Followed users get the bordered style, and a tap reports isFollowClicked as true.
            // Other users get the blue style and report false. The choice is made at bind time, so
            // the button changes only when the row is bound again.
            if (User.isFollowingLogic(user)) {
                mFollowView.setBackgroundResource(R.drawable.shape_white_18dp_border);
                mFollowingIcon.setImageResource(R.drawable.icon_white_following2);
                mFollowingText.setText(ResourceUtil.getString(R.string.string_following));
                // The listener is replaced on every bind, so a recycled row never keeps the
                // handler of an earlier user.
                mFollowView.setOnClickListener(view -> onFollowClicked(user, position, view));
            } else {
                mFollowView.setBackgroundResource(R.drawable.shape_blue_18dp);
                mFollowingIcon.setImageResource(R.drawable.icon_white_follow);
                mFollowingText.setText(ResourceUtil.getString(R.string.string_follow));
                mFollowView.setOnClickListener(view -> onUnfollowClicked(user, position, view));
            }

            // GONE rather than INVISIBLE, so the badge takes no space for users who are not moment
            // creators.
            mCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);

            try {
                // The placeholder image follows isMale, animation is off, and any exception from
                // the load is swallowed.
                Glide.with(fragment)
                        .load(user.getThumbAvatar())
                        .apply(new RequestOptions().placeholder(user.isMale() ?
                                R.drawable.icon_monkey_king_male :
                                R.drawable.icon_monkey_king_female)
                                .dontAnimate())
                        .into(mAvatarView);
            } catch (Exception ignore) {
            }

            // The lambda captures the position from this bind. It changes only when the row is
            // bound again.
            mItemView.setOnClickListener(view -> onItemClicked(user, position, view));
        }

        private void onFollowClicked(User user, int position, View view) {
            listener.onFollowClick(true, user, position);
        }

        private void onUnfollowClicked(User user, int position, View view) {
            listener.onFollowClick(false, user, position);
        }

        private void onItemClicked(User user, int position, View view) {
            if (listener != null)
                listener.onItemClick(view, user, position);
        }
    }

    /**
     * Implemented by the screen that owns the adapter. It receives the follow-button and row taps
     * along with the user and bound position.
     */
    interface OnHolderActionListener {
        void onFollowClick(boolean isFollowClicked, User data, int position);

        void onItemClick(View itemView, User data, int position);
    }
}
