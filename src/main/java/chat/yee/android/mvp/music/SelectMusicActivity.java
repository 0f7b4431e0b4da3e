/*
 * Lets the user pick a music track and returns it to the caller as an AudioClip. The activity is
 * SelectMusicPresenter's view: it forwards clicks, searches and load-more requests to the
 * presenter, and the presenter's callbacks update one of two SelectMusicAdapter instances that
 * take turns on a single RecyclerView. Search mode is marked by searchAdapter being non-null, and
 * onBackPressed and the fling handler branch on it. The result is built in onSelectMusic or by
 * clearing the current selection, and it is delivered through onBackPressed. Audio focus is held
 * from onCreate until onDestroy.
 */
package chat.yee.android.mvp.music;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.CCApplication;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.dialog.BlackProgressDialog;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.SoftInputHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class SelectMusicActivity extends BaseInviteCallActivity implements SelectMusicContract.IView {
    private static final LogHelper logger = new LogHelper(SelectMusicActivity.class.getSimpleName());

    private SoftInputHelper softInputHelper = new SoftInputHelper();

    @BindView(R.id.music_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.cover_view)
    ImageView mCoverView;

    /**
     * Clip passed in under the "data" extra. It is shown in the selected bar and is cleared to
     * null when that bar is tapped.
     */
    private AudioClip selectedClip;

    @BindView(R.id.iv_search_back)
    ImageView mSearchBackView;

    @BindView(R.id.edt_search_view)
    EditText edtSearchView;

    @BindView(R.id.iv_clear_search_view)
    ImageView mSearchClearView;

    @BindView(R.id.ll_searching)
    LinearLayout mSearchingView;

    @BindView(R.id.ll_search_empty)
    LinearLayout mSearchEmptyView;

    @BindView(R.id.iv_search_icon_search_view)
    View mSearchSearchView;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_artist)
    TextView tvArtist;

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.selected_group)
    View selectedView;

    private KeyboardDetectHelper.KeyboardListener keyboardListener = visible -> {
        if (null == this.keyboardDetector) {
            return;
        }

        if (visible) {
            enterSearchMode();

            if (null != edtSearchView) {
                edtSearchView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != edtSearchView) {
                            edtSearchView.requestFocus();
                        }
                    }
                }, 600);
            }
        }
    };

    /**
     * Created lazily by getMusicPresenter. Many callbacks check it for null, because it may still
     * be unset when they run.
     */
    SelectMusicPresenter presenter;
    Dialog progressDialog;

    private LinearLayoutManager layoutManager;
    /**
     * First visible position and that row's top offset in the main list, saved by enterSearchMode
     * and restored by onSearchBackClicked. Swapping adapters loses the scroll position.
     */
    private int scrollPosition;
    private int scrollOffset;
    private KeyboardDetectHelper keyboardDetector;
    /**
     * Set when the user removes the incoming selection. onBackPressed then returns RESULT_OK with
     * no extra, so the caller can tell a removal from a plain cancel.
     */
    private boolean selectionCleared;
    /**
     * Non-null only while search mode is active. onSearchBackClicked sets it back to null, and
     * that null is what onBackPressed treats as "not searching".
     */
    private SelectMusicAdapter searchAdapter;
    private SelectMusicAdapter musicAdapter;
    private GestureDetector gestureDetector;

    @Override
    public BasePresenter getPresenter() {
        return getMusicPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        // Focus is requested before the views are bound. It is released in onDestroy with the same
        // request or listener object.
        requestAudioFocus();

        ButterKnife.bind(this);

        initSearchListener();

        // The selected clip must be read before initRecyclerView, which uses it to decide whether
        // to show the selected bar.
        selectedClip = getIntent().getParcelableExtra("data");
        initRecyclerView();
        loadMusicList();

        initKeyboardDetector();
        initGestureDetector();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with restoreSoftInputMode in onPause, so the HIDDEN | ADJUST_PAN mode applies
        // only while this screen is in front.
        applySoftInputMode();
    }

    @Override
    public void onPause() {
        super.onPause();

        restoreSoftInputMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the keyboard before teardown, using the search field's window token.
        if (null != edtSearchView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(edtSearchView.getWindowToken(), 0);
            }
        }

        if (null != presenter) {
            presenter.onDestroy();
        }

        // hideProgressDialog only hides the dialog so it can be reused. This dismiss is the call
        // that actually releases it.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        abandonAudioFocus();
    }

    private void loadMusicList() {
        // This is the first call to getMusicPresenter, so it creates the presenter and requests
        // the first page of the main list.
        getMusicPresenter().getMusicList();
    }

    private void initRecyclerView() {
        if (null == mRecyclerView) {
            return;
        }
        // Pull-to-refresh is off. Only bottom load-more is used, and it fires automatically when
        // the end of the list is reached.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // The same load-more callback serves both the main list and the search list. It
                // always calls getMoreMusicList, and the results come back through either
                // loadMoreMusic or searchLoadMoreMusic.
                if (null != presenter) {
                    presenter.getMoreMusicList();
                }
            }
        });
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        musicAdapter = new SelectMusicAdapter(this);
        musicAdapter.setOnItemClickListener(new SelectMusicAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(MusicInfo music, int pos) {
                // The return value is passed back to the adapter as the result of
                // presenter.playMusic.
                return presenter.playMusic(music);
            }

            @Override
            public void onMusicSelect(MusicInfo musicInfo) {
                if (null != presenter) {
                    presenter.downloadMusic(musicInfo);
                }
            }

            @Override
            public void onMusicStop() {
                // Stopping clears the highlighted row in the main list and then resets the player.
                if (null != presenter) {
                    clearSelect();
                    presenter.resetPlayer();
                }
            }
        });
        mRecyclerView.setAdapter(musicAdapter);

        // The bar showing the current selection is displayed only when the incoming clip carries
        // MusicInfo. Otherwise it keeps its layout visibility until hideSelectedView or a tap
        // changes it.
        if (null != selectedClip && null != selectedClip.getMusicInfo()) {
            selectedView.setVisibility(View.VISIBLE);

            MusicInfo musicInfo = selectedClip.getMusicInfo();
            tvName.setText(musicInfo.getName());
            tvArtist.setText(musicInfo.getArtist());
            try {
                // The cover load is wrapped in try/catch so that an exception from Glide cannot
                // break setup. The album icon is shown until the image arrives.
                Glide.with(this).load(musicInfo.getCoverUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.icon_mo_music_album)
                                .fitCenter().dontAnimate()).into(mCoverView);
            } catch (Exception ignore) {
            }
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null == selectedView
                        || selectedView.getVisibility() == View.GONE) {
                    return;
                }

                // A new animation starts only when the bar is at rest, fully shown (0) or fully
                // hidden (its height). This stops every scroll frame from restarting an animation
                // that is already running.
                if (selectedView.getTranslationY() == 0 || selectedView.getTranslationY() == selectedView.getHeight()) {
                    // Scrolling toward the top (dy <= 0) slides the bar back into view. Scrolling
                    // down pushes it below the bottom edge by its own height.
                    if (dy <= 0) {
                        selectedView.animate().translationY(0).setDuration(200).start();
                    } else {
                        selectedView.animate().translationY(selectedView.getHeight()).setDuration(200).start();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public SelectMusicPresenter getMusicPresenter() {
        if (null == presenter) {
            presenter = new SelectMusicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateMusic(List<MusicInfo> items) {
        if (null == mRecyclerView || null == musicAdapter) {
            return;
        }
        // Replaces the main list's items. This differs from loadMoreMusic, which appends items and
        // notifies the adapter explicitly.
        musicAdapter.setItems(items);
    }

    @Override
    public void loadMoreMusic(List<MusicInfo> items) {
        if (refreshLayout != null) {
            // Stops the footer spinner before the new page is appended.
            refreshLayout.finishLoadmore();
        }
        if (musicAdapter != null) {
            musicAdapter.addItems(items);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            // No more pages exist, so automatic load-more is switched off. searchUpdateMusic and
            // resetLoadMore switch it back on.
            refreshLayout.setEnableLoadmore(false);
        }
    }

    @Override
    public void onShowProgressDialog() {
        showProgressDialog();
    }

    @Override
    public void onDownloadError() {
        // Hides the progress shown by onShowProgressDialog, so the failed download does not leave
        // the screen blocked.
        hideProgressDialog();

        ToastUtils2.showCenterToast(R.string.toast_music_loading_failed);
    }

    @Override
    public void onAuditionFailed(boolean search) {
        ToastUtils2.showCenterToast(R.string.toast_music_loading_failed);

        // The search flag picks which adapter loses its highlighted row after the audition fails.
        if (search) {
            if (null != searchAdapter) {
                searchAdapter.clearSelection();
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != musicAdapter) {
                musicAdapter.clearSelection();
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearSelect() {
        if (null != musicAdapter) {
            musicAdapter.clearSelection();
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearSearch() {
        if (null != searchAdapter) {
            searchAdapter.clearSelection();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMusicPlaying(boolean search) {
        // The search flag picks which adapter is redrawn to show the playing state.
        if (search) {
            if (null != searchAdapter) {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != musicAdapter) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMusicLoading(boolean search) {
        if (search) {
            if (null != searchAdapter) {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != musicAdapter) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void searchUpdateMusic(List<MusicInfo> items) {
        if (null == mRecyclerView) {
            return;
        }

        // An empty or null result shows the empty-state view on a blank search adapter. No click
        // listener is attached in this branch, but one set earlier on the same adapter remains.
        if (null == items || items.isEmpty()) {
            mSearchEmptyView.setVisibility(View.VISIBLE);
            if (searchAdapter == null) {
                searchAdapter = new SelectMusicAdapter(this);
            }
            searchAdapter.resetItems(null);
            mRecyclerView.setAdapter(searchAdapter);
        } else {
            mSearchEmptyView.setVisibility(View.GONE);

            if (null == searchAdapter) {
                searchAdapter = new SelectMusicAdapter(SelectMusicActivity.this);
            }
            searchAdapter.resetItems(items);
            searchAdapter.setOnItemClickListener(new SelectMusicAdapter.OnItemClickListener() {
                @Override
                public boolean onItemClick(MusicInfo music, int pos) {
                    return presenter.playMusic(music);
                }

                @Override
                public void onMusicSelect(MusicInfo musicInfo) {
                    if (null != presenter) {
                        presenter.downloadMusic(musicInfo);
                    }
                }

                @Override
                public void onMusicStop() {
                    if (null != presenter) {
                        clearSearch();
                        presenter.resetPlayer();
                    }
                }
            });
            mRecyclerView.setAdapter(searchAdapter);
            // A new result set re-enables load-more, which an earlier searchLoadMoreEnd may have
            // turned off.
            refreshLayout.setEnableLoadmore(true);
        }

        // Hides the spinner that initSearchListener showed when the search was submitted.
        if (null != mSearchingView) {
            mSearchingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchLoadFail() {
        // On failure only the spinner is hidden. The current adapter and its contents stay as they
        // are.
        if (null != mSearchingView) {
            mSearchingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchLoadMoreMusic(List<MusicInfo> items) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
        if (searchAdapter != null) {
            searchAdapter.addItems(items);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void searchLoadMoreEnd() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.setEnableLoadmore(false);
        }
    }

    @Override
    public void searchLoadMoreFail() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void hideSelectedView() {
        if (null != selectedView) {
            selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetLoadMore(boolean noMore) {
        if (refreshLayout != null) {
            // noMore true turns paging off and false turns it on. For example,
            // resetLoadMore(false) after a new list makes the bottom load-more fire again.
            refreshLayout.setEnableLoadmore(!noMore);
        }
    }

    @Override
    public void refresh() {
        // Redraws only the main list. searchAdapter is not refreshed here.
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectMusic(MusicInfo musicInfo) {
        // Hides the progress dialog first, so that the early returns below never leave it showing.
        hideProgressDialog();
        if (null == musicInfo) {
            return;
        }


        // If the chosen track has the same id as the incoming clip, the original clip is returned
        // unchanged, keeping its existing duration and range.
        if (null != selectedClip && musicInfo.getId() == selectedClip.getId()) {
            resultClip = selectedClip;
            onBackPressed();
            return;
        }

        resultClip = new AudioClip();
        long millSeconds = musicInfo.getDurationMS();
        // The two sources are scaled differently. getDurationMS of 200000 gives 200000 × 1000 =
        // 200000000, and getDuration of 200 gives 200 × 1000 × 1000 = 200000000 as well.
        if (millSeconds > 0) {
            resultClip.setDuration(millSeconds * 1000);
        } else {
            resultClip.setDuration(musicInfo.getDuration() * 1000 * 1000);
        }

        resultClip.setId(musicInfo.getId());
        // The range always starts at 0. It ends at 15000000, the same value a getDuration of 15
        // produces above.
        resultClip.setRange(0, 15 * 1000 * 1000);
        resultClip.setPath(musicInfo.getPath());
        resultClip.setMusicInfo(musicInfo);
        // resultClip is now non-null, so onBackPressed takes the finishing branch even during a
        // search.
        onBackPressed();
    }

    @Override
    public void loadFail() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Set only by onSelectMusic. While it is non-null, onBackPressed finishes with it as the
     * "data" extra instead of leaving search mode.
     */
    private AudioClip resultClip;

    @OnClick(R.id.selected_group)
    public void onViewClicked() {
        // Tapping the selected bar removes the incoming selection. The bar slides down by its own
        // height over 300 ms and is set to GONE when the animation ends.
        selectedClip = null;
        selectionCleared = true;
        selectedView.animate().translationY(selectedView.getHeight()).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                selectedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @OnClick(R.id.back_view)
    public void onBackViewClicked() {
        onBackPressed();
    }

    public void showProgressDialog() {
        // The dialog is built once and reused. It is a centered, transparent-backed 88×88 dp
        // window that cannot be closed by touching outside it.
        if (null == progressDialog) {
            progressDialog = new BlackProgressDialog(SelectMusicActivity.this,
                    R.style.BlackProgressNoDialog);
            progressDialog.setContentView(SelectMusicActivity.this.getLayoutInflater()
                    .inflate(R.layout.dialog_black_progress, null));
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.width = DimensionUtils.dpToPxInt(88);
            lp.height = DimensionUtils.dpToPxInt(88);
            window.setAttributes(lp);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for BACK consumes the key, so the user cannot dismiss the
                    // dialog while a download is running.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        try {
            // The dialog is shown only if it is not already showing and the activity is not
            // finishing. Any exception from show() is swallowed.
            if (!progressDialog.isShowing() && !SelectMusicActivity.this.isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Uses hide rather than dismiss, so the same dialog instance is reused by
     * showProgressDialog.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    public void initSearchListener() {
        if (null == edtSearchView) {
            return;
        }
        // Every editor action submits the search, whatever its actionId. The action is consumed by
        // returning true.
        edtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v == null) {
                    return true;
                }
                String inputTextString = String.valueOf(v.getText());
                logger.debug("initSearchEditorActionListener onEditorAction  inputTextString : " + inputTextString);
                if (null != presenter) {
                    // Shows the searching spinner. It is hidden again by searchUpdateMusic,
                    // searchLoadFail or clearing the text.
                    presenter.search(inputTextString);

                    if (null != mSearchingView) {
                        mSearchingView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
    }

    public void enterSearchMode() {
        logger.debug("initSearchEditorActionListener onEditorAction  initSearchAdapter");
        if (null == edtSearchView) {
            return;
        }

        // If the field already holds text, search mode is assumed to be active and nothing is
        // reset.
        if (!TextUtils.isEmpty(edtSearchView.getText().toString())) {
            return;
        }

        edtSearchView.setVisibility(View.VISIBLE);
        mSearchSearchView.setVisibility(View.GONE);
        mSearchBackView.setVisibility(View.VISIBLE);

        if (null != presenter) {
            presenter.enterSearch();
        }

        // Reuses any existing search adapter but empties it, so results from a previous search are
        // not shown.
        if (searchAdapter == null) {
            searchAdapter = new SelectMusicAdapter(SelectMusicActivity.this);
        }
        searchAdapter.resetItems(null);
        searchAdapter.setOnItemClickListener(new SelectMusicAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(MusicInfo music, int pos) {
                return presenter.playMusic(music);
            }

            @Override
            public void onMusicSelect(MusicInfo musicInfo) {
                if (null != presenter) {
                    presenter.downloadMusic(musicInfo);
                }
            }

            @Override
            public void onMusicStop() {
                if (null != presenter) {
                    clearSearch();
                    presenter.resetPlayer();
                }
            }
        });

        // remember the list position so it can be restored when leaving search
        if (null != layoutManager) {
            // If no row view is found at the first visible position, scrollOffset keeps its
            // earlier value.
            scrollPosition = layoutManager.findFirstVisibleItemPosition();
            View firstChildView = layoutManager.findViewByPosition(scrollPosition);
            if (null != firstChildView) {
                scrollOffset = firstChildView.getTop();
            }
        }
        mRecyclerView.setAdapter(searchAdapter);
    }

    private void applySoftInputMode() {
        if (null != softInputHelper) {
            // Combines a hidden initial keyboard with pan adjustment, so the keyboard shifts the
            // window instead of resizing the list.
            softInputHelper.setSoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void restoreSoftInputMode() {
        if (null != softInputHelper) {
            softInputHelper.restoreSoftInputMode(this);
        }
    }

    private void initKeyboardDetector() {
        if (null != keyboardDetector) {
            return;
        }
    }

    @OnClick(R.id.iv_search_icon_search_view)
    public void clickStartSearch() {
        // enterSearchMode does nothing if the field already has text. The delayed focus below runs
        // in either case.
        enterSearchMode();

        if (null != edtSearchView) {
            // Waits 600 ms before focusing the field and opening the keyboard. The inner null
            // check covers the field having become null by then.
            edtSearchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != edtSearchView) {
                        edtSearchView.requestFocus();
                        ViewUtils.showKeyboard(edtSearchView);
                    }
                }
            }, 600);
        }
    }

    @OnTextChanged(R.id.edt_search_view)
    public void onSearchTextChanged() {
        if (null == edtSearchView) {
            return;
        }

        // An empty field hides the clear button and both search status views. Typing shows the
        // back and clear buttons in place of the search icon.
        if (TextUtils.isEmpty(edtSearchView.getText().toString())) {
            mSearchClearView.setVisibility(View.GONE);
            mSearchingView.setVisibility(View.GONE);
            mSearchEmptyView.setVisibility(View.GONE);
        } else {
            mSearchSearchView.setVisibility(View.GONE);
            mSearchBackView.setVisibility(View.VISIBLE);
            mSearchClearView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_search_back)
    public void onSearchBackClicked() {
        if (null == mRecyclerView) {
            return;
        }

        if (null != edtSearchView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(edtSearchView.getWindowToken(), 0);
            }
        }

        // Setting the text to empty also triggers onSearchTextChanged, which hides the clear
        // button and the status views.
        edtSearchView.setText("");
        edtSearchView.clearFocus();

        mSearchSearchView.setVisibility(View.VISIBLE);
        edtSearchView.setVisibility(View.GONE);
        mSearchBackView.setVisibility(View.GONE);

        if (null != musicAdapter) {
            // Restores the main adapter and scrolls back to the position and offset saved in
            // enterSearchMode.
            mRecyclerView.setAdapter(musicAdapter);
            if (null != layoutManager) {
                layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
            }
        }

        if (null != searchAdapter) {
            // Setting searchAdapter to null is what ends search mode as far as onBackPressed and
            // the fling handler are concerned.
            searchAdapter = null;
        }

        if (null != presenter) {
            presenter.exitSearch();
        }

        // Brings the selected bar back fully in view, undoing any slide-away that happened while
        // scrolling. This happens only if a clip is still selected.
        if (null != selectedClip) {
            if (null != selectedView) {
                selectedView.setVisibility(View.VISIBLE);
                selectedView.setTranslationY(0);
            }
        }
    }

    @OnClick(R.id.iv_clear_search_view)
    public void onSearchClearClicked() {
        if (null == edtSearchView) {
            return;
        }

        // Clears the query but stays in search mode, showing a blank search adapter.
        edtSearchView.setText("");
        if (searchAdapter == null) {
            searchAdapter = new SelectMusicAdapter(SelectMusicActivity.this);
        }
        searchAdapter.resetItems(null);
        mRecyclerView.setAdapter(searchAdapter);
    }

    @Override
    public void onBackPressed() {
        // While searching with no result chosen, back leaves search mode and keeps the activity
        // open.
        if (null != searchAdapter && null == resultClip) {
            onSearchBackClicked();
        } else {
            Intent intent = new Intent();

            if (null != resultClip) {
                intent.putExtra("data", resultClip);
                setResult(Activity.RESULT_OK, intent);
            } else {
                // With no result chosen, RESULT_OK is set only if the selection was removed.
                // Otherwise no result is set here.
                if (selectionCleared) {
                    setResult(Activity.RESULT_OK, intent);
                }
            }

            super.onBackPressed();
            finish();
            // Replaces the default transition with the exit-to-bottom animation.
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != gestureDetector) {
            // Every touch is fed to the gesture detector first. Its return value is ignored, so
            // normal dispatch to the views still happens.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private final float FLING_Y_SPEED = 80;
            private final float TOP_LINE = 20;
            private final float FLING_X_SLIP = 30;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }

                float x1 = e1.getX();
                float x2 = e2.getX();
                float y1 = e1.getY();
                float y2 = e2.getY();
                // Flings slower than 80 on the y velocity are ignored before any distance checks.
                if (Math.abs(velocityY) < FLING_Y_SPEED) {
                    return false;
                }
                // 横向滑动值比竖向滑动还大时不处理
                if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
                    return false;
                }

                // The y test is asymmetric. A downward move of 25 (y1 100, y2 125) passes because
                // 25 > 20. The same 25 upward fails both tests (−25 is not > 20 and 25 is not >
                // 30), so upward flings need more than 30.
                if (!(y2 - y1 > TOP_LINE || Math.abs(y1 - y2) > FLING_X_SLIP)) {
                    return false;
                }

                // The keyboard is hidden only during an active search with no result chosen and
                // the search field visible.
                if (null != searchAdapter && null == resultClip
                        && null != edtSearchView && edtSearchView.getVisibility() == View.VISIBLE) {
                    ViewUtils.hideKeyboard(edtSearchView);
                }

                // The fling is never consumed here. The superclass result is returned, and the
                // touch still reaches the views through dispatchTouchEvent.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    private AudioFocusRequest audioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private void abandonAudioFocus() {
        AudioManager audioManager =
                (AudioManager) CCApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }
        // From Android O onward focus is released through the stored AudioFocusRequest. Earlier
        // versions use the listener, which must be the same object that was passed when focus was
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != audioFocusRequest) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else if (null != audioFocusListener) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private static void onFocusChange(int focusChange) {
    }

    private static void onDelayedFocusChange(int focusChange) {
    }

    private void requestAudioFocus() {
        AudioManager audioManager =
                (AudioManager) CCApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        // Requests transient focus for media. On O and later the request accepts delayed gain and
        // asks to be paused when ducked. Both callbacks have empty bodies, so focus changes have
        // no effect here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            audioFocusRequest = new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(mAudioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener((focusChange) -> SelectMusicActivity
                            .onDelayedFocusChange(focusChange), new Handler()).build();
            audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            // The lambda is stored in a field so that abandonAudioFocus can pass the identical
            // listener back to AudioManager.
            audioFocusListener = (focusChange) -> SelectMusicActivity
                    .onFocusChange(focusChange);
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @OnClick(R.id.right_view)
    public void onClick() {
    }
}
