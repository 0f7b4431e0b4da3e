/*
 * Shows local images in a RecyclerView grid, where each cell loads its picture with Glide and then
 * shows a numbered selection badge, a low-quality tag or an empty selection background. The choice
 * depends on the image's select position and the adapter's mode. The adapter owns the highlight
 * position and single-select flag. On every bind, full or with payloads, it copies both into the
 * holder through bindSelection before bindImage, because bindImage reads them from holder fields.
 * Payloads are passed along but never inspected, so a partial update redraws the cell the same way
 * as a full bind.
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
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.LocalImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import javax.annotation.Nullable;

public class GalleryAdapter extends BaseListAdapter<LocalImage, GalleryAdapter.GalleryAdapterHolderPayloads> {

    private Context context;
    /**
     * When true, cells that are not selected hide the selection background entirely (see
     * bindImage).
     */
    private boolean singleSelectMode;
    /**
     * Compared against an item's select position, not its adapter position. It defaults to 0,
     * which never matches, because only select positions above 0 reach that comparison.
     */
    private int highlightPosition;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither setter notifies the adapter, so the new value only shows on cells that are rebound
     * afterwards.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    @Override
    protected GalleryAdapterHolderPayloads createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is only
        // used for layout params.
        return new GalleryAdapterHolderPayloads(LayoutInflater.from(context).inflate(R.layout.item_gallery_adapter, parent, false), context);
    }

    @Override
    protected void bindHolder(GalleryAdapterHolderPayloads holder, LocalImage item, int pos) {
        // Must run before bindImage, which reads the highlight and mode from the holder rather
        // than from the adapter.
        holder.bindSelection(highlightPosition, singleSelectMode);
        holder.bindImage(item, null, pos);
    }

    @Override
    protected boolean bindHolderWithPayloads(GalleryAdapterHolderPayloads holder, LocalImage item, @NonNull List<Object> payloads, int pos) {
        holder.bindSelection(highlightPosition, singleSelectMode);
        holder.bindImage(item, payloads, pos);
        return true;
    }

    public class GalleryAdapterHolderPayloads extends RecyclerView.ViewHolder implements IPayloadsViewHolder {

        @BindView(R.id.iv_item_gallery_adapter)
        ImageView mImageView;

        @BindView(R.id.tv_select_bg)
        TextView mSelectBgView;
        @BindView(R.id.tv_select_count)
        TextView tvSelectCount;


        @BindView(R.id.tv_low_quality)
        TextView mLowQualityView;

        private Context context;
        /**
         * Holder-side copies of the adapter state, refreshed by bindSelection on each adapter
         * bind.
         */
        private int highlightPosition;
        private boolean singleSelect;

        public GalleryAdapterHolderPayloads(View v, Context context) {
            super(v);
            ButterKnife.bind(this, v);
            this.context = context;
        }

        public void bindSelection(int position, boolean singleSelect) {
            this.highlightPosition = position;
            this.singleSelect = singleSelect;
        }

        public void bindImage(LocalImage item, @Nullable List<Object> payloads, int pos) {
            if (item != null) {
                String path = item.getPath();

                // Any exception thrown while starting the Glide load is dropped, so the selection
                // state below is still bound.
                try {
                    Glide
                            .with(context)
                            .load(path)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.shape_me_fragment_mystory_cover)
                                    .fitCenter()
                                    .dontAnimate()
                            )
                            .into(mImageView);
                } catch (Exception e) {
                }
                // A positive value means the image is selected, and the value is its order shown
                // in the badge. For example, 3 shows "3" and, if highlightPosition is also 3, dims
                // the image to 0.6 alpha. A value of 0 or below means not selected.
                int selPos = item.getSelectPosition();
                if (selPos > 0) {
                    mSelectBgView.setSelected(true);

                    tvSelectCount.setText(String.valueOf(selPos));
                    mLowQualityView.setVisibility(View.GONE);
                    tvSelectCount.setVisibility(View.VISIBLE);
                    mSelectBgView.setVisibility(View.VISIBLE);

                    if (selPos == highlightPosition) {
                        mImageView.setAlpha(0.6f);
                    } else {
                        // Alpha is reset explicitly in every branch because a recycled holder may
                        // still carry the 0.6 from an earlier highlighted image.
                        mImageView.setAlpha(1.0f);
                    }

                } else if (singleSelect) {
                    mSelectBgView.setVisibility(View.GONE);
                    tvSelectCount.setVisibility(View.GONE);
                    mLowQualityView.setVisibility(item.isLowQuality() ? View.VISIBLE : View.GONE);
                    mSelectBgView.setSelected(false);
                    mImageView.setAlpha(1.0f);
                } else {
                    tvSelectCount.setVisibility(View.GONE);
                    mSelectBgView.setSelected(false);
                    mLowQualityView.setVisibility(item.isLowQuality() ? View.VISIBLE : View.GONE);
                    mSelectBgView.setVisibility(item.isLowQuality() ? View.GONE : View.VISIBLE);
                    mImageView.setAlpha(1.0f);
                }
            }
        }

        @Override
        public void bindData(Object item, @Nullable List<Object> payload, int pos) {
            // Casts to LocalImage, so any other item type throws ClassCastException. It skips
            // bindSelection and therefore uses whatever mode and highlight were stored last.
            bindImage((LocalImage) item, payload, pos);
        }
    }

}
