/*
 * Screen where the signed-in user edits name, birthday, constellation, mood, bio, location,
 * profile song and a nine-slot photo grid, and then submits an update request built from the
 * edited fields. onCreate fills the views from the cached CurrentUser and builds the grid. Text
 * watchers, dialogs, activity results and EventBus media events change the fields, photosChanged
 * and the adapter's ProfileLoadState items, and most of them end with updateCommitButton. Pressing
 * done runs face detection through PhotoGridUploader with a PhotoPermissionCallback, which calls
 * saveProfile; saveProfile sends the text changes and passes photo changes to syncPhotosLocally
 * for upload. When the screen is opened from the guide (isFromGuide), back navigation is blocked
 * and the photos are always treated as changed.
 */
package chat.yee.android.mvp.profile;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.event.EditProfileSelectResultEvent;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.event.HideFeedEvent;
import chat.yee.android.event.ImageCardEvent;
import chat.yee.android.event.extra.ErrorTextMessage;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.LocalImage;
import chat.yee.android.data.User;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.DatePickerDialog;
import chat.yee.android.dialog.ProfilePhotoDialog;
import chat.yee.android.dialog.SelectConstellationDialog;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.manager.PhotoGridUploader;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ImageCardTracker;
import chat.yee.android.util.LocationUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.TimeUtils;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.yy.mobile.emoji.util.EmojiCounter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class EditProfilePlusActivity extends BaseInviteCallActivity implements AdapterView.OnItemClickListener {
  @BindView(R.id.iv_back_left) View mBackView;
  @BindView(R.id.tv_done) TextView mCommitView;
  @BindView(R.id.rv_latex) RecyclerView mRecyclerView;
  @BindView(R.id.et_name) TextView mNameView;
  @BindView(R.id.tv_name_tips) TextView mNameTextTips;
  @BindView(R.id.ll_name_tips) View mNameTips;

  @BindView(R.id.ll_birthday) View mBirthdayGroup;
  @BindView(R.id.tv_birthday) TextView mBirthdayTextView;
  @BindView(R.id.iv_birthday_tips) View mBirthdayTipsIcon;
  @BindView(R.id.tv_birthday_tips) View mBirthdayTips;

  @BindView(R.id.ll_constellation) View mConstellationGroup;
  @BindView(R.id.tv_constellation) TextView mConstellation;

  @BindView(R.id.ll_location) View mLocationGroup;
  @BindView(R.id.tv_location) TextView mLocationView;
  @BindView(R.id.iv_loc) ImageView mLocationIcon;

  @BindView(R.id.tv_mood_count) TextView mMoodCountView;
  @BindView(R.id.et_mood) EditText mMoodView;

  @BindView(R.id.et_about) TextView mAboutView;
  @BindView(R.id.tv_about_count) TextView mAboutChanged;
  @BindView(R.id.tv_name_count) TextView mNameCountView;
  @BindView(R.id.ll_about_tips) View mAboutTips;
  @BindView(R.id.fl_preview) View mPreview;

  @BindView(R.id.tv_music_name) TextView mMusicName;
  @BindView(R.id.tv_music_author) TextView mMusicAuthor;
  @BindView(R.id.tv_music_empty) TextView mMusicEmpty;
  @BindView(R.id.iv_music_icon) ImageView mMusicIcon;
  @BindView(R .id.scrollview)NestedScrollView mScrollView;
  @BindView(R .id.ll_all_view)View mAllView;
    // Adapter over the nine ProfileLoadState slots built by setupPhotoGrid. A slot holds a server
    // ImageCard, a local or story path in pageNumber, or nothing. The list index is what
    // collectImageCards writes as the photo position.
    private PhotoAdapter   photoAdapter;
    // Cached current user read in onCreate. The activity finishes at once when it is null, and the
    // change checks compare view contents against it.
    @Nullable
    private CurrentUser    userProfile;
    private ItemTouchHelper dragTouchHelper;
    private GestureDetector gestureDetector;
    private DatePickerDialog   birthdayPicker;
    // Set only after a date is picked in the birthday dialog. Non-null means the birthday goes
    // into the request, the local update-birthday flag is cleared on success, and the preview age
    // is computed from it.
    @Nullable
    private Long       birthdayMillis;
    @BindView(R.id.tv_guide) TextView mGuideTextView;
    // Birthday text used by isFormValid and hasUnsavedChanges. It starts as the profile value and
    // becomes year-month-day after a pick.
    private String                              birthday;
    // Null until the user commits a choice in the constellation dialog. Once set, saveProfile
    // always sends it and the preview uses it instead of the profile value.
    Integer                                     constellation;
    // Whether the screen had been opened before this visit. It is read before onCreate stores the
    // flag, so the very first visit sees false.
    private boolean                 hasEnteredBefore;
    // True when the launching intent carries the boolean extra "bool". It hides the back arrow,
    // blocks back presses, drops status-5 cards from the grid and forces photosChanged.
    private boolean                 isFromGuide;
    private Dialog loadingDialog;
    // Song currently chosen, starting from the profile's song. Null means no song, which makes
    // saveProfile send song id 0 when the profile had one.
    private MusicInfo  music;
    @BindView(R.id.tv_drag_tips) TextView        mDragTipsView;
    @BindView(R.id.ll_card_guide) LinearLayout mCardGuideView;
    /**
     * Set when the photo grid has changed and the photos have to be uploaded.
     */
    boolean photosChanged;
    /**
     * flag of first photo prompt, if this was set, just save all the changes
     */
    boolean firstPhotoPromptShown;
    private KeyboardDetectHelper keyboardHelper;
    // Created once and set again on every onResume, so the same listener instance is reused across
    // pause and resume cycles.
    @Nullable
    private KeyboardDetectHelper.KeyboardListener keyboardListener;
    // Mood input filter. Once EmojiCounter counts five or more in the current text, every
    // insertion is dropped. Below that, input for which TextUtil.hasInvalidChars is true passes
    // unchanged (null is returned), and any other input is dropped while the hint turns red with
    // the non-emoji tip.
    InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            // Counts the text already in the field, not the incoming source, so the limit applies
            // to what has been typed so far.
            int length = EmojiCounter.count(mMoodView.getText());
            if (length >= 5) {
                return "";
            }

            if (TextUtil.hasInvalidChars(source)) {
                return null;
            }
            if (mMoodView != null) {
                mMoodView.setHintTextColor(ResourceUtil.getColor(R.color.remind_red));
                mMoodView.setHint(ResourceUtil.getString(R.string.tips_mood_non_emoji));
            }
            return "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile_plus);
        ButterKnife.bind(this);
        // The flag is read before it is stored, so setupCardGuide sees false only on the first
        // visit ever.
        hasEnteredBefore = PreferenceStore.getInstance().getBoolean("edit_profile_entered");
        if (!hasEnteredBefore) {
            PreferenceStore.getInstance().putBoolean("edit_profile_entered", true);
        }
        isFromGuide = getIntent().getBooleanExtra("bool", false);
        if (isFromGuide) {
            // INVISIBLE rather than GONE keeps the header layout in place while the arrow cannot
            // be seen.
            mBackView.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.ll_select_music).setOnClickListener(view -> openMusicPicker(view));

        // Everything below reads userProfile, so a missing user ends the screen before any field
        // is filled.
        userProfile = CurrentUserManager.getInstance().getCurrentUser();
        if (userProfile == null) {
            finish();
            return;
        }
        // Runs only after the null check, because it reads userProfile and may send the pre-filled
        // status update.
        setupCardGuide();

        music = userProfile.getSong();
        showMusic(music);

        // A null name means the user has no constellation yet, and the placeholder string is shown
        // further down.
        String constellationName = AvatarLoader.getConstellationName(this, userProfile.getConstellation());
        mNameView.setText(userProfile.getFirstName());
        if (TextUtils.isEmpty(userProfile.getBio())) {
            mAboutView.setText("");
        } else {
            mAboutView.setText(userProfile.getBio());
        }

        birthday = userProfile.getBirthday();
        mBirthdayTextView.setText(userProfile.getBirthday());

        // The birthday row is tappable, with its tips visible, only while the profile allows a
        // birthday change; otherwise taps on the row do nothing.
        if (userProfile.isUpdateBirthDate()) {
            mBirthdayGroup.setClickable(true);
            mBirthdayTipsIcon.setVisibility(View.VISIBLE);
            mBirthdayTips.setVisibility(View.VISIBLE);
        } else {
            mBirthdayGroup.setClickable(false);
            mBirthdayTipsIcon.setVisibility(View.INVISIBLE);
            mBirthdayTips.setVisibility(View.GONE);
        }

        mConstellation.setText(
                constellationName == null ? ResourceUtil.getString(R.string.title_constellation_choose) : constellationName);

        // A three-column vertical grid, so the nine slots from setupPhotoGrid form three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        setupPhotoGrid();
        updateLocation();
        // The mood text is set before the emoji filter is installed, so the stored mood is never
        // passed through the filter.
        mMoodView.setText(userProfile.getMood());
        // setFilters replaces the field's whole filter array with this single filter.
        mMoodView.setFilters(new InputFilter[]{
                emojiFilter
        });
        mAboutView.setText(userProfile.getBio());
        setupGestureDetector();

        // From the guide, the done button state is computed once more after every field, including
        // the photo grid, has been filled.
        if (isFromGuide) {
            updateCommitButton();
        }
    }

    // Wraps the current song in an AudioClip for the music picker, or passes null when no song is
    // set.
    private void openMusicPicker(View view) {
        AudioClip audioClip = null;
        if (music != null) {
            audioClip = new AudioClip();
            long duration = music.getDurationMS();
            // A positive getDurationMS value is multiplied by 1000; otherwise getDuration is
            // multiplied by 1,000,000, so 30 becomes 30,000,000.
            if (duration > 0) {
                audioClip.setDuration(duration * 1000);
            } else {
                //noinspection ConstantConditions
                audioClip.setDuration(music.getDuration() * 1000 * 1000);
            }
            audioClip.setId(music.getId());
            audioClip.setPath(music.getPath());
            audioClip.setMusicInfo(music);
        }
        ActivityNavigator.openSelectMusic(EditProfilePlusActivity.this, audioClip);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    // Decides whether the guide banner shows and which text it carries. Pre-filled profiles also
    // report status 3 to the server without waiting for the result.
    public void setupCardGuide() {
        if (userProfile == null) {
            return;
        }

        if (userProfile.isPreFilled()) {
            mCardGuideView.setVisibility(View.VISIBLE);
            mGuideTextView.setText(ResourceUtil.getString(R.string.profile_pre_generated_guide_des2));

            UpdateProfileRequest request = new UpdateProfileRequest();
            request.setPreFilledStatus(3);
            // On success the cached user is replaced. A failure is ignored, and the banner stays
            // visible either way.
            ApiClient3.getApiService().updateProfile(request).enqueue(new ApiClient3.ApiCallback<User>() {
                @Override
                public void onResponseSuccess(Call<User> call, User user) {
                    CurrentUserManager.getInstance().updateCurrentUser(user);
                }

                @Override
                public void onResponseFail(Call<User> call, Throwable throwable) {

                }
            });
        } else {
            // For non-pre-filled profiles the banner is hidden only when the user has images and
            // has visited before, so a first visit always shows it.
            if (userProfile.hasImages() && hasEnteredBefore) {
                mCardGuideView.setVisibility(View.GONE);
            } else {
                mCardGuideView.setVisibility(View.VISIBLE);
                mGuideTextView.setText(ResourceUtil.getString(R.string.edit_profile_page_des));
            }
        }
    }

    // Rebuilds the grid from the profile's images. It is called from onCreate and again when an
    // ImageCardEvent arrives without a card.
    private void setupPhotoGrid() {
        final List<ProfileLoadState> items = new ArrayList<>();

        // get images
        List<ImageCard> images = userProfile.getImages();

        // sort images
        if (images != null) {
            // Sorts the list returned by getImages in place, using ImageCard's natural ordering,
            // before the cards are laid into slots.
            Collections.sort(images);
        } else {
            images = new ArrayList<>();
        }

        if (isFromGuide) {
            // 编辑资料页审核失败，回来不显示审核失败的图片
            ArrayList<ImageCard> noFailImages = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                ImageCard imageCard = images.get(i);
                if (imageCard.getStatus() != 5) {
                    noFailImages.add(imageCard);
                }
            }
            images = noFailImages;
        }

        // Always nine slots. With three images, slots 0 to 2 hold cards and slots 3 to 8 start
        // empty; with no images, slot 0 may carry the thumbnail avatar instead.
        for (int i = 0; i < 9; i++) {
            ProfileLoadState item = new ProfileLoadState();
            items.add(item);
            if (images != null && i < images.size()) {
                item.setImage(images.get(i));
            } else {
                if (i == 0){
                    // The thumbnail fallback also sets the loaded flag, which isFormValid treats
                    // as blocking the done button.
                    if (!TextUtils.isEmpty(userProfile.getThumbAvatar())) {
                        item.setPageNumber(userProfile.getThumbAvatar());
                        item.setLoaded(true);
                    }
                }
            }
        }

        // Adapter and click listener are created and attached once; later calls only replace the
        // items.
        if (photoAdapter == null) {
            photoAdapter = new PhotoAdapter(this, isFromGuide);
            photoAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(photoAdapter);
        }

        photoAdapter.setItems(items);
        // Runs after the items exist, because the drag callbacks read items by position.
        setupDragHelper();

        // From the guide, saveProfile always takes the photo upload path, even when nothing was
        // moved.
        if (isFromGuide) {
            photosChanged = true;
        }
    }

    // The done button is dimmed to half alpha and made unclickable whenever isFormValid fails.
    private void updateCommitButton() {
        if (isFormValid()) {
            mCommitView.setAlpha(1);
            mCommitView.setClickable(true);
        } else {
            mCommitView.setAlpha(0.5f);
            mCommitView.setClickable(false);
        }
    }

    // Requires a non-blank trimmed name and a birthday. It also rejects the grid when any slot is
    // flagged loaded or holds a card whose status is ImageCard.STATUS_AUDIT_FAILED. Empty slots do
    // not block.
    private boolean isFormValid() {
        String nameText = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(nameText)) {
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }
        if (photoAdapter != null) {
            List<ProfileLoadState> items = photoAdapter.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    ProfileLoadState item = items.get(i);
                    if (item.isLoaded()) {
                        return false;
                    }
                    ImageCard image = item.getImage();
                    if (image != null && image.getStatus() == ImageCard.STATUS_AUDIT_FAILED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Without either location permission, the row becomes a tappable blue prompt that leads to
    // locationClick. With permission, the row is not tappable and shows the place name from
    // getLocationText.
    private void updateLocation() {
        if (ActivityCompat.checkSelfPermission(CCApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CCApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mLocationView.setTextColor(ResourceUtil.getColor(R.color.blue));
            mLocationIcon.setVisibility(View.VISIBLE);
            mLocationView.setText(ResourceUtil.getString(R.string.permission_settings_btn_location));
            mLocationGroup.setClickable(true);
        } else {
            mLocationGroup.setClickable(false);
            String cityText = getLocationText();
            if (TextUtils.isEmpty(cityText)) {
                mLocationIcon.setVisibility(View.VISIBLE);
                mLocationView.setTextColor(ResourceUtil.getColor(R.color.blue));
                mLocationView.setText(ResourceUtil.getString(R.string.permission_settings_btn_location));
                // No place name is known yet, so one is requested. Its callback fills the row, and
                // errors leave the prompt in place.
                LocationUtil.requestLocation(new ICallback() {
                    @Override
                    public void onResult(Object target) {
                        String location = getLocationText();
                        // The callback may arrive after the views are gone, so it checks for a
                        // null view first.
                        if (mLocationView != null) {
                            mLocationView.setTextColor(ResourceUtil.getColor(R.color.black85));
                            mLocationView.setText(location);
                            mLocationIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            } else {
                mLocationView.setTextColor(ResourceUtil.getColor(R.color.black85));
                mLocationView.setText(cityText);
                mLocationIcon.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    private String getLocationText() {
        // Falls back from city to state (only for "United States") to country to "". So an empty
        // city with country "United States" and a non-empty state shows the state, and with no
        // country the result is "".
        String city = userProfile.getCity();
        String country = userProfile.getCountry();
        String state = userProfile.getState();
        if (TextUtils.isEmpty(city)) {
            if ("United States".equals(country) && !TextUtils.isEmpty(state)) {
                city = state;
            } else {
                if (!TextUtils.isEmpty(country)) {
                    city = country;
                } else {
                    city = "";
                }
            }
        }
        return city;
    }

    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onNameTextChanged(CharSequence text, int start, int before, int count) {
        if (text != null) {
            // The counter shows characters out of 16, for example "7/16".
            mNameCountView.setText(text.length() + "/16");
        }
        // Editing the name hides any server name error shown by showNameError.
        mNameTips.setVisibility(View.GONE);
        updateCommitButton();
    }

    @OnTextChanged(value = R.id.et_mood, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onMoodChanged(CharSequence text, int start, int before, int count) {
        if (text != null) {
            // Mood length is counted in emoji by EmojiCounter, not in chars, against a limit of 5.
            int length = EmojiCounter.count(text);
            mMoodCountView.setText(length + "/5");
        }
        // Clearing the mood restores the normal hint after the emoji filter turned it red.
        if (TextUtils.isEmpty(text) && mMoodView != null) {
            mMoodView.setHintTextColor(ResourceUtil.getColor(R.color.text_hint_color));
            mMoodView.setHint(ResourceUtil.getString(R.string.default_edit_emoji));
        }
        updateCommitButton();
    }

    @OnTextChanged(value = R.id.et_about, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onAboutChanged(CharSequence text, int start, int before, int count) {
        if (text != null) {
            mAboutChanged.setText(text.length() + "/140");
        }

        // Editing the bio hides the bio error that the save failure handler shows.
        mAboutTips.setVisibility(View.GONE);

        updateCommitButton();
    }

    @SingleClick
    @OnClick(R.id.tv_done)
    @SuppressWarnings("unused")
    public void doneClick(View view) {
        // After the first-photo prompt has been shown once, later presses skip face detection and
        // save directly.
        if (firstPhotoPromptShown) {
            saveProfile();
        } else {
            List<ProfileLoadState> items = photoAdapter.getItems();
            // Face detection runs on the current slots, and PhotoPermissionCallback then either
            // calls saveProfile or shows the first-photo prompt.
            PhotoGridUploader.getInstance()
                    .detectFaces(items,
                            PhotoPermissionCallback.create(this));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached in onResume and detached in onPause, so keyboard changes are
        // only tracked while the screen is in front.
        registerKeyboardListener();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).init();
    }

    private void registerKeyboardListener() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardDetectHelper(this);
        }
        if (keyboardListener == null) {
            keyboardListener = visible -> setPreviewVisible(visible);
        }
        keyboardHelper.setKeyboardListener(keyboardListener);
    }

    // Hides the preview button while the soft keyboard is visible and shows it again when the
    // keyboard closes. INVISIBLE keeps its layout space.
    private void setPreviewVisible(boolean visible) {
        if (mPreview == null) {
            return;
        }
        if (visible) {
            mPreview.setVisibility(View.INVISIBLE);
        } else {
            mPreview.setVisibility(View.VISIBLE);
        }
    }

    private void unregisterKeyboardListener() {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
        }
    }

    // Builds the drag-and-swipe helper once, and attaches it and shows the drag tips only when
    // canEditPhotos allows it. When editing is locked, long-press drag is never wired up.
    private void setupDragHelper() {
        if (mRecyclerView == null) {
            return;
        }

        if (dragTouchHelper == null) {
            dragTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                private RecyclerView.ViewHolder lastHolder;

                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                                               @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Empty slots return no movement flags, so they cannot be picked up.
                    int position = viewHolder.getAdapterPosition();
                    ProfileLoadState state = (ProfileLoadState) photoAdapter.getItem(position);
                    if (state.isEmpty()) {
                        return 0;
                    }

                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    // Drag is allowed in all four directions and swipe flags are 0.
                    return makeMovementFlags(dragFlags, 0);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView,
                                                                   @NonNull RecyclerView.ViewHolder viewHolder,
                                                                   @NonNull RecyclerView.ViewHolder target) {
                    int position = target.getAdapterPosition();
                    ProfileLoadState state = (ProfileLoadState) photoAdapter.getItem(position);
                    // Dropping onto an empty slot is refused, so filled photos cannot be moved
                    // past the empty slots at the end.
                    if (state.isEmpty()) {
                        return false;
                    }
                    try {
                        int fromPos = viewHolder.getAdapterPosition();
                        int toPos = target.getAdapterPosition();

                        // Moving up, the item is inserted first and then removed from the shifted
                        // index: from 4 to 1 inserts at 1, the old item moves to 5, and index 5 is
                        // removed. Moving down, removing index 1 shifts the rest down first, and
                        // inserting at 4 places the item there.
                        if (fromPos > toPos) {
                            ProfileLoadState fromState = (ProfileLoadState) photoAdapter.getItem(fromPos);
                            photoAdapter.insertItem(toPos, fromState);
                            photoAdapter.removeItemAt(fromPos + 1);
                        } else {
                            ProfileLoadState fromState = (ProfileLoadState) photoAdapter.getItem(fromPos);
                            photoAdapter.removeItemAt(fromPos);
                            photoAdapter.insertItem(toPos, fromState);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                @Override
                public void onMoved(@NonNull RecyclerView recyclerView,
                                                                @NonNull RecyclerView.ViewHolder viewHolder,
                                                                int fromPos,
                                                                @NonNull RecyclerView.ViewHolder target,
                                                                int toPos,
                                                                int x,
                                                                int y) {
                    super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                    // The adapter list was already reordered in onMove, so only the move animation
                    // needs to be signalled here.
                    photoAdapter.notifyItemMoved(fromPos, toPos);
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder,
                                                                int direction) {
                    // A direction value of 0 is ignored.
                    if (direction == ItemTouchHelper.ACTION_STATE_IDLE) {
                        return;
                    }

                    int fromPos = viewHolder.getAdapterPosition();
                    ProfileLoadState state = (ProfileLoadState) photoAdapter.getItem(fromPos);
                    // A swiped item is removed from the list entirely, without an empty slot being
                    // added back, and the whole grid is redrawn.
                    photoAdapter.removeItem(state);
                    photoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);

                    try {
                        // A non-null holder means an item was picked up, so it is remembered and
                        // bounced. A null holder means the drag ended, so the remembered item gets
                        // the lift animation, which also refreshes the grid and the done button.
                        if (viewHolder != null) {
                            lastHolder = viewHolder;
                            animateScaleBounce(viewHolder.itemView);
                        } else {
                            if (lastHolder != null) {
                                animateTranslationLift(lastHolder.itemView);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return true;
                }
            });
        }

        if (canEditPhotos()) {
            mDragTipsView.setVisibility(View.VISIBLE);
            dragTouchHelper.attachToRecyclerView(mRecyclerView);
        } else {
            mDragTipsView.setVisibility(View.GONE);
        }
    }

    // Photo editing, including drag, taps and photo change detection, is locked whenever the
    // current user's getTempImages() is non-null.
    private boolean canEditPhotos() {
        return userProfile != null && userProfile.getTempImages() == null;
    }

    @OnClick(R.id.ll_birthday)
    @SuppressWarnings("unused")
    public void birthdayClick() {
        showBirthdayPicker();
    }

    @OnClick(R.id.ll_constellation)
    @SuppressWarnings("unused")
    public void constellationClick() {
        SelectConstellationDialog dialog = new SelectConstellationDialog();
        // The dialog starts on the last choice made on this screen, or else on the profile's
        // constellation.
        if (constellation != null) {
            dialog.setInitialSelection(constellation);
        } else {
            dialog.setInitialSelection(userProfile.getConstellation());
        }
        dialog.setCommitListener(constellationId -> setConstellationValue(constellationId));
        dialog.showDialog(getSupportFragmentManager());
    }

    private void setConstellationValue(int constellationId) {
        // Only ids 1 to 12 are accepted; 0, negative values and values above 12 leave the field
        // unchanged.
        if (constellationId <= 0 || constellationId > 12) {
            return;
        }

        final String constellationName = AvatarLoader.getConstellationName(this, constellationId);
        mConstellation.setText(constellationName);
        constellation = constellationId;

        updateCommitButton();
    }

    @OnClick(R.id.ll_location)
    @SuppressWarnings("unused")
    public void locationClick() {
        // Asks for location permission. When it is granted, a location fetch follows, and its
        // result refreshes the row and the done button. Both outcomes are recorded in stats under
        // "edit_profile".
        PermissionUtils.permission(PermissionConstants.LOCATION).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                LocationUtil.requestLocation(new ICallback() {
                    @Override
                    public void onResult(Object target) {
                        updateLocation();
                        updateCommitButton();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                AppEventStats.trackLocationAccess("allow", "edit_profile");
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                AppEventStats.trackLocationAccess("refuse", "edit_profile");
            }
        }).request();
    }

    private void animateScaleBounce(View target) {
        // Hides the item's iv_state overlay while it is being dragged and pulses the item from 1.0
        // to 1.1 and back over 150 ms.
        target.findViewById(R.id.iv_state).setVisibility(View.GONE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.1f, 1f);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleX.setDuration(150);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.1f, 1f);
        scaleY.setInterpolator(new DecelerateInterpolator());
        scaleY.setDuration(150);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    private void animateTranslationLift(View target) {
        // Restores the overlay and settles the elevation from 10 to 1 over 300 ms. The grid
        // refresh is delayed by the same 300 ms so the rebind does not cut the animation short.
        target.findViewById(R.id.iv_state).setVisibility(View.VISIBLE);
        ObjectAnimator translationZ = ObjectAnimator.ofFloat(target, "translationZ", 10f, 1f);
        translationZ.setInterpolator(new DecelerateInterpolator());
        translationZ.setDuration(300);
        translationZ.start();

        // refresh adapter after 300 millis.
        target.postDelayed(() -> refreshPhotoAdapter(), 300);
        // The drop may have changed which slots are filled or failed, so the button state is
        // checked again.
        updateCommitButton();
    }

    private void refreshPhotoAdapter() {
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void showBirthdayPicker() {
        // The dialog is created once, but the listener is set on every show.
        if (birthdayPicker == null) {
            birthdayPicker = new DatePickerDialog(this, R.style.date_picker_dialog, false);
        }

        birthdayPicker.setListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void ok(DatePickerDialog picker, String year, String month, String day, long birthday) {
                // The picked date is parsed at midnight into birthdayMillis; the shown and stored
                // text is year-month-day without the time.
                String birthdayForMillis = year + "-" + month + "-" + day + " 00:00:00";
                birthdayMillis = TimeUtils.parseToMillis(birthdayForMillis);
                if (mBirthdayTextView != null) {
                    // The birthday string is only updated while the text view exists, but
                    // birthdayMillis is set either way.
                    EditProfilePlusActivity.this.birthday = year + "-" + month + "-" + day;
                    mBirthdayTextView.setText(EditProfilePlusActivity.this.birthday);
                }
                updateCommitButton();
                if (picker != null) {
                    picker.dismiss();
                }
            }

            @Override
            public void cancel(DatePickerDialog picker) {
                if (picker != null) {
                    picker.dismiss();
                }
            }
        });
        if (birthdayPicker != null) {
            birthdayPicker.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps do nothing while photo editing is locked.
        if (!canEditPhotos()) {
            return;
        }

        if (photoAdapter != null) {
            final ProfileLoadState item = (ProfileLoadState) photoAdapter.getItem(position);
            // An empty slot opens the upload flow with the number of empty slots and the number of
            // filled ones. With 3 filled, that is 6 and 3; any other slot opens the options
            // dialog.
            if (item.getImage() == null && TextUtils.isEmpty(item.getPageNumber())) {
                int emptySlots = countEmptyPhotoSlots();
                ActivityNavigator.openUploadEntry(this, countEmptyPhotoSlots(), 9 - emptySlots);
            } else {
                showPhotoOptions(position, item);
            }
        }
    }

    // A slot counts as empty when it has neither a card nor a page path, so thumbnail fallback
    // slots count as filled.
    private int countEmptyPhotoSlots() {
        List<ProfileLoadState> items = photoAdapter.getItems();
        int length = 0;
        for (int i = 0; i < items.size(); i++) {
            final ProfileLoadState item = items.get(i);
            if (item.getImage() == null && TextUtils.isEmpty(item.getPageNumber())) {
                length++;
            }
        }
        return length;
    }

    private void showPhotoOptions(int position, final ProfileLoadState item) {
        ProfilePhotoDialog dialog = new ProfilePhotoDialog();
        // Slot 0 gets dialog mode 2 when slot 1 is empty, and mode 3 otherwise; every other slot
        // gets mode 3.
        if (position == 0) {
            final ProfileLoadState secondItem = (ProfileLoadState) photoAdapter.getItem(1);
            if (secondItem.image == null && TextUtils.isEmpty(secondItem.getPageNumber())) {
                dialog.setDialogData(2, position, item);
            } else {
                dialog.setDialogData(3, position, item);
            }
        } else {
            dialog.setDialogData(3, position, item);
        }
        dialog.setClickListener(new ProfilePhotoDialog.DialogClickListener() {
            @Override
            public void onReloadClicked(int position, ProfileLoadState item) {

            }

            @Override
            public void onChangeClicked(int position,
                                        ProfileLoadState item) {
                // Replacing a photo frees one slot, so the upload flow is offered one more than
                // the current empty count, with 0 as its second argument.
                ActivityNavigator.openUploadEntry(EditProfilePlusActivity.this, countEmptyPhotoSlots() + 1, 0);
            }

            @Override
            public void onDeleteClicked(int position, ProfileLoadState item) {
                if (photoAdapter != null) {
                    // remove item first
                    photoAdapter.removeItem(item);
                    // add item to last
                    photoAdapter.addItem(item);
                    // reset item
                    if (item.getImage() != null) {
                        // Only removing a server card counts as a photo change; clearing a
                        // not-yet-uploaded local path does not set the flag.
                        photosChanged = true;
                    }
                    item.setImage(null);
                    item.setPageNumber(null);
                    item.setLastUpdate(0);
                    // refresh adapter
                    photoAdapter.notifyItemChanged(position);
                    // Every slot from the deleted position onward changed content, so the whole
                    // range is redrawn.
                    photoAdapter.notifyItemRangeChanged(position, photoAdapter.getItemCount());
                    updateCommitButton();
                }
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1000 fills slots from the start: the i-th returned image's crop path goes
        // into slot i and overwrites its page path.
        if (requestCode == 1000 && resultCode == RESULT_OK
                && data != null) {
            List<LocalImage> medias = data.getParcelableArrayListExtra("data");
            List<ProfileLoadState> items = photoAdapter.getItems();
            for (int i = 0; i < medias.size(); i++) {
                final LocalImage media = medias.get(i);
                if (items == null) {
                    return;
                }

                final ProfileLoadState item = items.get(i);
                item.setPageNumber(media.getCropPath());
                item.setLastUpdate(0);
                if (photoAdapter != null) {
                    photoAdapter.setItems(items);
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK
                && data != null) {
            // A null clip from the music picker means the song was removed, so the empty state is
            // shown and music becomes null.
            AudioClip audioClip = data.getParcelableExtra("data");
            if (audioClip != null) {
                music = audioClip.getMusicInfo();
                showMusic(music);
            } else {
                setMusicVisibility(View.GONE, View.VISIBLE);
                music = null;
            }

            updateCommitButton();
        }
    }

    // Toggles between the song name and artist and the empty label. The icon is also reset to the
    // default music drawable, which showMusic then replaces with the cover.
    private void setMusicVisibility(int musicVisibility, int emptyVisibility) {
        mMusicAuthor.setVisibility(musicVisibility);
        mMusicName.setVisibility(musicVisibility);
        mMusicEmpty.setVisibility(emptyVisibility);
        Glide.with(this).load(R.drawable.icon_profile_music).apply(new RequestOptions().dontAnimate()).into(mMusicIcon);
    }

    private void showMusic(MusicInfo music) {
        if (music != null) {
            setMusicVisibility(View.VISIBLE, View.GONE);
            mMusicAuthor.setText(music.getArtist());
            mMusicName.setText(music.getName());

            // A cover load failure is only logged, and the default icon stays.
            try {
                Glide.with(this)
                        .load(music.getCoverUrl())
                        .apply(new RequestOptions().dontAnimate())
                        .into(mMusicIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setMusicVisibility(View.GONE, View.VISIBLE);
        }
    }

    // Stores the grid as temp images on the current user first, then posts ExitEvent, then starts
    // the upload of the same slots.
    private void syncPhotosLocally() {
        if (photoAdapter == null) {
            return;
        }

        final List<ProfileLoadState> items = photoAdapter.getItems();
        final ArrayList<ImageCard> array = new ArrayList<>();
        collectImageCards(items, array);

        // first save it temp images
        CurrentUserManager.getInstance().setTempImages(array);

        ExitEvent.post();

        // start uploading the photos
        PhotoGridUploader.getInstance().uploadPhotos(items);
    }

    // Turns the filled slots into ImageCards positioned by slot index and skips empty slots.
    // Server cards are copied so the adapter's cards are not changed. Local or story paths become
    // new cards with the path as cover URL and the uploading status.
    private void collectImageCards(List<ProfileLoadState> items, List<ImageCard> array) {
        // get the changed items
        for (int i = 0; i < items.size(); i++) {
            final ProfileLoadState item = items.get(i);
            final ImageCard card = item.getImage();
            final String page = item.getPageNumber();
            if (card != null) {
                ImageCard copy = new ImageCard();
                copy.copy(card);
                copy.setPosition(i);
                array.add(copy);
            } else if (!TextUtils.isEmpty(page)) {
                ImageCard d = new ImageCard();
                array.add(d);
                d.setPosition(i);
                d.setCoverUrl(page);
                d.setStatus(ImageCard.STATUS_UPLOADING);
                // A positive lastUpdate holds a story id set by onMediaSelected, so the card is
                // typed as a story; zero means a plain image.
                if (item.getLastUpdate() > 0) {
                    d.setType(ImageCard.TYPE_STORY);
                } else {
                    d.setType(ImageCard.TYPE_IMAGE);
                }
            }
        }
    }

    // Builds an update request from the fields that differ from the profile. When only photos
    // changed, it uploads them without a request. When nothing changed and the screen was not
    // opened from the guide, it just finishes.
    final void saveProfile() {
        // if not photo or text changed, just finish
        if (!isFromGuide && !hasUnsavedChanges()) {
            finish();
            return;
        }

        // An empty name or birthday returns before the loading dialog is shown, and the user gets
        // no message.
        String firstName = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            return;
        }

        showLoadingDialog();

        // 修改user
        UpdateProfileRequest request = new UpdateProfileRequest();

        boolean hasPendingChanges = false;

        // set music id
        if (music != null) {
            // A different song sends its id. A removed song sends id 0. An unchanged song is not
            // sent.
            if (userProfile == null || !music.equals(userProfile.getSong())) {
                request.setSongId(music.getId());
                hasPendingChanges = true;
            }
        } else {
            if (userProfile.getSong() != null) {
                request.setSongId(0);
                hasPendingChanges = true;
            }
        }

        // A picked constellation is sent even when it equals the profile's value.
        if (constellation != null) {
            // set constellation
            request.setConstellation(constellation);
            hasPendingChanges = true;
        }

        if (birthdayMillis != null) {
            // set birthday
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = formatter.format(birthdayMillis);
            request.setBirthday(date);
            hasPendingChanges = true;
        }

        // first name
        String firstNameText = mNameView.getText().toString();
        if (!firstNameText.equals(userProfile.getFirstName())) {
            request.setFirstName(firstNameText);
            hasPendingChanges = true;
        }

        // bio
        String bioText = mAboutView.getText().toString();
        if (!bioText.equals(userProfile.getBio())) {
            request.setBio(bioText);
            // An emptied bio is sent as empty text with the delete flag set as well; mood below
            // follows the same pattern.
            if (TextUtils.isEmpty(bioText)) { // 删除个人简介
                request.setDeleteBio(true);
            }
            hasPendingChanges = true;
        }

        // mood
        String moodText = mMoodView.getText().toString();
        if (!moodText.equals(userProfile.getMood())) {
            request.setMood(moodText);
            if (TextUtils.isEmpty(moodText)) {
                request.setDeleteMood(true);
            }
            hasPendingChanges = true;
        }

        // Computed once before the request, so the callbacks act on the photo state at the time of
        // sending.
        final boolean hasPhotoChanges = hasPendingPhotoChanges();
        // The loading dialog was already shown, and finish closes the screen right after the
        // upload starts.
        if (!hasPendingChanges) {
            // only photos changed, just upload them
            if (hasPhotoChanges) {
                syncPhotosLocally();
            }

            finish();
            return;
        }

        ApiClient3.getApiService().updateProfile(request).enqueue(new ApiClient3.ApiCallback<User>() {
            @Override
            public void onResponseSuccess(Call<User> call, User user) {
                // After a successful birthday change, the local profile no longer offers the
                // birthday edit.
                if (userProfile != null && birthdayMillis != null) {
                    userProfile.setUpdateBirthDate(false);
                }
                CurrentUserManager.getInstance().updateCurrentUser(user);

                // With photo changes, the upload starts and the screen closes without the stats
                // call or the onboarding refresh.
                if (hasPhotoChanges) {
                    syncPhotosLocally();
                    finish();
                } else {
                    ProfileEventStats.trackEditProfileAction(userProfile);
                    refreshAndFinish(true);
                }
            }

            @Override
            public void onResponseFail(Call<User> call, Throwable throwable) {
                dismissLoadingDialog();
                if (hasPhotoChanges) {
                    // When the text update fails, the photos are not uploaded, so an upload
                    // failure message is posted for them.
                    ErrorTextMessage.postUploadFailed();
                }
                if (throwable instanceof ResponseException) {
                    int errCode = ((ResponseException) throwable).getErrorCode();
                    // Each listed error code shows either the age dialog, a name tip or the bio
                    // tip; other codes only close the loading dialog.
                    switch (errCode) {
                        case 101109:
                            showErrorDialog();
                            break;
                        case 105103:
                            showNameError(ResourceUtil.getString(R.string.firstname_empty));
                            break;
                        case 105104:
                            showNameError(ResourceUtil.getString(R.string.firstname_special_characters));
                            break;
                        case 105105:
                            showNameError(ResourceUtil.getString(R.string.firstname_3duplicated));
                            break;
                        case 105106:
                            showNameError(ResourceUtil.getString(R.string.firstname_blacklistwords));
                            break;
                        case 105117:
                            showNameError(ResourceUtil.getString(R.string.tips_name_blackword));
                            ProfileEventStats.trackEditProfileSubmitFailed("name");
                            break;
                        case 105118:
                            ProfileEventStats.trackEditProfileSubmitFailed("bio");
                            if (mAboutTips != null) {
                                mAboutTips.setVisibility(View.VISIBLE);
                                // Scrolls past the whole content plus 50 dp so the bio error below
                                // it comes into view.
                                mScrollView.scrollTo(0,mAllView.getHeight()+ DimensionUtils.dpToPxInt(50f));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void showErrorDialog() {
        new UnderageDialog().showDialog(getSupportFragmentManager());
    }

    private void showNameError(String tips) {
        if (mNameTips != null) {
            mNameTextTips.setText(tips);
            mNameTips.setVisibility(View.VISIBLE);
            // Scrolls down by the photo grid's height so the name row with its error is visible.
            mScrollView.scrollTo(0,mRecyclerView.getHeight());
        }
    }

    private void refreshAndFinish(boolean needFinishActivity) {
        // Until onboarding is done, guide tasks are fetched first. The feed is hidden only after
        // they arrive, while an error still closes the screen.
        boolean isDoneOnboarding = CurrentUserManager.getInstance().isOnboardingDone();
        if (!isDoneOnboarding) {
            CurrentUserManager.getInstance()
                    .fetchGuideTasks(true, true, new ICallback<GuideTasks>() {
                        @Override
                        public void onResult(GuideTasks target) {
                            HideFeedEvent.post();
                            if (needFinishActivity) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (needFinishActivity) {
                                finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation matches how the screen was opened: sliding down for the guide,
        // sliding right otherwise.
        if (isFromGuide) {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
        } else {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
        }
    }

    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
            }

            // Skips showing once the activity is destroyed or the dialog is already up; any
            // exception from the dialog is swallowed.
            if (!isDestroyed() && loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissLoadingDialog() {
        try {
            // Skips dismissing when the activity is finishing, and swallows any dialog exception.
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSelected(EditProfileSelectResultEvent event) {
        photosChanged = true;
        if (event.getType() == 2) {
            List<LocalImage> medias = event.getLocalImages();
            List<ProfileLoadState> items = photoAdapter.getItems();
            int index = event.getResultCode();
            for (int i = 0; i < medias.size(); i++) {
                final LocalImage media = medias.get(i);
                if (items == null) {
                    return;
                }

                final ProfileLoadState item = items.get(index);
                if (item.getImage() != null) {
                    item.setImage(null);
                    photosChanged = true;
                }
                // Images without a crop path are skipped without moving the index, so the next
                // image goes into the same slot.
                if (!TextUtils.isEmpty(media.getCropPath())) {
                    item.setPageNumber(media.getCropPath());
                    item.setLastUpdate(0);
                    index++;
                    if (photoAdapter != null) {
                        photoAdapter.setItems(items);
                    }
                }
            }
        } else if (event.getType() == 1) {
            List<MyStory> myStories = event.getStories();
            List<ProfileLoadState> items = photoAdapter.getItems();
            int index = event.getResultCode();
            for (int i = 0; i < myStories.size(); i++) {
                final MyStory myStory = myStories.get(i);
                if (items == null) {
                    return;
                }
                final ProfileLoadState item = items.get(index);
                if (item.getImage() != null) {
                    item.setImage(null);
                    photosChanged = true;
                }
                // A story stores its cover URL as the page path and its story id in lastUpdate,
                // which collectImageCards later reads to choose the story type. With a result code
                // of 2, three stories fill slots 2, 3 and 4.
                item.setPageNumber(myStory.getCoverUrl());
                item.setLastUpdate(myStory.getStoryId());
                if (photoAdapter != null) {
                    photoAdapter.setItems(items);
                }
                index++;
            }
        }
        updateCommitButton();
    }

    @Override
    public void onBackPressed() {
        // From the guide, back does nothing, so the user must finish through the done button.
        if (isFromGuide) {
            return;
        }

        if (showUnsavedChangesDialog()) {
            return;
        }

        super.onBackPressed();
    }

    private boolean showUnsavedChangesDialog() {
        try {
            // Unsaved edits open a leave-or-cancel dialog and consume the back press. Only the
            // leave button finishes the screen. Any exception falls through to a normal back.
            if (hasUnsavedChanges()) {
                CommitDialog dialog = new CommitDialog();
                dialog.setDarkStyle(true);
                dialog.setMsg(R.string.title_profile_save);
                dialog.setDesc(R.string.body_profile_save);
                dialog.setLeftBtnText(R.string.btn_leave);
                dialog.setCancelText(R.string.btn_cancel);
                dialog.setListener(new CommitDialog.EmptyCommitListener() {
                    @Override
                    public boolean onCommit(CommitDialog dialog, View v) {
                        finish();
                        return super.onCommit(dialog, v);
                    }
                });
                dialog.showDialog(getSupportFragmentManager());
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @OnClick(R.id.iv_back_left)
    public void onViewClicked() {
        onBackPressed();
    }

    // Reports a change in any field or in the photos. Each check returns at its first difference.
    private boolean hasUnsavedChanges() {
        String firstName = mNameView.getText().toString();
        // A cleared name does not count as a change here.
        if (!TextUtils.isEmpty(firstName) && !firstName.equals(userProfile.getFirstName())) {
            return true;
        }

        if (!birthday.equals(userProfile.getBirthday())) {
            return true;
        }

        if (constellation != null && !constellation.equals(userProfile.getConstellation())) {
            return true;
        }

        if ((music == null && userProfile.getSong() != null) ||
                (music != null && !music.equals(userProfile.getSong()))) {
            return true;
        }

        String moodText = mMoodView.getText().toString();
        String userMood = userProfile.getMood();
        // A null profile mood or bio compares as "", so an empty field against a missing value is
        // not a change.
        if (!moodText.equals(userMood == null ? "" : userMood)) {
            return true;
        }

        String aboutText = mAboutView.getText().toString();
        String bio = userProfile.getBio();
        if (!aboutText.equals(bio == null ? "" : bio)) {
            return true;
        }

        return hasPendingPhotoChanges();
    }

    private boolean hasPendingPhotoChanges() {
        // While photo editing is locked, photos never count as changed, and slots that still hold
        // paths are ignored.
        if (!canEditPhotos()) {
            return false;
        }

        if (photosChanged) {
            return true;
        }

        final List<ProfileLoadState> items = photoAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            final ProfileLoadState item = items.get(i);
            // Any slot with a page path holds media not yet uploaded.
            if (!TextUtils.isEmpty(item.getPageNumber())) {
                return true;
            }
            ImageCard image = item.getImage();
            // Drag reordering does not set photosChanged. It is caught here because a card's
            // stored position no longer matches its slot: a card with position 0 dragged to slot 2
            // counts as a change.
            if (image != null && image.getPosition() != i) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterKeyboardListener();
        // The keyboard is hidden whenever the screen loses focus.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper = null;
        // Resets the ImageCardTracker trigger state when the screen is destroyed.
        ImageCardTracker.getInstance().resetTriggered();
    }

    @SingleClick
    @OnClick(R.id.fl_preview)
    public void onPreviewClicked(View view) {
        // The preview shows the unsaved edits, not the stored profile.
        ActivityNavigator.openPreview(this, buildUser());
    }

    // Builds a preview User that combines the profile's fixed fields with the current edits: name,
    // bio and mood text, picked constellation, song and the grid's cards. Returns null when there
    // is no profile.
    private User buildUser() {
        if (userProfile == null) {
            return null;
        }
        User user = new User();
        user.setUserId(userProfile.getUserId());
        user.setGoldenBanana(userProfile.isGoldenBanana());

        user.setCharacter(userProfile.getCharacter());
        user.setCity(userProfile.getCity());
        user.setState(userProfile.getState());
        user.setCountry(userProfile.getCountry());

        user.setSnapchatUserName(userProfile.getSnapchatUserName());

        user.setFirstName(mNameView.getText().toString());
        // The age comes from the profile unless a new birthday was picked, in which case
        // calculateAge works it out from birthdayMillis.
        if (birthdayMillis == null) {
            user.setAge(userProfile.getAge());
        } else {
            user.setAge(calculateAge(new Date(birthdayMillis)));
        }
        user.setBio(mAboutView.getText().toString());
        user.setMood(mMoodView.getText().toString());

        if (constellation != null) {
            user.setConstellation(constellation);
        } else {
            user.setConstellation(userProfile.getConstellation());
        }

        user.setSong(music);

        if (photoAdapter != null) {
            List<ProfileLoadState> items = photoAdapter.getItems();
            ArrayList<ImageCard> array = new ArrayList<>();
            collectImageCards(items, array);
            user.setImages(array);
        }

        return user;
    }

    public void setupGestureDetector() {
        // Hides the soft keyboard on a mainly vertical fling. The fling must be fast enough and
        // travel far enough; the result of the gesture check does not stop normal touch handling.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1,
                                   MotionEvent e2,
                                   float velocityX,
                                   float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float x1 = e1.getX();
                float x2 = e2.getX();
                float y1 = e1.getY();
                float y2 = e2.getY();

                // A fling needs |velocityY| ≥ 80 and more vertical than horizontal travel.
                if (Math.abs(velocityY) < 80) {
                    return false;
                }

                if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
                    return false;
                }

                // Downward travel must exceed 20 px and upward travel must exceed 30 px. A 25 px
                // drag down hides the keyboard, while a 25 px drag up does not.
                float distance = 20;
                if (y2 - y1 > distance || y1 - y2 > (distance * 1.5)) {
                    KeyboardUtils.hideSoftInput(EditProfilePlusActivity.this);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector sees every touch before normal dispatch, and its result is ignored, so
            // child views still receive all events.
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据年月日获取年龄
     *
     * @param date 出生日期
     * @return 返回周岁年龄，已检测合法性
     */
    public int calculateAge(Date date) {
        // A birth date after now throws, and the catch returns the profile's stored age instead.
        try {
            Calendar current = Calendar.getInstance();
            if (current.getTime().before(date)) {
                throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
            }

            int currentYear = current.get(Calendar.YEAR);
            int currentMonth = current.get(Calendar.MONTH);
            int currentDay = current.get(Calendar.DAY_OF_MONTH);

            current.setTime(date);
            int birthYear = current.get(Calendar.YEAR);
            int birthMonth = current.get(Calendar.MONTH);
            int birthDay = current.get(Calendar.DAY_OF_MONTH);

            int age = currentYear - birthYear;
            // The year difference drops by one when the birthday has not come yet this year. For
            // example, a difference of 20 with the same month, today on day 10 and a birthday on
            // day 20 gives 19; a later birth month always subtracts one.
            if (currentMonth <= birthMonth) {
                // 如果出生的月份等于当前月份, 则判断日期
                if (birthMonth == currentMonth) {
                    if (currentDay < birthDay) {
                        age--;
                    }
                } else {
                    // 如果当前月份小于出生月份, 年龄-1
                    age--;
                }
            }
            return age;

        } catch (Exception e) {
            // Any failure, including a future birth date, falls back to the profile's age.
            return userProfile.getAge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePhotoEvent(ImageCardEvent event) {
        if (photoAdapter != null) {
            // An event without a card rebuilds the grid from the profile; since isFromGuide is
            // unchanged, that can set photosChanged again.
            if (event.card == null) {
                setupPhotoGrid();
            } else {
                List<ProfileLoadState> items = photoAdapter.getItems();
                for (ProfileLoadState item : items) {
                    ImageCard image = item.getImage();
                    // A card replaces the slot whose current card has the same position; slots
                    // holding only paths are never matched.
                    if (image != null && image.getPosition() == event.card.getPosition()) {
                        item.setImage(event.card);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
