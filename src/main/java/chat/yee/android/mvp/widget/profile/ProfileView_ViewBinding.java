/*
 * Connects a ProfileView to the views in its layout: the constructor looks up each view by id,
 * stores it in the matching ProfileView field, and wires two of them to the profile's click
 * handlers. unbind undoes this by nulling every bound field and removing both listeners. A binding
 * can be released only once, and after unbind any ProfileView code that reads these fields finds
 * them null.
 */
package chat.yee.android.mvp.widget.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

import com.airbnb.lottie.LottieAnimationView;

public class ProfileView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; null marks the binding as released.
   */
  private ProfileView target;

  /**
   * Kept here as well as in the target so unbind can still remove the listener after the target's
   * fields are nulled.
   */
  private View scView;

  private View musicCoverContainer;

  /**
   * Must run on the UI thread. Each lookup is required: a missing id, or a view of the wrong class
   * in the typed lookups, throws with the quoted field description in its message, so the layout
   * and these fields must stay in step.
   */
  @UiThread
  public ProfileView_ViewBinding(ProfileView target, View source) {
    this.target = target;

    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    target.mAgeView = Utils.findRequiredViewAsType(source, R.id.age_view, "field 'mAgeView'", TextView.class);
    // Untyped lookups store the view as a plain View.
    target.mVerifyIconView = Utils.findRequiredView(source, R.id.iv_verify, "field 'mVerifyIconView'");
    target.mSocialContainer = Utils.findRequiredView(source, R.id.social_container, "field 'mSocialContainer'");
    // One local is reused for both clickable views; each is stored in a target field and a binding
    // field before its listener is set.
    View view;
    view = Utils.findRequiredView(source, R.id.sc_view, "field 'mSCView' and method 'onClickSC'");
    target.mSCView = view;
    scView = view;
    // The debouncing listener ignores a click that follows another debounced click too closely, so
    // a double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the captured constructor parameter, not the cleared field, so only the
        // listener removal in unbind stops it from reaching the profile.
        target.onClickSC();
      }
    });
    target.mLocationContainer = Utils.findRequiredView(source, R.id.location_container, "field 'mLocationContainer'");
    target.mLocationIconView = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'mLocationIconView'", ImageView.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'mLocationView'", TextView.class);
    target.mConstellationContainer = Utils.findRequiredView(source, R.id.constellation_container, "field 'mConstellationContainer'");
    target.mConstellationIcon = Utils.findRequiredViewAsType(source, R.id.constellation_icon, "field 'mConstellationIcon'", ImageView.class);
    target.mConstellationView = Utils.findRequiredViewAsType(source, R.id.constellation_view, "field 'mConstellationView'", TextView.class);
    target.mMoodContainer = Utils.findRequiredView(source, R.id.mood_container, "field 'mMoodContainer'");
    target.mMoodIconView = Utils.findRequiredViewAsType(source, R.id.mood_icon, "field 'mMoodIconView'", ImageView.class);
    target.mMoodView = Utils.findRequiredViewAsType(source, R.id.mood_view, "field 'mMoodView'", TextView.class);
    target.mBioContainer = Utils.findRequiredView(source, R.id.bio_container, "field 'mBioContainer'");
    target.mBioIconView = Utils.findRequiredViewAsType(source, R.id.bio_icon, "field 'mBioIconView'", ImageView.class);
    target.mBioView = Utils.findRequiredViewAsType(source, R.id.bio_view, "field 'mBioView'", TextView.class);
    target.mMusicView = Utils.findRequiredView(source, R.id.music_container, "field 'mMusicView'");
    // Same pattern as the SC view: the music cover container becomes mMusicBtn and forwards clicks
    // to onClickMusic.
    view = Utils.findRequiredView(source, R.id.music_cover_container, "field 'mMusicBtn' and method 'onClickMusic'");
    target.mMusicBtn = view;
    musicCoverContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMusic();
      }
    });
    target.mMusicNameContainer = Utils.findRequiredView(source, R.id.music_name_container, "field 'mMusicNameContainer'");
    target.mMusicNameView = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'mMusicNameView'", TextView.class);
    target.mMusicAuthorView = Utils.findRequiredViewAsType(source, R.id.music_author, "field 'mMusicAuthorView'", TextView.class);
    target.mMusicCoverView = Utils.findRequiredViewAsType(source, R.id.music_cover_view, "field 'mMusicCoverView'", ImageView.class);
    target.mMusicPlayBtn = Utils.findRequiredView(source, R.id.music_play_btn, "field 'mMusicPlayBtn'");
    target.mMusicLoadingView = Utils.findRequiredViewAsType(source, R.id.music_loading_view, "field 'mMusicLoadingView'", CircularProgressView.class);
    target.mMusicRippleView = Utils.findRequiredViewAsType(source, R.id.music_ripple_view, "field 'mMusicRippleView'", LottieAnimationView.class);
    target.mMusicBreathView = Utils.findRequiredViewAsType(source, R.id.music_breath_view, "field 'mMusicBreathView'", LottieAnimationView.class);
    // The stubs themselves are bound; views they inflate later are not.
    target.mVerifiedStub = Utils.findRequiredViewAsType(source, R.id.verified_stub, "field 'mVerifiedStub'", ViewStub.class);
    target.mVerifyStub = Utils.findRequiredViewAsType(source, R.id.verify_entry_stub, "field 'mVerifyStub'", ViewStub.class);
    target.mTaskPanelStub = Utils.findRequiredViewAsType(source, R.id.task_panel_stub, "field 'mTaskPanelStub'", ViewStub.class);
    target.mPopularView = Utils.findRequiredView(source, R.id.ll_hot, "field 'mPopularView'");
    target.mLottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mLottieView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileView target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding counts as released even if a later step
    // throws.
    this.target = null;

    target.mNameView = null;
    target.mAgeView = null;
    target.mVerifyIconView = null;
    target.mSocialContainer = null;
    target.mSCView = null;
    target.mLocationContainer = null;
    target.mLocationIconView = null;
    target.mLocationView = null;
    target.mConstellationContainer = null;
    target.mConstellationIcon = null;
    target.mConstellationView = null;
    target.mMoodContainer = null;
    target.mMoodIconView = null;
    target.mMoodView = null;
    target.mBioContainer = null;
    target.mBioIconView = null;
    target.mBioView = null;
    target.mMusicView = null;
    target.mMusicBtn = null;
    target.mMusicNameContainer = null;
    target.mMusicNameView = null;
    target.mMusicAuthorView = null;
    target.mMusicCoverView = null;
    target.mMusicPlayBtn = null;
    target.mMusicLoadingView = null;
    target.mMusicRippleView = null;
    target.mMusicBreathView = null;
    target.mVerifiedStub = null;
    target.mVerifyStub = null;
    target.mTaskPanelStub = null;
    target.mPopularView = null;
    target.mLottieView = null;

    // Removed through the binding's own references, since the target's mSCView and mMusicBtn are
    // already null here.
    scView.setOnClickListener(null);
    scView = null;
    musicCoverContainer.setOnClickListener(null);
    musicCoverContainer = null;
  }
}
