/*
 * Fills the six view fields of one music-list row holder from its row view and clears them again
 * on unbind. Each lookup throws if the id is missing or the view has the wrong type, so a layout
 * change that renames or retypes a row view fails as soon as a holder is built. No listeners are
 * attached here, because the holder sets its own click handlers each time it binds data. A second
 * unbind throws, since the first one sets target to null.
 */
package chat.yee.android.mvp.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

import com.makeramen.roundedimageview.RoundedImageView;

public class SelectMusicAdapter$SelectCountryAdapterHolder_ViewBinding implements Unbinder {
    private SelectMusicAdapter.SelectCountryAdapterHolder target;

    @UiThread
    public SelectMusicAdapter$SelectCountryAdapterHolder_ViewBinding(SelectMusicAdapter.SelectCountryAdapterHolder target, View source) {
        this.target = target;

        // The views under iv_cover and pb_loading have to be a RoundedImageView and a
        // CircularProgressView; any other class under these ids throws here.
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mCoverView'", RoundedImageView.class);
        target.mMusicName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mMusicName'", TextView.class);
        target.mArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtist'", TextView.class);
        target.mSelectView = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mSelectView'", TextView.class);
        target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIcon'", ImageView.class);
        target.mPlayLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPlayLoading'", CircularProgressView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMusicAdapter.SelectCountryAdapterHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverView = null;
        target.mMusicName = null;
        target.mArtist = null;
        target.mSelectView = null;
        target.mPlayIcon = null;
        target.mPlayLoading = null;
    }
}
