/*
 * Shows a list of users as rows with avatar, first name, online indicator and one action button
 * whose look and handler follow the user's friend status. The adapter inflates rows with its own
 * context and gives every holder the same ViewClickListener. Full binds and payload binds both run
 * a complete holder.bindData. In a row, onBind loads the avatar, wires taps on the avatar and
 * name, and calls bindFriendAction. That hides the button for the current user, shows an inactive
 * blocking label for blocked users, and otherwise picks a layout by status 1 to 4.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import chat.yee.android.data.BaseUser;
import chat.yee.android.data.IUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Declared on the raw BaseListAdapter, so items arrive as Object and are cast to IUser when bound.
 */
public class FriendListAdapter extends BaseListAdapter {
    private Context context;
    private ViewClickListener clickListener;

    public FriendListAdapter(Context mContext, ViewClickListener clickListener) {
        context = mContext;
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        bindItem((AdapterHolder) holder, (IUser) data, position);
    }

    @Override
    protected boolean bindPayloads(RecyclerView.ViewHolder holder, Object data, @NonNull List payloads, int position) {
        return bindPayloads((AdapterHolder) holder, (IUser) data, payloads, position);
    }

    protected AdapterHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's, and passes
        // that context on for image loading.
        return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friend_list_item, parent, false), context, clickListener);
    }

    /**
     * The payload list is never read: the row is fully rebound and true is returned whatever the
     * payloads hold.
     */
    protected boolean bindPayloads(AdapterHolder holder, IUser data, @NonNull List<Object> payloads, int position) {
        holder.bindData(data, position);

        return true;
    }

    protected void bindItem(AdapterHolder holder, IUser data, int position) {
        holder.bindData(data, position);
    }

    public static class AdapterHolder extends BaseViewHolder<IUser> {
        @BindView(R.id.cv_avatar)
        CircleImageView mAvatar;

        @BindView(R.id.tv_user_name)
        TextView mFirstName;

        @BindView(R.id.add_friend)
        View addFriendGroup;

        @BindView(R.id.follow_view)
        ImageView addFriendIcon;

        @BindView(R.id.btn_friend)
        TextView addFriendText;

        @BindView(R.id.online_view)
        ImageView onlineView;

        ViewClickListener listener;
        private Context context;

        AdapterHolder(View itemView, Context mContext, ViewClickListener inListener) {
            super(itemView);
            this.context = mContext;
            listener = inListener;
            // Binding runs after the fields above are declared and before any bind call, so onBind
            // can rely on them.
            ButterKnife.bind(this, itemView);
        }

        /**
         * The placeholder is male only when the gender is exactly "male"; any other value,
         * including null, gets the female one. An exception raised while starting the load is
         * swallowed so the rest of the row still binds.
         */
        @Override
        public void onBind(IUser data, int position) {
            try {
                Glide.with(context)
                        .load(data.getThumbAvatar())
                        .apply(new RequestOptions()
                                .placeholder(("male").equals(data.getGender()) ? R.drawable.icon_monkey_king_male
                                        : R.drawable.icon_monkey_king_female)
                                .fitCenter()
                                .dontAnimate())
                        .into(mAvatar);
            } catch (Exception ignored) {
            }

            // Listeners are replaced on every bind and capture this bind's data and position, so a
            // recycled row never reports an earlier user.
            mAvatar.setOnClickListener((e) -> onAvatarClick(data, position, e));
            mFirstName.setOnClickListener((e) -> onNameClick(data, position, e));

            mFirstName.setText(data.getFirstName());

            // The online indicator's visibility follows isOnline.
            ViewUtils.setVisibilityChanged(onlineView, data.isOnline());

            bindFriendAction(data, position);
        }

        /**
         * A name tap reports through onClickAvatar, the same callback as an avatar tap; taps on
         * the current user's own row report nothing.
         */
        private void onNameClick(IUser data, int position, View e) {
            if (CurrentUserManager.getInstance().isCurrentUserId(data.getUserId())) {
                return;
            }
            if (listener != null) {
                listener.onClickAvatar(data, position);
            }
        }

        private void onAvatarClick(IUser data, int position, View e) {
            if (CurrentUserManager.getInstance().isCurrentUserId(data.getUserId())) {
                return;
            }
            if (listener != null) {
                listener.onClickAvatar(data, position);
            }
        }

        /**
         * Checks run in order: current user, then blocked, then friend status. Each status case
         * resets visibility, background, icon, text, alpha and click listener, because a recycled
         * row keeps whatever the previous user left. Status 2, for instance, ends with a
         * transparent background, no icon, the added label, alpha 0.25 and no click handler. Any
         * status outside 1 to 4 hides the button.
         */
        public void bindFriendAction(IUser data, int position) {

            if (CurrentUserManager.getInstance().isCurrentUserId(data.getUserId())) {
                addFriendGroup.setVisibility(View.GONE);
                return;
            } else if (BaseUser.isBlocked(data)) {
                addFriendGroup.setVisibility(View.VISIBLE);
                addFriendGroup.setBackgroundResource(R.color.transparent);
                addFriendIcon.setVisibility(View.GONE);
                addFriendText.setText(ResourceUtil.getString(R.string.btn_blocking));
                // A blocked user's button takes no taps, and alpha 0.3 marks it as inactive.
                addFriendGroup.setOnClickListener(null);
                addFriendGroup.setAlpha(0.3f);
                return;
            }

            switch (data.getFriendStatus()) {
                case 1:
                    addFriendGroup.setAlpha(1f);
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.drawable.shape_black3_18dp);
                    addFriendIcon.setVisibility(View.VISIBLE);
                    addFriendIcon.setBackgroundResource(R.drawable.sl_ic_follow);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_add));
                    addFriendGroup.setOnClickListener((e) -> onAddClick(data, position, e));
                    break;
                case 2:
                    addFriendGroup.setAlpha(1f);
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.color.transparent);
                    addFriendIcon.setVisibility(View.GONE);
                    addFriendIcon.setBackgroundResource(R.drawable.sl_ic_follow);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_added));
                    // This overrides the 1f set at the start of the case, so a status 2 row always
                    // ends dimmed.
                    addFriendGroup.setAlpha(0.25f);
                    addFriendGroup.setOnClickListener(null);
                    break;
                case 3:
                    addFriendGroup.setAlpha(1f);
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.drawable.shape_black3_18dp);
                    addFriendIcon.setVisibility(View.VISIBLE);
                    addFriendIcon.setBackgroundResource(R.drawable.sl_ic_follow);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_accept));
                    addFriendGroup.setOnClickListener((e) -> onAcceptClick(data, position, e));
                    break;
                case 4:
                    addFriendGroup.setVisibility(View.VISIBLE);
                    if (BaseUser.isBlocked(data)) {
                        addFriendGroup.setBackgroundResource(R.color.transparent);
                        addFriendIcon.setVisibility(View.GONE);
                        addFriendText.setText(ResourceUtil.getString(R.string.btn_blocking));
                        addFriendGroup.setOnClickListener(null);
                        addFriendGroup.setAlpha(0.3f);
                    } else {
                        addFriendGroup.setBackgroundResource(R.drawable.shape_black3_18dp);
                        addFriendIcon.setVisibility(View.VISIBLE);
                        addFriendIcon.setBackgroundResource(R.drawable.iicon_dm);
                        addFriendText.setText(ResourceUtil.getString(R.string.btn_dm));
                        addFriendGroup.setAlpha(1f);
                        addFriendGroup.setOnClickListener((e) -> onDmClick(data, position, e));
                    }
                    break;
                default:
                    addFriendGroup.setVisibility(View.GONE);
                    break;
            }
        }

        private void onAddClick(IUser data, int position, View e) {
            notifyAdd(data, position);
        }

        private void onAcceptClick(IUser data, int position, View e) {
            notifyAccept(data, position);
        }

        private void onDmClick(IUser data, int position, View e) {
            notifyDm(data, position);
        }

        /**
         * With no listener the tap is ignored; the same holds for add and DM.
         */
        private void notifyAccept(IUser data, int position) {
            if (listener != null) {
                listener.onClickAccept(data, position);
            }
        }

        private void notifyAdd(IUser data, int position) {
            if (listener != null) {
                listener.onClickAdd(data, position);
            }
        }

        private void notifyDm(IUser data, int position) {
            if (listener != null) {
                listener.onClickDm(data, position);
            }
        }

    }

    /**
     * Callbacks receive the user and the position captured at bind time.
     */
    public interface ViewClickListener {
        void onClickAvatar(IUser data, int position);

        void onClickAdd(IUser data, int position);

        void onClickAccept(IUser data, int position);

        void onClickDm(IUser data, int position);
    }
}
