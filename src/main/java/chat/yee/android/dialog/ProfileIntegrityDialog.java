/*
 * Shows the current user's profile completion percentage and a list of guide tasks, letting the
 * user claim a finished task's reward or go and complete an unfinished one. The host calls
 * setTaskData before the view exists, and onViewCreated renders that data. onResume refreshes the
 * progress bar and subscribes to EventBus until onStop; a ResetEvent then reloads tasks through
 * CurrentUserManager, and an ExitEvent refreshes the progress. Tapping an unclaimed task with id 2
 * first requests location permission. Otherwise a completed task is claimed, and an uncompleted
 * one opens user verification (id 5) or profile editing. When a claim call returns,
 * EditProfileGuideClaimDialog is shown.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.event.ResetEvent;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.adapter.ProfileIntegrityAdapter;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GuideTask;
import chat.yee.android.data.request.TaskClaimRequest;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.LocationUtil;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileIntegrityDialog extends BaseFragmentDialog {
    @BindView(R.id.iv_close)
    ImageView mCloseView;
    @BindView(R.id.rl_guide_task)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_root_view)
    RelativeLayout mRootView;
    @BindView(R.id.task_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_task_progress)
    TextView mProgressView;
    @BindView(R.id.task_tips_view)
    TextView mTipsView;

    Unbinder unbinder;

    /**
     * Tasks supplied by setTaskData before the view is created. onViewCreated draws them; later
     * reloads replace the list on screen without updating this field.
     */
    private GuideTasks taskData;
    private ProfileIntegrityAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setTaskData was never called, showTasks returns early, and the list stays empty until
        // a ResetEvent triggers loadTasks.
        showTasks(taskData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not just the first. If there is no current user, the dialog
        // dismisses itself here.
        showProgress();

        // Registration is guarded because onResume can run several times. onStop unregisters, so
        // events posted while the dialog is stopped are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setTaskData(GuideTasks data) {
        this.taskData = data;

    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_close, R.id.rl_root_view})
    public void onCancelClicked(View view) {
        dismissSafely();
    }

    // show profile progress
    public void showProgress() {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // mProgressBar is null once unbind has run, so a late call dismisses instead of touching
        // released views. The same integer feeds both the bar and the format_percent text.
        if (currentUser != null && mProgressBar != null) {
            int progress = currentUser.getProfileProgress();
            mProgressBar.setProgress(progress);
            mProgressView.setText(AppManager.getAppContext().getString(R.string.format_percent, progress));
        } else {
            dismissSafely();
        }
    }


    // display tasks
    public void showTasks(GuideTasks guideTasks) {
        // Null views mean the dialog's view is gone, for example when an asynchronous reload
        // answers after onDestroyView.
        if (guideTasks == null || mRecyclerView == null) {
            return;
        }

        List<GuideTask> taskList = guideTasks.getTaskList();

        // An empty or missing task list returns here, leaving any adapter already set in place
        // rather than clearing the list.
        if (mRecyclerView == null || taskList == null || taskList.size() <= 0) {
            return;
        }

        // Each call creates a new layout manager, adapter and item listener, so every reload
        // rebuilds the list from scratch.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new ProfileIntegrityAdapter();
        adapter.resetItems(taskList);
        mRecyclerView.setAdapter(adapter);

        adapter.setListener(new ProfileIntegrityAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(GuideTask task, int index) {
                // Claimed tasks and null items are ignored; everything below handles an unclaimed
                // task.
                if (task != null && !task.isClaimed()) {
                    // task 2 needs the location permission
                    if(task.getTaskId() == 2){
                        // When a rationale would apply, the handler simply continues the request
                        // without showing any explanation of its own.
                        PermissionUtils.permission("android.permission-group.LOCATION")
                                .rationale(request -> request.again(true))
                                .callback(new PermissionUtils.FullCallback(){

                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {

                                        // With permission granted, a completed location task is
                                        // claimed. Otherwise a location fix is requested, and when
                                        // it arrives the tasks are reloaded with loadTasks(true);
                                        // location errors are ignored.
                                        if(task.isCompleted()) {
                                            // claim reward
                                            claimTask(task);
                                        }else{
                                            LocationUtil.requestLocation(new ICallback() {
                                                @Override
                                                public void onResult(Object result) {
                                                    // The location callback can arrive after the view is
                                                    // destroyed. A null list view signals that case and
                                                    // skips the reload.
                                                    if (mRecyclerView == null) {
                                                        return;
                                                    }
                                                    loadTasks(true);
                                                }

                                                @Override
                                                public void onError(Throwable t) {

                                                }
                                            });
                                            AppEventStats.trackLocationAccess("allow","me_guide_popup");

                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                        // Only a permanent denial opens the app settings page,
                                        // because the system permission prompt no longer appears
                                        // in that case. A plain denial only logs.
                                        if (!permissionsDeniedForever.isEmpty()) {
                                            ActivityNavigator.openAppSettings(ProfileIntegrityDialog.this);
                                        }
                                        AppEventStats.trackLocationAccess("refuse","me_guide_popup");
                                    }
                                })
                                .request();
                        // This return keeps the location task from falling through to the generic
                        // claim or navigation branch below.
                        return;
                    }
                    if (task.isCompleted()) {
                        // claim reward
                        claimTask(task);
                    } else {

                        // Id 5 opens user verification only while the dialog is attached to an
                        // activity. If getActivity returns null, nothing happens and the dialog
                        // stays open.
                        if (task.getTaskId() == 5){
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                ActivityNavigator.openUserVerify(activity, "me_guide");
                                dismissSafely();
                            }
                        } else{
                            // jump to edit user profile
                            ActivityNavigator.openEditProfileFromFragment(ProfileIntegrityDialog.this,"mepage_guide_popup");
                            dismissSafely();
                        }

                    }
                }
            }
        });
    }

    // update
    public void loadTasks(boolean loading) {

        // The second argument is passed as false. Results replace the list through showTasks, and
        // errors are ignored, so the previous list remains.
        CurrentUserManager.getInstance().fetchGuideTasks(loading, false, new ICallback() {
            @Override
            public void onResult(Object result) {
                onTasksLoaded((GuideTasks)result);
            }


            public void onTasksLoaded( GuideTasks tasks) {

                    showTasks(tasks);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    //claim task reward
    public void claimTask(GuideTask task) {

        if (task == null) {
            return;
        }

        // The request carries an array of task ids; one tap here claims exactly one task.
        int[] tasks = {task.getTaskId()};
        TaskClaimRequest taskClaimRequest = new TaskClaimRequest(tasks);

        CurrentUserManager.getInstance().claimTask(taskClaimRequest, new ICallback() {
            @Override
            public void onResult(Object result) {
                onClaimed((Boolean)result);
            }


            public void onClaimed( Boolean success ) {
                // Runs whatever the Boolean result is; only a destroyed view stops the reward
                // dialog from opening.
                if (mRecyclerView == null) {
                    return;
                }
                showClaimDialog(task);
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public void showClaimDialog(GuideTask task) {

        EditProfileGuideClaimDialog dialog = new EditProfileGuideClaimDialog();
        dialog.setData(task, null, -1);
        // Shown through the child fragment manager, so the reward dialog is managed by this dialog
        // rather than by the activity.
        dialog.showDialog(getChildFragmentManager());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserProfileUpdateEvent(ExitEvent event) {

        // Refreshes only the percentage. Task list changes arrive separately through ResetEvent.
        showProgress();
    }

    /**
     * Task's state changed should reflect in view.
     * Update the full page in order to get the latest tasks.
     * @param event ResetEvent about task's state change
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGuideTaskChangedEvent(ResetEvent event) {
        loadTasks(false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_profile_integrity;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromBottomToMiddleAnimation;
    }
}
