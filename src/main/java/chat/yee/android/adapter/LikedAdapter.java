/*
 * Shows a list of users in a RecyclerView, each row holding a round avatar, a first name and an
 * optional user name. BaseListAdapter drives createItemViewHolder and onBindViewHolder, which
 * forward to createHolder and bindHolder. The holder gets its views through ButterKnife and fills
 * them in bind. Avatar taps go to the listener given at construction, with the user and position
 * from that row's last bind.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.IUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class LikedAdapter extends BaseListAdapter {
    private Context context;
    LikedAdapterListener listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The casts require the adapter's items to be IUser objects and its holders to come from
        // createHolder.
        bindHolder((LiledAdapterHolder) holder, (IUser) data, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LikedAdapter(Context context, LikedAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected LiledAdapterHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but is not attached, since
        // RecyclerView attaches it itself.
        return new LiledAdapterHolder(this, LayoutInflater.from(context).inflate(R.layout.item_story_liked_dialog_adapter, parent, false), context);
    }

    protected void bindHolder(LiledAdapterHolder holder, IUser user, int position) {
        holder.bind(user, position);
        // A new listener is set on each bind, so a recycled row reports the user it now shows. A
        // null listener makes taps do nothing.
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClicked(user, position);
                }
            }
        });
    }

    public interface LikedAdapterListener {
        void onAvatarClicked(IUser user, int position);
    }

    public static class LiledAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {

        @BindView(R.id.cv_avatar_item_liked_dialog_adapter)
        CircleImageView mAvatar;
        @BindView(R.id.tv_first_name_item_liked_dialog_adapter)
        TextView mFirstName;
        @BindView(R.id.tv_user_name_item_liked_dialog_adapter)
        TextView mUserName;

        private LikedAdapter adapter;
        private Context context;
        @Override
        public void bindData(Object data, int position)
        {
            // Takes the same path as bindHolder's bind call, but sets no avatar click listener.
            bind((IUser) data, position);
        }
        public LiledAdapterHolder(LikedAdapter adapter, View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.adapter = adapter;
        }

        public void bind(IUser entity, int position) {
            // A null user leaves the row untouched, and a null mFirstName, as after unbind, skips
            // all drawing.
            if (entity != null && mFirstName!=null) {
                //bind avatar
                try {
                    int drawableAvatar = 0;
                    // Only the exact string "male" picks the male placeholder; any other gender,
                    // including null, gets the female one.
                    if ("male".equals(entity.getGender())) {
                        drawableAvatar = R.drawable.icon_monkey_king_male;
                    } else {
                        drawableAvatar = R.drawable.icon_monkey_king_female;
                    }
                    // The gender placeholder shows until the thumbnail loads. Any exception from
                    // the load is caught and ignored, so the names below are still set.
                    Glide.with(context)
                            .load(entity.getThumbAvatar())
                            .apply(new RequestOptions()
                                    .placeholder(drawableAvatar)
                                    .fitCenter()
                                    .dontAnimate())
                            .into(mAvatar);
                } catch (Exception e) {
                }
                //bind name
                mFirstName.setText(entity.getFirstName());
                // An empty or null user name hides the second line and clears its text, so a
                // recycled row does not keep the previous user's name.
                if(TextUtils.isEmpty(entity.getUserName())){
                    mUserName.setVisibility(View.GONE);
                    mUserName.setText("");
                }else {
                    mUserName.setVisibility(View.VISIBLE);
                    mUserName.setText(entity.getUserName());
                }
            }
        }


    }
}
