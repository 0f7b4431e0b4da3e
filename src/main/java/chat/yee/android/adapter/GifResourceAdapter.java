/*
 * Lists GIF items in a RecyclerView, and each cell loads the item's preview GIF URL through Glide
 * scoped to the given fragment. A progress bar is made visible before each load, and a request
 * listener hides it when the load succeeds or fails. Full binds and payload binds both run the
 * same bindImage, and the payload contents are not used.
 */
package chat.yee.android.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.story.GifItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import javax.annotation.Nullable;

public class GifResourceAdapter extends BaseListAdapter<GifItem, GifResourceAdapter.GifResourceAdapterHolder> {

    /**
     * Glide requests made with this fragment follow its lifecycle. Inflation in createHolder uses
     * the parent's context instead.
     */
    private Fragment fragment;

    public GifResourceAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected GifResourceAdapterHolder createHolder(ViewGroup parent, int viewType) {
        return new GifResourceAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_resource_adapter, parent, false));
    }

    @Override
    protected void bindHolder(GifResourceAdapterHolder holder, GifItem item, int pos) {
        holder.bindImage(item, null, pos);
    }

    @Override
    protected boolean bindHolderWithPayloads(GifResourceAdapterHolder holder, GifItem item, @NonNull List<Object> payloads, int pos) {
        holder.bindImage(item, payloads, pos);
        return true;
    }

    public class GifResourceAdapterHolder extends RecyclerView.ViewHolder implements IPayloadsViewHolder {

        @BindView(R.id.iv_gif)
        ImageView mImageView;

        @BindView(R.id.pb_gif)
        ProgressBar mProgressBar;

        public GifResourceAdapterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindImage(GifItem item, @Nullable List<Object> payloads, int pos) {
            if (item == null) {
                return;
            }
            String url = item.getImages().getPreview_gif().getUrl();

            try {
                // The spinner is shown before the request starts, so a recycled cell shows loading
                // again; only the listener callbacks hide it.
                mProgressBar.setVisibility(View.VISIBLE);
                Glide
                        .with(fragment)
                        .asGif()
                        .load(url)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // The null check covers a callback that arrives after unbind has
                                // cleared the field.
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                // Returning false leaves Glide's normal handling in place: the
                                // failure is passed on to the target, and on success the drawable
                                // is set into the ImageView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        })
                        .into(mImageView);
            } catch (Exception e) {
            }
        }

        @Override
        public void bindData(Object item, @Nullable List<Object> payloads, int pos) {
            // Casts to GifItem, so any other item type throws ClassCastException.
            bindImage((GifItem) item, payloads, pos);
        }
    }

}
