/*
 * Shows music entries in a RecyclerView and tracks which single entry is selected for preview. A
 * row tap goes through onItemClicked: tapping a new entry makes it the selection and asks the
 * listener to play it, and tapping the selected entry again clears it and asks the listener to
 * stop. The holder draws a row as unselected or, when it is the selection, as loading or playing
 * depending on MusicInfo.exists(). Each row's select button hands its entry to the listener's
 * onMusicSelect. The listener has to be set before holders are created, because each holder copies
 * it when it is built.
 */
package chat.yee.android.mvp.music;

import android.content.Context;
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
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.mvp.widget.CircularProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

public class SelectMusicAdapter extends BaseListAdapter {
    public OnItemClickListener itemClickListener;
    /**
     * Compared by reference both when binding and on a tap, so a distinct MusicInfo object that is
     * merely equal does not count as selected.
     */
    MusicInfo selectedMusic;
    private Context context;

    @Override
    protected void onBindItem(RecyclerView.ViewHolder adapterHolder, Object value, int position) {
        bindHolder((SelectCountryAdapterHolder) adapterHolder, (MusicInfo) value, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SelectMusicAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Only the field is cleared; rows keep the look they were drawn with until the list is bound
     * again.
     */
    public void clearSelection(){
        selectedMusic = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Runs on every bind, so the row's click lambda is replaced each time and captures the entry
     * and position the row shows now.
     */
    protected void bindHolder(SelectCountryAdapterHolder holder, MusicInfo musicInfo, int position) {
        holder.bindSelectState(musicInfo, position, selectedMusic == musicInfo);
        holder.itemView.setOnClickListener(view -> onItemClicked(musicInfo, position, view));
    }

    private void onItemClicked(MusicInfo musicInfo, int position, View v) {
        // With no listener set, taps do nothing, and the selection does not change either.
        if (itemClickListener != null) {
            if (selectedMusic != musicInfo) {
                selectedMusic = musicInfo;
                // When the listener returns false the adapter redraws every row itself so the new
                // selection shows; when it returns true, no redraw happens here.
                boolean loadNeeded = itemClickListener.onItemClick(musicInfo, position);

                if (!loadNeeded) {
                    notifyDataSetChanged();
                }
            } else {
                // Second tap on the selected entry: deselect and stop. notifyDataSetChanged is not
                // called on this path, so rows change only if the listener redraws them.
                selectedMusic = null;
                itemClickListener.onMusicStop();
            }

        }
    }

    protected SelectCountryAdapterHolder createHolder(ViewGroup parent, int viewType) {
        // itemClickListener is read at creation time, so holders made before
        // setOnItemClickListener keep a null listener and their select button does nothing.
        return new SelectCountryAdapterHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_music, parent, false), context, itemClickListener);
    }

    public static class SelectCountryAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder {
        OnItemClickListener listener;
        Context context;
        @BindView(R.id.iv_cover)
        RoundedImageView mCoverView;
        @BindView(R.id.tv_name)
        TextView mMusicName;
        @BindView(R.id.tv_artist)
        TextView mArtist;
        @BindView(R.id.tv_select)
        TextView mSelectView;
        @BindView(R.id.iv_play)
        ImageView mPlayIcon;
        @BindView(R.id.pb_loading)
        CircularProgressView mPlayLoading;

        @Override
        public void bindData(Object val, int position) {
            bindMusicInfo((MusicInfo) val, position);
        }

        public SelectCountryAdapterHolder(View itemView, Context context, OnItemClickListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Example: if entry B is selected and its audio is not ready yet (exists() false), B shows
         * the select button and a spinning loader, while every other row hides the button and
         * shows an unselected play icon.
         */
        public void bindSelectState(MusicInfo musicInfo, int position, boolean selected) {
            bindMusicInfo(musicInfo, position);

            if (selected) {
                updatePlayState(musicInfo);
            } else {
                mSelectView.setVisibility(View.GONE);
                mPlayIcon.setVisibility(View.VISIBLE);
                mPlayIcon.setSelected(false);
                mPlayLoading.setVisibility(View.GONE);
                mPlayLoading.setIndeterminate(false);
            }
        }

        public void bindMusicInfo(MusicInfo musicInfo, int position) {
            // Any exception while loading the cover or setting the texts is swallowed, so a row
            // that fails here still gets its select-button handler below.
            try {
                Glide.with(context)
                        .load(musicInfo.getCoverUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.color.music_place_holder)
                                .fitCenter()
                                .dontAnimate())
                        .into(mCoverView);
                mMusicName.setText(musicInfo.getName());
                mArtist.setText(musicInfo.getArtist());
            } catch (Exception e) {

            }

            // Set again on every bind, so a recycled row's button always refers to the entry it
            // currently shows.
            mSelectView.setOnClickListener(view -> onSelectClicked(musicInfo, view));
        }

        private void onSelectClicked(MusicInfo musicInfo, View view) {
            if (listener != null) {
                listener.onMusicSelect(musicInfo);
            }
        }

        /**
         * exists() turns true when the presenter sees the ready state, and the play icon then
         * shows as selected; otherwise the icon is hidden and an indeterminate loader shows.
         */
        public void updatePlayState(MusicInfo musicInfo) {
            mSelectView.setVisibility(View.VISIBLE);
            if (musicInfo.exists()) {
                mPlayIcon.setVisibility(View.VISIBLE);
                mPlayIcon.setSelected(true);
                mPlayLoading.setVisibility(View.GONE);
                mPlayLoading.setIndeterminate(false);
            } else {
                mPlayIcon.setSelected(false);
                mPlayIcon.setVisibility(View.GONE);
                mPlayLoading.setVisibility(View.VISIBLE);
                mPlayLoading.setIndeterminate(true);
            }
        }
    }

    /**
     * onItemClick's return value tells the adapter whether to skip its own redraw: false makes it
     * call notifyDataSetChanged.
     */
    public interface OnItemClickListener {
        boolean onItemClick(MusicInfo musicInfo, int position);

        void onMusicStop();

        void onMusicSelect(MusicInfo musicInfo);
    }
}
