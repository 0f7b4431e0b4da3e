/*
 * Wires the edit-profile screen's views into fields of an EditProfilePlusActivity and routes their
 * clicks and text edits to the activity's handler methods. The constructor looks up each view by
 * id inside the given source view, assigns the typed result to the activity's field, and attaches
 * click listeners and text watchers that call back into the activity. Views carrying a listener,
 * and the watchers themselves, are also kept in private fields so unbind can detach them later.
 * unbind must follow the constructor and run only once: it clears every field set on the activity,
 * removes each listener, and throws on a second call.
 */
package chat.yee.android.mvp.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class EditProfilePlusActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; unbind sets it to null, which is how a repeated unbind call
     * is detected.
     */
    private EditProfilePlusActivity target;

    /**
     * Each View field here holds a view that got a listener, kept only so unbind can remove that
     * listener from the same instance.
     */
    private View doneView;

    private View nameView;

    /**
     * Watchers are stored because removeTextChangedListener needs the exact instance that was
     * added, not an equal new one.
     */
    private TextWatcher nameTextWatcher;

    private View aboutView;

    private TextWatcher aboutTextWatcher;

    private View moodView;

    private TextWatcher moodTextWatcher;

    private View locationView;

    private View birthdayView;

    private View constellationView;

    private View backView;

    private View previewView;


    /**
     * Must run on the UI thread. Each required lookup throws an exception naming the quoted field
     * or method when its id is absent from source, so a layout missing any one of these ids stops
     * the binding partway, leaving earlier fields set and later ones unset.
     */
    @UiThread
    public EditProfilePlusActivity_ViewBinding(EditProfilePlusActivity target, View source) {
        this.target = target;

        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
        target.mAllView = Utils.findRequiredView(source, R.id.ll_all_view, "field 'mAllView'");
        // Reused for every view that gets both a field and a listener, so the listener is attached
        // to the same instance that was stored on the activity.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_done, "field 'mCommitView' and method 'doneClick'");
        // castView checks that the found view is a TextView before assigning it; the uncast view
        // is kept in doneView for unbinding.
        target.mCommitView = Utils.castView(view, R.id.tv_done, "field 'mCommitView'", TextView.class);
        doneView = view;
        // DebouncingOnClickListener drops repeat clicks arriving in quick succession, so a fast
        // double tap on done reaches doneClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.doneClick(clickedView);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_latex, "field 'mRecyclerView'", RecyclerView.class);
        target.mBirthdayTextView = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mBirthdayTextView'", TextView.class);
        target.mBirthdayTipsIcon = Utils.findRequiredView(source, R.id.iv_birthday_tips, "field 'mBirthdayTipsIcon'");
        target.mBirthdayTips = Utils.findRequiredView(source, R.id.tv_birthday_tips, "field 'mBirthdayTips'");
        target.mGuideTextView = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'mGuideTextView'", TextView.class);
        target.mConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'mConstellation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_name, "field 'mNameView' and method 'onNameTextChanged'");
        target.mNameView = Utils.castView(view, R.id.et_name, "field 'mNameView'", TextView.class);
        nameView = view;
        // Only onTextChanged is forwarded, with its four arguments passed unchanged; the before
        // and after callbacks do nothing, so the activity never sees afterTextChanged.
        nameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNameTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(nameTextWatcher);
        target.mNameCountView = Utils.findRequiredViewAsType(source, R.id.tv_name_count, "field 'mNameCountView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_about, "field 'mAboutView' and method 'onAboutChanged'");
        // The about field is typed as TextView while the mood field below is cast to EditText; all
        // three watchers are still added through a TextView cast.
        target.mAboutView = Utils.castView(view, R.id.et_about, "field 'mAboutView'", TextView.class);
        aboutView = view;
        aboutTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onAboutChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(aboutTextWatcher);
        target.mAboutChanged = Utils.findRequiredViewAsType(source, R.id.tv_about_count, "field 'mAboutChanged'", TextView.class);
        target.mLocationView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocationView'", TextView.class);
        target.mLocationIcon = Utils.findRequiredViewAsType(source, R.id.iv_loc, "field 'mLocationIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.et_mood, "field 'mMoodView' and method 'onMoodChanged'");
        target.mMoodView = Utils.castView(view, R.id.et_mood, "field 'mMoodView'", EditText.class);
        moodView = view;
        moodTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onMoodChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(moodTextWatcher);
        target.mMoodCountView = Utils.findRequiredViewAsType(source, R.id.tv_mood_count, "field 'mMoodCountView'", TextView.class);
        // The location, birthday and constellation rows are bound as plain Views, and their
        // handlers take no arguments, so the clicked view is not passed on.
        view = Utils.findRequiredView(source, R.id.ll_location, "field 'mLocationGroup' and method 'locationClick'");
        target.mLocationGroup = view;
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.locationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_birthday, "field 'mBirthdayGroup' and method 'birthdayClick'");
        target.mBirthdayGroup = view;
        birthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.birthdayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_constellation, "field 'mConstellationGroup' and method 'constellationClick'");
        target.mConstellationGroup = view;
        constellationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.constellationClick();
            }
        });
        target.mPreview = Utils.findRequiredView(source, R.id.fl_preview, "field 'mPreview'");
        target.mMusicIcon = Utils.findRequiredViewAsType(source, R.id.iv_music_icon, "field 'mMusicIcon'", ImageView.class);
        target.mMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'mMusicName'", TextView.class);
        target.mMusicAuthor = Utils.findRequiredViewAsType(source, R.id.tv_music_author, "field 'mMusicAuthor'", TextView.class);
        target.mMusicEmpty = Utils.findRequiredViewAsType(source, R.id.tv_music_empty, "field 'mMusicEmpty'", TextView.class);
        target.mNameTips = Utils.findRequiredView(source, R.id.ll_name_tips, "field 'mNameTips'");
        target.mNameTextTips = Utils.findRequiredViewAsType(source, R.id.tv_name_tips, "field 'mNameTextTips'", TextView.class);
        target.mDragTipsView = Utils.findRequiredViewAsType(source, R.id.tv_drag_tips, "field 'mDragTipsView'", TextView.class);
        target.mAboutTips = Utils.findRequiredView(source, R.id.ll_about_tips, "field 'mAboutTips'");
        target.mCardGuideView = Utils.findRequiredViewAsType(source, R.id.ll_card_guide, "field 'mCardGuideView'", LinearLayout.class);
        // The back arrow also goes through the debouncing listener and calls onViewClicked without
        // the view.
        view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'mBackView' and method 'onViewClicked'");
        target.mBackView = view;
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        // Bound only for its click: the preview view gets no field on the activity, so unbind
        // clears previewView here but sets nothing on the activity for it.
        view = Utils.findRequiredView(source, R.id.tv_preview, "method 'onPreviewClicked'");
        previewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPreviewClicked(clickedView);
            }
        });
    }

    /**
     * Copies target into a local and nulls the field before any other work, so a second call
     * throws even if this call fails partway.
     */
    @Override
    @CallSuper
    public void unbind() {
        EditProfilePlusActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every activity field the constructor assigned, dropping the activity's references
        // into the view tree.
        target.mScrollView = null;
        target.mAllView = null;
        target.mCommitView = null;
        target.mRecyclerView = null;
        target.mBirthdayTextView = null;
        target.mBirthdayTipsIcon = null;
        target.mBirthdayTips = null;
        target.mGuideTextView = null;
        target.mConstellation = null;
        target.mNameView = null;
        target.mNameCountView = null;
        target.mAboutView = null;
        target.mAboutChanged = null;
        target.mLocationView = null;
        target.mLocationIcon = null;
        target.mMoodView = null;
        target.mMoodCountView = null;
        target.mLocationGroup = null;
        target.mBirthdayGroup = null;
        target.mConstellationGroup = null;
        target.mPreview = null;
        target.mMusicIcon = null;
        target.mMusicName = null;
        target.mMusicAuthor = null;
        target.mMusicEmpty = null;
        target.mNameTips = null;
        target.mNameTextTips = null;
        target.mDragTipsView = null;
        target.mAboutTips = null;
        target.mCardGuideView = null;
        target.mBackView = null;

        // Listeners come off the stored views after the activity fields are cleared, so the views
        // no longer hold callbacks that point at the activity; each text watcher is removed with
        // the instance added in the constructor.
        doneView.setOnClickListener(null);
        doneView = null;
        ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;
        nameView = null;
        ((TextView) aboutView).removeTextChangedListener(aboutTextWatcher);
        aboutTextWatcher = null;
        aboutView = null;
        ((TextView) moodView).removeTextChangedListener(moodTextWatcher);
        moodTextWatcher = null;
        moodView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        birthdayView.setOnClickListener(null);
        birthdayView = null;
        constellationView.setOnClickListener(null);
        constellationView = null;
        backView.setOnClickListener(null);
        backView = null;
        previewView.setOnClickListener(null);
        previewView = null;
    }
}
