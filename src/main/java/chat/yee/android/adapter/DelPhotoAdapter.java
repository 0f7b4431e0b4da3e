/*
 * Shows a list of ImageCard covers, one image per row, loaded by Glide from each card's cover URL
 * with a transparent placeholder. Rows are bound either through the adapter's bindItem or through
 * the holder's own bindData, and both paths end in loadCover.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.ImageCard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DelPhotoAdapter extends BaseListAdapter {

    private Context context;

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // The casts assume every list item is an ImageCard and every holder was created by
        // createPhotoHolder.
        bindPhotoItem((AdapterHolder) holder, (ImageCard) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    public DelPhotoAdapter(Context context) {
        this.context = context;
    }

    protected AdapterHolder createPhotoHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout parameters declared on the row's root
        // element, so RecyclerView gives the row default ones.
        View itemView = View.inflate(context, R.layout.adapter_del_photo_item, null);
        return new AdapterHolder(itemView);
    }

    protected void bindPhotoItem(AdapterHolder holder, ImageCard photo, int position) {
        holder.loadCover(photo, position);
    }

    /**
     * Static, so the holder keeps no reference to the adapter. bindData lets code that only knows
     * IViewHolder bind a card without going through the adapter.
     */
    public static class AdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {

        @BindView(R.id.imageview)
        ImageView imageView;

        @Override
        public void bindData(Object data, int position) {
            loadCover((ImageCard) data, position);
        }

        public AdapterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void loadCover(ImageCard photo, int position) {
            // If starting the load throws, the trace is printed and the row keeps whatever image
            // it showed before.
            try {
                Glide.with(itemView.getContext())
                        .load(photo.getCoverUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.color.transparent)
                                .fitCenter().dontAnimate())
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
