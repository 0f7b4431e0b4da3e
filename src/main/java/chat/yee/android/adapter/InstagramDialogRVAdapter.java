/*
 * Shows a list of Instagram pictures in which the last cell is replaced by an Instagram logo. The
 * overrides of BaseListAdapter's createItemViewHolder and onBindViewHolder forward to createHolder
 * and bindItem. bindItem chooses between picture and logo by position and loads or clears the
 * picture with Glide. It also sets click handlers that either open Instagram through
 * ActivityNavigator or pass the image URL to the listener given to setListener.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.data.response.InstagramItem;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.imageloader.glide.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class InstagramDialogRVAdapter extends BaseListAdapter {
    /**
     * May stay null, in which case avatar clicks are ignored.
     */
    private InstagramDialogRVAdapterListener listener;

    public interface InstagramDialogRVAdapterListener {
        void avatarClick(String imageUrl);
    }

    public void setListener(InstagramDialogRVAdapterListener listener) {
        this.listener = listener;
    }

    public static class InstagramDialogRVAdapterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar_item_imstagram_adapter)
        ImageView mAvatar;
        @BindView(R.id.tv_avatar_item_imstagram_adapter)
        TextView mFollowIg;
        @BindView(R.id.ll_avatar_item_imstagram_adapter)
        LinearLayout mInstagramLogo;
        @BindView(R.id.rl_avatar_item_imstagram_adapter)
        RelativeLayout mItem;

        public InstagramDialogRVAdapterHolder(InstagramDialogRVAdapter adapter, View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        // Items must be InstagramItem, or this cast throws ClassCastException.
        bindItem((InstagramDialogRVAdapterHolder) holder, (InstagramItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected void bindItem(InstagramDialogRVAdapterHolder holder, final InstagramItem item, int position) {
        final Context context = holder.itemView.getContext();
        // the last cell shows the Instagram logo instead of a picture
        if (position == getItemCount() - 1) {
            holder.mAvatar.setVisibility(View.GONE);
            holder.mInstagramLogo.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are set in each branch because a reused row may come from the logo
            // cell or from a picture cell.
            holder.mAvatar.setVisibility(View.VISIBLE);
            holder.mInstagramLogo.setVisibility(View.GONE);
            // If the item, its attributes or its URL is null, no load starts; any earlier load is
            // cleared and the placeholder is shown.
            if (!(item == null || item.getAttributesBean() == null
                    || item.getAttributesBean().getImageUrl() == null)) {
                try {
                    // Glide errors are swallowed so a failed load never stops the click handlers
                    // below from being set; corners are rounded by RoundedCornersTransform with 2
                    // as its argument.
                    Glide.with(context)
                            .load(item.getAttributesBean().getImageUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_instagram_image)
                                    .fitCenter()
                                    .dontAnimate()
                                    .transform(new RoundedCornersTransform(2)))
                            .into(holder.mAvatar);
                } catch (Exception e) {
                }
            } else {
                try {
                    Glide.with(context).clear(holder.mAvatar);
                } catch (Exception e) {
                }
                holder.mAvatar.setImageResource(R.drawable.icon_instagram_image);
            }
        }
        // Set on every row, though the logo shows only in the last one. That item's id is what
        // gets opened, and nothing happens if the item or its id is null.
        holder.mInstagramLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(item == null || item.getId() == null)) {
                    ActivityNavigator.openInstagram(context, item.getId());
                }
            }
        });
        // Only the item and its attributes are checked, so the listener may receive a null URL for
        // a cell showing the placeholder.
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstagramDialogRVAdapter.this.listener != null && item != null
                        && item.getAttributesBean() != null) {
                    InstagramDialogRVAdapter.this.listener.avatarClick(item.getAttributesBean().getImageUrl());
                }
            }
        });
    }

    protected InstagramDialogRVAdapterHolder createHolder(ViewGroup parent, int i) {
        // Inflated from the parent's context with attachToRoot false, since RecyclerView attaches
        // the row itself.
        return new InstagramDialogRVAdapterHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instagram_adapter, parent,
                        false));
    }
}
