/*
 * Binds the views of a MatchControlFragment layout to the fragment's fields and sends clicks on
 * nine of them to the fragment's handlers. The constructor looks up each id in the given source
 * view and casts it to the field's widget type. For each clickable view it keeps the view in a
 * private field and attaches a debouncing listener that calls back into the target. unbind clears
 * the target's fields and detaches those listeners through the kept views. It works only once
 * after the constructor; a second call throws. Both run on the UI thread.
 */
package chat.yee.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MatchControlFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MatchControlFragment target;

  /**
   * Each of these private View fields holds a view that received a click listener, kept so unbind
   * can detach it; views bound with findRequiredViewAsType alone get no such field.
   */
  private View acceptView;

  private View nearbyView;

  private View textModeView;

  private View talkToGirlsView;

  private View talkToGuysView;

  private View talkToBothView;

  private View talkToLgbtqView;

  private View relativeLayoutAllView;

  private View globeShowingView;

  @UiThread
  public MatchControlFragment_ViewBinding(final MatchControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error if the id is missing from source; the description
    // string names the field and method that needed the view and appears only in that error
    // message.
    view = Utils.findRequiredView(source, R.id.tb_settings_fragment, "field 'mAcceptButton' and method 'onAcceptButtonClicked'");
    // castView fails with a descriptive error if the view under this id is not a ToggleButton,
    // instead of a bare ClassCastException surfacing later.
    target.mAcceptButton = Utils.castView(view, R.id.tb_settings_fragment, "field 'mAcceptButton'", ToggleButton.class);
    acceptView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main loop
    // re-enables clicks, so a rapid double tap reaches onAcceptButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_nearby_settings_fragment, "field 'mNearbyToggleButton' and method 'onNearbyClicked'");
    target.mNearbyToggleButton = Utils.castView(view, R.id.tb_nearby_settings_fragment, "field 'mNearbyToggleButton'", ToggleButton.class);
    nearbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNearbyClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_text_mode_settings_fragment, "field 'mTextModeToggleButton' and method 'onTextModeClicked'");
    target.mTextModeToggleButton = Utils.castView(view, R.id.tb_text_mode_settings_fragment, "field 'mTextModeToggleButton'", ToggleButton.class);
    textModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextModeClicked(v);
      }
    });
    // The title row is bound as a field only; it has no click handler and so no kept view for
    // unbind.
    target.mTalkToTitleLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_talk_to_title, "field 'mTalkToTitleLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_talk_to_girls, "field 'mTalkToGirlsLinearLayout' and method 'onTalkToGirlsClicked'");
    target.mTalkToGirlsLinearLayout = Utils.castView(view, R.id.ll_talk_to_girls, "field 'mTalkToGirlsLinearLayout'", LinearLayout.class);
    talkToGirlsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTalkToGirlsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_talk_to_guys, "field 'mTalkToGuysLinearLayout' and method 'onTalkToGuysClicked'");
    target.mTalkToGuysLinearLayout = Utils.castView(view, R.id.ll_talk_to_guys, "field 'mTalkToGuysLinearLayout'", LinearLayout.class);
    talkToGuysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTalkToGuysClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_talk_to_both, "field 'mTalkToBothLinearLayout' and method 'onTalkToBothClicked'");
    target.mTalkToBothLinearLayout = Utils.castView(view, R.id.ll_talk_to_both, "field 'mTalkToBothLinearLayout'", LinearLayout.class);
    talkToBothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onTalkToBothClicked takes no argument, so the clicked view is dropped here, unlike the
        // girls, guys and LGBTQ rows, whose handlers receive it.
        target.onTalkToBothClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_talk_to_lgbtq, "field 'mTalkToLGBTQLinearLayout' and method 'onTalkToLGBTQClicked'");
    target.mTalkToLGBTQLinearLayout = Utils.castView(view, R.id.ll_talk_to_lgbtq, "field 'mTalkToLGBTQLinearLayout'", LinearLayout.class);
    talkToLgbtqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTalkToLGBTQClicked(v);
      }
    });
    // Two containers bound as plain fields, with no click handlers.
    target.mTalkTo01ALL = Utils.findRequiredViewAsType(source, R.id.ll_talk_to01, "field 'mTalkTo01ALL'", LinearLayout.class);
    target.mTalkTo02ALL = Utils.findRequiredViewAsType(source, R.id.ll_talk_to02, "field 'mTalkTo02ALL'", LinearLayout.class);
    // The outer layout is both a field and a click target; its clicks go to
    // onCloseFragmentClicked, which also takes no view argument.
    view = Utils.findRequiredView(source, R.id.rl_match_control_all, "field 'mRelativeLayoutAll' and method 'onCloseFragmentClicked'");
    target.mRelativeLayoutAll = Utils.castView(view, R.id.rl_match_control_all, "field 'mRelativeLayoutAll'", RelativeLayout.class);
    relativeLayoutAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseFragmentClicked();
      }
    });
    target.mMatchControlLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_match_control, "field 'mMatchControlLinearLayout'", LinearLayout.class);
    target.mALLBaseView = Utils.findRequiredViewAsType(source, R.id.rl_match_control_all_view, "field 'mALLBaseView'", RelativeLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mGlobeShowingAllView = Utils.findRequiredViewAsType(source, R.id.rl_globe_showing, "field 'mGlobeShowingAllView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tb_globe_showing, "field 'mGlobeShowingToggleButton' and method 'onGlobeShowingClicked'");
    // Cast to ImageView rather than ToggleButton, so the layout entry for tb_globe_showing must be
    // an ImageView or a subclass, or binding fails here.
    target.mGlobeShowingToggleButton = Utils.castView(view, R.id.tb_globe_showing, "field 'mGlobeShowingToggleButton'", ImageView.class);
    globeShowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlobeShowingClicked(v);
      }
    });
    // Icon and label pairs for the four talk-to options, bound without handlers; each id must
    // match the layout exactly or findRequiredViewAsType throws.
    target.mGirlImageView = Utils.findRequiredViewAsType(source, R.id.iv_girl, "field 'mGirlImageView'", ImageView.class);
    target.mBoyImageView = Utils.findRequiredViewAsType(source, R.id.id_boy, "field 'mBoyImageView'", ImageView.class);
    target.mBothImageView = Utils.findRequiredViewAsType(source, R.id.iv_both, "field 'mBothImageView'", ImageView.class);
    target.mLgbtqImageView = Utils.findRequiredViewAsType(source, R.id.iv_lgbtq, "field 'mLgbtqImageView'", ImageView.class);
    target.mGirlTextView = Utils.findRequiredViewAsType(source, R.id.tv_girl, "field 'mGirlTextView'", TextView.class);
    target.mBoyTextView = Utils.findRequiredViewAsType(source, R.id.tv_boy, "field 'mBoyTextView'", TextView.class);
    target.mBothTextView = Utils.findRequiredViewAsType(source, R.id.tv_both, "field 'mBothTextView'", TextView.class);
    target.mLgbtqTextView = Utils.findRequiredViewAsType(source, R.id.tv_lgbtq, "field 'mLgbtqTextView'", TextView.class);
  }

  /**
   * Reads target into a local and clears the field first, so a second call hits the null check and
   * throws instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    MatchControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment no longer references the torn-down view tree; code
    // in the fragment that touches these fields afterwards sees null.
    target.mAcceptButton = null;
    target.mNearbyToggleButton = null;
    target.mTextModeToggleButton = null;
    target.mTalkToTitleLinearLayout = null;
    target.mTalkToGirlsLinearLayout = null;
    target.mTalkToGuysLinearLayout = null;
    target.mTalkToBothLinearLayout = null;
    target.mTalkToLGBTQLinearLayout = null;
    target.mTalkTo01ALL = null;
    target.mTalkTo02ALL = null;
    target.mRelativeLayoutAll = null;
    target.mMatchControlLinearLayout = null;
    target.mALLBaseView = null;
    target.mTitleView = null;
    target.mGlobeShowingAllView = null;
    target.mGlobeShowingToggleButton = null;
    target.mGirlImageView = null;
    target.mBoyImageView = null;
    target.mBothImageView = null;
    target.mLgbtqImageView = null;
    target.mGirlTextView = null;
    target.mBoyTextView = null;
    target.mBothTextView = null;
    target.mLgbtqTextView = null;

    // Detaching the listeners through the kept views removes the anonymous listeners, which
    // capture target, from views that may outlive this binding.
    acceptView.setOnClickListener(null);
    acceptView = null;
    nearbyView.setOnClickListener(null);
    nearbyView = null;
    textModeView.setOnClickListener(null);
    textModeView = null;
    talkToGirlsView.setOnClickListener(null);
    talkToGirlsView = null;
    talkToGuysView.setOnClickListener(null);
    talkToGuysView = null;
    talkToBothView.setOnClickListener(null);
    talkToBothView = null;
    talkToLgbtqView.setOnClickListener(null);
    talkToLgbtqView = null;
    relativeLayoutAllView.setOnClickListener(null);
    relativeLayoutAllView = null;
    globeShowingView.setOnClickListener(null);
    globeShowingView = null;
  }
}
