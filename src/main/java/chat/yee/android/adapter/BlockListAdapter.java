/*
 * Feeds a RecyclerView list of users who can be blocked or unblocked. createItemHolder inflates
 * each row into an AdapterHolder. Full binds cast the item to IUser and go through the holder's
 * bindData, while payload binds only repaint the block button. The row's button and body forward
 * clicks to the ViewClickListener given to the constructor. updateItem swaps a user into the
 * shared items list and triggers a payload bind, so only the block state changes on screen.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.util.ResourceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BlockListAdapter extends BaseListAdapter {

    private Context context;
    private ViewClickListener clickListener;

    public BlockListAdapter(Context context, ViewClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected AdapterHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_block_list_activity_adapter, parent, false)
                , context, clickListener);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        // Items are stored untyped, so any item that is not an IUser fails here with a
        // ClassCastException.
        bindItem((AdapterHolder) holder, (IUser) item, position);
    }

    protected void bindItem(AdapterHolder holder, IUser item, int position) {
        holder.bindData(item, position);
    }

    @Override
    protected boolean bindViewHolderWithPayloads(RecyclerView.ViewHolder holder, Object item, @NonNull List payloads, int position) {
        return bindItemWithPayloads((AdapterHolder) holder, (IUser) item, payloads, position);
    }

    /**
     * Replaces the user at position and repaints only its block state, through a payload bind.
     */
    public void updateItem(int position, IUser user) {
        // Out-of-range positions are ignored: with three items, position 3 or -1 changes nothing.
        if (position >= 0 && position < items.size()) {
            items.set(position, user);
            // Passing the user as a payload routes this change through bindViewHolderWithPayloads
            // instead of a full rebind.
            notifyItemChanged(position, user);
        }
    }

    protected boolean bindItemWithPayloads(AdapterHolder holder, IUser item, @NonNull List<Object> payloads, int position) {
        // Returns false when there is nothing to apply, and true once the payloads have been
        // handled.
        if (payloads == null || payloads.size() == 0) {
            return false;
        }
        int payloadSize = payloads.size();
        // Every payload triggers the same repaint from the current item, and the payload contents
        // themselves are never read.
        for (int i = 0; i < payloadSize; i++) {
            //  通过更新用户对象的方式，更新页面上的数据
            if (null != holder && item != null) {
                holder.updateBlockState(item);
            }
        }
        return true;
    }

    public static class AdapterHolder extends BaseViewHolder<IUser> {

        @BindView(R.id.cv_avatar)
        CircleImageView mAvatar;
        @BindView(R.id.tv_first_name)
        TextView mFirstName;
        @BindView(R.id.tv_user_name)
        TextView mUserName;
        @BindView(R.id.tv_block)
        TextView mBlockBtn;
        @BindView(R.id.ll_item)
        LinearLayout itemView;

        private Context context;
        ViewClickListener clickListener;

        AdapterHolder(View itemView, Context context, ViewClickListener listener) {
            super(itemView);
            this.context = context;
            this.clickListener = listener;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the avatar, names, click handlers and block button for one row. It runs on each
         * full bind, so every listener is replaced with one that captures the current user and
         * position.
         */
        @Override
        public void bindUser(IUser user, int position) {
            // Loads the thumbnail avatar with a gender placeholder: an exact "male" match picks
            // the male icon, and any other value, including null, picks the female one. Any
            // exception from the load is caught, so the name and block state below are still
            // bound.
            try {
                Glide.with(context)
                        .load(user.getThumbAvatar())
                        .apply(new RequestOptions()
                                .placeholder("male".equals(user.getGender()) ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                                .fitCenter()
                                .dontAnimate())
                        .into(mAvatar);
            } catch (Exception e) {
            }
            mFirstName.setText(user.getFirstName());
            // Rows without a user name hide that line entirely rather than show an empty text.
            if (TextUtils.isEmpty(user.getUserName())) {
                mUserName.setVisibility(View.GONE);
            } else {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(user.getUserName());
            }

            mBlockBtn.setOnClickListener(v -> onBlockClick(user, position, v));
            itemView.setOnClickListener(v -> onAvatarClick(user, position, v));

            // The button's selected flag doubles as the block state that onBlockClick reads later,
            // so it must be set in both branches.
            if (User.isBlocked(user)) {
                mBlockBtn.setSelected(true);
                mBlockBtn.setText(R.string.string_unblock);
                mBlockBtn.setTextColor(ResourceUtil.getColor(R.color.blue));
            } else {
                mBlockBtn.setSelected(false);
                mBlockBtn.setText(R.string.string_block);
                mBlockBtn.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        }

        private void onBlockClick(IUser data, int position, View view) {
            // Selected means the user is already blocked, so a click asks to unblock; otherwise it
            // asks to block.
            if (mBlockBtn.isSelected()) {
                clickListener.onClickUnBlock(data, position);
            } else {
                clickListener.onClickBlock(data, position);
            }
        }

        private void onAvatarClick(IUser data, int position, View view) {
            if (clickListener != null) {
                clickListener.onClickAvatar(data, position);
            }
        }

        /**
         * Repeats only the block-button part of bindUser, so payload binds leave the avatar, names
         * and listeners untouched.
         */
        public void updateBlockState(IUser user) {
            if (User.isBlocked(user)) {
                mBlockBtn.setSelected(true);
                mBlockBtn.setText(R.string.string_unblock);
                mBlockBtn.setTextColor(ResourceUtil.getColor(R.color.blue));
            } else {
                mBlockBtn.setSelected(false);
                mBlockBtn.setText(R.string.string_block);
                mBlockBtn.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        }
    }

    /**
     * Receives row clicks along with the user and the adapter position captured at that row's last
     * full bind.
     */
    public interface ViewClickListener {

        void onClickAvatar(IUser data, int position);

        void onClickBlock(IUser data, int position);

        void onClickUnBlock(IUser data, int position);
    }

}
