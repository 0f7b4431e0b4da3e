/*
 * Shows MonkeyFamous entries in a RecyclerView, each drawn as an avatar with a selection outline
 * and a lock icon. Every row uses the same holder, inflated with the constructor's context, and
 * all binding goes through the holder's updateView. A plain bind passes null payloads and redraws
 * everything, including the Glide avatar load. A bind with a non-empty payload list refreshes only
 * the outline and lock, leaving the loaded image in place.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.MonkeyFamous;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import javax.annotation.Nullable;

public class MonkeyFamousAdapter extends BaseListAdapter {

    /**
     * Used to inflate every row and passed to each holder for Glide, instead of the parent view's
     * context.
     */
    private Context context;

    public MonkeyFamousAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected MonkeyFamousAdapterHolder createHolder(ViewGroup parent, int viewType) {
        return new MonkeyFamousAdapterHolder(LayoutInflater.from(context).
                inflate(R.layout.item_monkey_famous_adapter, parent, false), context);
    }

    protected void bindFamous(MonkeyFamousAdapterHolder holder, MonkeyFamous monkey, int position) {
        holder.updateView(monkey, null, position);
    }

    /**
     * An empty payload list falls through to the full redraw in updateView, and true is returned
     * in every case.
     */
    protected boolean bindFamousPayloads(MonkeyFamousAdapterHolder holder, MonkeyFamous monkey,
                                         @NonNull List<Object> payloads, int position) {
        holder.updateView(monkey, payloads, position);
        return true;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindFamous((MonkeyFamousAdapterHolder) holder, (MonkeyFamous) item, position);
    }

    @Override
    protected boolean bindItemPayloads(RecyclerView.ViewHolder holder, Object item,
                                       @NonNull List payloads, int position) {
        return bindFamousPayloads((MonkeyFamousAdapterHolder) holder, (MonkeyFamous) item, payloads, position);
    }

    public static class MonkeyFamousAdapterHolder extends RecyclerView.ViewHolder
            implements IPayloadsViewHolder {

        @BindView(R.id.iv_avatar) RoundedImageView mAvatar;
        @BindView(R.id.iv_out_side) ImageView mSelectOutSide;
        @BindView(R.id.iv_unlock)ImageView mUnlockImageView;
        private Context context;

        /**
         * Lets code that works with IPayloadsViewHolder bind this row without knowing the item
         * type. The data must be a MonkeyFamous.
         */
        @Override
        public void bindData(Object data, @Nullable List payloads, int position) {
            updateView((MonkeyFamous) data, payloads, position);
        }

        public MonkeyFamousAdapterHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }

        /**
         * A null item leaves the row untouched. The outline shows when the item is selected, and
         * the lock shows when the item is not enabled, so a selected locked item shows both.
         */
        public void updateView(MonkeyFamous monkey, @Nullable List<Object> payloads, int position) {
            if (monkey == null) {
                return;
            }
            if (payloads != null && !payloads.isEmpty()) {
                mSelectOutSide.setVisibility(monkey.isSelect() ? View.VISIBLE : View.GONE);
                mUnlockImageView.setVisibility(monkey.isEnabled() ? View.GONE : View.VISIBLE);
            } else {
                // Any exception while starting the image load is swallowed, so the outline and
                // lock below are still updated.
                try {
                    Glide.with(context).asBitmap().load(monkey.getAvatarUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_normal).fitCenter().dontAnimate())
                            .into(mAvatar);
                } catch (Exception e) {
                    // Image loading failures are ignored.
                }

                mSelectOutSide.setVisibility(monkey.isSelect() ? View.VISIBLE : View.GONE);
                mUnlockImageView.setVisibility(monkey.isEnabled() ? View.GONE : View.VISIBLE);
            }
        }
    }
}
