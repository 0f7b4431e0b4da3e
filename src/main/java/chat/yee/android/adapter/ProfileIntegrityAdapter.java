/*
 * Lists GuideTask entries, each row showing a task description and either a claimed mark or a
 * button whose text depends on completion. The base adapter routes full binds through bindItem and
 * partial binds through bindItemWithPayloads; both end in the holder's bind, which redraws the
 * whole row and does not read the payload contents. Row clicks go to the OnItemClickedListener the
 * holder received when created, so setListener must be called before holders are made for clicks
 * to arrive.
 */
package chat.yee.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.GuideTask;
import chat.yee.android.util.ResourceUtil;

import java.util.List;

import javax.annotation.Nullable;

public class ProfileIntegrityAdapter extends BaseListAdapter {
    /**
     * Read only in createHolder; changing it later does not reach existing holders.
     */
    private OnItemClickedListener listener;

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        bindHolder((ProfileIntegrityAdapterHolder) holder, (GuideTask) data, position);
    }

    @Override
    protected boolean bindItemWithPayloads(RecyclerView.ViewHolder holder, Object data, @NonNull List payloads, int position) {
        return bindHolderWithPayloads((ProfileIntegrityAdapterHolder) holder, (GuideTask) data, payloads, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    protected ProfileIntegrityAdapterHolder createHolder(ViewGroup parent, int viewType) {
        return new ProfileIntegrityAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_integrity_adapter, parent, false), listener);
    }

    protected void bindHolder(ProfileIntegrityAdapterHolder holder, GuideTask task, int position) {
        holder.bind(task, null, position);
    }

    protected boolean bindHolderWithPayloads(ProfileIntegrityAdapterHolder holder, GuideTask task, @NonNull List<Object> payloads, int position) {
        holder.bind(task, payloads, position);
        // Returns true in every case, after a full redraw of the row.
        return true;
    }

    public class ProfileIntegrityAdapterHolder extends RecyclerView.ViewHolder implements IPayloadsViewHolder {
        private OnItemClickedListener listener;

        @Override
        public void bindData(Object data, @Nullable List payloads, int position) {
            // Entry point from IPayloadsViewHolder; data must be a GuideTask or the cast throws
            // ClassCastException.
            bind((GuideTask) data, payloads, position);
        }

        public ProfileIntegrityAdapterHolder(View view, OnItemClickedListener listener) {
            super(view);
            // Binding in the constructor means bind can use the view fields on its first call.
            ButterKnife.bind(this, view);
            this.listener = listener;
        }

        @BindView(R.id.tv_task_title)
        TextView mTaskTitleView;
        @BindView(R.id.tv_go)
        TextView mGoView;
        @BindView(R.id.iv_finish)
        ImageView mFinishView;
        @BindView(R.id.ll_go)
        LinearLayout mGoAllView;
        @BindView(R.id.iv_star)
        ImageView mStarView;
        @BindView(R.id.ll_value)
        LinearLayout mAllView;

        public void bind(GuideTask task, @Nullable List<Object> payloads, int position) {
            // A null task leaves the row showing whatever was bound to it before.
            if (task == null) {
                return;
            }
            mTaskTitleView.setText(task.getDescription());
            // Three states: claimed shows only the finish icon; completed but unclaimed shows the
            // claim label without the star; otherwise the star appears and the ride text is
            // followed by the superlike count, so a count of 3 appends "3".
            if (task.isClaimed()) {
                mGoAllView.setVisibility(View.GONE);
                mFinishView.setVisibility(View.VISIBLE);
            } else {
                if (task.isCompleted()) {
                    mGoView.setText(ResourceUtil.getString(R.string.btn_claim));
                    mStarView.setVisibility(View.GONE);
                } else {
                    mStarView.setVisibility(View.VISIBLE);
                    mGoView.setText(ResourceUtil.getString(R.string.string_ride) + task.getSuperlike());
                }
                mFinishView.setVisibility(View.GONE);
                mGoAllView.setVisibility(View.VISIBLE);
            }
            // Replaced on each bind so the callback carries this task and position; the listener
            // field is checked at click time.
            mAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClicked(task, position);
                    }
                }
            });
        }

    }

    public interface OnItemClickedListener {
        void onItemClicked(GuideTask task, int position);
    }
}
