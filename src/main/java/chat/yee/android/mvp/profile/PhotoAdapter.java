/*
 * Shows profile photo slots in a RecyclerView, one PhotoHolder per ProfileLoadState item.
 * bindPhotoHolder first decides whether slot 0 is editable by looking at item 1, then passes the
 * item to the holder, where onBind picks the image source, the corner state icon and the status
 * banner. The banner depends on the image card's face flag and audit status, the item's loaded
 * flag, and whether the shared PhotoGridUploader instance is uploading. isOwner goes from the
 * adapter into every holder and only affects the no-avatar tip.
 */
package chat.yee.android.mvp.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.ImageCard;
import chat.yee.android.manager.PhotoGridUploader;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.util.ResourceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

public class PhotoAdapter extends BaseListAdapter {
    /**
     * Used to inflate each item layout.
     */
    private Context context;
    private boolean isOwner = false;

    /**
     * Every item is cast to ProfileLoadState and every holder to PhotoHolder; any other type fails
     * with ClassCastException.
     */
    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object object, int position) {
        bindPhotoHolder((PhotoHolder) viewHolder, (ProfileLoadState) object, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    public PhotoAdapter(Context context, boolean isOwner) {
        this.context = context;
        this.isOwner = isOwner;
    }

    protected PhotoHolder createPhotoHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the view is not attached to the RecyclerView here.
        View view = View.inflate(context, R.layout.edit_profile_plus_item, null);
        return new PhotoHolder(view, isOwner);
    }

    /**
     * Slot 0 is editable when item 1 has a page number or an image. For example, if item 1 has an
     * empty page number and a null image, slot 0 is not editable and, when it holds a picture,
     * shows the edit icon instead of close. Other slots are always marked not editable, which
     * changes nothing for them since onBind reads editable only at position 0. Binding slot 0
     * reads getItem(1), so a second item must exist then.
     */
    protected void bindPhotoHolder(PhotoHolder holder, ProfileLoadState model, int position) {
        if (position == 0) {
            ProfileLoadState loader = (ProfileLoadState) getItem(1);
            String pageNumber = loader.getPageNumber();
            ImageCard card = loader.getImage();
            if (TextUtils.isEmpty(pageNumber) && card == null) {
                holder.setEditable(false);
            } else {
                holder.setEditable(true);
            }
        } else {
            holder.setEditable(false);
        }

        holder.bindData(model, position);
    }

    public static class PhotoHolder extends BaseViewHolder<ProfileLoadState> implements View.OnClickListener {
        @BindView(R.id.iv_photo)
        RoundedImageView mPhotoView;

        @BindView(R.id.iv_state)
        ImageView mStateView;

        @BindView(R.id.pb_loading)
        CircularProgressView pbLoading;

        @BindView(R.id.icon_pass)
        ImageView iconPass;

        @BindView(R.id.tv_pass)
        TextView tvPass;

        @BindView(R.id.ll_pass)
        LinearLayout llPass;

        @BindView(R.id.tv_no_avatar)
        View mNoAvatarTips;

        /**
         * Set by the adapter before each bind; onBind reads it only for position 0.
         */
        boolean editable;
        /**
         * When true, the no-avatar tip is never shown.
         */
        boolean isOwner;

        public PhotoHolder(View view, boolean isOwner) {
            super(view);
            // Fills the @BindView fields through PhotoAdapter$PhotoHolder_ViewBinding; isOwner is
            // not touched by that binding and is set afterwards.
            ButterKnife.bind(this, view);
            this.isOwner = isOwner;

        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        protected void onBind(ProfileLoadState loader, int position) {
            try {
                Context context = itemView.getContext();

                ImageCard card = loader.getImage();
                String pageNumber = loader.getPageNumber();
                // An image card takes precedence; the page number is loaded only when the card is
                // null.
                if (card != null) {
                    Glide.with(context).load(loader.getImage().getCoverUrl())
                            .apply(new RequestOptions().placeholder(R.color.transparent).fitCenter().dontAnimate())
                            .into(mPhotoView);

                    // At slot 0 the icon is edit only when the slot is not editable; every other
                    // case shows close.
                    if (position == 0 && !editable) {
                        mStateView.setBackgroundResource(R.drawable.icon_profile_edit);
                    } else {
                        mStateView.setBackgroundResource(R.drawable.icon_profile_close);
                    }

                    // The no-face warning outranks the audit status, but only at slot 0 and only
                    // while no upload runs; slot 0 with a faceless card during an upload falls
                    // through to the status switch.
                    if (position == 0 && !card.hasFace() && !PhotoGridUploader.getInstance().isUploading()) {
                        llPass.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.GONE);
                        iconPass.setVisibility(View.VISIBLE);
                        tvPass.setVisibility(View.VISIBLE);
                        String msg = ResourceUtil.getString(R.string.popup_noface_title);
                        tvPass.setText(msg);
                    } else {
                        // A status matching none of these cases leaves llPass visibility
                        // unchanged.
                        switch (card.getStatus()) {
                            case ImageCard.STATUS_AUDITING:
                            case ImageCard.STATUS_AUDITED: {
                                llPass.setVisibility(View.GONE);
                                break;
                            }

                            case ImageCard.STATUS_AUDIT_FAILED: {
                                llPass.setVisibility(View.VISIBLE);
                                pbLoading.setVisibility(View.GONE);
                                iconPass.setVisibility(View.VISIBLE);
                                tvPass.setVisibility(View.VISIBLE);
                                String msg = ResourceUtil.getString(R.string.tips_pics_ban);
                                tvPass.setText(msg);
                                break;
                            }

                            case ImageCard.STATUS_UPLOADING: {
                                // a remote cover URL means the upload has already finished
                                if (card.getCoverUrl() != null && card.getCoverUrl().contains("http")) {
                                    llPass.setVisibility(View.GONE);
                                    break;
                                }

                                // A cover URL without "http" shows an indeterminate spinner in
                                // place of the pass icon and text.
                                llPass.setVisibility(View.VISIBLE);
                                pbLoading.setVisibility(View.VISIBLE);
                                pbLoading.setIndeterminate(true);
                                iconPass.setVisibility(View.GONE);
                                tvPass.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(pageNumber)) {
                    // Without a card the banner is hidden and the page number string goes straight
                    // to Glide as the image model.
                    llPass.setVisibility(View.GONE);
                    Glide.with(context).load(pageNumber)
                            .apply(new RequestOptions().placeholder(R.color.transparent).fitCenter().dontAnimate())
                            .into(mPhotoView);

                    if (position == 0 && !editable) {
                        mStateView.setBackgroundResource(R.drawable.icon_profile_edit);
                    } else {
                        mStateView.setBackgroundResource(R.drawable.icon_profile_close);
                    }
                } else {
                    llPass.setVisibility(View.GONE);
                    // Loading a transparent color replaces any picture left from a previous bind
                    // of this holder; the plus icon marks the slot as empty.
                    Glide.with(context).load(R.color.transparent).apply(new RequestOptions().fitCenter().dontAnimate()).into(mPhotoView);
                    mStateView.setBackgroundResource(R.drawable.icon_profile_plus);
                }

                // Runs after the branches above, so a loaded item always shows the old-avatar tip,
                // overriding any banner they set.
                if (loader.isLoaded()) {
                    llPass.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    iconPass.setVisibility(View.VISIBLE);
                    tvPass.setVisibility(View.VISIBLE);
                    String msg = ResourceUtil.getString(R.string.tips_old_avatar);
                    tvPass.setText(msg);
                }

                if (PhotoGridUploader.getInstance().isUploading()) {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout; this hides
                    // the corner icon in every slot while any upload is running.
                    mStateView.setVisibility(View.INVISIBLE);
                } else {
                    mStateView.setVisibility(View.VISIBLE);
                }

                // The tip appears only at slot 0 with no card, an empty page number and a
                // non-owner viewer.
                if (position != 0 || card != null || !TextUtils.isEmpty(pageNumber) || isOwner) {
                    mNoAvatarTips.setVisibility(View.GONE);
                } else {
                    mNoAvatarTips.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("PhotoAdapter", "Failed to bind photo cell at position " + position, e);
            }
        }
    }
}
