/*
 * Wires the profile screen's views into a ProfileActivity and routes their events to its handler
 * methods, then undoes that wiring on request. The constructor looks up each required view under
 * source, stores it in the activity's fields, and attaches text watchers or click listeners that
 * call back into the activity. The views that carry listeners are also kept in this object's own
 * fields so that unbind can detach those same listeners later. unbind must run at most once, after
 * construction, and leaves the activity's view fields null.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private ProfileActivity target;

  /**
   * These views carry listeners and are kept here only so that unbind can remove exactly the
   * listener instances the constructor added.
   */
  private View viewFirstName;
  private TextWatcher viewFirstNameTextWatcher;
  private View viewBirthDay;
  private TextWatcher viewBirthDayTextWatcher;
  private View viewBirthdayLayout;
  private View viewGirl;
  private View viewGuy;
  private View viewNext;
  private View viewBaseLayout;

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source. The description string names the
    // field and the method, so the failure message points at what needed the view.
    view = Utils.findRequiredView(source, R.id.tv_name_profile_activity, "field 'mFirstName' and method 'onFirstnameTextChanged'");
    target.mFirstName = Utils.castView(view, R.id.tv_name_profile_activity, "field 'mFirstName'", EditText.class);
    viewFirstName = view;
    // Only onTextChanged forwards to the activity. It fires on every edit, including text set from
    // code.
    viewFirstNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onFirstnameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewFirstNameTextWatcher);
    // Views without handlers are fetched and cast in one step and are not remembered here, since
    // unbind has nothing to detach from them.
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name_profile_activity, "field 'llName'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_birthdat_profile_activity, "field 'mBirthDay' and method 'onBirthDayTextChanged'");
    target.mBirthDay = Utils.castView(view, R.id.tv_birthdat_profile_activity, "field 'mBirthDay'", TextView.class);
    viewBirthDay = view;
    viewBirthDayTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onBirthDayTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewBirthDayTextWatcher);
    view = Utils.findRequiredView(source, R.id.ll_birthday_profile_activity, "field 'llBirthday' and method 'onBirthDayClicked'");
    target.llBirthday = Utils.castView(view, R.id.ll_birthday_profile_activity, "field 'llBirthday'", LinearLayout.class);
    viewBirthdayLayout = view;
    // The debouncing listener drops a repeat click that arrives before the first one is handled,
    // so a quick double tap on the birthday row calls onBirthDayClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthDayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_girl_profile_activity, "field 'mGirl' and method 'onGirlClicked'");
    target.mGirl = Utils.castView(view, R.id.ll_girl_profile_activity, "field 'mGirl'", LinearLayout.class);
    viewGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGirlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_guy_profile_activity, "field 'mGuy' and method 'onGuyClicked'");
    target.mGuy = Utils.castView(view, R.id.ll_guy_profile_activity, "field 'mGuy'", LinearLayout.class);
    viewGuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuyClicked();
      }
    });
    target.llGender = Utils.findRequiredViewAsType(source, R.id.ll_gender_profile_activity, "field 'llGender'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_next_profile_activity, "field 'mNext' and method 'onNextClicked'");
    target.mNext = Utils.castView(view, R.id.rl_next_profile_activity, "field 'mNext'", RelativeLayout.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    target.mNameImageView = Utils.findRequiredViewAsType(source, R.id.iv_name_profile_activity, "field 'mNameImageView'", ImageView.class);
    target.mBirthdayImageView = Utils.findRequiredViewAsType(source, R.id.iv_birthdat_profile_activity, "field 'mBirthdayImageView'", ImageView.class);
    target.mGirlImageView = Utils.findRequiredViewAsType(source, R.id.iv_girl_profile_activity, "field 'mGirlImageView'", ImageView.class);
    target.mGuyImageView = Utils.findRequiredViewAsType(source, R.id.iv_guy_profile_activity, "field 'mGuyImageView'", ImageView.class);
    target.mGirlTextView = Utils.findRequiredViewAsType(source, R.id.tv_girl_profile_activity, "field 'mGirlTextView'", TextView.class);
    target.mGuyTextView = Utils.findRequiredViewAsType(source, R.id.tv_guy_profile_activity, "field 'mGuyTextView'", TextView.class);
    target.mNextTextView = Utils.findRequiredViewAsType(source, R.id.tv_next_profile_activity, "field 'mNextTextView'", TextView.class);
    target.mNameRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind_name_profile_activity, "field 'mNameRemind'", TextView.class);
    // The base layout is cast to LinearLayout. If the layout file declares another type for this
    // id, castView throws here during binding.
    view = Utils.findRequiredView(source, R.id.rl_all_profile_activity, "field 'mBaseRelativeLayout' and method 'onBaseViewClicked'");
    target.mBaseRelativeLayout = Utils.castView(view, R.id.rl_all_profile_activity, "field 'mBaseRelativeLayout'", LinearLayout.class);
    viewBaseLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBaseViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second call fails fast instead of clearing a binding that is already released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else, so this binding stops referencing the activity even though the
    // remaining steps still run.
    this.target = null;

    // Nulling the activity's fields lets the views be collected along with the layout, and any
    // later use of them shows up as a null access.
    target.mFirstName = null;
    target.llName = null;
    target.mBirthDay = null;
    target.llBirthday = null;
    target.mGirl = null;
    target.mGuy = null;
    target.llGender = null;
    target.mNext = null;
    target.mNameImageView = null;
    target.mBirthdayImageView = null;
    target.mGirlImageView = null;
    target.mGuyImageView = null;
    target.mGirlTextView = null;
    target.mGuyTextView = null;
    target.mNextTextView = null;
    target.mNameRemind = null;
    target.mBaseRelativeLayout = null;

    ((TextView) viewFirstName).removeTextChangedListener(viewFirstNameTextWatcher);
    // Each watcher was removed using the instance stored at construction. The references are
    // dropped only afterwards, because removal needs both the view and its watcher.
    viewFirstNameTextWatcher = null;
    viewFirstName = null;
    ((TextView) viewBirthDay).removeTextChangedListener(viewBirthDayTextWatcher);
    viewBirthDayTextWatcher = null;
    viewBirthDay = null;
    // Passing null detaches the click listener, so the anonymous listener that holds target is no
    // longer reachable through the view.
    viewBirthdayLayout.setOnClickListener(null);
    viewBirthdayLayout = null;
    viewGirl.setOnClickListener(null);
    viewGirl = null;
    viewGuy.setOnClickListener(null);
    viewGuy = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBaseLayout.setOnClickListener(null);
    viewBaseLayout = null;
  }
}
