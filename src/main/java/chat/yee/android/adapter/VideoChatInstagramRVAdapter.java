/*
 * Shows Instagram image items as rounded thumbnails and reports taps on them. The overridden
 * createItemHolder inflates item_video_chat_instagram_adapter into a holder. The overridden
 * onBindItem casts the item to InstagramItem and passes it to bindInstagramItem. That method loads
 * the item's image URL through Glide with a placeholder and rounded corners, then installs a click
 * listener that sends the same URL to the listener.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.data.response.InstagramItem;
import chat.yee.android.util.imageloader.glide.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class VideoChatInstagramRVAdapter extends BaseListAdapter {

    /**
     * When null, taps on images are ignored.
     */
    private VideoChatInstagramDialogListener listener;

    public interface VideoChatInstagramDialogListener {
        void avatarClick(String imageUrl);
    }

    public void setListener(VideoChatInstagramDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindInstagramItem((VideoChatInstagramRVAdapterHolder) viewHolder, (InstagramItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createInstagramHolder(parent, viewType);
    }

    protected void bindInstagramItem(VideoChatInstagramRVAdapterHolder viewHolder, final InstagramItem item, int pos) {
        // The context comes from the holder's own view, so the adapter needs no stored context.
        Context context = viewHolder.itemView.getContext();
        // A null attributes bean loads a null model, so the placeholder replaces the previous image.
        // Any Glide failure throws inside this try and is swallowed.
        try {
            // If item itself is null, this line throws inside the try and nothing is loaded; the
            // click handler below checks for null on its own.
            String imageUrl = item.getAttributesBean() != null ? item.getAttributesBean().getImageUrl() : null;
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.icon_instagram_image)
                            .fitCenter()
                            .dontAnimate()
                            .transform(new RoundedCornersTransform(2)))
                    .into(viewHolder.mAvatar);
        } catch (Exception e) {
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        viewHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Items without an attributes bean give no callback, since there is no URL to
                    // pass.
                    if (item != null && item.getAttributesBean() != null) {
                        listener.avatarClick(item.getAttributesBean().getImageUrl());
                    }
                }
            }
        });
    }

    protected VideoChatInstagramRVAdapterHolder createInstagramHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot set to false, as RecyclerView
        // requires.
        return new VideoChatInstagramRVAdapterHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_chat_instagram_adapter, parent, false));
    }

    public static class VideoChatInstagramRVAdapterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar_item_video_chat_imstagram_adapter)
        ImageView mAvatar;

        public VideoChatInstagramRVAdapterHolder(VideoChatInstagramRVAdapter videoChatInstagramRVAdapter, View view) {
            super(view);
            // Fills mAvatar through the generated
            // VideoChatInstagramRVAdapter$VideoChatInstagramRVAdapterHolder_ViewBinding, and fails
            // here if the layout lacks the id.
            ButterKnife.bind(this, view);
        }
    }
}
