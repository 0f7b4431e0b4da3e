/*
 * Lists video clips in a RecyclerView, each row showing a formatted duration over a rounded
 * thumbnail. BaseListAdapter calls createItemViewHolder and onBindViewHolder, which route through
 * createHolder and bindHolder to the holder's bind. The holder's IViewHolder bindData reaches the
 * same bind. Because of the casts, items must be VideoClip objects.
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
import chat.yee.android.data.VideoClip;
import chat.yee.android.util.VideoUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

public class LocalVideoInfoAdapter extends BaseListAdapter
{
    private Context context;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position)
    {
        bindHolder((LocalVideoInfoAdapterHolder) holder, (VideoClip) data, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }


    public LocalVideoInfoAdapter(Context context)
    {
        this.context = context;
    }

    protected LocalVideoInfoAdapterHolder createHolder(ViewGroup parent, int viewType)
    {
        return new LocalVideoInfoAdapterHolder(
                LayoutInflater.from(context).inflate(R.layout.item_local_video_adapter,
                        parent, false), context);
    }

    protected void bindHolder(LocalVideoInfoAdapterHolder holder, VideoClip clip, int position)
    {
        holder.bind(clip, position);
    }
    /**
     * The holder is an inner, non-static class, so each holder also keeps a reference to its
     * adapter instance.
     */
    public class LocalVideoInfoAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder
    {
        @Override
        public void bindData(Object data, int position)
        {
            bind((VideoClip) data, position);
        }

        @BindView(R.id.tv_time_item_local_video_adapter)
        TextView mTime;

        @BindView(R.id.iv_item_local_video_adapter)
        RoundedImageView mImageView;

        private Context context;

        public LocalVideoInfoAdapterHolder(View itemView, Context context)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }


        public void bind(VideoClip video, int position)
        {
            // A null clip leaves the row showing whatever it displayed before.
            if (null == video)
                return;
            // The duration is divided by 1,000,000 with integer division before formatting, so
            // 2,500,000 becomes 2 and the fraction is dropped.
            mTime.setText(VideoUtils.formatDuration(video.getDuration() / 1000000L));
            String thumbPath = video.getThumbPath();
            try
            {
                // An empty or null thumbnail path falls back to the clip's own path. The
                // placeholder stays until the image loads, and load exceptions are swallowed.
                Glide.with(context)
                        .load((TextUtils.isEmpty(thumbPath) ? video.getPath() : thumbPath))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.shape_blue_bg)
                                .fitCenter()
                                .dontAnimate())
                        .into(mImageView);
            }
            catch (Exception e)
            {
            }
        }
    }
}
