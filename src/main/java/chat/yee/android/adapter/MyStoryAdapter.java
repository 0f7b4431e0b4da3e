/*
 * Shows a list of MyStory items in a RecyclerView, one cover image plus status views per row. The
 * BaseListAdapter hooks cast the holder and item and send both full binds and payload binds into
 * the holder's updateView, with null payloads for a full bind. createHolder inflates the row
 * layout and gives each holder the parent's Context and the storyActions reference. In updateView
 * a non-empty payload list takes a short path that only resets the status views, while a full bind
 * also loads the cover through Glide before doing the same.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.TimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import javax.annotation.Nullable;

public class MyStoryAdapter extends BaseListAdapter {
    /**
     * Context of the most recent parent passed to createHolder; it is overwritten on every holder
     * creation and handed to each new holder.
     */
    private Context context;
    /**
     * Passed as is to every holder this adapter creates.
     */
    private CurrentUser storyActions;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The casts require the list to hold only MyStory items; any other item type throws
     * ClassCastException here.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindHolder(
                (MeFragmentFootAdapterHolderPayloads) holder,
                (MyStory) item,
                position
        );
    }

    @Override
    protected boolean bindItemWithPayloads(
            RecyclerView.ViewHolder holder,
            Object item,
            @NonNull List payloads,
            int position
    ) {
        return bindHolderWithPayloads(
                (MeFragmentFootAdapterHolderPayloads) holder,
                (MyStory) item,
                payloads,
                position
        );
    }

    protected MeFragmentFootAdapterHolderPayloads createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        context = parent.getContext();
        return new MeFragmentFootAdapterHolderPayloads(
                LayoutInflater.from(context).inflate(R.layout.item_me_fragment_adapter, parent, false),
                context, storyActions);
    }

    /**
     * Null payloads send updateView down the full path, which requests the cover image again.
     */
    protected void bindHolder(MeFragmentFootAdapterHolderPayloads holder, MyStory item, int position) {
        holder.updateView(item, null, position);
    }

    /**
     * Always returns true after updating; the holder itself chooses between partial and full
     * refresh based on the payloads.
     */
    protected boolean bindHolderWithPayloads(MeFragmentFootAdapterHolderPayloads holder, MyStory item, @NonNull List<Object> payloads, int position) {
        holder.updateView(item, payloads, position);
        return true;
    }

    /**
     * Holds the row views that ButterKnife binds in the constructor and redraws them from a
     * MyStory; it can also be driven through IPayloadsViewHolder.bindData.
     */
    public class MeFragmentFootAdapterHolderPayloads extends RecyclerView.ViewHolder implements IPayloadsViewHolder {

        private Context context;
        private CurrentUser storyActions;

        @BindView(R.id.iv_item_me_fragment_adapter)
        RoundedImageView mImageView;

        @BindView(R.id.tv_time_me_fragment_footer_view)
        TextView mTime;

        @BindView(R.id.tv_like_count_me_fragment_footer_view)
        TextView mLikeCountTextView;

        @BindView(R.id.ll_like_me_fragment_footer_view)
        LinearLayout mLikeLinearLayout;

        @BindView(R.id.rl_report_or_audit_failed_me_fragment_footer_view)
        RelativeLayout mReportOrAuditFailedRelativeLayout;

        @BindView(R.id.tv_duplicate)
        TextView mDuplicate;

        /**
         * Casts data to MyStory, so passing any other type throws ClassCastException.
         */
        @Override
        public void bindData(Object data, @Nullable List payloads, int position) {
            updateView((MyStory) data, payloads, position);
        }

        public MeFragmentFootAdapterHolderPayloads(View itemView, Context context, CurrentUser storyActions) {
            super(itemView);
            // Binding must happen before updateView runs, because every view field is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.storyActions = storyActions;
        }

        /**
         * Because && binds tighter than ||, the short path is taken when payloads is non-empty or
         * myStory is null. Example: payloads [x] with status 11 shows only the
         * report-or-audit-failed layout and leaves the cover untouched; payloads null with status
         * 11 first requests the cover, then sets the same visibility.
         */
        public void updateView(MyStory myStory, @Nullable List<Object> payloads, int position) {
            // Partial update: only the status views are refreshed, the cover is not reloaded
            if (payloads != null && !payloads.isEmpty() || myStory == null) {
                // A null story returns here without changing any view, so a recycled row keeps
                // whatever it showed before.
                if (myStory == null) {
                    return;
                }

                // Each case sets all four status views, so a recycled row never keeps visibility
                // left over from its earlier story.
                switch (myStory.getStatus()) {
                    case 15:
                        mReportOrAuditFailedRelativeLayout.setVisibility(View.GONE);
                        mLikeLinearLayout.setVisibility(View.GONE);
                        mTime.setVisibility(View.GONE);
                        mDuplicate.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        mReportOrAuditFailedRelativeLayout.setVisibility(View.GONE);
                        mLikeLinearLayout.setVisibility(View.GONE);
                        mTime.setVisibility(View.GONE);
                        mDuplicate.setVisibility(View.GONE);
                        break;
                    case 11:
                        mReportOrAuditFailedRelativeLayout.setVisibility(View.VISIBLE);
                        mLikeLinearLayout.setVisibility(View.GONE);
                        mTime.setVisibility(View.GONE);
                        mDuplicate.setVisibility(View.GONE);
                        break;
                    // Any status other than 10, 11 or 15 lands here. For example, status 0 shows
                    // likes and time, formats the like count through TextUtil.formatCompactCount,
                    // and fills mTime from getCreatedAt via TimeUtils.formatTime.
                    default:
                        mReportOrAuditFailedRelativeLayout.setVisibility(View.GONE);
                        mLikeLinearLayout.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.VISIBLE);
                        mDuplicate.setVisibility(View.GONE);
                        mLikeCountTextView.setText(TextUtil.formatCompactCount(myStory.getLikeCount()));
                        mTime.setText(TimeUtils.formatTime(myStory.getCreatedAt()));
                        break;
                }

                return;
            }

            String coverThumbUrl = myStory.getCoverThumbUrl();

            // Any exception from the Glide call is swallowed, so the status views below are still
            // updated even when the cover request cannot start.
            try {
                // The placeholder drawable shows until the image arrives, and dontAnimate turns
                // off Glide's transition animation for the cover.
                Glide.with(context).load(coverThumbUrl).apply(new RequestOptions().placeholder(R.drawable.shape_me_fragment_mystory_cover).fitCenter().dontAnimate()).into(mImageView);
            } catch (Exception ignored) {
            }

            // This is the same visibility table as the short path above. The two must be kept in
            // step, or a row would show different views after a payload update than after a full
            // bind.
            switch (myStory.getStatus()) {
                case 15:
                    mReportOrAuditFailedRelativeLayout.setVisibility(View.GONE);
                    mLikeLinearLayout.setVisibility(View.GONE);
                    mTime.setVisibility(View.GONE);
                    mDuplicate.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    mReportOrAuditFailedRelativeLayout.setVisibility(View.GONE);
                    mLikeLinearLayout.setVisibility(View.GONE);
                    mTime.setVisibility(View.GONE);
                    mDuplicate.setVisibility(View.GONE);
                    break;
                case 11:
                    mReportOrAuditFailedRelativeLayout.setVisibility(View.VISIBLE);
                    mLikeLinearLayout.setVisibility(View.GONE);
                    mTime.setVisibility(View.GONE);
                    mDuplicate.setVisibility(View.GONE);
                    break;
                // Only this branch writes text, so for statuses 10, 11 and 15 the like count and
                // time keep older text while hidden.
                default:
                    mReportOrAuditFailedRelativeLayout.setVisibility(View.GONE);
                    mDuplicate.setVisibility(View.GONE);
                    mLikeLinearLayout.setVisibility(View.VISIBLE);
                    mTime.setVisibility(View.VISIBLE);
                    mLikeCountTextView.setText(TextUtil.formatCompactCount(myStory.getLikeCount()));
                    mTime.setText(TimeUtils.formatTime(myStory.getCreatedAt()));
                    break;
            }
        }
    }
}
