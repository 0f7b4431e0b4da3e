/*
 * Lists guide tasks, with each row showing the task description and a reward text built from a
 * string resource followed by the task's superlike value. Plain binds and binds with payloads both
 * end in the holder's bindClaimData, which does not read the payloads and redraws the whole row.
 */
package chat.yee.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class EditProfileGuideClaimAdapter extends BaseListAdapter {

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int index) {
        bindClaimItem((EditProfileGuideClaimAdapterHolder) holder, (GuideTask) item, index);
    }

    @Override
    protected boolean bindItemWithPayloads(RecyclerView.ViewHolder holder, Object item, @NonNull List payloads, int index) {
        // The result of bindClaimItemWithPayloads is handed back to the base adapter; here it is
        // always true.
        return bindClaimItemWithPayloads((EditProfileGuideClaimAdapterHolder) holder, (GuideTask) item, payloads, index);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createClaimHolder(parent, viewType);
    }

    protected EditProfileGuideClaimAdapterHolder createClaimHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent without attaching it, so its root keeps the
        // layout parameters declared in the XML.
        return new EditProfileGuideClaimAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_profile_guide_claim_adapter, parent, false));
    }

    protected void bindClaimItem(EditProfileGuideClaimAdapterHolder holder, GuideTask guideTask, int index) {
        holder.bindClaimData(guideTask, null, index);
    }

    /**
     * Always returns true. The payloads are passed on, but bindClaimData ignores them, so a
     * partial update still rewrites both texts.
     */
    protected boolean bindClaimItemWithPayloads(EditProfileGuideClaimAdapterHolder holder, GuideTask data, @NonNull List<Object> payloads, int index) {
        holder.bindClaimData(data, payloads, index);
        return true;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter that created it.
     */
    public class EditProfileGuideClaimAdapterHolder extends RecyclerView.ViewHolder implements IPayloadsViewHolder {

        @BindView(R.id.tv_description)
        TextView mDescriptionView;
        @BindView(R.id.tv_add_banana_count)
        TextView mAddBananaCountView;


        @Override
        public void bindData(Object data, @Nullable List payloads, int position) {
            bindClaimData((GuideTask) data, payloads, position);
        }

        public EditProfileGuideClaimAdapterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bindClaimData(GuideTask guideTask, @Nullable List<Object> payloads, int index) {
            // A null task leaves the row's previous texts in place rather than clearing them.
            if (guideTask == null) {
                return;
            }

            mDescriptionView.setText(guideTask.getDescription());

            String str = ResourceUtil.getString(R.string.string_ride);
            // Plain concatenation with no separator: a resource text S and a superlike value of 5
            // give S5.
            mAddBananaCountView.setText(str + guideTask.getSuperlike());
        }
    }
}
