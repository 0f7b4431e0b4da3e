/*
 * Shows stories as tiles with a cover image and a like count, and supports partial rebinds.
 * BaseListAdapter routes both full binds and payload binds to
 * OtherProfileAdapterHolderPayloads.bindStory, passing a null payload list for a full bind. A full
 * bind loads the cover and sets the count, while a bind with payloads only rewrites the count
 * text.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.story.Story;
import chat.yee.android.util.TextUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import javax.annotation.Nullable;

public class OtherProfileAdapter extends BaseListAdapter
{
    private Context context;
    /**
     * Copied into each holder when it is created; holders never read it from the adapter
     * afterwards.
     */
    private boolean hideLikes;

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position)
    {
        bindStory((OtherProfileAdapterHolderPayloads) holder, (Story) item, position);
    }

    /**
     * Always reports the payloads as handled, because bindStory covers both the full case and the
     * partial case.
     */
    @Override
    protected boolean bindItemWithPayloads(RecyclerView.ViewHolder holder, Object item, @NonNull List payloads, int position)
    {
        return bindStoryWithPayloads((OtherProfileAdapterHolderPayloads) holder, (Story) item, payloads, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates with the parent's context and gives that same context to the holder for image
     * loading.
     */
    protected OtherProfileAdapterHolderPayloads createHolder(ViewGroup parent, int viewType) {
        return new OtherProfileAdapterHolderPayloads(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_profile_adapter, parent, false),
                parent.getContext(),
                hideLikes
        );
    }

    protected void bindStory(OtherProfileAdapterHolderPayloads holder, Story story, int position) {
        holder.bindStory(story, null, position);
    }

    protected boolean bindStoryWithPayloads(OtherProfileAdapterHolderPayloads holder, Story story, @NonNull List<Object> payloads, int position) {
        holder.bindStory(story, payloads, position);
        return true;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the adapter that created it.
     */
    public class OtherProfileAdapterHolderPayloads extends RecyclerView.ViewHolder implements IPayloadsViewHolder
    {
        @Override
        public void bindData(Object item, @Nullable List payloads, int position)
        {
            bindStory((Story) item, payloads, position);
        }

        @BindView(R.id.riv_item_other_profile_adapter)
        RoundedImageView mImageView;
        @BindView(R.id.tv_like_count_item_other_profile_adapter)
        TextView mLikeCountTextView;
        @BindView(R.id.ll_like_item_other_profile_adapter)
        LinearLayout mLikeCountLinearLayout;

        private Context context;
        private boolean hideLikes;

        public OtherProfileAdapterHolderPayloads(View view, Context context, boolean hideLikes)
        {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
            this.hideLikes = hideLikes;
        }

        /**
         * The like container's visibility is applied on every call, before any early return, so
         * even a bind with a null story hides or shows it.
         */
        public void bindStory(@Nullable Story story, @Nullable List<Object> payloadList, final int position)
        {
            if (hideLikes) {
                mLikeCountLinearLayout.setVisibility(View.GONE);
            } else {
                mLikeCountLinearLayout.setVisibility(View.VISIBLE);
            }

            // A null or empty payload list means a full bind, which needs a story; with a null
            // story the rest of the tile is left as it was.
            if (payloadList == null || payloadList.isEmpty()) {
                if (story == null) {
                    return;
                }
            } else {
                // partial update: only the like count is refreshed
                if (story != null) {
                    // The cover is left untouched here, and the int count is widened to long for
                    // formatting.
                    mLikeCountTextView.setText(TextUtil.formatCompactCount((long) story.getLikeCount()));
                }
                return;
            }

            final String url = story.getCoverThumbUrl();
            mLikeCountTextView.setText(TextUtil.formatCompactCount((long) story.getLikeCount()));
            // A failure while starting the cover load is dropped, and the count that was already
            // set stays in place.
            try {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.shape_me_fragment_mystory_cover)
                        .fitCenter()
                        .dontAnimate();

                Glide.with(context).load(url)
                        .apply(options)
                        .into(mImageView);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
