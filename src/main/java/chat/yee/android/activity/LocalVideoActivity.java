/*
 * Shows the device's videos in a three-column grid and opens the video editor for the one tapped.
 * onCreate builds the header/footer adapter chain, registers with EventBus and asks for the
 * storage permission group. Only when that is granted does LoadVideosTask read clips off the main
 * thread, with a progress dialog showing, and then fill the grid or show the no-video tip. Closing
 * the screen by the close icon, by back or by a ClearSelectionEvent sets RESULT_OK and plays a
 * slide-down exit animation. The progress dialog is created on demand, and hideLoading dismisses
 * and drops it; onDestroy also calls hideLoading.
 */
package chat.yee.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.adapter.LocalVideoInfoAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.VideoClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.event.ClearSelectionEvent;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ListUtils;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.VideoUtils;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalVideoActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_close_local_video_activity)
    ImageView mClose;

    @BindView(R.id.rv_local_video_activity)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_no_video)
    TextView mNoVideoTips;

    private LocalVideoInfoAdapter adapter;
    /**
     * Taken from the "data" extra and copied into each VideoInfo sent to the editor.
     */
    private String source;

    private Dialog loadingDialog;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        ButterKnife.bind(this);
        source = getIntent().getStringExtra("data");
        // The header view must exist before setupRecyclerView attaches it to the header
        // adapter.
        initHeadView();
        setupRecyclerView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This requests the storage permission group and loads videos only after
        // it is granted.
        requestStoragePermission();
    }

    public void requestStoragePermission() {
        PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final ShouldRequest shouldRequest) {
                        // When the library asks for a rationale, the request is simply repeated.
                        shouldRequest.again(true);
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                //加载本地视频
                new LoadVideosTask().execute();
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // Only a permanent denial opens the app settings page. An ordinary denial does
                // nothing, so no videos are loaded.
                if (!deniedForever.isEmpty()) {
                    PermissionUtils.launchAppDetailsSettings();
                }
            }
        }).request();
    }

    private View headView;

    private HeaderFooterAdapter headerAdapter;

    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.item_local_video_head_view, null);
    }

    /**
     * Builds the 3-column grid and the header/footer
     * adapter chain around LocalVideoInfoAdapter.
     */
    public void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //创建并设置Adapter
        adapter = new LocalVideoInfoAdapter(this);
        // The grid adapter is wrapped so a header and a footer can sit around the clips. The
        // RecyclerView gets the wrapper, while clicks and data go through the inner adapter.
        headerAdapter = new HeaderFooterAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        headerAdapter.setHeader(headView);
        View view = new View(this);
        // A blank footer view at full width leaves space below the last row.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(this, 16f));
        view.setLayoutParams(layoutParams);
        headerAdapter.setFooter(view);
        mRecyclerView.setAdapter(headerAdapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Negative positions are ignored.
            if (position < 0) {
                return;
            }
            VideoClip item = (VideoClip) adapter.getItem(position);
            if (item != null) {
                // Each tap builds a VideoInfo that holds just that one clip, so the total duration
                // equals the clip's own duration; the music-entry flag comes from the general
                // config.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setMusicEntry(GeneralConfigHelper.getInstance().isMusicEntryEnabled());
                videoInfo.setTotalDuration(item.getDuration());
                videoInfo.setVideoFrom("upload_from_album");
                videoInfo.setClipList(ListUtils.listOf(item));
                videoInfo.setSource(source);
                ActivityNavigator.openVideoEdit(LocalVideoActivity.this, videoInfo, "upload from album", false);
            }
        }
    };

    /**
     * Follows the AsyncTask order: onPreExecute shows the dialog on the main thread,
     * doInBackground loads clips on a worker thread, and onPostExecute shows them back on the main
     * thread.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, List<VideoClip>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingOnMain();
        }

        @Override
        protected List<VideoClip> doInBackground(Void... params) {
            return loadClips(params);
        }

        @Override
        protected void onPostExecute(List<VideoClip> videoClips) {
            showClips(videoClips);
        }

        protected List<VideoClip> loadClips(Void... params) {
            // Any exception while reading clips yields an empty list, which then shows the
            // no-video tip.
            try {
                return VideoUtils.getVideoClips(LocalVideoActivity.this.getApplicationContext());
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }

        protected void showClips(List<VideoClip> videoClips) {
            super.onPostExecute(videoClips);
            // If the bound view is already null, the task returns without touching the UI or the
            // dialog.
            if(mNoVideoTips == null){
                return;
            }
            hideLoading();
            // The list is copied before it is handed to the adapter.
            List<VideoClip> datas = new ArrayList<>(videoClips);
            // A missing adapter and an empty list both show the tip and hide the grid.
            if (adapter == null || datas.size() <= 0) {
                mNoVideoTips.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mNoVideoTips.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                adapter.setData(datas);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any showing dialog before the activity goes away.
        hideLoading();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A ClearSelectionEvent closes this screen the same way as pressing back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStartUploadShotVideoEvent(ClearSelectionEvent event) {
        onBackPressed();
    }

    @OnClick(R.id.iv_close_local_video_activity)
    public void onClosedClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the activity finishes, so the caller receives RESULT_OK on
        // every close.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
        // The transition is overridden after finish, so the exit slides toward the bottom.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }


    public void showLoadingOnMain() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(
                    this);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }


    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Dropping the reference means the next showLoadingOnMain builds a fresh dialog.
            loadingDialog = null;
        }
    }
}
