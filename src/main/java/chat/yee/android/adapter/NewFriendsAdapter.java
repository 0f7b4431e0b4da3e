package chat.yee.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.ViewUtils;

public class NewFriendsAdapter extends BaseListAdapter {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindHolder(
                (BaseViewHolder<RichConversation>) holder, (RichConversation) item, position
        );
    }

    // subclass can override this method
    protected BaseViewHolder<RichConversation> createHolder(ViewGroup parent, int viewType) {
        return new RichConversationViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false), this
        );
    }

    private RichConversation selectedConversation;

    private ConvoClickListener convoClickListener;

    public NewFriendsAdapter setConvoClickListener(ConvoClickListener convoClickListener) {
        this.convoClickListener = convoClickListener;
        return this;
    }

    private void dispatchLongClick(RichConversation richConversation, int pos) {
        if (this.convoClickListener != null) {
            this.convoClickListener.onLongClickConvo(this, richConversation, pos);
        }
    }

    private void dispatchClick(RichConversation richConversation, int pos) {
        this.selectedConversation = richConversation;
        if (this.convoClickListener != null) {
            this.convoClickListener.onClickConvo(this, richConversation, pos);
        }
    }

    public boolean updateConversation(Conversation convo) {
        if (selectedConversation != null && convo != null
                && convo.getConversationId().equals(selectedConversation.getConversationId())) {
            selectedConversation.setConversation(convo);
            selectedConversation.setDbMessage(
                    ChatMessageManager.getInstance().getLastMessage(convo));
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean updateUser(IUser user) {
        if (selectedConversation != null && selectedConversation.getUserId() == user.getUserId()) {
            selectedConversation.setUser(user);
            notifyDataSetChanged();
            return true;
        }

        for (RichConversation richConversation : (java.util.List<RichConversation>) items) {
            if (richConversation.getUserId() == user.getUserId()) {
                richConversation.setUser(user);
                notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    protected void bindHolder(BaseViewHolder<RichConversation> holder, RichConversation item,
                              int position) {
        holder.bindData(item, position);
    }

    public interface ConvoClickListener {

        void onLongClickConvo(NewFriendsAdapter adapter, RichConversation convo, int pos);

        void onClickConvo(NewFriendsAdapter adapter, RichConversation convo, int pos);
    }

    public static class RichConversationViewHolder extends
            BaseViewHolder<RichConversation> {

        NewFriendsAdapter adapter;
        ViewHolder viewHolder;

        public RichConversationViewHolder(final View itemView,
                                          final NewFriendsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            viewHolder = new ViewHolder(itemView);
            itemView.setOnLongClickListener(v -> onLongClick(v));
            itemView.setOnClickListener(v -> onClick(v));
        }

        private boolean onLongClick(View v) {
            adapter.dispatchLongClick(data, itemPosition);
            return true;
        }

        private void onClick(View v) {
            adapter.dispatchClick(data, itemPosition);
        }

        @Override
        protected void bindConversation(RichConversation conversation, final int pos) {
            final IUser user = conversation.getUser();
            String avatar = null;
            String name = null;
            boolean male = true;

            if (user != null) {
                avatar = user.getThumbAvatar();
                name = user.getFirstName();
                male = user.isMale();
            }

            AvatarLoader.loadAvatar(viewHolder.mAvatarView.getContext(),
                    viewHolder.mAvatarView, avatar, male);
            viewHolder.mNameView.setText(name);

            if (conversation.canShowHmu()) {
                ViewUtils.setVisibilityChanged(viewHolder.mHmu, true);
            } else {
                if (OnlineStatusHelper.getInstance().
                        isOnline(conversation.getUserId())) {
                    viewHolder.mUnreadView.
                            setImageResource(R.drawable.shape_online_photo);
                    ViewUtils.setVisibilityChanged(viewHolder.mUnreadView, true);
                    ViewUtils.setVisibilityChanged(viewHolder.mHmu, false);
                } else {
                    viewHolder.mUnreadView.
                            setImageResource(R.drawable.shape_unread_convo);
                    ViewUtils.setVisibilityChanged(viewHolder.mUnreadView,
                            conversation.isUnRead());
                    ViewUtils.setVisibilityChanged(viewHolder.mHmu, false);
                }
            }

            ViewUtils.setVisibilityChanged(viewHolder.mSuperLikeView, conversation.isSuperLike());

            ViewUtils.setVisibilityChanged(viewHolder.mVerifyView,
                    user != null && User.isVerified(user.getCharacter()));
        }
    }

    public static class ViewHolder {

        @BindView(R.id.avatar_view)
        ImageView mAvatarView;

        @BindView(R.id.name_view)
        TextView mNameView;

        @BindView(R.id.unread_view)
        ImageView mUnreadView;

        @BindView(R.id.iv_super_like)
        ImageView mSuperLikeView;

        @BindView(R.id.tv_hmu)
        TextView mHmu;

        @BindView(R.id.verify_view)
        ImageView mVerifyView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
