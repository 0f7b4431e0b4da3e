/*
 * Runs a photo picker: it asks for storage permission, creates the presenter only when permission
 * is granted, and shows the images it loads in a four-column grid. Taps on the grid build an
 * ordered selection of up to maxCount images. One selected image is highlighted and shown in a
 * crop view, with an overlay kept in sync with that view. "Use" crops the selected images, posts
 * them with an EditProfileSelectResultEvent and closes the screen. The selection list, each
 * image's select position and the adapter's highlight and single-select state are shared by the
 * click listener and must change together.
 */
package chat.yee.android.mvp.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.GalleryAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.LocalImage;
import chat.yee.android.event.EditProfileSelectResultEvent;
import chat.yee.android.mvp.widget.GalleryGridLayoutManager;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.crop.GestureCropImageView;
import chat.yee.android.mvp.widget.crop.OverlayView;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseInviteCallActivity implements GalleryContract.GalleryView {

    private static final int SPAN_COUNT = 4;

    @BindView(R.id.iv_back)
    ImageView mBackView;

    @BindView(R.id.tv_title)
    TextView mTitleView;

    @BindView(R.id.tv_use)
    TextView mUseView;

    @BindView(R.id.iv_show_select_gallery)
    GestureCropImageView mShowSelectView;

    @BindView(R.id.rl_gallery)
    RecyclerView mRecyclerView;

    @BindView(R.id.view_overlay)
    OverlayView mViewOverlay;

    @BindView(R.id.fl_group)
    FrameLayout mGestureCropAllView;

    @BindView(R.id.ll_empty_remind)
    LinearLayout mEmptyRemindView;

    /**
     * Stays null until storage permission is granted, so getPresenter() returns null before that
     * point.
     */
    private GalleryPresenterImpl presenter;
    private Dialog progressDialog;
    /**
     * Read from the "index" extra and passed back unchanged in the result event.
     */
    int index;
    /**
     * Stays null until the first pick, then holds images in the order they were picked; the image
     * at list slot i carries select position i + 1.
     */
    ArrayList<LocalImage> selectedImages;
    /**
     * Limit on how many images can be picked, read from the "data" extra and defaulting to 0 when
     * the extra is absent.
     */
    private int maxCount;
    private GalleryGridLayoutManager layoutManager;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("data", 0);
        index = intent.getIntExtra("index", 0);

        // Views are set up before the permission request, so the adapter already exists when the
        // presenter later delivers images.
        initViews();

        requestStoragePermission();
    }

    public void requestStoragePermission() {
        // When the user has to be shown a rationale, the request is simply made again. A grant
        // starts image loading. Only a permanent denial opens the app settings; an ordinary denial
        // leaves the grid empty and does not ask again.
        PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {

                        presenter = new GalleryPresenterImpl(GalleryActivity.this);
                        presenter.onStart();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        if (deniedForever.size() > 0) {
                            PermissionUtils.launchAppDetailsSettings();
                        }

                    }
                })

                .request();
    }

    public void initViews() {

        // Guards against the layout not having been bound.
        if (mRecyclerView == null) {
            return;
        }

        layoutManager = new GalleryGridLayoutManager(this, SPAN_COUNT);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(this);
        adapter.setOnItemClickListener(itemClickListener);
        // The grid starts empty and is filled by showImages once the query has finished.
        adapter.setItems(null);
        mRecyclerView.setAdapter(adapter);

        mShowSelectView.setRotateEnabled(false);
        // 0.5625 is 9/16; rotation is disabled so only panning and scaling change the crop.
        mShowSelectView.setTargetAspectRatio(0.5625f);

        mViewOverlay.setDimmedColor(ResourceUtil.getColor(R.color.white40));
        mViewOverlay.setCropGridColumnCount(2);
        mViewOverlay.setCropGridRowCount(2);
        mViewOverlay.setCropGridStrokeWidth(2);
        mViewOverlay.setShowCropGrid(true);
        mViewOverlay.setShowCropFrame(true);
        mViewOverlay.setCropFrameStrokeWidth(2);
        mViewOverlay.setCropFrameColor(0xFFFFFFFF);
        mViewOverlay.setCropGridColor(0xFFFFFFFF);

        // Two-way link: when the crop view's bounds change, the overlay's aspect ratio is updated,
        // and when the user drags the overlay, its rectangle becomes the crop view's crop rect.
        mShowSelectView.setCropBoundsChangeListener(this::applyAspectRatio);
        mViewOverlay.setOverlayViewChangeListener(this::applyCropRect);

    }

    private void applyAspectRatio(float aspectRatio) {
        if (mViewOverlay != null) {
            mViewOverlay.setTargetAspectRatio(aspectRatio);
        }
    }

    private void applyCropRect(RectF cropRect) {
        if (mViewOverlay != null) {
            mShowSelectView.setCropRect(cropRect);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        onBackPressed();
    }

    @SingleClick
    @OnClick(R.id.tv_use)
    public void onUseClicked(View view) {
        // Without a selection there is nothing to crop, so the click does nothing.
        if (selectedImages == null || selectedImages.isEmpty()) {
            return;
        }
        showProgress();
        // Cropping runs asynchronously and the progress dialog stays up until a callback arrives.
        // On error the dialog is dismissed and the screen stays open.
        mShowSelectView.cropImages(new ICallback() {
            @Override
            public void onResult(Object ret) {
                Integer status = (Integer) ret;
                // If the views have already been unbound, the callback stops here.
                if (mShowSelectView == null) {
                    return;
                }
                dismissProgress();
                EditProfileSelectResultEvent.post(selectedImages, null, 2, index);
                onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @Override
    public void showImages(List<LocalImage> images) {
        // The presenter calls this from a background executor, so the view changes are posted to
        // the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEmptyRemindView == null) {
                    return;
                }
                if (images != null && images.size() > 0) {
                    // With no adapter nothing changes, and the empty hint stays as it was.
                    if (adapter != null) {
                        mEmptyRemindView.setVisibility(View.GONE);
                        adapter.refreshItems(images);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyRemindView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing; dismissProgress skips dismissal while the
        // activity is finishing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Example with maxCount 3: tapping A, B and C gives positions 1, 2 and 3, with C highlighted
     * and single mode on. Tapping C again removes it and highlights B. Tapping A then only moves
     * the highlight to A.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter == null || mShowSelectView == null) {
                return;
            }
            List<LocalImage> items = adapter.getItems();
            if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
                return;
            }
            LocalImage localImage = items.get(position);
            if (localImage == null) {
                return;
            }
            // Images flagged as low quality cannot be picked at all.
            if (localImage.isLowQuality()) {
                return;
            }
            if (selectedImages == null) {
                localImage.setSelectPosition(1);
                adapter.setHighlightPosition(1);
                selectedImages = new ArrayList<>();
                selectedImages.add(localImage);

                // When maxCount is 1, the first pick already fills the selection. Single mode
                // changes every cell, so the whole grid is refreshed.
                if (selectedImages.size() == maxCount) {
                    adapter.setSingleSelectMode(true);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSingleSelectMode(false);
                    adapter.notifyItemChanged(position);
                }
            } else {
                int selectPosition = localImage.getSelectPosition();

                // A positive select position means the image is already in the selection.
                if (selectPosition > 0) {

                    int highlightPosition = adapter.getHighlightPosition();

                    // Only the highlighted image can be removed. Tapping a different selected
                    // image first makes it the highlighted one.
                    if (selectPosition == highlightPosition) {
                        //unselected
                        localImage.setSelectPosition(0);
                        selectedImages.remove(localImage);
                        mShowSelectView.removeImage(localImage);

                        int size = selectedImages.size();

                        if (size > 0) {
                            // Renumbers the remaining images 1..size so the positions stay
                            // contiguous after the removal.
                            for (int i = 0; i < size; i++) {
                                LocalImage image = selectedImages.get(i);
                                if (image != null) {
                                    image.setSelectPosition(i + 1);
                                }
                            }
                            // Leaving the full state turns single-select mode off again.
                            if (size == maxCount - 1) {
                                adapter.setSingleSelectMode(false);
                            }
                            // The crop view then shows the last remaining pick, which is now
                            // highlighted.
                            localImage = selectedImages.get(size - 1);
                            adapter.setHighlightPosition(size);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setHighlightPosition(0);
                            if (size == maxCount - 1) {
                                adapter.setSingleSelectMode(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemChanged(position);
                            }
                        }
                    } else {
                        //switch
                        int index = selectedImages.indexOf(localImage);
                        if (index > -1) {
                            adapter.setHighlightPosition(index + 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Once the selection is full, new images are ignored until one is removed.
                    if (selectedImages.size() == maxCount) {
                        return;
                    }
                    int current = selectedImages.size() + 1;
                    localImage.setSelectPosition(current);
                    adapter.setHighlightPosition(current);

                    selectedImages.add(localImage);
                    if (selectedImages.size() == maxCount) {
                        adapter.setSingleSelectMode(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            // An empty selection resets the header and hides the crop area. Otherwise the image
            // chosen above is loaded and the title shows the total count.
            int size = selectedImages.size();

            if (size < 1) {
                updateSelection(null, 0);
            } else {
                updateSelection(localImage, size);
            }
        }
    };

    public void updateSelection(LocalImage image, int index) {
        if (mShowSelectView == null) {
            return;
        }
        if (image == null) {
            mTitleView.setText(ResourceUtil.getString(R.string.subtitle_gallery));
            mUseView.setEnabled(false);
            mUseView.setAlpha(0.3f);
            mGestureCropAllView.setVisibility(View.GONE);
        } else {
            mGestureCropAllView.setVisibility(View.VISIBLE);
            mUseView.setEnabled(true);
            mUseView.setAlpha(1f);
            // The title shows the total number of selected images, not the highlighted image's
            // position.
            mTitleView.setText(index + " " + ResourceUtil.getString(R.string.title_photo_use));
            // Any exception from loadImage is swallowed, which leaves the progress dialog showing.
            try {
                showProgress();
                mShowSelectView.loadImage(image, new ICallback() {
                    @Override
                    public void onResult(Object ret) {
                        LocalImage image = (LocalImage) ret;
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    public void showProgress() {
        // The dialog is created once and reused; the factory may return null, in which case no
        // dialog is shown.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFactory.getInstance().createProgressDialog(GalleryActivity.this);
        }
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            // Exceptions from show() are ignored, for example when the window can no longer
            // display dialogs.
            try {
                progressDialog.show();
            } catch (Exception e) {

            }
        }
    }

    public void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            // Dismissal is skipped while the activity is finishing.
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // Uses a white status bar with dark icons to match the light screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }
}
